package com.mimevia.game_two.dsp;

import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrMesh;
import com.mimevia.rdr.RdrMeshDirect;

import java.nio.ShortBuffer;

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
		m_Mesh = new RdrMeshDirect (5, 3, new RdrMaterial (_iTexture));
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
