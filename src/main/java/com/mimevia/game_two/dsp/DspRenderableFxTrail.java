package com.mimevia.game_two.dsp;

import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrMesh;
import com.mimevia.rdr.RdrMeshDirect;

import java.nio.ShortBuffer;

/**
 * Grey line through a missile's drawn positions of the last siMaxPoints updates, fading toward
 * its oldest end. Once reparented to null it records nothing more, fades out over sfFadeTime
 * seconds and queues itself for cleanup.
 */
public class DspRenderableFxTrail extends DspRenderableBase
{
	static final int	siMaxPoints	= 16;
	static final float	sfFadeTime	= 0.5f;

	private DspRenderableProjectileMissile	m_pMissile;
	/** Game units, newest first; the first m_iCount are in use */
	private Vector2[]	m_vPoints	= new Vector2[siMaxPoints];
	private int			m_iCount;
	private float		m_fAlpha	= 1.0f;

	DspRenderableFxTrail (DspRenderableProjectileMissile _pMissile)
	{
		super (_pMissile.m_pScene);
		m_pMissile = _pMissile;
		for (int i = 0; i < siMaxPoints; ++i)
			m_vPoints[i] = new Vector2();

		m_Mesh = new RdrMeshDirect (RdrMesh.kVertexColTex, RdrMesh.kLineStrip, new RdrMaterial (null));
		((RdrMeshDirect)m_Mesh).allocateBuffers(siMaxPoints);
	}

	/**
	 * null detaches the trail from its missile.
	 */
	public void reparent(DspRenderableProjectileMissile _pMissile)
	{
		m_pMissile = _pMissile;
	}

	@Override
	public void update ()
	{
		if (m_pMissile != null)
		{
			// Shift the points back by one; the oldest vector is reused for the newest point.
			Vector2 v2Oldest = m_vPoints[siMaxPoints - 1];
			System.arraycopy(m_vPoints, 0, m_vPoints, 1, siMaxPoints - 1);
			m_vPoints[0] = v2Oldest;
			m_vPoints[0].set(m_pMissile.m_v2Position);
			if (m_iCount < siMaxPoints)
				m_iCount++;
		}
		else
		{
			// Queued once: the scene cleans queued nodes before it updates them again.
			m_fAlpha = Math.max(0, m_fAlpha - BaseTimer.sInstance.m_fCurrentTimeDelta / sfFadeTime);
			if (m_fAlpha <= 0)
				m_pScene.addNodeForCleanup(this);
		}
	}

	@Override
	public void render ()
	{
		if (m_iCount < 2)
			return;

		RdrMeshDirect pMesh = (RdrMeshDirect)m_Mesh;
		ShortBuffer pIndices = pMesh.getIndices(m_iCount);
		for (int i = 0; i < m_iCount; ++i)
		{
			pMesh.updateVtx(i,
					PlatformGLInterface.siWidth * 0.5f + m_vPoints[i].x * DspApplication.sfResModifier,
					PlatformGLInterface.siHeight * 0.5f + m_vPoints[i].y * DspApplication.sfResModifier,
					0);
			pMesh.updateCol(i, 0.6f, 0.6f, 0.6f, m_fAlpha * (1.0f - (float)i / siMaxPoints));
			pIndices.put(i, (short)i);
		}
		pMesh.render();
	}
}
