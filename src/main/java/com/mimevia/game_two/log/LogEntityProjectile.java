/*
 * Simulates one projectile per tick: bombs and bouncers fall under gravity, while a missile steers
 * straight at the player tank at speed 5 until its fuel runs out. Each update sweeps a capsule
 * from the current position to the next one to test against the tank, then checks the ground line.
 * A tank hit or a final ground contact notifies the listeners, calls cleanup and returns false.
 * save() and the stream constructor use the same field order, and each listener registered here is
 * also handed to LogEntity.
 */
package com.mimevia.game_two.log;

import com.mimevia.game_two.base.GameConstants;
import com.mimevia.math.Capsule;
import com.mimevia.math.Vector2;
import com.mimevia.tools.BaseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

//////////////////////////////////////////////////////////////////////////
public class LogEntityProjectile extends LogEntity {
	/**
	 * Type codes stored in m_Type; update() branches only on kBomb, kBouncer and kMissile, so any
	 * other value moves in a straight line.
	 */
	public static final int kNone	= -1;
	public static final int kBomb	= 0;
	public static final int kBouncer= 1;
	public static final int kMissile= 2;
	
//////////////////////////////////////////////////////////////////////////
	private	Vector<ILogEntityProjectileListener> m_vListener = new Vector<ILogEntityProjectileListener>();
	
	//////////////////////////////////////////////////////////////////////////
	public int m_Type;
	/**
	 * Missile thrust left. It starts at 0.6 and drops by 0.125 per tick while a tank exists, so it
	 * ends on the fifth tick (0.6 - 5 * 0.125 = -0.025).
	 */
	public float m_Fuel;

	//////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////
	private static Vector2	v2TempPos	= new Vector2();
	public Vector2			m_v2Velocity;
	
	//////////////////////////////////////////////////////////////////////////
	private int m_iBounceCount = 1;
	
	//////////////////////////////////////////////////////////////////////////
	protected LogEntityProjectile (int _iType, Vector2 _v2Position) {
		super( ECategory.kProjectile, _v2Position );
		m_Type	= _iType;
		m_v2Velocity = new Vector2();
		m_Fuel = 0.6f;
		// The capsule starts with zero length at the spawn point; update() reshapes its segment
		// every tick.
		m_CollisionShape = new Capsule( m_v2Position, m_v2Position, 0.2f );
	}
	
//////////////////////////////////////////////////////////////////////////
	protected LogEntityProjectile (InputStream _stream) throws IOException {
		super( _stream );

		// Fields are read in the order save() writes them: bounce count, velocity, type, fuel.
		m_iBounceCount = BaseUtil.readInt( _stream );
		m_v2Velocity	= new Vector2( _stream );
		m_Type = BaseUtil.readInt( _stream );
		m_Fuel = BaseUtil.readFloat( _stream );

	}

	////////////////////////////////////////////////////////////////////////////////
	@Override
	public String toString () {
		String sRetval = "Projectile vel: " + m_v2Velocity.toString();
		return sRetval;
	}

