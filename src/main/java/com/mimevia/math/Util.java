package com.mimevia.math;

public class Util
{
	// ------------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------------	
	public static final float kPI = (float) Math.PI;
	public static final float k2PI = (float) Math.PI * 2.0f;
	public static final float kHalfPI = (float) Math.PI / 2.0f;
	public static final float k2_PI = 0.63661975f; // 2 / PI
	public static final float kDeg2Rad = 0.017453292f; // PI / 180
	public static final float kRad2Deg = 57.29578f; // 180 / PI
	
	
	public static float getRoundedToPercent( float _fValue )
	{
		// Floor rounds down, also for negatives: 0.456 gives 0.45, -0.123 gives -0.13.
		return (float) Math.floor(_fValue*100) / 100f;
	}
	
	/**
	 * Weight 0 returns the old value and 1 the new one; weights outside 0..1 extrapolate.
	 */
	public final static float interpolateLinear( float _fOldOri, float _fNewOri, float _fWeight )
	{
		float fDelta = _fNewOri - _fOldOri;
		return _fOldOri + fDelta * _fWeight;
	}
	
	public static float clamp(float _fValue, float _fMin, float _fMax)
	{
		return (_fValue < _fMin) ? _fMin : (_fValue > _fMax) ? _fMax : _fValue;
	}
		
	/**
	 * Parabola fit plus a correction term; only one wrap is applied, so x must lie in (-PI, 3PI].
	 * Example: x = PI/2 gives y = 2 - 1 = 1 and a result of 1.
	 */
	public static final float fastSin(float x)
	{
		// x must be between -PI < x < PI
		if (x > kPI)
			x -= k2PI;
		
		float B = 1.2732395f; // 4 / PI
		float C = -0.4052847f; // -4 / (PI * PI)
	    float y = B * x + C * x * Math.abs(x);
	    float P = 0.225f;
	    return P * (y * Math.abs(y) - y) + y; // Q * y + P * y * abs(y)
	}
	
	public static final float fastCos(float x)
	{
	    // The PI/2 shift means x itself must lie in (-3PI/2, 5PI/2].
	    return fastSin(x + kHalfPI);
	}
	
	public static final float fastArcsin(float x) 
	{		
		// Uses asin(-x) = -asin(x), so the fit only handles 0..1; |x| above 1 makes the square
		// root argument negative.
		boolean negate = (x < 0.0f) ? true : false;
		if (negate) 
		{
			x = -x;
		}
		float ret = ((1.1030071f + -2.144008f * x) * x + 1.5070951f) / (1.5071716f + (-0.4089766f + (-0.93152f + (0.28361824f + -0.153578f * x) * x) * x) * x);
		
		ret -= Util.fastSqrt(1.0f - x * x);
		
		if (negate) 
		{
			ret = -ret;
		}
		return ret;
	}
	
	static final float[][] atan_coefs = 
		{
			{ 0.0f, 0.9993147f, -0.3222667f, 0.14898078f, -0.040826574f },
			{ kPI, 0.9993147f, -0.3222667f, 0.14898078f, -0.040826574f }, 
			{ kHalfPI, -0.9993147f, 0.3222667f, -0.14898078f, 0.040826574f }
		};
	
	public static final float fastAtan2(float s, float c) 
	{
		int quad;
		float x;
		float[] coefs;
		if (Math.abs(c) > Math.abs(s)) 
		{ // 1st or 3rd quad
			// Gives row 0 for c > 0 and row 1 for c < 0 only while 0.5 <= |c| < 1.5; normalized
			// input keeps |c| above about 0.707 here.
			quad = (int) (0.5f - c);
			x = s / c;
			coefs = atan_coefs[quad];
		} 
		else 
		{ // 2nd or 4th quad
			// Near the y axis atan(s/c) = ±PI/2 - atan(c/s), hence the negated coefficients in row
			// 2.
			quad = 2;
			x = c / s;
			coefs = atan_coefs[quad];
		}
		// The sign of s picks the offset's sign, so c = -1, s = 0 gives PI.
		float theta = (s >= 0) ? coefs[0] : -coefs[0];
		float u = (x * x);
		return theta + (coefs[1] + (coefs[2] + (coefs[3] + coefs[4] * u) * u) * u) * x;
	}
	
	// Fast inverse square root approximation with one Newton step
	public static final float fastInvSqrt(float x)
	{
		float xhalf = 0.5f * x;
		int i = Float.floatToIntBits(x);
		i = 0x5f3759df - (i>>1);
		x = Float.intBitsToFloat(i);
		// One Newton step refines the bit-level estimate.
		x = x*(1.5f - xhalf*x*x);// this can be done more but its not neccessary for most purposes
		return x;
	}
	
    public static final float fastSqrt(float val) 
    {
        int tmp = Float.floatToIntBits(val);
        tmp -= 1 << 23; // Remove exponent bias
        tmp >>= 1; // Divide by 2
        tmp += 1 << 29; // Add 127/2 back into the exponent
        tmp -= 0x26000; // Error correction of the approximation
        return Float.intBitsToFloat(tmp);
    }
}
