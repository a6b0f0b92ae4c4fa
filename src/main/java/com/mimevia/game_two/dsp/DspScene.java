/*
 * Holds the display-side list of renderable nodes and mirrors the logic world into it. The
 * constructor creates the landscape and particle engine, registers with LogManager and builds
 * renderables for entities that already exist; later entities arrive through onLogEntityCreated.
 * Each update first cleans up nodes queued for removal, then updates the camera, clears the queue,
 * updates every node and updates particles. Render draws nodes in list order, then particles, then
 * the shutter overlay, all between camera start and end.
 */
package com.mimevia.game_two.dsp;

import com.mimevia.game_two.log.LogEntity;
import com.mimevia.game_two.log.LogEntityMiner;
import com.mimevia.game_two.log.LogEntityProjectile;
import com.mimevia.game_two.log.LogEntityTank;
import com.mimevia.game_two.log.LogManager;
import com.mimevia.game_two.log.LogManagerListener;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.game_two.platform.PlatformInput;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrMesh;
import com.mimevia.rdr.RdrMeshDirect;
import com.mimevia.tools.LinkedList;

import java.nio.ShortBuffer;

public class DspScene extends LogManagerListener
{
    /**
     * List order is draw and update order, so later nodes draw over earlier ones.
     */
    private LinkedList<DspRenderableBase>   m_vNodes            = new LinkedList<>();
    /**
     * Nodes queued here are cleaned only at the start of the next update, before the node updates
     * run.
     */
    private LinkedList<DspRenderableBase>   m_vCleanupNodes     = new LinkedList<>();
	public DspCamera                    	m_pCamera           = new DspCamera(this);
	public DspParticleEngine            	m_ParticleEngine;

	private Shutter							m_Shutter;
	
	public DspScene ()
	{
		// Setup the landscape
		new DspLandscape(this);
		
		// Setup particle engine
		m_ParticleEngine = new DspParticleEngine(this);
		
	    // The scene registers first and then replays existing entities, so entities created before
	    // the scene also get renderables.
	    LogManager.sInstance.listenerAdd(this);
	    for (LogEntity ite : LogManager.sInstance.m_vEntities)
	    	onLogEntityCreated(ite);
		
	    // Register shutter
	    m_Shutter = new Shutter();
	}
	
	void addNode (DspRenderableBase _pNode)
	{
	    m_vNodes.add (_pNode);
	}
    
	/**
	 * Linear search that skips nodes not tied to an entity and returns the first whose entity
	 * equals the argument, or null if none matches.
	 */
	DspRenderableBase getNode(LogEntity _pEntity)
    {
        LinkedList<DspRenderableBase>.Node ite = m_vNodes.anchor;
	    while (ite != null)
	    {
	        if (ite.obj instanceof DspRenderableLogEntity)
	        {
	            DspRenderableLogEntity logNode = (DspRenderableLogEntity)ite.obj;
	            if (logNode.m_pEntity == null)
	                PlatformInput.DebugPrint("Invalid node - no entity!?");
	            if (logNode.m_pEntity.equals(_pEntity))
	                return logNode;
	        }
	        ite = ite.next;
	    }
	    
	    return null;
    }
	
	void addNodeForCleanup (DspRenderableBase _pNode)
    {
        m_vCleanupNodes.add (_pNode);
    }
	
	public void cleanup()
	{
	    // Remove listener
	    if (LogManager.sInstance != null)
	        LogManager.sInstance.listenerRemove(this);
	    
	    // Remove nodes
	    while (m_vNodes.length > 0)
	    {
	        LinkedList<DspRenderableBase>.Node pFirst = m_vNodes.anchor;
	        pFirst.obj.cleanup();
	    }
	    
        // Clean up the particle engine
        m_ParticleEngine.cleanup();
        
		// Clean up camera
		m_pCamera.cleanup();
	}
	
	@Override
	public void onDestroy()
	{
		LogManager.sInstance.listenerRemove(this);
		cleanup();
	}

