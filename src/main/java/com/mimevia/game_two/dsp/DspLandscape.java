package com.mimevia.game_two.dsp;

import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.log.LogWorld;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrRectangle;

/**
 * The hills along the ground line, stretched over the play field (the shutter's open band).
 */
public class DspLandscape extends DspRenderableBase
{
	/** Game units from the ground line down to the quad's lower edge, below the screen bottom */
	static final float	sfDepth		= LogWorld.sfGroundLevel + 0.5f;
	/**
	 * Game units from the ground line up to the quad's upper edge. The texture's hill line runs
	 * between 25% and 69% of its height, so with these sizes its lowest point lies about on the
	 * ground line (0.1 below) and no sky shows under the tank.
	 */
	static final float	sfHeight	= 3.0f;

	DspLandscape (DspScene _pScene)
	{
		super (_pScene);

		float fLeft = PlatformGLInterface.siWidth * 0.5f;
		float fRight = PlatformGLInterface.siWidth * 1.5f;
		float fGround = PlatformGLInterface.siHeight * 0.5f + LogWorld.sfGroundLevel * DspApplication.sfResModifier;
		float fBottom = fGround - sfDepth * DspApplication.sfResModifier;
		float fTop = fGround + sfHeight * DspApplication.sfResModifier;

		m_Mesh = new RdrRectangle (new Vector2(fLeft, fBottom), new Vector2(fRight, fTop), new RdrMaterial (GameConstants.kTexLandscape));
	}

	@Override
	public void render ()
	{
		m_Mesh.render();
	}
}
