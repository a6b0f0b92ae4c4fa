package com.mimevia.game_two.dsp;

import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.log.LogEntity;
import com.mimevia.game_two.log.LogEntityPlane;
import com.mimevia.math.Util;

/**
 * Draws a plane with the texture of its type, turned the way it flew during the last log step,
 * and blows it up when it dies.
 */
public class DspRenderablePlane extends DspRenderableLogEntity
{
	DspRenderablePlane (LogEntity _pEntity, DspScene _pScene)
	{
		super (_pEntity, _pScene, true);

		int iPlaneType = ((LogEntityPlane)_pEntity).m_iPlaneType;
		int iTexture;
		switch (iPlaneType)
		{
		case LogEntityPlane.kPlane_Kamikaze:
			iTexture = GameConstants.kTexPlaneKamikaze;
			break;
		case LogEntityPlane.kPlane_Launcher:
			iTexture = GameConstants.kTexPlaneLauncher;
			break;
		case LogEntityPlane.kPlane_Bouncer:
			iTexture = GameConstants.kTexPlaneBouncer;
			break;
		default:
			iTexture = GameConstants.kTexPlaneBomber;
			break;
		}

		createQuad(iTexture, LogEntityPlane.vPlaneSizes[iPlaneType]);
	}

	@Override
	public void onEntityDie(LogEntity _pEntity)
	{
		explode(Util.k2PI, 1.5f);
	}

	@Override
	public void update ()
	{
		super.update();

		// Keeps the last angle while the plane did not move (e.g. before its first step).
		float fDeltaX = m_v2StepPosition.x - m_v2PrevStepPosition.x;
		float fDeltaY = m_v2StepPosition.y - m_v2PrevStepPosition.y;
		if (fDeltaX != 0 || fDeltaY != 0)
			m_fAngleZ = (float)Math.atan2(fDeltaY, fDeltaX) * Util.kRad2Deg;
	}

	@Override
	public void render ()
	{
		renderMesh(m_v2Position, m_fAngleZ, 1);
	}
}
