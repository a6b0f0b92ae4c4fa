/*
 * Builds a textured quad as a four-vertex triangle strip from two corners, with v flipped so that
 * v = 1 sits at the minimum y. update moves only the corners and keeps the texture coordinates and
 * indices.
 */
package com.mimevia.rdr;

import com.mimevia.math.Vector2;

import java.nio.ShortBuffer;

public class RdrRectangle extends RdrMeshDirect 
{

	public RdrRectangle( Vector2 _v2Min, Vector2 _v2Max, RdrMaterial _material ) 
	{
		super( kVertexTex, kTriangleStrip, _material );
		
		allocateBuffers( 4 );
		
		// Strip order min-min, min-max, max-min, max-max gives two triangles that share the edge
		// between vertices 1 and 2.
		updateVtx( 0, _v2Min.x, _v2Min.y, 0.f );
		updateTex( 0, 0, 1.f );
		updateVtx( 1, _v2Min.x, _v2Max.y, 0.f );
		updateTex( 1, 0, 0 );
		updateVtx( 2, _v2Max.x, _v2Min.y, 0.f );
		updateTex( 2, 1.f, 1.f );
		updateVtx( 3, _v2Max.x, _v2Max.y, 0.f );
		updateTex( 3, 1.f, 0 );

		ShortBuffer pIndexBuf = getIndices( 4 );
		for( int i=0; i<4; i++ )
		{
			pIndexBuf.put( i, (short)i );
		}		
	}
	
	public void update( Vector2 _v2Min, Vector2 _v2Max )
	{
		updateVtx( 0, _v2Min.x, _v2Min.y, 0.f );
		updateVtx( 1, _v2Min.x, _v2Max.y, 0.f );
		updateVtx( 2, _v2Max.x, _v2Min.y, 0.f );
		updateVtx( 3, _v2Max.x, _v2Max.y, 0.f );
	}

}
