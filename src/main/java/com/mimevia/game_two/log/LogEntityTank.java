/*
 * Runs the player tank: a body on the ground line that impacts launch upward, that tumbles in the
 * air, burns fuel every tick and dies once fuel drops below zero. The position constructor
 * registers it as LogManager's player tank and loads experience from the progress info; cleanup
 * clears that link. updateExternal moves it, and onImpact sets its launch velocity and spin and
 * builds a hit chain. The chain's experience is paid out on landing, which can raise the level and
 * refill fuel through updateFuel. Listener and achievement notifications go out through the signal
 * methods.
 */
package com.mimevia.game_two.log;

import com.mimevia.game_two.base.AchievementSaveGameObject;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.base.SaveGame;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.platform.PlatformInput;
import com.mimevia.math.Capsule;
import com.mimevia.math.Util;
import com.mimevia.math.Vector2;
import com.mimevia.tools.BaseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

//////////////////////////////////////////////////////////////////////////
public class LogEntityTank extends LogEntity {
	public static final float fSizeX		= 0.6f;
	public static final float fSizeY		= 0.4f;
	public static final float fGroundHeight	= 1.4f;
	/**
	 * Cap for the progress info's tank level during level-up, and the level at which updateFuel's
	 * level ratio reaches 1.
	 */
	public static final int siMaxLevel = 25;
	
//////////////////////////////////////////////////////////////////////////
	private	Vector<ILogEntityTankListener> m_vListener = new Vector<ILogEntityTankListener>();
	
//////////////////////////////////////////////////////////////////////////
	public final AchievementSaveGameObject m_AchievemenSaveObject;

	////////////////////////////////////////////////////////////////////////
	private	Vector2		m_v2Velocity	= new Vector2();

//////////////////////////////////////////////////////////////////////////
	private int		m_iHitChain;
	/**
	 * Experience collected during the current airborne chain. It is paid out and reset to 0 when
	 * the tank next touches down.
	 */
	private int		m_iCurrentJumpExp;
	private int		m_iLongestStreak;

	/**
	 * Progress toward the next level. Level-up subtracts m_iExpNextLvl from it, while
	 * m_iExpToSpend and m_iExpEarned only grow here.
	 */
	public int		m_iExp;
	public int		m_iExpNextLvl;
	public int		m_iExpToSpend;
	public int		m_iExpEarned;
	
//////////////////////////////////////////////////////////////////////////
	private boolean m_bWasFalling;
	private float	m_fAngVel;
	private float	m_fTargetAngle;
	/**
	 * Total spin applied while airborne. On landing it is passed to the rotations achievement,
	 * then reset.
	 */
	private float	m_fSumAngle;
	public int		m_iLastAccelStep;
	/**
	 * The step of the last accepted impact; onImpact uses it to accept at most one impact per
	 * step.
	 */
	private int		m_iLastImpactStep;
	
	static Vector2	v2TempPos = new Vector2();

	public float			m_fFuel;
	public float m_fFuelStart;
//////////////////////////////////////////////////////////////////////////
	protected LogEntityTank( Vector2 _v2Position ) {
		super( ECategory.kTank, _v2Position );
		// Writes the ground height into the passed vector itself before it is used as the position
		// and capsule ends.
		_v2Position.y = fGroundHeight;
		setPosition( _v2Position );
		//calc next lvl Exp
		
		m_iExpEarned = 0;
		m_iExpToSpend = 0;
		// Default threshold of 20, replaced below when the stored progress has a positive value.
		m_iExpNextLvl = 20;
		m_CollisionShape = new Capsule( _v2Position, _v2Position, fSizeY );
		updateFuel();
		
		m_iExp = LogManager.sInstance.m_ProgressInfo.m_iExp;
		if( LogManager.sInstance.m_ProgressInfo.m_iExpNextLvl > 0 ) {
			m_iExpNextLvl=LogManager.sInstance.m_ProgressInfo.m_iExpNextLvl;
		}
		m_iExpToSpend = LogManager.sInstance.m_ProgressInfo.m_iExpToSpend;

		m_iExpEarned = LogManager.sInstance.m_ProgressInfo.m_iExpEarned;

		
		// Registers this tank as the target that projectiles steer toward and collide with;
		// cleanup sets it back to null.
		LogManager.sInstance.m_PlayerTank	= this;
		
		// save game handler 4 holds the achievements
		m_AchievemenSaveObject = (AchievementSaveGameObject)DspApplication.sInstance.m_SaveGame.getHandler(SaveGame.siSaveObject_Achievements);
	}

////////////////////////////////////////////////////////////////////////////////
	@Override
	public void cleanup() {
		super.cleanup();
		LogManager.sInstance.m_PlayerTank = null;
	}

