package com.mimevia.game_two.dsp;

import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.log.LogEntity;
import com.mimevia.game_two.log.LogEntityMiner;
import com.mimevia.math.Util;

/**
 * Draws a miner as a textured square the size of its collision circle, and blows it up when it
 * dies.
 */
public class DspRenderableMiner extends DspRenderableLogEntity
{
	DspRenderableMiner (LogEntityMiner _pEntity, DspScene _pScene)
	{
		super (_pEntity, _pScene, true);

		createQuad(GameConstants.kTexMiner, LogEntityMiner.sfSize);
	}

	@Override
	public void onEntityDie(LogEntity _pEntity)
	{
		explode(Util.kPI, 1.2f);
	}

	@Override
	public void render ()
	{
		renderMesh(m_v2Position, m_fAngleZ, 1);
	}
}
