/*
 * Enemy aircraft of four types, bomber, kamikaze, launcher and bouncer, chosen by m_iPlaneType.
 * Each tick it moves by its velocity. While a player tank exists, the three armed types release
 * their single projectile once they come within a type-specific horizontal distance of the tank.
 * The kamikaze steers toward the tank while it has fuel and crashes on reaching ground level. If
 * the plane touches the tank and the tank accepts the impact, a kill is recorded for its type and
 * the plane is removed; otherwise the base bounds check decides. Static tables hold the per-type
 * height and speed ranges that LogAI uses for spawning.
 */
package com.mimevia.game_two.log;

import com.mimevia.game_two.base.AchievementSaveGameObject;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.math.Circle;
import com.mimevia.math.Vector2;
import com.mimevia.tools.BaseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LogEntityPlane extends LogEntity
{
	/**
	 * The type constants index the static tables, are saved as m_iPlaneType, and are what LogAI
	 * passes as the sub category.
	 */
	public static final int kPlane_Bomber = 0;
	public static final int kPlane_Kamikaze = 1;
	public static final int kPlane_Launcher = 2;
	public static final int kPlane_Bouncer = 3;
	private static final int kPlane_Max = 4;

	/**
	 * Per-type spawn height range, with x as the minimum and y as the maximum.
	 */
	private static Vector2[] v2HeightRanges;
	/**
	 * Per-type range of horizontal spawn speed, in the same min/max layout.
	 */
	private static Vector2[] v2VelocityRanges;

	public static float[] vPlaneSizes;

	static
	{
		v2HeightRanges = new Vector2[kPlane_Max];
		v2VelocityRanges = new Vector2[kPlane_Max];
		vPlaneSizes = new float[kPlane_Max];

		//Bomber Plane
		v2HeightRanges[kPlane_Bomber] = new Vector2(3.5f, 7.0f);
		v2VelocityRanges[kPlane_Bomber] = new Vector2(2.4f, 5.0f);
		vPlaneSizes[kPlane_Bomber] = 0.5f;

		//Kamikaze Plane
		v2HeightRanges[kPlane_Kamikaze] = new Vector2(4.0f, 10.0f);
		v2VelocityRanges[kPlane_Kamikaze] = new Vector2(2.4f, 5.0f);
		vPlaneSizes[kPlane_Kamikaze] = 0.5f;

		//Launcher Plane
		v2HeightRanges[kPlane_Launcher] = new Vector2(5.0f, 9.0f);
		v2VelocityRanges[kPlane_Launcher] = new Vector2(3.0f, 5.0f);
		vPlaneSizes[kPlane_Launcher] = 0.5f;

		//Bouncer Plane
		v2HeightRanges[kPlane_Bouncer] = new Vector2(4.0f, 10.0f);
		v2VelocityRanges[kPlane_Bouncer] = new Vector2(4.0f, 5.5f);
		vPlaneSizes[kPlane_Bouncer] = 0.5f;
	}

	private static Vector2 v2TempPos = new Vector2();

	public final int m_iPlaneType;
	private final int m_iProjectileType;

	/**
	 * postInit sets only x; kamikaze steering also changes y.
	 */
	private Vector2 m_v2Velocity = new Vector2();

	/**
	 * Projectiles left to fire; each armed type starts with one.
	 */
	private int m_iNumProjectiles;
	/**
	 * Fuel for kamikaze steering. Each steering tick spends 0.125, so the starting 1.0 allows 8
	 * corrections.
	 */
	private float m_fFuel;

	/**
	 * Reads the plane fields after the base fields, in the order save writes them.
	 */
	protected LogEntityPlane(InputStream _stream) throws IOException
	{
		super(_stream);
		m_v2Velocity = new Vector2(_stream);
		m_iProjectileType = BaseUtil.readInt(_stream);
		m_fFuel = BaseUtil.readFloat(_stream);
		m_iNumProjectiles = BaseUtil.readInt(_stream);

		m_iPlaneType = BaseUtil.readInt(_stream);
	}

	protected LogEntityPlane(int _iPlaneType, Vector2 v2Pos)
	{
		super(ECategory.kPlane, v2Pos);

		m_iPlaneType = _iPlaneType;

		// The type fixes the projectile kind, the ammo and the collision circle. An unknown type
		// gets kNone and no collision shape.
		switch(m_iPlaneType)
		{
		case kPlane_Bouncer:
			m_iProjectileType = LogEntityProjectile.kBouncer;
			m_CollisionShape = new Circle(m_v2Position, vPlaneSizes[kPlane_Launcher]);
			m_iNumProjectiles = 1;
			break;
		case kPlane_Launcher:
			m_iProjectileType = LogEntityProjectile.kMissile;
			m_CollisionShape = new Circle(m_v2Position, vPlaneSizes[kPlane_Launcher]);
			m_iNumProjectiles = 1;
			break;
		case kPlane_Kamikaze:
			m_iProjectileType = LogEntityProjectile.kNone;
			m_CollisionShape = new Circle(m_v2Position, vPlaneSizes[kPlane_Launcher]);
			m_iNumProjectiles = 0;
			m_fFuel = 1.0f;
			break;
		case kPlane_Bomber:
			m_iProjectileType = LogEntityProjectile.kBomb;
			m_CollisionShape = new Circle(m_v2Position, vPlaneSizes[kPlane_Bomber]);
			m_iNumProjectiles = 1;
			break;
		default:
			m_iProjectileType = LogEntityProjectile.kNone;
			break;
		}
	}

	/**
	 * Sets the horizontal speed; LogAI calls it right after createEntity with a signed speed.
	 */
	public final void postInit(float _fVelocity)
	{
		m_v2Velocity.x = _fVelocity;
	}

	@Override
	public boolean update()
	{
		// The new position is the position plus velocity times tick time.
		v2TempPos.set(m_v2Velocity);
		v2TempPos.scale(GameConstants.kGameTickTime);
		v2TempPos.add(m_v2Position);
		setPosition(v2TempPos);

		if ( LogManager.sInstance.m_PlayerTank != null)
		{
			float fXDist = Math.abs(LogManager.sInstance.m_PlayerTank.m_v2Position.x - m_v2Position.x);

			// An armed plane fires only while it has ammo and is horizontally close to the tank:
			// within 0.5 for the bomber, 1.0 for the bouncer and 1.5 for the launcher.
			if ( m_iProjectileType != LogEntityProjectile.kNone && m_iNumProjectiles > 0)
			{
				if ( m_iPlaneType == kPlane_Bomber && fXDist < 0.5f )
				{
					LogEntityProjectile projectile = (LogEntityProjectile) LogManager.sInstance.createEntity(LogEntity.ECategory.kProjectile, m_iProjectileType, m_v2Position);
					// If creating the projectile fails, no ammo is spent and the release is tried
					// again on a later tick.
					if ( projectile != null)
					{
						// The bomb gets half the plane's horizontal speed: 4 gives 2.
						projectile.m_v2Velocity.x = m_v2Velocity.x * 0.5f;
						--m_iNumProjectiles;
					}
				}
				else if ( m_iPlaneType == kPlane_Launcher && fXDist < 1.5f )
				{
					LogEntityProjectile projectile = (LogEntityProjectile) LogManager.sInstance.createEntity(LogEntity.ECategory.kProjectile, m_iProjectileType, m_v2Position);
					if ( projectile != null)
					{
						// The missile gets 2.5 times the plane's speed: 4 gives 10.
						projectile.m_v2Velocity.x = m_v2Velocity.x * 2.5f;
						--m_iNumProjectiles;
					}
				}
				else if ( m_iPlaneType == kPlane_Bouncer && fXDist < 1.0f )
				{
					LogEntityProjectile projectile = (LogEntityProjectile) LogManager.sInstance.createEntity(LogEntity.ECategory.kProjectile, m_iProjectileType, m_v2Position);
					if ( projectile != null)
					{
						// The bouncer's projectile gets 0.4 times the plane's speed: 5 gives 2.
						projectile.m_v2Velocity.x = m_v2Velocity.x * 0.4f;
						--m_iNumProjectiles;
					}
				}
			}
			else if ( m_iPlaneType == kPlane_Kamikaze)
			{
				//7 - Kamikaze
				if ( fXDist < 2.5f && m_fFuel > 0.0f)
				{
					// The vector to the tank, capped at length 3, is added to the velocity, so the
					// pull builds up over ticks. A tank 6 units away is scaled by 3/6 and adds a
					// pull of length 3.
					v2TempPos.set(LogManager.sInstance.m_PlayerTank.m_v2Position);
					v2TempPos.sub(m_v2Position);
					float fDist = v2TempPos.length();
					if (  fDist > 3.0f)
					{
						v2TempPos.scale(3.0f/fDist);
					}
					m_v2Velocity.add(v2TempPos);

					m_fFuel -= 0.125f;
				}

				// At ground level the kamikaze is set to ground plus its size. It then either hits
				// the tank, which counts a kamikaze kill, or adds a force field at its position.
				// In both cases it dies and update returns false.
				if ( m_v2Position.y <= vPlaneSizes[kPlane_Kamikaze] + LogWorld.sfGroundLevel )
				{
					m_v2Position.y = vPlaneSizes[kPlane_Kamikaze] + LogWorld.sfGroundLevel;

					setPosition(m_v2Position);
					setPosition(m_v2Position);
					if ( m_CollisionShape.intersects(LogManager.sInstance.m_PlayerTank.m_CollisionShape) )
					{
						LogManager.sInstance.m_PlayerTank.onImpact(this);
						LogManager.sInstance.m_PlayerTank.m_AchievemenSaveObject.onEnemyKilled(AchievementSaveGameObject.kKillsKamikaze);
					}
					else
					{
						LogManager.sInstance.addForceField(m_v2Position, 0.5f, 1.0f);
					}
					signalDie();
					cleanup();
					return false;
				}
			}

			//Do Collision Tests with the tank
			if(m_CollisionShape.intersects(LogManager.sInstance.m_PlayerTank.m_CollisionShape) )
			{
				// A kill counts and the plane is removed only when the tank accepts the impact; if
				// the tank rejects it, the plane flies on.
				if ( LogManager.sInstance.m_PlayerTank.onImpact(this) )
				{
					// Kills are counted separately for each plane type.
					switch(m_iPlaneType)
					{
					case kPlane_Bomber:
						//4 - Bomber
						LogManager.sInstance.m_PlayerTank.m_AchievemenSaveObject.onEnemyKilled(AchievementSaveGameObject.kKillsBomber);
						break;
					case kPlane_Kamikaze:
						//7 - Kamikaze
						LogManager.sInstance.m_PlayerTank.m_AchievemenSaveObject.onEnemyKilled(AchievementSaveGameObject.kKillsKamikaze);
						break;
					case kPlane_Launcher:
						//5 - Launcher
						LogManager.sInstance.m_PlayerTank.m_AchievemenSaveObject.onEnemyKilled(AchievementSaveGameObject.kKillsLauncher);
						break;
					case kPlane_Bouncer:
						//6 - Bouncer
						LogManager.sInstance.m_PlayerTank.m_AchievemenSaveObject.onEnemyKilled(AchievementSaveGameObject.kKillsBouncer);
						break;
					default:
						break;
					}

					signalDie();
					cleanup();
					return false;
				}
			}
		}

		// Reached when no tank exists or no impact was accepted; the base out-of-bounds check
		// decides.
		return super.update();
	}

	@Override
	public void save(OutputStream _stream) throws IOException
	{
		super.save(_stream);
		m_v2Velocity.save(_stream);
		BaseUtil.writeInt(_stream, m_iProjectileType);
		BaseUtil.writeFloat(_stream, m_fFuel);
		BaseUtil.writeInt(_stream, m_iNumProjectiles);

		BaseUtil.writeInt(_stream, m_iPlaneType);
	}

	/**
	 * Returns null for a type outside 0..3; LogAI passes the spawn sub category straight in.
	 */
	final static Vector2 getHeightRange(int _Type)
	{
		return (_Type >= 0 && _Type < kPlane_Max) ? v2HeightRanges[_Type] : null;
	}

	/**
	 * Same bounds rule as getHeightRange, for the speed table.
	 */
	static final Vector2 getVelocityRange(int _Type)
	{
		return (_Type >= 0 && _Type < kPlane_Max) ? v2VelocityRanges[_Type] : null;
	}

}
