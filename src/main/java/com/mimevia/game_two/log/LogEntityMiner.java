/*
 * Ground enemy that moves horizontally at m_fVelocity each tick. It is removed when it touches the
 * player tank and the tank accepts the impact, or when it leaves the world bounds. Velocity is the
 * only state it saves after the base fields.
 */
package com.mimevia.game_two.log;

import com.mimevia.game_two.base.GameConstants;
import com.mimevia.math.Circle;
import com.mimevia.math.Vector2;
import com.mimevia.tools.BaseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LogEntityMiner extends LogEntity
{

	/**
	 * Radius of the collision circle; LogAI also uses it to place spawned miners above ground
	 * level.
	 */
	public static float sfSize = 0.4f;
	public static Vector2 sv2VelRange = new Vector2(2.0f, 4.0f);

	private static Vector2 v2TempPos = new Vector2();

	float m_fVelocity;

	protected LogEntityMiner(InputStream _stream) throws IOException
	{
		super(_stream);
		m_fVelocity = BaseUtil.readFloat(_stream);
	}

	protected LogEntityMiner(Vector2 v2Pos)
	{
		super(ECategory.kMiner, v2Pos);

		m_CollisionShape = new Circle(m_v2Position, sfSize);
	}

	@Override
	public void save(OutputStream _stream) throws IOException
	{
		super.save(_stream);
		BaseUtil.writeFloat(_stream, m_fVelocity);
	}

	@Override
	public boolean update()
	{
		v2TempPos.set(m_v2Position);
		// The move is speed times tick time: with speed 3 and a tick of 0.02, x advances by 0.06.
		v2TempPos.x += (m_fVelocity*GameConstants.kGameTickTime);
		setPosition(v2TempPos);

		boolean bValid = false;
		if ( LogManager.sInstance.m_PlayerTank != null)
		{
			if(m_CollisionShape.intersects(LogManager.sInstance.m_PlayerTank.m_CollisionShape))
			{
				// If the tank accepts the impact, the miner dies, its listeners are told and
				// update returns false. Otherwise the base bounds check decides.
				if ( LogManager.sInstance.m_PlayerTank.onImpact(this) )
				{
					signalDie();
					cleanup();
				}
				else
				{
					bValid = super.update();
				}
			}
			else
			{
				bValid = super.update();
			}
		}
		else
		{
			bValid = super.update();
		}

		return bValid;
	}
}