	//////////////////////////////////////////////////////////////////////////
	protected LogEntityTank( InputStream _stream ) throws IOException {
		super( _stream );

		// Any non-zero int counts as true. The remaining fields follow save()'s order.
		int iWasFalling = BaseUtil.readInt( _stream );
		if( iWasFalling != 0 )			m_bWasFalling = true;
		m_fAngVel = BaseUtil.readFloat( _stream );
		m_fTargetAngle = BaseUtil.readFloat( _stream );
		m_iHitChain = BaseUtil.readInt( _stream );
		m_iCurrentJumpExp = BaseUtil.readInt( _stream );
		m_iLongestStreak = BaseUtil.readInt( _stream );
		m_iExp = BaseUtil.readInt( _stream );
		m_iExpNextLvl = BaseUtil.readInt( _stream );
		m_iExpToSpend = BaseUtil.readInt( _stream );
		m_iExpEarned = BaseUtil.readInt( _stream );
		
		m_fFuel = BaseUtil.readFloat( _stream );
		m_fFuelStart = BaseUtil.readFloat( _stream );
		
		m_v2Velocity = new Vector2( _stream );
		m_AchievemenSaveObject = (AchievementSaveGameObject)DspApplication.sInstance.m_SaveGame.getHandler(SaveGame.siSaveObject_Achievements);
	}

	//////////////////////////////////////////////////////////////////////////
	public void listenerAdd( ILogEntityTankListener _pListener ) {
		super.listenerAdd( _pListener );
		m_vListener.add( _pListener );
	}
//////////////////////////////////////////////////////////////////////////
	public void listenerRemove( ILogEntityTankListener _pListener ) {
		super.listenerRemove( _pListener );
		m_vListener.remove( _pListener );
	}

	////////////////////////////////////////////////////////////////////////////////
	@Override
	public String toString () {
		String sRetval = super.toString() + "\n Tank!";
		return sRetval;
	}

