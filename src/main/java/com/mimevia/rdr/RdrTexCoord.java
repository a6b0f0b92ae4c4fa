/*
 * A u,v texture coordinate that writes itself into float buffers, or into int buffers as 16.16
 * fixed-point integers. put appends at the buffer position, and update overwrites the pair at slot
 * index*2.
 */
package com.mimevia.rdr;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class RdrTexCoord 
{
	public float u;
	public float v;
	
	RdrTexCoord()
	{
		u = 0;
		v = 0;
	}
	
	RdrTexCoord( float u, float v )
	{
		this.u = u;
		this.v = v;
	}
	
	@Override
	public boolean equals( Object other )
	{
		boolean retVal = false;
		
		if( other instanceof RdrTexCoord )
		{
			final RdrTexCoord tOther = (RdrTexCoord)other;
			retVal = u == tOther.u && v == tOther.v;
		}
		
		return retVal;
	}

	// 16.16 fixed point
	public static final int toFixed( float x )
	{
		// Multiplies by 2^16 and truncates toward zero, so 0.5 becomes 32768 and 1.0 becomes
		// 65536.
		return (int)(x * 65536.0f);
	}
	
	public void put( IntBuffer coordBuffer )
	{
		coordBuffer.put( toFixed( u ) );
		coordBuffer.put( toFixed( v ) );
	}
	
	public void update( int index, IntBuffer coordBuffer )
	{
		coordBuffer.put( index*2, toFixed( u ) );
		coordBuffer.put( index*2+1, toFixed( v ) );
	}
	
	public void put( FloatBuffer coordBuffer )
	{
		coordBuffer.put( u );
		coordBuffer.put( v );
	}
	
	public void update( int index, FloatBuffer coordBuffer )
	{
		coordBuffer.put( index*2, u );
		coordBuffer.put( index*2+1, v );
	}
};
