package com.mimevia.game_two.dsp;

import com.mimevia.rdr.RdrMesh;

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