	//////////////////////////////////////////////////////////////////////////
	@Override
	public boolean update() {
		// Does nothing and returns true; the tank's movement lives in updateExternal.
		return true;
	}
	//////////////////////////////////////////////////////////////////////////
	public void updateExternal() {
		// Once fuel is negative, the tank signals death, records a high score from earned
		// experience and current level, cleans up, and skips all movement.
		if( m_fFuel < 0) {
			signalDie();
			
			DspApplication.sInstance.m_UiDesktop.m_Highscores.addHighScore(m_iExpEarned,LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl);
			
			cleanup();
			return;
		}
		
		{
			final float fVel = m_v2Velocity.length();
			// Speeds above 30 are cut to 20, not to 30: a speed of 40 is scaled by 0.5.
			if( fVel > 30f ) {
				m_v2Velocity.scale( 20.0f / fVel );
			}
		}
		
		v2TempPos.set( m_v2Velocity );
		v2TempPos.scale( GameConstants.kGameTickTime );
		v2TempPos.add( m_v2Position );
		
		{
			float fX = Util.clamp( v2TempPos.x, 1.0f, 15.0f );

			// Hitting the side limits 1 or 15 pins x there and drops horizontal speed, so the tank
			// does not keep pushing into the limit.
			if( fX != v2TempPos.x ) {
				v2TempPos.x = fX;
				m_v2Velocity.x = 0.0f;
			}
		}
		
		if( v2TempPos.y < fGroundHeight ) {
			v2TempPos.y	= fGroundHeight;
			// Landing faster than 2 bounces back at 40% vertical speed, for example -10 becomes 4;
			// slower landings just snap to the ground.
			if( m_v2Velocity.length() > 2.0f ) {
				m_v2Velocity.y *= -0.4f;
			}
		} else {
			// Above height 20, upward speed is damped by 0.7 each tick.
			if( v2TempPos.y > 20.0f ) {
				if( m_v2Velocity.y > 0.0f ) {
					m_v2Velocity.y *= 0.7f;
				}
			}
			
			//////////////////////////////////////////////////////////////////////////
			{
				float fY = m_v2Velocity.y;
				// Gravity is applied three times per tick, so the tank falls three times as fast
				// as a bomb.
				m_v2Velocity.add( GameConstants.kGravityScaled );
				m_v2Velocity.add( GameConstants.kGravityScaled );
				m_v2Velocity.add( GameConstants.kGravityScaled );
				float fY2 = m_v2Velocity.y;
				// apex of the jump reached
				if(	( fY > 0.0f ) &&
					( fY2< 0.0f ) )	{
					// Fires on the tick where vertical speed turns from positive to negative; it
					// passes the pre-move height.
					m_AchievemenSaveObject.getAchievements()[ AchievementSaveGameObject.kFlyHeight ].checkLevelUp( m_v2Position.y );
				}
			}
		}
		
		// General drag of 10% per tick; speeds below 0.2 stop entirely.
		m_v2Velocity.scale( 0.9f );
		if( m_v2Velocity.length() < 0.2f ) {
			m_v2Velocity.set( 0.0f,0.0f );
		}
		
		float fDistanceToGround = v2TempPos.y - fGroundHeight;
		if( fDistanceToGround <= 0.1f ) {
			// Near the ground, fuel burns 0.5 per tick, twice the airborne rate of 0.25.
			m_fFuel -= 0.5f;
			
			if (m_iHitChain > 0) {
				signalOnChainEnded( m_iHitChain, m_iCurrentJumpExp );
				
				m_iHitChain = 0;
				m_iExp += m_iCurrentJumpExp;
				m_iExpToSpend += m_iCurrentJumpExp;
				m_iExpEarned += m_iCurrentJumpExp;
				
				if( m_iCurrentJumpExp > m_iLongestStreak ) {
					m_iLongestStreak = m_iCurrentJumpExp;
				}
				m_iCurrentJumpExp = 0;

				// Entered only when exp strictly exceeds the threshold, then loops while it is at
				// least the threshold. Example: exp 45, next 20 gives 25 and next 25, then 0 and
				// next 31 (25 * 5 / 4 in integer math), so two levels.
				if (m_iExp>m_iExpNextLvl) {
					while (m_iExp>=m_iExpNextLvl) {
						m_iExp-=m_iExpNextLvl;
						m_iExpNextLvl = ( m_iExpNextLvl * 5 ) / 4;
						
						if( LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl < siMaxLevel) {
							LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl++;
						} 
					}
					
					PlatformInput.DebugPrint( "Level Up - new Level: " + LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl + " next exp: " + m_iExpNextLvl );
					
					// Refills fuel for the new level before the listeners hear of the level-up.
					updateFuel();
					
					signalOnLevelUp();
				}
			}
		}
		else {
			m_fFuel -= 0.25f;
		}
		
		((Capsule)m_CollisionShape).m_Segment.m_v2Direction.set( m_v2Position );
		((Capsule)m_CollisionShape).m_Segment.m_v2Direction.sub( v2TempPos );
		
		// The capsule direction, set just above, is the old position minus the new one, taken
		// before the move is applied.
		setPosition( v2TempPos );
		
		if( ( m_v2Velocity.y > 0 ) ||
			( fDistanceToGround > 3.0f ) ) {
			{
				// Spins freely while rising or more than 3 above the ground, summing the spin for
				// the rotations achievement.
				final float fNewAngle = m_fOrientation + m_fAngVel;
				
				m_fSumAngle += m_fAngVel;
				
				setOrientation( fNewAngle );
			}
			
			// Spin decays by 5% per tick and is zeroed once its size is 0.01 or less.
			if( Math.abs( m_fAngVel ) > 0.01f ) {
				m_fAngVel *= 0.95f;
			} else {
				m_fAngVel = 0.0f;
			}
			m_bWasFalling = true;
		} else {
			// Runs only on the first grounded tick after flight.
			if( m_bWasFalling ) {
				// quantize angle...
				setOrientation( m_fOrientation % Util.k2PI );

				setOrientation( m_fOrientation % Util.k2PI );
							
				m_bWasFalling	= false;
				m_fTargetAngle	= 0.0f;
				// The target is the nearest upright heading in the spin's direction. Orientation 5
				// targets 2π, -5 targets -2π, and 1 targets 0, since Java's % keeps the sign.
				if( Math.abs( m_fOrientation ) >= Util.kHalfPI ) {
					if( m_fOrientation < 0 ) {
						m_fTargetAngle -= Util.k2PI;
					} else {
						m_fTargetAngle += Util.k2PI;
					}
				}

				m_AchievemenSaveObject.getAchievements()[ AchievementSaveGameObject.kTankRotations ].checkLevelUp( m_fSumAngle );
				m_fSumAngle = 0.0f;
			}
			
			// Blends toward the target by height. At 1.5 above the ground the weight is 0.5,
			// giving the midpoint; at the ground the weight is 0, giving the target exactly.
			final float fWeight = fDistanceToGround / 3.0f;
			final float fOrientation = m_fOrientation * fWeight
											+ ( 1.0f - fWeight ) * m_fTargetAngle;
			
			m_fAngVel= 0.0f;
			setOrientation( fOrientation );
		}
	}
	//////////////////////////////////////////////////////////////////////////
	public final boolean onImpact( LogEntity _pEntity ) {
		// A second impact within the same step returns false and changes nothing.
		if( m_iLastImpactStep != LogManager.sInstance.m_iStep ) {
			v2TempPos.set( _pEntity.m_v2Position );
			v2TempPos.sub( m_v2Position );
			final float fVecLength = v2TempPos.length();
			v2TempPos.scale( 1.0f / fVecLength );
			// The angle comes from the unit vector pointing from the tank to the impacting entity.
			// An entity to the right spins the tank one way, one to the left the other way.
			final float fAngle = v2TempPos.getAngle() * 2.0f;
			
			if( v2TempPos.x > 0.0f ) {
				m_fAngVel -= fAngle * 0.125f;
			} else {
				m_fAngVel += fAngle * 0.125f;
			}

			m_v2Velocity.set( v2TempPos );
			m_v2Velocity.scale( 10.0f );
			// Vertical launch speed is always clamped to 15..30. A direction y of 0.1 gives 0.1 *
			// 10 * 20 = 20; any downward direction gives 15.
			m_v2Velocity.y = Util.clamp( m_v2Velocity.y * 20.0f, 15.0f, 30.0f );
			if( _pEntity.m_eCategory != ECategory.kProjectile ) {
				
				// Only non-projectile impacts extend the chain. The nth hit adds n experience, so
				// a chain of three pays 1 + 2 + 3 = 6.
				++m_iHitChain;
				
				m_iCurrentJumpExp += m_iHitChain;
				
				signalOnChainContinued( m_iHitChain, 1 );
			}
			m_iLastImpactStep = LogManager.sInstance.m_iStep;
			return true;
		}
		
		return false;
	}

