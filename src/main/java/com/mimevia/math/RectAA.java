/*
 * Axis-aligned rectangle held as two corner vectors and used as a collision shape. It tests point
 * containment, tests overlap with another rectangle, and hands ray tests to RayIntersection.
 * Constructors and clone take copies of the corners, while move, set, setCenter and expand change
 * the existing corner objects in place. The containment and overlap tests assume lower-left is at
 * or below upper-right on each axis; assertPoints restores that order when the corners may have
 * been given swapped.
 */
package com.mimevia.math;

public class RectAA implements Cloneable, IMathCollisionShape
{
	// ------------------------------------------------------------------
	// Private Members
	// ------------------------------------------------------------------
	private static final Vector2 v2TempSize = new Vector2();
	
	// ------------------------------------------------------------------
	// Public Members
	// ------------------------------------------------------------------
	public Vector2 m_v2LowerLeft;
	public Vector2 m_v2UpperRight;
	
	/**
	 * Both corners are cloned, so later changes to the caller's vectors don't move this rectangle.
	 * Corner order is not checked; call assertPoints if they may be swapped.
	 */
	public RectAA(Vector2 _v2LowerLeft, Vector2 _v2UpperRight)
	{
		m_v2LowerLeft = _v2LowerLeft.clone();
		m_v2UpperRight = _v2UpperRight.clone();
	}
	
	/**
	 * Builds a square with _fSize on each side and its lower-left corner at _v2Position. For
	 * example, position (2,3) with size 4 gives corners (2,3) and (6,7), and a negative size gives
	 * swapped corners.
	 */
	public RectAA(Vector2 _v2Position, float _fSize)
	{
		m_v2LowerLeft = _v2Position.clone();				
		m_v2UpperRight = _v2Position.clone();				
		m_v2UpperRight.x += _fSize;
		m_v2UpperRight.y += _fSize;
	}
	
	@Override
	protected RectAA clone()
	{
		try
		{
			// Object.clone is shallow, so both corners are copied for the clone.
			RectAA rClone = (RectAA)super.clone();
			rClone.m_v2LowerLeft = m_v2LowerLeft.clone();
			rClone.m_v2UpperRight = m_v2UpperRight.clone();
			return rClone;
		}
		catch ( CloneNotSupportedException e )
		{
            e.printStackTrace();
        }
		
		// Reached only if super.clone refuses, in which case the caller gets null.
		return null;
	}
	
    /**
     * All four edges are inclusive, so a point on the border counts as inside.
     */
    public final boolean inside(Vector2 _v2Check) 
	{		
		return m_v2LowerLeft.x <= _v2Check.x &&
			m_v2LowerLeft.y <= _v2Check.y &&
			m_v2UpperRight.x >= _v2Check.x &&
			m_v2UpperRight.y >= _v2Check.y;
	}
    
    /**
     * Each call builds a new RayIntersection from the ray and this rectangle; the hit itself is
     * worked out in that class.
     */
    public RayIntersection collides(Ray2d _Ray)
    {
    	return new RayIntersection(_Ray, this);
    }
	
	/**
	 * Both corners shift by the same vector, so the size stays the same.
	 */
	public void move(Vector2 _v2Direction)
	{
		m_v2LowerLeft.add(_v2Direction);
		m_v2UpperRight.add(_v2Direction);
	}
	
	/**
	 * Coordinates are copied into the existing corner objects rather than storing the arguments,
	 * so callers may keep reusing their vectors.
	 */
	public void set(Vector2 _v2LowerLeft, Vector2 _v2UpperRight)
	{
		m_v2LowerLeft.set(_v2LowerLeft);
		m_v2UpperRight.set(_v2UpperRight);
	}
	
	public void setCenter(Vector2 _v2NewCenter)
	{
		// Half-extents go into a static scratch vector shared by every rectangle. For example,
		// corners (0,0)-(4,2) give (2,1), and centring on (10,10) yields (8,9)-(12,11).
		v2TempSize.set(m_v2UpperRight);
		v2TempSize.sub(m_v2LowerLeft);
		v2TempSize.scale(0.5f);
		m_v2LowerLeft.set(_v2NewCenter);
		m_v2UpperRight.set(_v2NewCenter);
		m_v2LowerLeft.x -= v2TempSize.x;
		m_v2LowerLeft.y -= v2TempSize.y;
		m_v2UpperRight.x += v2TempSize.x;
		m_v2UpperRight.y += v2TempSize.y;
	}
	
	/**
	 * Each axis is checked and swapped on its own; for example, corners (5,1) and (2,4) become
	 * (2,1) and (5,4).
	 */
	public void assertPoints()
	{
		// Inverted?
		if (m_v2LowerLeft.x > m_v2UpperRight.x)
		{
			float fSwap = m_v2LowerLeft.x;
			m_v2LowerLeft.x = m_v2UpperRight.x;
			m_v2UpperRight.x = fSwap;
		}
		if (m_v2LowerLeft.y > m_v2UpperRight.y)
		{
			float fSwap = m_v2LowerLeft.y;
			m_v2LowerLeft.y = m_v2UpperRight.y;
			m_v2UpperRight.y = fSwap;
		}
	}
	
	/**
	 * Grows the box just enough to contain the point, one axis at a time. The else-if moves at
	 * most one edge per axis, and with ordered corners a point can't lie below one edge and above
	 * the other.
	 */
	public final void expand(Vector2 _v2Check)
	{
		if (_v2Check.x < m_v2LowerLeft.x)
			m_v2LowerLeft.x = _v2Check.x;
		else if (_v2Check.x > m_v2UpperRight.x)
			m_v2UpperRight.x = _v2Check.x;
			
		if (_v2Check.y < m_v2LowerLeft.y)
			m_v2LowerLeft.y = _v2Check.y;
		else if (_v2Check.y > m_v2UpperRight.y)
			m_v2UpperRight.y = _v2Check.y;
	}
	
	public String toString()
	{
		return "Cli min: " + m_v2LowerLeft.toString() + " max:" + m_v2UpperRight.toString();
	}

	@Override
	public boolean intersects(IMathCollisionShape other) 
	{
		if (other instanceof RectAA)
		{
			// Test the ranges on both axes
			RectAA otherRect = (RectAA) other;
			// True when the ranges overlap on both axes; bounds are inclusive, as in inside.
			return m_v2LowerLeft.x <= otherRect.m_v2UpperRight.x && otherRect.m_v2LowerLeft.x <= m_v2UpperRight.x
				&& m_v2LowerLeft.y <= otherRect.m_v2UpperRight.y && otherRect.m_v2LowerLeft.y <= m_v2UpperRight.y;
		}		
		else if (other instanceof Circle)
		{
			// Test with circle function
			return other.intersects(this);
		}
				
		// Any other shape, null included, reports no intersection.
		return false;
	}



	@Override
	public void rotate(float fAngle) 
	{
		// An axis aligned rectangle can't be rotated
	}
}
