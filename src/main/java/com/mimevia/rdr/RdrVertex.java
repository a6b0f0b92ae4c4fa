/*
 * A position vertex that writes x, y, z into a float buffer, or into an int buffer as 16.16 fixed
 * point, and remembers its slot. put appends at the buffer position and records the slot, so it
 * must come before update, which overwrites the three components at index*3.
 */
package com.mimevia.rdr;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class RdrVertex 
{
	public float x;
	public float y;
	public float z;
	
	/**
	 * Slot in the vertex buffer, -1 from the no-argument constructor; the short cast wraps slots
	 * above 32767.
	 */
	public short index;
	
	RdrVertex()
	{
		x = 0;
		y = 0;
		z = 0;
		index = -1;
	}
	
	public RdrVertex( float x, float y, float z, int index )
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.index = (short)index;
	}
	
	@Override
	public boolean equals( Object other )
	{
		boolean retVal = false;
		
		if( other instanceof RdrVertex )
		{
			final RdrVertex v = (RdrVertex)other;
			// Compares position only; the slot index is ignored.
			retVal = x == v.x && y == v.y && z == v.z;
		}
		
		return retVal;
	}

	// 16.16 fixed point
	public static final int toFixed( float x )
	{
		return (int)(x * 65536.0f);
	}
	
	public void put( IntBuffer vertexBuffer )
	{
		// Position 6, with two vertices already written, gives slot 2.
		index = (short)(vertexBuffer.position() / 3);
		vertexBuffer.put( toFixed( x ) );
		vertexBuffer.put( toFixed( y ) );
		vertexBuffer.put( toFixed( z ) );
	}
	
	public void update( IntBuffer vertexBuffer )
	{
		vertexBuffer.put( index*3, toFixed( x ) );
		vertexBuffer.put( index*3+1, toFixed( y ) );
		vertexBuffer.put( index*3+2, toFixed( z ) );
	}
	
	public void put( FloatBuffer vertexBuffer )
	{
		index = (short)(vertexBuffer.position() / 3);
		vertexBuffer.put( x );
		vertexBuffer.put( y );
		vertexBuffer.put( z );
	}
	
	public void update( FloatBuffer vertexBuffer )
	{
		vertexBuffer.put( index*3, x );
		vertexBuffer.put( index*3+1, y );
		vertexBuffer.put( index*3+2, z );
	}
	
	public void put( Buffer _VtxBuffer )
	{
		put( (FloatBuffer)_VtxBuffer );
	}
	
	public void update( Buffer _VtxBuffer )
	{
		update( (FloatBuffer)_VtxBuffer );
	}
};
