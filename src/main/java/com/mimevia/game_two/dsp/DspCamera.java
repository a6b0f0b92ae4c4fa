package com.mimevia.game_two.dsp;

import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.log.LogEntityTank;
import com.mimevia.game_two.log.LogManager;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.math.Util;
import com.mimevia.math.Vector2;

/**
 * Maps the scene's drawing coordinates to the screen. At position (0,0) the shutter's open band
 * (x from half a screen width to one and a half) fills the screen and game y lands y *
 * sfResModifier pixels above the screen bottom, so x 0 to 16 spans the width. The camera rises
 * with the player tank when it flies near the top.
 */
public class DspCamera
{
	/** Game units kept between the player tank and the screen top */
	static final float	sfTopMargin		= 3.0f;
	/** Share of the distance to the target covered per second */
	static final float	sfFollowRate	= 4.0f;

	public Vector2		m_v2CurrentPosition	= new Vector2();
	private Vector2		m_v2TargetPosition	= new Vector2();

	/**
	 * Built before the scene's other members; it reads the player tank from LogManager, not from
	 * the scene.
	 */
	DspCamera (DspScene _pScene)
	{
	}

	public void setTargetPosition(Vector2 _v2Target)
	{
		m_v2TargetPosition.set(_v2Target);
	}

	public void update()
	{
		LogEntityTank pTank = LogManager.sInstance.m_PlayerTank;
		if (pTank != null)
		{
			float fScreenHeight = PlatformGLInterface.siHeight / DspApplication.sfResModifier;
			m_v2TargetPosition.y = Math.max(0, pTank.m_v2Position.y + sfTopMargin - fScreenHeight);
		}

		float fWeight = Math.min(1, BaseTimer.sInstance.m_fCurrentTimeDelta * sfFollowRate);
		m_v2CurrentPosition.x = Util.interpolateLinear(m_v2CurrentPosition.x, m_v2TargetPosition.x, fWeight);
		m_v2CurrentPosition.y = Util.interpolateLinear(m_v2CurrentPosition.y, m_v2TargetPosition.y, fWeight);
	}

	/**
	 * Pair with end().
	 */
	public void start()
	{
		PlatformGLInterface.beginRender();
		PlatformGLInterface.translate(
				-PlatformGLInterface.siWidth * 0.5f - m_v2CurrentPosition.x * DspApplication.sfResModifier,
				-PlatformGLInterface.siHeight * 0.5f - m_v2CurrentPosition.y * DspApplication.sfResModifier,
				0);
	}

	public void end()
	{
		PlatformGLInterface.endRender();
	}

	/**
	 * Holds no resources.
	 */
	public void cleanup()
	{
	}
}
