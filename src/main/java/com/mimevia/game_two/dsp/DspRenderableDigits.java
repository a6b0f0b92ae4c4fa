package com.mimevia.game_two.dsp;

import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrFont;

/**
 * Text in the scene's font that rises by sfRiseSpeed game units per second and fades out over
 * sfLifeTime seconds, then queues itself for cleanup.
 */
public class DspRenderableDigits extends DspRenderableBase
{
	static final float	sfLifeTime	= 1.5f;
	static final float	sfRiseSpeed	= 1.0f;

	private RdrFont		m_Font;
	private float		m_fAngle;
	/** Game units */
	private Vector2		m_v2Position;
	private Vector2		m_v2ScreenPos	= new Vector2();
	private float		m_fAge;

	/**
	 * _fAngle is in radians, as RdrFont.render takes it. The position is copied.
	 */
	DspRenderableDigits (DspScene _pScene, String _sText, float _fRed, float _fGreen, float _fBlue, float _fAngle, Vector2 _v2Position)
	{
		super (_pScene);
		m_Font = new RdrFont(DspApplication.sInstance.m_Font, _sText);
		m_Font.setColor(_fRed, _fGreen, _fBlue);
		m_fAngle = _fAngle;
		m_v2Position = _v2Position.clone();
	}

	@Override
	public void cleanup()
	{
		if (m_Font != null)
			m_Font.cleanup();
		m_Font = null;
		super.cleanup();
	}

	@Override
	public void update ()
	{
		// Queued once: the scene cleans queued nodes before it updates them again.
		m_fAge += BaseTimer.sInstance.m_fCurrentTimeDelta;
		m_v2Position.y += sfRiseSpeed * BaseTimer.sInstance.m_fCurrentTimeDelta;
		if (m_fAge >= sfLifeTime)
			m_pScene.addNodeForCleanup(this);
	}

	@Override
	public void render ()
	{
		m_Font.setAlpha(Math.max(0, 1 - m_fAge / sfLifeTime));

		m_v2ScreenPos.x = PlatformGLInterface.siWidth * 0.5f + m_v2Position.x * DspApplication.sfResModifier;
		m_v2ScreenPos.y = PlatformGLInterface.siHeight * 0.5f + m_v2Position.y * DspApplication.sfResModifier;
		// A rotated text is centred on the position by RdrFont itself; an unrotated one starts
		// there, so centre it here.
		if (m_fAngle == 0)
		{
			m_v2ScreenPos.x -= m_Font.m_v2BoundingSize.x * 0.5f;
			m_v2ScreenPos.y -= m_Font.m_v2BoundingSize.y * 0.5f;
		}
		m_Font.render(m_v2ScreenPos, m_fAngle);
	}
}
