/*
 * Draws a tank as a body quad with two spinning wheel quads and turns the tank's events into
 * effects. Death produces explosions and a sound, chains and XP produce floating text, and a
 * level-up shows a status message. Update only advances the wheel angles when not paused. Render
 * first spawns particles, either smoke near the ground level or fire right after acceleration. It
 * then draws the body and draws the wheels before the body's endRender, so each wheel's offset and
 * spin are applied after the body's translate and rotate.
 */
package com.mimevia.game_two.dsp;

import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.log.ILogEntityTankListener;
import com.mimevia.game_two.log.LogEntity;
import com.mimevia.game_two.log.LogEntityTank;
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

public class DspRenderableTank extends DspRenderableLogEntity implements ILogEntityTankListener
{
	static float sfSize = 0.5f * DspApplication.sfResModifier;
	
	/**
	 * Countdowns reduced by the frame time delta; when one drops below zero a particle spawns and
	 * the countdown is re-armed to a random 0.1 to 0.25.
	 */
	float			m_fNextSmokeParticle	= 0.1f;
	float			m_fNextFireParticle	= 0.1f;
	/**
	 * Wheel angles in degrees, passed straight to rotate; they grow by 15 on each unpaused update
	 * and are never wrapped.
	 */
	float m_fWheelRotLeft = 0.0f;
	float m_fWheelRotRight = 0.0f;
	/**
	 * Wheel positions relative to the body centre; the left wheel uses the negated X offset and
	 * both share the same Y.
	 */
	float m_fWheelOffsetX;
	float m_fWheelOffsetY;
	RdrMeshDirect m_WheelLeft;
	RdrMeshDirect m_WheelRight;
	
	DspRenderableTank (LogEntityTank _pEntity, DspScene _pScene)
	{
    	super (_pEntity, _pScene, false);
    	
    	_pEntity.listenerAdd(this);
    	
	    // The body quad uses the top half of the texture (V from 0 to 0.5). Its lower vertices
	    // take V = 0.5 and its upper vertices take V = 0, so the image is flipped vertically
	    // relative to the missile mapping.
	    m_Mesh = new RdrMeshDirect (RdrMesh.kVertexTex, RdrMesh.kTriangleStrip, new RdrMaterial (GameConstants.kTexTank));
	    RdrMeshDirect pMesh = (RdrMeshDirect)m_Mesh;
	    pMesh.allocateBuffers(4);
		pMesh.updateVtx(0, -LogEntityTank.fSizeX * DspApplication.sfResModifier,	-LogEntityTank.fSizeY * DspApplication.sfResModifier,	0);
	    pMesh.updateTex(0, 0.0f, 0.5f);
		pMesh.updateVtx(1, -LogEntityTank.fSizeX * DspApplication.sfResModifier,  LogEntityTank.fSizeY * DspApplication.sfResModifier,	0);
	    pMesh.updateTex(1, 0.0f, 0.0f);
		pMesh.updateVtx(2,  LogEntityTank.fSizeX * DspApplication.sfResModifier, -LogEntityTank.fSizeY * DspApplication.sfResModifier,	0);
	    pMesh.updateTex(2, 1.0f, 0.5f);
		pMesh.updateVtx(3,  LogEntityTank.fSizeX * DspApplication.sfResModifier, LogEntityTank.fSizeY * DspApplication.sfResModifier,	0);
	    pMesh.updateTex(3, 1.0f, 0.0f);
	    ShortBuffer pIndices = m_Mesh.getIndices(4);
	    // The index is a short, so it passes to put without a cast.
	    for (short i = 0; i < 4; ++i)
	    	pIndices.put (i, i);
	    
	    // Left wheel
	    float fWheelSize = 0.32000002f * DspApplication.sfResModifier;
	    m_fWheelOffsetX = 0.45000002f * DspApplication.sfResModifier;
	    m_fWheelOffsetY = -0.24000001f * DspApplication.sfResModifier;
	    m_WheelLeft = new RdrMeshDirect (RdrMesh.kVertexTex, RdrMesh.kTriangleStrip, new RdrMaterial (GameConstants.kTexTank));
	    m_WheelLeft.allocateBuffers(4);
	    m_WheelLeft.updateVtx(0, -fWheelSize, -fWheelSize, 0);
	    m_WheelLeft.updateTex(0, 0, 1);
	    m_WheelLeft.updateVtx(1, -fWheelSize, fWheelSize, 0);
	    m_WheelLeft.updateTex(1, 0, 0.5f);
	    m_WheelLeft.updateVtx(2, fWheelSize, -fWheelSize, 0);
	    m_WheelLeft.updateTex(2, 0.5f, 1);
	    m_WheelLeft.updateVtx(3, fWheelSize, fWheelSize, 0);
	    m_WheelLeft.updateTex(3, 0.5f, 0.5f);
	    pIndices = m_WheelLeft.getIndices(4);
	    for (short i = 0; i < 4; ++i)
	        pIndices.put (i, i);

	    // Right wheel
	    m_WheelRight = new RdrMeshDirect (RdrMesh.kVertexTex, RdrMesh.kTriangleStrip, new RdrMaterial (GameConstants.kTexTank));
	    m_WheelRight.allocateBuffers(4);
	    m_WheelRight.updateVtx(0, -fWheelSize, -fWheelSize, 0);
	    m_WheelRight.updateTex(0, 0.5f, 1);
	    m_WheelRight.updateVtx(1, -fWheelSize, fWheelSize, 0);
	    m_WheelRight.updateTex(1, 0.5f, 0.5f);
	    m_WheelRight.updateVtx(2, fWheelSize, -fWheelSize, 0);
	    m_WheelRight.updateTex(2, 1, 1);
	    m_WheelRight.updateVtx(3, fWheelSize, fWheelSize, 0);
	    m_WheelRight.updateTex(3, 1, 0.5f);
	    pIndices = m_WheelRight.getIndices(4);
	    for (short i = 0; i < 4; ++i)
	        pIndices.put(i, i);
	}
    