	@Override
	public void onLogEntityCreated(LogEntity pEntity)
	{
	    // Bombs, bouncers and missiles all share the missile renderable; other projectile types
	    // and categories get no renderable here.
	    switch (pEntity.m_eCategory)
	    {
	    case kMiner:
	        new DspRenderableMiner((LogEntityMiner)pEntity, this);
	        break;
	        
	    case kTank:
	        new DspRenderableTank((LogEntityTank)pEntity, this);
	        break;
	    case kProjectile:
	        switch(((LogEntityProjectile)pEntity).m_Type)
	        {
	        case LogEntityProjectile.kBomb:
	        case LogEntityProjectile.kBouncer:
	        case LogEntityProjectile.kMissile:
	            new DspRenderableProjectileMissile((LogEntityProjectile)pEntity, this);
	            break;
	        default:
	            break;
	        }
	        break;
	    case kPlane:
	        new DspRenderablePlane(pEntity, this);
	        break;
	    default:
	        break;
	    }
	}

	void removeNode (DspRenderableBase _pNode)
    {
        m_vNodes.remove(_pNode);
    }
	
	public void render()
	{
		m_pCamera.start();

		// Nodes are drawn in list order, and particles and the shutter come after all nodes, so
		// they appear on top.
		LinkedList<DspRenderableBase>.Node ite = m_vNodes.anchor;
		while (ite != null)
		{
			ite.obj.render();
			ite = ite.next;
		}
		
		// Render particles
		m_ParticleEngine.render();
		
		// Add shutter overlay
		m_Shutter.render();
		
		// Present
		m_pCamera.end();
	}

	public void update()
	{
        // Remove invalidated nodes
        LinkedList<DspRenderableBase>.Node ite = m_vCleanupNodes.anchor;
        while (ite != null)
        {
            ite.obj.cleanup();
            ite = ite.next;
        }
        
        // Update camera
        m_pCamera.update();
        
        m_vCleanupNodes.clear();

		// Update nodes
		ite = m_vNodes.anchor;
		while (ite != null)
		{
			ite.obj.update();
			ite = ite.next;
		}
		
		// Update particles
		m_ParticleEngine.update();
	}

	public void setCameraPosition (Vector2 _v2NewPos)
	{
		m_pCamera.setTargetPosition(_v2NewPos);
	}

	/**
	 * A white overlay made of two tall rectangles, from x 0 to 0.5W and from 1.5W to 8W, leaving
	 * the strip between 0.5W and 1.5W uncovered.
	 */
	class Shutter extends DspRenderableBase
	{
		Shutter ()
		{
			RdrMaterial	pMaterial = new RdrMaterial (null);
			pMaterial.setColor(1, 1, 1, 1);
			m_Mesh = new RdrMeshDirect (RdrMesh.kVertexTex, RdrMesh.kTriangles, pMaterial);
			RdrMeshDirect pMesh = (RdrMeshDirect)m_Mesh;
			pMesh.allocateBuffers(8);
			pMesh.updateVtx(0, 0, 0, 0);
			pMesh.updateVtx(1, 0, PlatformGLInterface.siHeight * 8, 0);
			pMesh.updateVtx(2, PlatformGLInterface.siWidth * 0.5f, 0, 0);
			pMesh.updateVtx(3, PlatformGLInterface.siWidth * 0.5f, PlatformGLInterface.siHeight * 8, 0);
			pMesh.updateVtx(4, PlatformGLInterface.siWidth * 1.5f, 0, 0);
			pMesh.updateVtx(5, PlatformGLInterface.siWidth * 1.5f, PlatformGLInterface.siHeight * 8, 0);
			pMesh.updateVtx(6, PlatformGLInterface.siWidth * 8, 0, 0);
			pMesh.updateVtx(7, PlatformGLInterface.siWidth * 8, PlatformGLInterface.siHeight * 8, 0);
			// The 12 indices form triangles 0-1-2 and 2-1-3 for the left rectangle and 4-5-6 and
			// 6-5-7 for the right one.
			ShortBuffer	pIndices = m_Mesh.getIndices(12);
			int iIdx = 0;
			pIndices.put(iIdx++, (short)0);
			pIndices.put(iIdx++, (short)1);
			pIndices.put(iIdx++, (short)2);
			pIndices.put(iIdx++, (short)2);
			pIndices.put(iIdx++, (short)1);
			pIndices.put(iIdx++, (short)3);
			pIndices.put(iIdx++, (short)4);
			pIndices.put(iIdx++, (short)5);
			pIndices.put(iIdx++, (short)6);
			pIndices.put(iIdx++, (short)6);
			pIndices.put(iIdx++, (short)5);
			pIndices.put(iIdx++, (short)7);
		}

		@Override
		public void render ()
		{
			// No translate or rotate is applied, so the vertices are used as given under whatever
			// transform the camera set up.
			m_Mesh.render();
		}
	}
}
