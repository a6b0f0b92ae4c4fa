package com.mimevia.rdr;

import java.nio.IntBuffer;

/**
 * Pairs a vertex with a color. The constructors never set color, so it must be assigned before put
 * or update.
 */
public class RdrVertexColor {
	// variables
	RdrColor 	color;
	RdrVertex 	vertex;											// vertex com.mimevia.rdr.RdrVertex
																
	//-----------------------------------------------------------------------
	// CONSTRUCTORS
	//-----------------------------------------------------------------------	
	RdrVertexColor() {
		// initialize vertex with default values (creates RdrVertex)
		vertex = new RdrVertex();
	}			
	
	RdrVertexColor(float x, float y, float z, int idx) {
		// initialize the vertex with these coordinates (creates com.mimevia.rdr.RdrVertex)
		vertex = new RdrVertex(x,y,z,idx);		
	}
	
	//-----------------------------------------------------------------------
	// PUBLIC METHODS
	//-----------------------------------------------------------------------	
	@Override
	public boolean equals(Object other) {
		// test position - works as the list searches only for the vertex data
		if (other instanceof RdrVertexColor) {
			RdrVertexColor v = (RdrVertexColor) other;
			return vertex.equals(v.vertex);
		} else 
			return false;
	}
	
	//-----------------------------------------------------------------------
	// converts float to fixed coords
	public static int toFixed(float x) {
		// Converts to 16.16 fixed point, e.g. 1.5f becomes 98304 (0x18000). Fractions below
		// 1/65536 truncate toward zero, and values of 32768 or more clamp to Integer.MAX_VALUE.
		return (int)(x * 0x10000);
	}
	//-----------------------------------------------------------------------
	
	// put data into buffers
	public void put(IntBuffer vertexBuffer, IntBuffer colorBuffer) {
		vertex.put(vertexBuffer);
		color.put(colorBuffer);
	}
	
	// update the data in the buffers
	public void update(IntBuffer vertexBuffer, IntBuffer colorBuffer) {
		vertex.update(vertexBuffer);
		// The color slot is located by vertex.index, not by the buffer position.
		color.update(vertex.index, colorBuffer);
	}
}