	@Override
	public void onEntityDie(LogEntity entity)
	{
		// Debris spreads over a full circle (2π) and smoke over a half circle (π), both from the
		// entity's logic position rather than the interpolated display position.
		m_pScene.m_ParticleEngine.createExplosion(
				DspParticleEngine.EParticleType.kPartType_Debris,
				m_pEntity.m_v2Position,
				LogWorld.v2Normal, 
				Util.k2PI, 
				50, 2, 9);
		m_pScene.m_ParticleEngine.createExplosion(
				DspParticleEngine.EParticleType.kPartType_Smoke,
				m_pEntity.m_v2Position,
				LogWorld.v2Normal, 
				Util.kPI, 
				150, 2, 9);	
		
		new DspRenderableFxExplosion (m_pScene,
                m_pEntity.m_v2Position,
                LogWorld.v2Normal,
                3.0f);
		
		// Stop music & play explosion sound
		DspApplication.sInstance.m_AudioManager.MusicStop();
		DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_Tank_die);
	}
    
    @Override
    public void update ()
    {
        super.update();
        
        if (!LogManager.sInstance.m_bPaused)
        {
            // At 15 degrees per update, a wheel completes a full turn every 24 updates.
            m_fWheelRotLeft += 15.0f;
            m_fWheelRotRight += 15.0f;
        }
    }
		
	@Override
	public void render ()
	{
		super.render();

		// The smoke countdown ticks on every render, but the fire countdown ticks only inside the
		// acceleration branch, so it pauses while that branch is not taken.
		m_fNextSmokeParticle -= BaseTimer.sInstance.m_fCurrentTimeDelta;
		// Add smoke particles when near the water line
		if (Math.abs(m_v2Position.y - LogWorld.sfGroundLevel) < 1.5f)
		{
			if (m_fNextSmokeParticle < 0)
			{
				m_pScene.m_ParticleEngine.createParticle(
						DspParticleEngine.EParticleType.kPartType_Smoke,
						750,
						m_v2Position.x, 
						LogWorld.sfGroundLevel,
						LogManager.sInstance.m_Random.nextFloat(-3, -4), 
						LogManager.sInstance.m_Random.nextFloat(0.5f, 2.0f));
				m_fNextSmokeParticle = LogManager.sInstance.m_Random.nextFloat(0.1f, 0.25f);
			}
		}
		// Add flame particles when accelerating
		else if (LogManager.sInstance.m_iStep - ((LogEntityTank)m_pEntity).m_iLastAccelStep < 2)
		{
			m_fNextFireParticle -= BaseTimer.sInstance.m_fCurrentTimeDelta;
			if (m_fNextFireParticle < 0)
			{
				// The fire trails opposite to the motion at a fifth of the speed. For example, a
				// velocity x of 10 gives fDistX -2, so the particle starts 0.2 behind and moves at
				// -2; its vertical speed is 0 to 0.5.
				float fDistX = ((LogEntityTank)m_pEntity).getVelocity().x / -5.0f;
				m_pScene.m_ParticleEngine.createParticle(
						DspParticleEngine.EParticleType.kPartType_Fire,
						500,
						m_v2Position.x + fDistX * 0.1f, 
						m_v2Position.y,
						fDistX,
						LogManager.sInstance.m_Random.nextFloat(0.5f, 1.0f) - 0.5f);
				m_fNextFireParticle = LogManager.sInstance.m_Random.nextFloat(0.1f, 0.25f);
			}
		}

		// Render body
		PlatformGLInterface.beginRender();
	    	PlatformGLInterface.translate(PlatformGLInterface.siWidth / 2 + 
                    m_v2Position.x * DspApplication.sfResModifier,
	    	        PlatformGLInterface.siHeight / 2 + 
	    	        m_v2Position.y * DspApplication.sfResModifier, 0);
	    	// The orientation is in radians and is converted because rotate takes degrees.
	    	PlatformGLInterface.rotate(getInterpolatedOrientation() * Util.kRad2Deg, 0, 0, 1);
	    	m_Mesh.render();
	    		
	    	// Render wheel left
            PlatformGLInterface.beginRender();
                PlatformGLInterface.translate(-m_fWheelOffsetX, m_fWheelOffsetY, 0);
                PlatformGLInterface.rotate(m_fWheelRotLeft, 0, 0, 1);
                m_WheelLeft.render();
            PlatformGLInterface.endRender();

            // Render wheel right
            PlatformGLInterface.beginRender();
                PlatformGLInterface.translate(m_fWheelOffsetX, m_fWheelOffsetY, 0);
                PlatformGLInterface.rotate(m_fWheelRotRight, 0, 0, 1);
                m_WheelRight.render();
            PlatformGLInterface.endRender();
            
	    PlatformGLInterface.endRender();
	}
	
	@Override
	public void onChainContinued(int iCurrentChain, int iInc)
	{
        if (PlatformTweakables.sbHiFi)
        {
    	    // Chain counts are shown only from 2 upward, so a single hit shows nothing.
    	    if (iCurrentChain > 1)
    	        new DspRenderableDigits(m_pScene, String.valueOf(iCurrentChain), 1, 1, 0, 0, m_v2Position);
        }
	}
	
	@Override
	public void onChainEnded(int iChainAmount, int iExpGained)
	{
        if (PlatformTweakables.sbHiFi)
        {
    	    // Only a positive XP gain produces a popup.
    	    if (iExpGained > 0)
    	        new DspRenderableDigits(m_pScene, "+ " + String.valueOf(iExpGained) + " Xp", 1, 1, 0, 0, m_v2Position);
        }
	}
	
	@Override
	public void onLevelUp()
	{
	    if (PlatformTweakables.sbHiFi)
	    {
	        // Below the max level the popup says "Level up!", and at the max it says "Refueled!".
	        // Both appear at the fixed point (8, 6), not at the tank.
	        if (LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl < LogEntityTank.siMaxLevel)
	            new DspRenderableDigits(m_pScene, "Level up!", 1, 1, 0, 0, new Vector2(8, 6));
	        else
	            new DspRenderableDigits(m_pScene, "Refueled!", 1, 1, 0, 0, new Vector2(8, 6));
	    }
	}
}
