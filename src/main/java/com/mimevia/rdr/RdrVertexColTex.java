package com.mimevia.rdr;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Groups a vertex with a color and a texture coordinate so all three are written to their own
 * buffers together. The constructors create only the vertex, so color and texCoord stay null until
 * assigned, and put or update need both set.
 */
public class RdrVertexColTex {
	// variables
	public RdrColor 	color;										
	public RdrTexCoord 	texCoord;		
	public RdrVertex 	vertex;											// vertex com.mimevia.rdr.RdrVertex
																
	//-----------------------------------------------------------------------
	// CONSTRUCTORS
	//-----------------------------------------------------------------------
	
	RdrVertexColTex() {
		// initialize vertex with default values (creates RdrVertex)
		vertex = new RdrVertex();
	}			
	
	/**
	 * idx becomes vertex.index, which update later uses to find this vertex's color and texture
	 * entries.
	 */
	RdrVertexColTex(float x, float y, float z, int idx) {
		// initialize the vertex with these coordinates (creates com.mimevia.rdr.RdrVertex)
		vertex = new RdrVertex(x,y,z,idx);		
	}
	
	//-----------------------------------------------------------------------
	// PUBLIC METHODS
	//-----------------------------------------------------------------------	
	@Override
	public boolean equals(Object other) {
		// test position - works as the list searches only for the vertex data
		if (other instanceof RdrVertexColTex) {
			RdrVertexColTex v = (RdrVertexColTex) other;
			return vertex.equals(v.vertex);
		} else 
			return false;
	}
	
	//-----------------------------------------------------------------------
	
	// put data into buffers
	public void put(IntBuffer vertexBuffer, IntBuffer colorBuffer, IntBuffer texBuffer) {
		vertex.put(vertexBuffer);
		color.put(colorBuffer);
		texCoord.put(texBuffer);
	}
	
	// update the data in the buffers
	public void update(IntBuffer vertexBuffer, IntBuffer colorBuffer, IntBuffer texBuffer) {
		vertex.update(vertexBuffer);
		// The color and texture slots are taken from vertex.index, so the vertex decides the
		// position in all three buffers.
		color.update(vertex.index, colorBuffer);
		texCoord.update(vertex.index, texBuffer);
	}
	
	// put data into buffers
	public void put(FloatBuffer vertexBuffer, FloatBuffer colorBuffer, FloatBuffer texBuffer) {
		vertex.put(vertexBuffer);
		color.put(colorBuffer);
		texCoord.put(texBuffer);
	}
	
	// update the data in the buffers
	public void update(FloatBuffer vertexBuffer, FloatBuffer colorBuffer, FloatBuffer texBuffer) {
		vertex.update(vertexBuffer);
		color.update(vertex.index, colorBuffer);
		texCoord.update(vertex.index, texBuffer);
	}
	
	// put data into buffers
	public void put(Buffer _VtxBuffer, Buffer _ColorBuffer, Buffer _TexBuffer) {
		// All three buffers must really be FloatBuffers or the casts throw ClassCastException;
		// IntBuffer callers must use the typed overload.
		put((FloatBuffer)_VtxBuffer, (FloatBuffer)_ColorBuffer, (FloatBuffer)_TexBuffer);
	}
	
	// update the data in the buffers
	public void update(Buffer _VtxBuffer, Buffer _ColorBuffer, Buffer _TexBuffer) {
		// Same cast rule as put: each buffer must be a FloatBuffer.
		update((FloatBuffer)_VtxBuffer, (FloatBuffer)_ColorBuffer, (FloatBuffer)_TexBuffer);
	}
}