	//////////////////////////////////////////////////////////////////////////
	@Override
	public boolean update() {
		// Only bombs and bouncers get gravity; a missile whose fuel is gone keeps its last
		// velocity unchanged.
		if( m_Type == kBomb || m_Type == kBouncer ) {
			m_v2Velocity.add( GameConstants.kGravityScaled );
		}
		else if( m_Type == kMissile )	{
			// Thrust is spent only while a tank exists. signalThrustEnded fires on the single tick
			// where fuel first reaches zero or below.
			if( LogManager.sInstance.m_PlayerTank != null && m_Fuel > 0) {
				m_Fuel -= 0.125f;
				if( m_Fuel <= 0 )
					signalThrustEnded();
				
			// Velocity is rebuilt as tank position minus own position, rescaled to length 5. For
			// example, a tank 6 right and 8 up gives (6,8) of length 10, which is scaled by 0.5 to
			// (3,4).
			m_v2Velocity.set( LogManager.sInstance.m_PlayerTank.m_v2Position );
			m_v2Velocity.sub( m_v2Position );
			m_v2Velocity.scale( 5f / m_v2Velocity.length() );
			}
		}
		// v2TempPos is one static scratch vector shared by all projectiles. It holds the position
		// this tick would reach.
		v2TempPos.set( m_v2Position.getAdded( m_v2Velocity.getScaled( GameConstants.kGameTickTime ) ) );
		if( LogManager.sInstance.m_PlayerTank != null ) {
			Capsule capsule = (Capsule)m_CollisionShape;
			// The segment runs from the current position to the next one, so the intersection test
			// covers the whole step of this tick rather than only its end point.
			capsule.m_Segment.m_v2Start.set( m_v2Position );
			capsule.m_Segment.m_v2Direction.set( v2TempPos );
			capsule.m_Segment.m_v2Direction.sub( m_v2Position );
			if( m_CollisionShape.intersects( LogManager.sInstance.m_PlayerTank.m_CollisionShape ) ) {
				// Listeners get the shared scratch vector, which the next projectile update
				// overwrites.
				signalTargetHit( v2TempPos );
				
				LogManager.sInstance.m_PlayerTank.onImpact( this );
				
				cleanup();
				return false;
			}
		}
		
		if( v2TempPos.y < LogWorld.sfGroundLevel ) {
			// Short-circuit means only bouncers decrement the counter. Starting from 1, the first
			// ground contact tests 1 == 0, leaves 0 and bounces; the second tests 0 == 0 and
			// detonates. Any other type detonates on first contact.
			if( m_Type != kBouncer || m_iBounceCount-- == 0 ) {
				v2TempPos.y = LogWorld.sfGroundLevel;
				signalTargetHit( v2TempPos );
				
				// A detonation on the ground also adds a force field at the clamped hit point.
				LogManager.sInstance.addForceField( v2TempPos, 0.5f, 1.0f );
				
				cleanup();
				return false;
			} else {
				m_v2Velocity.x *= 0.8f;
				m_v2Velocity.y *= -0.8f;
				// Mirrors the point below the ground line back above it: with ground at 1.0 and y
				// at 0.8, y becomes 1.2.
				v2TempPos.y = LogWorld.sfGroundLevel - v2TempPos.y + LogWorld.sfGroundLevel;
			}
		}
		
		// Reached only when neither the tank-hit exit nor the ground-detonation exit was taken;
		// the result then comes from LogEntity.update.
		setPosition( v2TempPos );
		
		return super.update();
	}

	//////////////////////////////////////////////////////////////////////////
	@Override
	public void save(OutputStream _stream) throws IOException {
		super.save( _stream );

		BaseUtil.writeInt( _stream, m_iBounceCount );
		// Writes velocity between bounce count and type to match the stream constructor.
		m_v2Velocity.save( _stream );
		BaseUtil.writeInt( _stream, m_Type );
		BaseUtil.writeFloat( _stream, m_Fuel );
	}
//////////////////////////////////////////////////////////////////////////
	public void listenerAdd( ILogEntityProjectileListener _pListener ) {
		// Kept in both lists: this one for projectile-specific signals, the base one for
		// LogEntity's own.
		m_vListener.add( _pListener );
		super.listenerAdd( _pListener );
	}
//////////////////////////////////////////////////////////////////////////
	public void listenerRemove( ILogEntityProjectileListener _pListener ) {
		m_vListener.remove( _pListener );
		super.listenerRemove( _pListener );
	}

//////////////////////////////////////////////////////////////////////////
	protected void signalThrustEnded( ) {
		for( ILogEntityProjectileListener each : m_vListener ) {
			each.onThrustEnded( this );
		}
	}
	//////////////////////////////////////////////////////////////////////////
	protected void signalTargetHit( Vector2 _v2HitPos ) {
		for( ILogEntityProjectileListener each : m_vListener ) {
			each.onTargetHit( this, _v2HitPos );
		}
	}
}
//////////////////////////////////////////////////////////////////////////
