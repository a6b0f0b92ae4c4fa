/*
 * Command that treats the entity with the target ID as a tank and adds a horizontal direction to
 * its velocity.
 */
package com.mimevia.game_two.log;

import com.mimevia.math.Vector2;

public class LogCommandTankMove extends LogCommand
{
	private Vector2 m_v2Direction;

	public LogCommandTankMove(int _iTarget, Vector2 _v2Direction)
	{
		super(ECmdType.kTankMove, _iTarget);
		m_v2Direction = _v2Direction;
	}

	@Override
	public void doCommand()
	{
		LogEntity pEntity = LogManager.sInstance.getEntity(getTarget());
		// An ID with no entity is ignored.
		if (pEntity != null)
		{
			LogEntityTank pTank = (LogEntityTank) pEntity;

			Vector2 v2Velocity = pTank.getVelocity();

			// A change of direction replaces x outright, and the same sign adds to it: velocity 2
			// with direction 1 becomes 3, while velocity 2 with direction -1 becomes -1.
			if(Math.signum(v2Velocity.x) != Math.signum(m_v2Direction.x))
			{
				v2Velocity.x = m_v2Direction.x;
			}
			else
			{
				v2Velocity.x += m_v2Direction.x;
			}

			// Each command takes an eighth off a downward speed: -8 becomes -7.
			if ( v2Velocity.y < 0.0f )
			{
				v2Velocity.y -= (v2Velocity.y * 0.125f);
			}

			pTank.setVelocity(v2Velocity);
		}
	}

	@Override
	public boolean checkCommand()
	{
		// The command is valid only when a manager and a player tank exist and the game intro is
		// not active.
		boolean bValid = false;

		boolean bTankOK = false;
		if (LogManager.sInstance != null)
		{
			if (LogManager.sInstance.m_PlayerTank != null)
			{
				bTankOK = true;
			}
		}

		if (bTankOK && LogManager.sInstance.m_bGameIntroActive == false)
		{
			bValid = true;
		}

		return bValid;
	}

}
