package com.mimevia.game_two.dsp;

import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.log.LogWorld;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrMeshDirect;

import java.nio.ShortBuffer;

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

		m_Mesh = new RdrMeshDirect (5, 3, new RdrMaterial (GameConstants.kTexLandscape));
		RdrMeshDirect pMesh = (RdrMeshDirect)m_Mesh;
		pMesh.allocateBuffers(4);
		pMesh.updateVtx(0, fLeft, fBottom, 0);
		pMesh.updateTex(0, 0, 1);
		pMesh.updateVtx(1, fLeft, fTop, 0);
		pMesh.updateTex(1, 0, 0);
		pMesh.updateVtx(2, fRight, fBottom, 0);
		pMesh.updateTex(2, 1, 1);
		pMesh.updateVtx(3, fRight, fTop, 0);
		pMesh.updateTex(3, 1, 0);
		ShortBuffer pIndices = m_Mesh.getIndices(4);
		for (short i = 0; i < 4; ++i)
			pIndices.put (i, i);
	}

	@Override
	public void render ()
	{
		m_Mesh.render();
	}
}
