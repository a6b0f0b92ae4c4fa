package com.mimevia.game_two.dsp;

import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.math.Util;
import com.mimevia.math.Vector2;

/**
 * Explosion sprite turned along a direction. It doubles its size and fades out over sfLifeTime
 * seconds, then queues itself for cleanup.
 */
public class DspRenderableFxExplosion extends DspRenderableBase
{
	static final float	sfLifeTime	= 0.5f;

	private Vector2		m_v2Position;
	private float		m_fAngleZ;
	private float		m_fAge;

	/**
	 * _fSize is the sprite's starting edge length in game units. Position and direction are read
	 * here and not kept.
	 */
	DspRenderableFxExplosion (DspScene _pScene, Vector2 _v2Position, Vector2 _v2Direction, float _fSize)
	{
		super (_pScene);
		m_v2Position = _v2Position.clone();
		m_fAngleZ = (float)Math.atan2(_v2Direction.y, _v2Direction.x) * Util.kRad2Deg;

		createQuad(GameConstants.kTexExplosion, _fSize * 0.5f);
	}

	@Override
	public void update ()
	{
		// Queued once: the scene cleans queued nodes before it updates them again.
		m_fAge += BaseTimer.sInstance.m_fCurrentTimeDelta;
		if (m_fAge >= sfLifeTime)
			m_pScene.addNodeForCleanup(this);
	}

	@Override
	public void render ()
	{
		float fPart = Math.min(m_fAge / sfLifeTime, 1);
		m_Mesh.setAlpha(1 - fPart);

		renderMesh(m_v2Position, m_fAngleZ, 1 + fPart);
	}
}
