/*
 * Draws a projectile as a textured square turned to face along its velocity. It also listens to
 * the projectile: each hit spawns debris particles, an explosion effect and an explosion sound.
 * While the game is not paused, update emits smoke puffs at a fixed interval. The constructor
 * registers the listener, and cleanup must remove it and detach the optional trail before the base
 * cleanup runs.
 */
package com.mimevia.game_two.dsp;

import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.log.ILogEntityProjectileListener;
import com.mimevia.game_two.log.LogEntityProjectile;
import com.mimevia.game_two.log.LogManager;
import com.mimevia.game_two.log.LogWorld;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.game_two.platform.PlatformTweakables;
import com.mimevia.math.Util;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrMesh;
import com.mimevia.rdr.RdrMeshDirect;

import java.nio.ShortBuffer;

public class DspRenderableProjectileMissile extends DspRenderableLogEntity implements ILogEntityProjectileListener
{
	/**
	 * Half the side of the quad, scaled by the resolution modifier, so the square spans 0.4 times
	 * the modifier.
	 */
	static final float	sfSize	= 0.2f * DspApplication.sfResModifier;

    private int m_iTimeSinceLastSpawn;
    private DspRenderableFxTrail m_Trail;

    /**
     * Static, so every missile renderable shares it and consecutive hits from any missile rotate
     * through the sounds; it only takes the values 0, 1 and 2.
     */
    static int iExplosionCount = 0;
    
    DspRenderableProjectileMissile (LogEntityProjectile _pEntity, DspScene _pScene)
	{
    	super (_pEntity, _pScene, false);
    	_pEntity.listenerAdd(this);
    	
    	// The trail exists only in hi-fi mode, so m_Trail can be null and cleanup checks for that.
    	if (PlatformTweakables.sbHiFi)
    	    m_Trail = new DspRenderableFxTrail(this);
    	
	    m_Mesh = new RdrMeshDirect (RdrMesh.kVertexTex, RdrMesh.kTriangleStrip, new RdrMaterial (GameConstants.kTexBullet));
	    RdrMeshDirect pMesh = (RdrMeshDirect)m_Mesh;
	    pMesh.allocateBuffers(4);
		// The corners go in triangle-strip order (bottom-left, top-left, bottom-right, top-right),
		// so triangles 0-1-2 and 1-2-3 cover the square and map the full texture onto it.
		pMesh.updateVtx(0, -sfSize, -sfSize, 0);
		pMesh.updateTex(0, 0, 0);
		pMesh.updateVtx(1, -sfSize, sfSize, 0);
		pMesh.updateTex(1, 0, 1);
		pMesh.updateVtx(2, sfSize, -sfSize, 0);
		pMesh.updateTex(2, 1, 0);
		pMesh.updateVtx(3, sfSize, sfSize, 0);
		pMesh.updateTex(3, 1, 1);
	    // Identity indices 0..3 feed the strip in vertex order.
	    ShortBuffer pIndices = m_Mesh.getIndices(4);
	    for (int i = 0; i < 4; ++i)
	    	pIndices.put (i, (short)i);
	}
    
    @Override
    public void cleanup()
    {
    	// Unregister from the entity before base cleanup, while m_pEntity is still available to
    	// onListenerRemoved.
    	onListenerRemoved();
        if (m_Trail != null)
            m_Trail.reparent(null);
        m_Trail = null;
        
		super.cleanup();
    }
    
	@Override
	public void onTargetHit(LogEntityProjectile pEntity, Vector2 v2HitPos)
	{
		// Add explosion loop particles
		m_pScene.m_ParticleEngine.createExplosion(
				DspParticleEngine.EParticleType.kPartType_Debris,
				v2HitPos,
				LogWorld.v2Normal, 
				Util.kHalfPI, 
				10, 3, 6);

		// Add new explosion fx
		new DspRenderableFxExplosion (m_pScene, v2HitPos,
                ((LogEntityProjectile)m_pEntity).m_v2Velocity,
				LogManager.sInstance.m_Random.nextFloat(0.30f, 0.60f));
		
		// Play sound, cycling through three explosion sounds
		DspApplication.sInstance.m_AudioManager.startSound(iExplosionCount + GameConstants.kAudio_Explosion_1);
        // The modulo wraps the counter back to 0 after 2, so the sound id is always
        // kAudio_Explosion_1 plus 0, 1 or 2.
        iExplosionCount = (iExplosionCount + 1) % 3;	
	}

	@Override
	public void onThrustEnded(LogEntityProjectile pEntity) {}
	
	@Override
	public void update ()
	{
	    super.update();
	    
	    if (!LogManager.sInstance.m_bPaused)
	    {
    	    // Turns the velocity angle from radians to the degrees rotate takes.
    	    m_fAngleZ = ((LogEntityProjectile)m_pEntity).m_v2Velocity.getAngle() * Util.kRad2Deg;
    	    
        	// Create a particle every X milliseconds...
    	    m_iTimeSinceLastSpawn += BaseTimer.sInstance.m_iCurrentDelta;
    	    // The time is summed from millisecond deltas and reset to zero rather than reduced by
    	    // the rate, so leftover time is dropped and at most one puff spawns per update.
    	    if (m_iTimeSinceLastSpawn > PlatformTweakables.siDspFxEmitterRate)
    	    {
    	    	// Lifetime is 1200 to 1500, and each velocity component is (r - 0.5) * 2, which
    	    	// falls between -1 and 1.
    	    	m_pScene.m_ParticleEngine.createParticle(DspParticleEngine.EParticleType.kPartType_Smoke,
    	    			(int)(1200 + LogManager.sInstance.m_Random.nextFloat() * 300),
                        m_v2Position.x, 
                        m_v2Position.y, 
    	                (LogManager.sInstance.m_Random.nextFloat() - 0.5f) * 2.0f, 
    	                (LogManager.sInstance.m_Random.nextFloat() - 0.5f) * 2.0f);
    	        m_iTimeSinceLastSpawn = 0;
    	    }
	    }  
	}

	@Override
	public void render ()
	{
		super.render();

		PlatformGLInterface.beginRender();
            // Screen origin is the centre of the viewport; for example, position (2, 0) on an
            // 800-wide screen lands at x = 400 + 2 * modifier.
            PlatformGLInterface.translate(
                    PlatformGLInterface.siWidth * 0.5f + 
                    m_v2Position.x * DspApplication.sfResModifier, 
                    PlatformGLInterface.siHeight * 0.5f + 
                    m_v2Position.y * DspApplication.sfResModifier, 
                    0);
		
    		// The rotation comes after the translate, so the quad spins about its own centre
    		// rather than the screen origin.
    		PlatformGLInterface.rotate(
    				m_fAngleZ, 
    				0, 0, 1);
	    	
	    	m_Mesh.render();
	    	
	    PlatformGLInterface.endRender();
	}
	
	@Override
    protected void onListenerRemoved()
	{
	    // The guard makes removal a no-op when the renderable has no entity.
	    if (m_pEntity != null)
	        ((LogEntityProjectile)m_pEntity).listenerRemove(this);
	}
}
