package com.mimevia.game_two.dsp;

import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrMesh;
import com.mimevia.rdr.RdrRectangle;

/**
 * Scene node owning one mesh. Nodes built with a scene join its node list and leave it again in
 * cleanup; update and render do nothing here.
 */
public class DspRenderableBase implements IDspRenderable
{
	protected RdrMesh	m_Mesh;
	protected DspScene	m_pScene;

	/**
	 * For nodes the scene drives itself, outside its node list.
	 */
	DspRenderableBase ()
	{
	}

	DspRenderableBase (DspScene _pScene)
	{
		m_pScene = _pScene;
		m_pScene.addNode(this);
	}

	/**
	 * Makes m_Mesh a square of the texture around the node's centre, _fHalfSize game units to each
	 * side.
	 */
	void createQuad (int _iTexture, float _fHalfSize)
	{
		float fSize = _fHalfSize * DspApplication.sfResModifier;
		m_Mesh = new RdrRectangle (new Vector2(-fSize, -fSize), new Vector2(fSize, fSize), new RdrMaterial (_iTexture));
	}

	/**
	 * Draws the mesh at _v2Position in game units, turned by _fAngleZ degrees and scaled by _fScale.
	 */
	void renderMesh (Vector2 _v2Position, float _fAngleZ, float _fScale)
	{
		PlatformGLInterface.beginRender();
			PlatformGLInterface.translate(PlatformGLInterface.siWidth / 2 +
					_v2Position.x * DspApplication.sfResModifier,
					PlatformGLInterface.siHeight / 2 +
					_v2Position.y * DspApplication.sfResModifier, 0);
			PlatformGLInterface.rotate(_fAngleZ, 0, 0, 1);
			PlatformGLInterface.scale(_fScale, _fScale, 1);
			m_Mesh.render();
		PlatformGLInterface.endRender();
	}

	/**
	 * Must take the node out of the scene: DspScene.cleanup loops until its list is empty. Safe to
	 * call twice.
	 */
	@Override
	public void cleanup()
	{
		if (m_pScene != null)
			m_pScene.removeNode(this);

		if (m_Mesh != null)
			m_Mesh.cleanup();
		m_Mesh = null;
	}

	@Override
	public void render()
	{
	}

	@Override
	public void update()
	{
	}
}
