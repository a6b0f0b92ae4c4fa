package com.mimevia.rdr;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Pairs a vertex with a texture coordinate. The constructors never set texCoord, so it must be
 * assigned before put or update.
 */
public class RdrVertexTex {
	// variables
	public RdrTexCoord 	texCoord;											
	public RdrVertex 	vertex;											// vertex com.mimevia.rdr.RdrVertex
																
	//-----------------------------------------------------------------------
	// CONSTRUCTORS
	//-----------------------------------------------------------------------
	
	RdrVertexTex() {
		// initialize vertex with default values (creates RdrVertex)
		vertex = new RdrVertex();
	}			
	
	/**
	 * idx becomes vertex.index, which update uses to place the texture entry.
	 */
	RdrVertexTex(float x, float y, float z, int idx) {
		// initialize the vertex with these coordinates (creates com.mimevia.rdr.RdrVertex)
		vertex = new RdrVertex(x,y,z,idx);		
	}
	
	//-----------------------------------------------------------------------
	// PUBLIC METHODS
	//-----------------------------------------------------------------------	
	@Override
	public boolean equals(Object other) {
		// test position - works as the list searches only for the vertex data
		if (other instanceof RdrVertexTex) {
			RdrVertexTex v = (RdrVertexTex) other;
			return vertex.equals(v.vertex);
		} else 
			return false;
	}
	
	//-----------------------------------------------------------------------
	
	// put data into buffers
	public void put(IntBuffer vertexBuffer, IntBuffer texBuffer) {
		vertex.put(vertexBuffer);
		texCoord.put(texBuffer);
	}
	
	// update the data in the buffers
	public void update(IntBuffer vertexBuffer, IntBuffer texBuffer) {
		vertex.update(vertexBuffer);
		// The texture entry is written at vertex.index rather than at the buffer's current
		// position.
		texCoord.update(vertex.index, texBuffer);
	}
	
	// put data into buffers
	public void put(FloatBuffer vertexBuffer, FloatBuffer texBuffer) {
		vertex.put(vertexBuffer);
		texCoord.put(texBuffer);
	}
	
	// update the data in the buffers
	public void update(FloatBuffer vertexBuffer, FloatBuffer texBuffer) {
		vertex.update(vertexBuffer);
		texCoord.update(vertex.index, texBuffer);
	}
	
	// put data into buffers
	public void put(Buffer _VtxBuffer, Buffer _TexBuffer) {
		// Both buffers must be FloatBuffers, otherwise the casts throw ClassCastException.
		put((FloatBuffer)_VtxBuffer, (FloatBuffer)_TexBuffer);
	}
	
	// update the data in the buffers
	public void update(Buffer _VtxBuffer, Buffer _TexBuffer) {
		// Same cast rule as put: both buffers must be FloatBuffers.
		update((FloatBuffer)_VtxBuffer, (FloatBuffer)_TexBuffer);
	}
}
