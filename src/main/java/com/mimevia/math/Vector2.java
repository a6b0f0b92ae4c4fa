/*
 * Mutable 2D float vector used across the math code. The in-place methods (add, sub, scale,
 * normalize, rotate, reflect, set) change this instance. Methods prefixed with get, and
 * getFromAngle, return new vectors and leave this one unchanged. Lengths, normalizing, angles and
 * rotation go through Util's fast helpers rather than Math. save and the stream constructor write
 * and read the two floats through BaseUtil, x first, then y.
 */
package com.mimevia.math;

import com.mimevia.tools.BaseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Vector2 implements Cloneable
{
	public float x;
	public float y;
	
	/**
	 * This is a single shared instance with public fields, so changing it changes it for every
	 * user.
	 */
	public static final Vector2 Zero = new Vector2(0,0);
	
	/**
	 * Reads x and then y, the order save writes them, so a saved vector reads back unchanged.
	 */
	public Vector2(InputStream _stream) throws IOException
	{
		this.x = BaseUtil.readFloat(_stream);
		this.y = BaseUtil.readFloat(_stream);
	}
	
	public Vector2(float _fX, float _fY)
	{
		this.x = _fX;
		this.y = _fY;
	}
	
	public Vector2()
	{
		this.x = 0;
		this.y = 0;
	}
	
	public void add(Vector2 _v2Other)
	{
		this.x += _v2Other.x;
		this.y += _v2Other.y;
	}
	
	public void add(Vector2 _v2Other, float _fScale)
	{
		this.x += (_v2Other.x * _fScale);
		this.y += (_v2Other.y * _fScale);
	}
	
	/**
	 * Both fields are primitives, so the shallow Object.clone is already a full copy.
	 */
	public Vector2 clone()
	{
		try
		{
			Vector2 vClone = (Vector2)super.clone();
			return vClone;
		}
		catch ( CloneNotSupportedException e )
		{
            e.printStackTrace();
        }
		
		return null;
	}
	
	/**
	 * Turns the vector 90 degrees counter-clockwise in place, so (3,1) becomes (-1,3). The negated
	 * y is held aside before x is overwritten.
	 */
	public void cross()
	{
		float fSwap = -this.y;
		this.y = this.x;
		this.x = fSwap;
	}
	
	public void save(OutputStream _stream) throws IOException
	{
		 BaseUtil.writeFloat(_stream,this.x);
		 BaseUtil.writeFloat(_stream,this.y);
	}
	
	public String toString()
	{
		return new StringBuilder(String.valueOf(this.x)).append(";").append(this.y).toString();
	}

	public float dot(Vector2 _v2Other)
	{
		return  this.x * _v2Other.x + this.y * _v2Other.y;
	}
	
	/**
	 * Cosine of the angle between the vectors: the dot product divided by both lengths. For
	 * example, (1,0) and (1,1) give about 1/1.414, or 0.707.
	 */
	public float dotProd(Vector2 _v2Other)
	{
		return this.dot(_v2Other) / (this.length() * _v2Other.length());
	}
	
	/**
	 * Exact float comparison, with no tolerance. Anything but a vector is not equal.
	 */
	public boolean equals(Object _v2Other)
	{	
		if (!(_v2Other instanceof Vector2))
			return false;
		Vector2 v2Other = (Vector2)_v2Other;
		return this.x == v2Other.x && this.y == v2Other.y;
	}
	
	/**
	 * Matches equals: adding 0 turns -0 into 0, which equals compares as the same.
	 */
	public int hashCode()
	{
		return 31 * Float.floatToIntBits(this.x + 0f) + Float.floatToIntBits(this.y + 0f);
	}
			
	public Vector2 getAdded(Vector2 _v2Other)
	{
		return new Vector2(this.x+_v2Other.x, this.y+_v2Other.y);
	}
	
	public Vector2 getAdded(float _fX, float _fY)
	{
		return new Vector2(this.x+_fX, this.y+_fY);
	}
	
	/**
	 * Components are scaled to unit length first, and a negative atan2 result gets 2PI added. For
	 * example, (0,-1) takes the third atan2 branch with theta -PI/2, which becomes 3PI/2.
	 */
	public float getAngle()
	{
		float fInv = Util.fastInvSqrt(this.x* this.x + this.y * this.y);
		float fResult = Util.fastAtan2(this.y * fInv, this.x * fInv);
		if (fResult < 0)
			fResult += Util.k2PI; // Shift in range 0..2PI
		
		return fResult;
	}
	
	/**
	 * Replaces the current components with a vector of length _fScale pointing at _fAngle radians.
	 */
	public final void setAngle(float _fAngle, float _fScale)
	{
		this.x = Util.fastCos(_fAngle) * _fScale;
		this.y = Util.fastSin(_fAngle) * _fScale;
	}
	
	public final void setAngle(float _fAngle)
	{
		this.x = Util.fastCos(_fAngle);
		this.y = Util.fastSin(_fAngle);
	}
	
	public static final Vector2 getFromAngle(float _fAngle, float _fScale)	
	{
		return new Vector2(Util.fastCos(_fAngle) * _fScale, Util.fastSin(_fAngle) * _fScale);
	}
	
	public static final Vector2 getFromAngle(float _fAngle)
	{
		return new Vector2(Util.fastCos(_fAngle), Util.fastSin(_fAngle));
	}
	
	public Vector2 getCross()
	{
		return new Vector2(-this.y, this.x);
	}
	
	/**
	 * Euclidean distance through the fast square root; lengthSquared avoids the root when only
	 * comparisons are needed.
	 */
	public float getDistance(Vector2 _v2In)
	{
		float fDistX = _v2In.x - this.x;
		float fDistY = _v2In.y - this.y;
		return Util.fastSqrt(fDistX*fDistX + fDistY*fDistY);
	}
	
	public Vector2 getNormalized()
	{
		float fInvSqrt = Util.fastInvSqrt(this.x*this.x + this.y*this.y);
		return new Vector2(this.x * fInvSqrt, this.y * fInvSqrt);
	}
	
	/**
	 * Reflects about a surface normal as v - 2(v·n)n, which needs n to be unit length. For
	 * example, (1,-1) against (0,1) has dot -1, adds (0,2) and gives (1,1).
	 */
	public Vector2 getReflected(Vector2 _v2Normal)
	{
		Vector2 v2Result = this.clone();
		v2Result.add(_v2Normal.getScaled(-2.0f * this.dot(_v2Normal)));
		return v2Result;
	}
	
	public Vector2 getScaled(float _fScalar)
	{
		return new Vector2(this.x * _fScalar, this.y * _fScalar);
	}
	
	public Vector2 getSubstracted(Vector2 _v2Other)
	{
		return new Vector2(this.x - _v2Other.x, this.y - _v2Other.y);
	}
	
	public float length()
	{
		return Util.fastSqrt(this.x * this.x + this.y * this.y);
	}
	
	public float lengthSquared()
	{
		return this.x * this.x + this.y * this.y;
	}
	
	public void normalize()
	{
		float fInvSqrt = Util.fastInvSqrt(this.x*this.x + this.y*this.y);
		this.x *= fInvSqrt;
		this.y *= fInvSqrt;
	}
	
	/**
	 * Standard rotation matrix, counter-clockwise for positive radians. Both new components are
	 * worked out from the old x and y before set stores them; assigning x first would corrupt the
	 * y term.
	 */
	public void rotate(float _fRad) 
	{
		float fSin = Util.fastSin(_fRad);
		float fCos = Util.fastCos(_fRad);
		this.set(this.x * fCos - this.y * fSin,  this.x * fSin + this.y * fCos);
    }
	
	public void reflect(Vector2 _v2Normal)
	{
		this.add(_v2Normal.getScaled(-2.0f * this.dot(_v2Normal)));
	}
	
	public void scale(float _fScalar)
	{
		this.x *= _fScalar;
		this.y *= _fScalar;
	}
	
	public void set(float _fX, float _fY)
	{
		this.x = _fX;
		this.y = _fY;
	}
	
	public void set(Vector2 _v2Other)
	{
		this.x = _v2Other.x;
		this.y = _v2Other.y;
	}
	
	public void sub(Vector2 _v2Other)
	{
		this.x -= _v2Other.x;
		this.y -= _v2Other.y;
	}
	
	/**
	 * Subtracts _v2Other scaled by the factor, the reverse of the scaled add.
	 */
	public void sub(Vector2 _v2Other, float length)
	{
		this.x -= _v2Other.x *length;
		this.y -= _v2Other.y * length;
	}
}
