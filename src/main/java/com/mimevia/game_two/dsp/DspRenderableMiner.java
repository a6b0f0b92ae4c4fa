package com.mimevia.game_two.dsp;

import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.log.LogEntity;
import com.mimevia.game_two.log.LogEntityMiner;
import com.mimevia.game_two.log.LogWorld;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrMeshDirect;

import java.nio.ShortBuffer;

/**
 * Draws a miner as a textured square the size of its collision circle, and blows it up when it
 * dies.
 */
public class DspRenderableMiner extends DspRenderableLogEntity
{
	DspRenderableMiner (LogEntityMiner _pEntity, DspScene _pScene)
	{
		super (_pEntity, _pScene, true);

		float fSize = LogEntityMiner.sfSize * DspApplication.sfResModifier;
		m_Mesh = new RdrMeshDirect (5, 3, new RdrMaterial (GameConstants.kTexMiner));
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
				3.1415927f,
				15, 1, 5);

		new DspRenderableFxExplosion (m_pScene,
				m_pEntity.m_v2Position,
				LogWorld.v2Normal,
				1.2f);
	}

	@Override
	public void render ()
	{
		PlatformGLInterface.beginRender();
			PlatformGLInterface.translate(PlatformGLInterface.siWidth / 2 +
					m_v2Position.x * DspApplication.sfResModifier,
					PlatformGLInterface.siHeight / 2 +
					m_v2Position.y * DspApplication.sfResModifier, 0);
			m_Mesh.render();
		PlatformGLInterface.endRender();
	}
}
