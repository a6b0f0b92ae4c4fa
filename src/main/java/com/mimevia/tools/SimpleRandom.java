package com.mimevia.tools;

import java.util.Random;

/**
 * simple multiplicative congruential random number generator
 */
public class SimpleRandom {
	
	// constants
	static final long kMethod_FishmanMoore6  = 1099087573;
	static final long kMethod_FishmanMoore9  = 3934873077L;
	static final long kMethod_AhrensDieter1  = 663608941L;
	/**
	 * Equals 2^-28, so a 28-bit value becomes a fraction of 1.
	 */
	static final float inv32 = 1.0f /  0x10000000;
	
	// variables
	final long mMultiplier;
	/**
	 * Multiplied by mMultiplier on every step, wrapping modulo 2^64. It starts at twice the seed
	 * plus 1, so each seed has its own start, and the multiplier is odd, so it stays odd and never
	 * reaches 0.
	 */
	long mCurrentValue;
	
	public SimpleRandom(long _seed) {
		mCurrentValue = ((_seed & 0xFFFFFFFF) << 1) | 1;
		mMultiplier = kMethod_FishmanMoore6;
	}
	
	/**
	 * Prints timings and averages next to java.util.Random, then throws if a single sample of
	 * nextInt(100), nextFloat() or nextFloat(0.2f, 1.6f) falls outside its range.
	 */
	public void validate(int _Sequence) throws Exception {
		long iTick = System.currentTimeMillis();
		// test 1 - compare with Java Random
		double fTemp = 1;
		
		long iTemp = 1;
		Random javaRandom = new Random(12345678L);
		for (int i=0;i<_Sequence;i++) {
			fTemp += javaRandom.nextFloat();
			javaRandom.nextInt();
			iTemp += javaRandom.nextInt(100);
		}	
		iTick = System.currentTimeMillis() - iTick;		
		
		System.out.println("Java Random needed " + iTick + " for " + _Sequence + " floats and ints");
		System.out.println("avg float: " + (fTemp / _Sequence) + " avg int:" + ((double)iTemp / _Sequence));
		
		// test 2 - this random
		iTick =  System.currentTimeMillis();		
		fTemp = 1;
		iTemp = 1;
		for (int i=0;i<_Sequence;i++) {
			fTemp += nextFloat();
			nextInt();
			iTemp += nextInt(100);
		}
		iTick = System.currentTimeMillis() - iTick;
		
		System.out.println("SimpleRandom Random needed " + iTick + " for " + _Sequence + " floats and ints");
		System.out.println("avg float: " + (fTemp / _Sequence) + " avg int:" + ((double)iTemp / _Sequence));
		
		// test 3 - range checks
		iTemp = nextInt(100);
		if (iTemp < 0 || iTemp >= 100) 
			throw new Exception("Random Generator error: " + iTemp);
		
		fTemp = nextFloat();
		if (fTemp < 0 || fTemp >= 1) 
			throw new Exception("Random Generator error: " + fTemp);
		
		fTemp = nextFloat(0.2f,1.6f);
		if (fTemp < 0.2f || fTemp > 1.6f) 
			throw new Exception("Random Generator error: " + fTemp);
		
		iTemp = 0;
		for (int i=0; i<_Sequence; i++) {
			if (nextBoolean())
				iTemp++;
		}
		System.out.println("Bools true:" + iTemp);
	}
	
	/**
	 * Each step costs one multiplication, the same as one call of any next method.
	 */
	public void advance(int _Times) {
		while (_Times-- > 0)
			nextLong();
	}
	
	/**
	 * The shift keeps the result in 0..268435455, so it is never negative.
	 */
	public int nextInt() {
		// this simply generates a new long from the old value and returns the highest 28 bits;
		// the lowest bits repeat with short periods, and the lowest is always 1
		return (int) ((mCurrentValue *= mMultiplier) >>> 36);
	}
	
	public long nextLong() {
		return (mCurrentValue *= mMultiplier);
	}
	
	public int nextInt(int range) {
		// nextInt() is non-negative, so adding range leaves the remainder unchanged. range must be
		// positive; 0 throws ArithmeticException.
		return ((nextInt())+range) % range;
	}
	
	public int nextInt(int _From, int _To) {
		int range = _To - _From;
		// The result lies in [_From, _To) and _To must exceed _From. For _From=-5, _To=5 and a raw
		// value of 23, range is 10, giving 3, then -2.
		return ((nextInt() % range + range) % range) + _From;		 
	}
	
	public float nextFloat() {
		return ((nextLong() & 0xFFFFFFFL) * inv32);
	}
	
	public float nextFloat(float _From, float _To) {
		// Maps the unit fraction onto the span from _From toward _To.
		return (nextFloat() * (_To - _From)) + _From;
	}
	
	public boolean nextBoolean() {
		// nextInt(5) values 2, 3 and 4 give true, so true comes up about 3 times in 5.
		return nextInt(5) > 1;
	}
}
