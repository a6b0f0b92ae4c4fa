package com.mimevia.game_two.dsp;

import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.log.LogEntity;
import com.mimevia.game_two.log.LogEntityPlane;
import com.mimevia.game_two.log.LogWorld;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.math.Util;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrMeshDirect;

import java.nio.ShortBuffer;

/**
 * Draws a plane with the texture of its type, turned the way it flew during the last log step,
 * and blows it up when it dies.
 */
public class DspRenderablePlane extends DspRenderableLogEntity
{
	DspRenderablePlane (LogEntity _pEntity, DspScene _pScene)
	{
		super (_pEntity, _pScene, true);

		int iPlaneType = ((LogEntityPlane)_pEntity).m_iPlaneType;
		int iTexture;
		switch (iPlaneType)
		{
		case LogEntityPlane.kPlane_Kamikaze:
			iTexture = GameConstants.kTexPlaneKamikaze;
			break;
		case LogEntityPlane.kPlane_Launcher:
			iTexture = GameConstants.kTexPlaneLauncher;
			break;
		case LogEntityPlane.kPlane_Bouncer:
			iTexture = GameConstants.kTexPlaneBouncer;
			break;
		default:
			iTexture = GameConstants.kTexPlaneBomber;
			break;
		}

		float fSize = LogEntityPlane.vPlaneSizes[iPlaneType] * DspApplication.sfResModifier;
		m_Mesh = new RdrMeshDirect (5, 3, new RdrMaterial (iTexture));
		RdrMeshDirect pMesh = (RdrMeshDirect)m_Mesh;
		pMesh.allocateBuffers(4);
		pMesh.updateVtx(0, -fSize, -fSize, 0);
		pMesh.updateTex(0, 0, 1);
		pMesh.updateVtx(1, -fSize, fSize, 0);
		pMesh.updateTex(1, 0, 0);
		pMesh.updateVtx(2, fSize, -fSize, 0);
		pMesh.updateTex(2, 1, 1);
		pMesh.updateVtx(3, fSize, fSize, 0);
		pMesh.updateTex(3, 1, 0);
		ShortBuffer pIndices = m_Mesh.getIndices(4);
		for (short i = 0; i < 4; ++i)
			pIndices.put (i, i);
	}

	@Override
	public void onEntityDie(LogEntity _pEntity)
	{
		m_pScene.m_ParticleEngine.createExplosion(
				DspParticleEngine.EParticleType.kPartType_Debris,
				m_pEntity.m_v2Position,
				LogWorld.v2Normal,
				6.2831855f,
				15, 1, 5);

		new DspRenderableFxExplosion (m_pScene,
				m_pEntity.m_v2Position,
				LogWorld.v2Normal,
				1.5f);
	}

	@Override
	public void update ()
	{
		super.update();

		// Keeps the last angle while the plane did not move (e.g. before its first step).
		float fDeltaX = m_v2StepPosition.x - m_v2PrevStepPosition.x;
		float fDeltaY = m_v2StepPosition.y - m_v2PrevStepPosition.y;
		if (fDeltaX != 0 || fDeltaY != 0)
			m_fAngleZ = (float)Math.atan2(fDeltaY, fDeltaX) * Util.kRad2Deg;
	}

	@Override
	public void render ()
	{
		PlatformGLInterface.beginRender();
			PlatformGLInterface.translate(PlatformGLInterface.siWidth / 2 +
					m_v2Position.x * DspApplication.sfResModifier,
					PlatformGLInterface.siHeight / 2 +
					m_v2Position.y * DspApplication.sfResModifier, 0);
			PlatformGLInterface.rotate(m_fAngleZ, 0, 0, 1);
			m_Mesh.render();
		PlatformGLInterface.endRender();
	}
}