	//////////////////////////////////////////////////////////////////////////
	@Override
	public void save(OutputStream _stream) throws IOException {
		super.save( _stream );

		BaseUtil.writeBool( _stream, m_bWasFalling );
		BaseUtil.writeFloat( _stream, m_fAngVel );
		BaseUtil.writeFloat( _stream, m_fTargetAngle );
		BaseUtil.writeInt( _stream, m_iHitChain );
		BaseUtil.writeInt( _stream, m_iCurrentJumpExp );
		BaseUtil.writeInt( _stream, m_iLongestStreak );

		BaseUtil.writeInt( _stream, m_iExp );
		
		BaseUtil.writeInt( _stream, m_iExpNextLvl );
		BaseUtil.writeInt( _stream, m_iExpToSpend );
		BaseUtil.writeInt( _stream, m_iExpEarned );

		BaseUtil.writeFloat( _stream, m_fFuel );
		BaseUtil.writeFloat( _stream, m_fFuelStart );
		
		m_v2Velocity.save( _stream );
	}

	/**
	 * Sets both the current and the starting fuel to base times curve: 400, 300 or 200 for easy,
	 * medium or hard. An unmatched difficulty leaves fuel unchanged.
	 */
	public void updateFuel() {
		float fLevelCurve	= 0.0f;
		
		switch ( LogManager.sInstance.m_ProgressInfo.m_iDifficulty ) {
		case LogWorld.siDifficultyEasy:
			fLevelCurve = ( LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl / 25f );
			// Any level below siMaxLevel sets the curve input to 1. At level 25 the ratio is also
			// 1, so with an exact sine the factor is sin(1.5π) + 2 = 1.
			if(siMaxLevel > (LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl)) {
				fLevelCurve = 1;
			}
			
			fLevelCurve = Util.fastSin( ( 0.5f + fLevelCurve ) * (float)Math.PI ) + 2;
			m_fFuelStart = m_fFuel	= 400f * fLevelCurve;
			break;
			
		case LogWorld.siDifficultyMedium:
			fLevelCurve = ( LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl / 25f );
			if(siMaxLevel > (LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl)) {
				fLevelCurve = 1;
			}
			
			fLevelCurve = Util.fastSin( ( 0.5f + fLevelCurve ) * (float)Math.PI ) + 2;
			m_fFuelStart = m_fFuel	= 300f * fLevelCurve;
			
			break;
		case LogWorld.siDifficultyHard:
			fLevelCurve = ( LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl / 25f );
			if(siMaxLevel > (LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl)) {
				fLevelCurve = 1;
			}
			fLevelCurve = Util.fastSin( ( 0.5f + fLevelCurve ) * (float)Math.PI ) + 2;
			m_fFuelStart = m_fFuel=200f * fLevelCurve;
			break;
		}
	}

//////////////////////////////////////////////////////////////////////////
	public void signalOnChainContinued( int _iCurrentChain, int _iInc ) {
		for( ILogEntityTankListener each : m_vListener ) {
			each.onChainContinued( _iCurrentChain, _iInc );
		}
		// Each continued chain counts _iInc toward the kill-count achievement, and listeners are
		// notified first.
		m_AchievemenSaveObject.getAchievements()[ AchievementSaveGameObject.kKillCount ].checkLevelUp( _iInc );
	}
//////////////////////////////////////////////////////////////////////////
	public void signalOnChainEnded( int _iChainAmount, int _iExpGained ) {
		for( ILogEntityTankListener each : m_vListener ) {
			each.onChainEnded( _iChainAmount, _iExpGained );
		}
		// The chain length, not the experience, feeds the spree achievement.
		m_AchievemenSaveObject.getAchievements()[ AchievementSaveGameObject.kKillingSpree ].checkLevelUp( _iChainAmount );
		
	}
//////////////////////////////////////////////////////////////////////////
	public void signalOnLevelUp( ) {
		for( ILogEntityTankListener each : m_vListener ) {
			each.onLevelUp();
		}
	}
//////////////////////////////////////////////////////////////////////////
	public Vector2	getVelocity() {
		return m_v2Velocity;
	}
//////////////////////////////////////////////////////////////////////////
	public void setVelocity(Vector2 _v2Vel) {
		// Both velocity setters record the current step in m_iLastAccelStep.
		m_iLastAccelStep = LogManager.sInstance.m_iStep;
		m_v2Velocity.set( _v2Vel );
	}
//////////////////////////////////////////////////////////////////////////
	public void accelerate(Vector2 _v2Accel) {
		m_iLastAccelStep = LogManager.sInstance.m_iStep;
		m_v2Velocity.add( _v2Accel );
	}
}
//////////////////////////////////////////////////////////////////////////
