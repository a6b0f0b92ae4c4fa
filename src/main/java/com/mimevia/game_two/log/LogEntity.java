/*
 * Base for game entities. It holds an ID, a category, a position, an orientation and an optional
 * collision shape, and it passes move, rotate and die events to its registered listeners. IDs come
 * from a static counter, and loading from a stream pushes the counter past every loaded ID.
 * Subclasses call super.save first and read their extra fields after the base ones, in the same
 * order. They call super.update for the bounds check.
 */
package com.mimevia.game_two.log;

import com.mimevia.math.IMathCollisionShape;
import com.mimevia.math.Vector2;
import com.mimevia.tools.BaseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public abstract class LogEntity implements Cloneable
{
	/**
	 * Next ID to hand out; shared by all entities.
	 */
	private static int s_iCurrentID = 0;
	/**
	 * A scratch vector shared by all entities and overwritten on every setPosition call. Listeners
	 * get it as the old position in onEntityMove, so they must copy it if they keep it.
	 */
	private static Vector2 v2Temp = new Vector2();

	private Vector<ILogEntityListener> m_vListener = new Vector<>();

	public ECategory m_eCategory;
	public final int m_iID;
	public Vector2 m_v2Position;
	public float m_fOrientation;

	public IMathCollisionShape m_CollisionShape;

	protected LogEntity(InputStream _stream) throws IOException
	{
		m_iID = BaseUtil.readInt(_stream);
		// The category is stored by its ordinal, so reordering ECategory changes how saved data
		// loads.
		m_eCategory = ECategory.values()[BaseUtil.readInt(_stream)];
		// keep newly created IDs above every loaded one
		if (m_iID >= s_iCurrentID)
		{
			s_iCurrentID = m_iID + 1;
		}

		// same order as written in save()
		m_fOrientation = BaseUtil.readFloat(_stream);
		m_v2Position = new Vector2(_stream);
	}

	protected LogEntity(ECategory _eCategory, Vector2 _v2Pos)
	{
		m_eCategory = _eCategory;
		m_iID = s_iCurrentID++;
		m_v2Position = _v2Pos.clone();
		m_fOrientation = 0.0f;
		m_CollisionShape = null;
	}

	/**
	 * Sends onEntityDestroy to the first listener until none are left, so each listener must
	 * remove itself in that callback or this loop does not end.
	 */
	public void cleanup()
	{
		while(m_vListener.size() > 0)
		{
			m_vListener.firstElement().onEntityDestroy(this);
		}
	}

	/**
	 * A shallow copy: the clone shares the listener list, position vector and collision shape with
	 * the original, and it keeps the same ID, so equals treats both as the same entity.
	 */
	@Override
	protected LogEntity clone()
	{
		LogEntity clone;
		try
		{
			clone = (LogEntity) super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
			clone = null;
		}
		return clone;
	}

	/**
	 * Entities are equal when their IDs match.
	 */
	@Override
	public boolean equals(Object _other)
	{
		boolean bRet = false;
		if(_other instanceof LogEntity)
		{
			LogEntity entity = (LogEntity) _other;
			bRet = (entity.m_iID == m_iID);
		}
		return bRet;
	}

	@Override
	public String toString()
	{
		String result = "ID:" + m_iID + " Pos:" + m_v2Position.toString() + " Rot:" + m_fOrientation;
		return result;
	}

	public void listenerAdd(ILogEntityListener _pListener)
	{
		m_vListener.add(_pListener);
	}

	public void listenerRemove(ILogEntityListener _pListener)
	{
		m_vListener.remove(_pListener);
	}

	// returns false if entity needs to be deleted
	public boolean update()
	{
		// An entity outside x -4..20 or y 0..32 is destroyed: cleanup notifies its listeners and
		// update returns false.
		boolean bOutOfBounds = (m_v2Position.x < -4.0f || m_v2Position.x > 20.0f || m_v2Position.y < 0.0f || m_v2Position.y > 32.0f);

		if(bOutOfBounds)
		{
			cleanup();
		}

		return !bOutOfBounds;
	}

	public void setOrientation(float _fNewOrientation)
	{
		float _fOld = m_fOrientation;
		m_fOrientation = _fNewOrientation;
		signalRotate(_fOld);
	}

	/**
	 * The collision shape is shifted by the change first: a move from (1,1) to (3,2) shifts it by
	 * (2,1). Then the new position is stored and the old one is reported.
	 */
	public void setPosition(Vector2 _v2Pos)
	{
		if(m_CollisionShape != null)
		{
			v2Temp.set(_v2Pos);
			v2Temp.sub(m_v2Position);
			m_CollisionShape.move(v2Temp);
		}

		v2Temp.set(m_v2Position);
		m_v2Position.set(_v2Pos);

		signalMove(v2Temp);
	}

	/**
	 * Writes the ID, category ordinal, orientation and position, the order in which the stream
	 * constructor reads them back.
	 */
	public void save(OutputStream _stream) throws IOException
	{
		BaseUtil.writeInt(_stream, m_iID);
		BaseUtil.writeInt(_stream, m_eCategory.ordinal());
		BaseUtil.writeFloat(_stream, m_fOrientation);
		m_v2Position.save(_stream);
	}

	protected void signalMove(Vector2 _v2OldPos)
	{
		for(ILogEntityListener listener : m_vListener)
		{
			listener.onEntityMove(this, _v2OldPos);
		}
	}

	protected void signalRotate(float _fOld)
	{
		for(ILogEntityListener listener : m_vListener)
		{
			listener.onEntityRotate(this, _fOld);
		}
	}

	protected void signalDie()
	{
		for(ILogEntityListener listener : m_vListener)
		{
			listener.onEntityDie(this);
		}
	}

	/**
	 * save persists these ordinals; kMax ends the list.
	 */
	public enum ECategory
	{
		kMiner,
		kTank,
		kPlane,
		kProjectile,
		kMax;
	}
}
