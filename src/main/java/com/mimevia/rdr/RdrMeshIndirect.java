/*
 * Keeps a list of vertex objects and copies them into the mesh buffers according to the vertex
 * format. The expected order is addVertex for each vertex, then updateSize to make the buffers
 * large enough, then putBuffers to write them one after another, which also records each vertex's
 * buffer slot. After a vertex changes, updateBuffers rewrites every vertex at its recorded slot.
 */
package com.mimevia.rdr;

import java.util.ArrayList;

public class RdrMeshIndirect extends RdrMesh
{
	/**
	 * Stored as Object; putBuffers and updateBuffers cast each entry to the vertex class that
	 * matches m_iVtxFormat, so every entry must be of that class.
	 */
	ArrayList<Object>	m_Vertices;
					
	public RdrMeshIndirect( int _iVtxFormat, int _iPrimitiveType, RdrMaterial _material )
	{
		super( _iVtxFormat, _iPrimitiveType, _material );
		
		m_Vertices = new ArrayList<Object>();
	}
	
	// Add a vertex to the mesh, return its index
	public int addVertex( Object _pVertex )
	{
		m_Vertices.add( _pVertex );
		
		return m_Vertices.size() - 1;
	}
	
	@Override
	public int getVtxCount() 
	{
		return m_Vertices.size();
	}

	public void putBuffers()
	{
		// These are relative writes: each put advances the buffers' positions, so vertices land
		// one after another from wherever the positions currently stand.
		if( m_iVtxFormat == kVertex )
		{
			for( Object pVtx : m_Vertices ) 
			{
				((RdrVertex)pVtx).put( m_VtxBuffer );
			}
		}
		else if( m_iVtxFormat == kVertexTex )
		{
			for( Object pVtx : m_Vertices ) 
			{
				((RdrVertexTex)pVtx).put( m_VtxBuffer, m_TexBuffer );
			}
		}
		else if( m_iVtxFormat == kVertexColTex )
		{
			for( Object pVtx : m_Vertices ) 
			{
				((RdrVertexColTex)pVtx).put( m_VtxBuffer, m_ColBuffer, m_TexBuffer );
			}
		}
	}
	
	public void updateBuffers()
	{
		if( m_iVtxFormat == kVertex )
		{
			for( Object pVtx : m_Vertices ) 
			{
				((RdrVertex)pVtx).update( m_VtxBuffer );
			}
		}
		else if( m_iVtxFormat == kVertexTex )
		{
			for( Object pVtx : m_Vertices ) 
			{
				((RdrVertexTex)pVtx).update( m_VtxBuffer, m_TexBuffer );
			}
		}
		else if( m_iVtxFormat == kVertexColTex )
		{
			for( Object pVtx : m_Vertices ) 
			{
				((RdrVertexColTex)pVtx).update( m_VtxBuffer, m_ColBuffer, m_TexBuffer );
			}
		}
	}
	
	public void updateSize()
	{
		// Sized from the current list length. Buffers only grow, and the colour and texture
		// buffers are replaced only together with the vertex buffer.
		if( m_VtxBuffer == null || m_Vertices.size()*3 > m_VtxBuffer.capacity() )
		{
			RdrPlatformInterface.sAllocator.releaseBuffer( m_VtxBufferItem );
			m_VtxBufferItem = RdrPlatformInterface.sAllocator.getBuffer( m_Vertices.size() * 3 * 4 );
			m_VtxBuffer = m_VtxBufferItem.cast();
			
			if( m_iVtxFormat == kVertexColTex )
			{
				RdrPlatformInterface.sAllocator.releaseBuffer( m_ColBufferItem );
				m_ColBufferItem = RdrPlatformInterface.sAllocator.getBuffer( m_Vertices.size() * 4 * 4 );
				m_ColBuffer = m_ColBufferItem.cast();
			}
			
			if( m_iVtxFormat == kVertexTex || m_iVtxFormat == kVertexColTex )
			{
				RdrPlatformInterface.sAllocator.releaseBuffer( m_TexBufferItem );
				m_TexBufferItem = RdrPlatformInterface.sAllocator.getBuffer( m_Vertices.size() * 2 * 4 );
				m_TexBuffer = m_TexBufferItem.cast();
			}
		}
	}
	
	// Return the stored vertex at the index, or null if out of range
	public Object updateVertex( int _iIdx )
	{
		if( _iIdx < m_Vertices.size() )
		{
			return m_Vertices.get( _iIdx );
		}
		else
			return null;
	}

	/**
	 * Empties the list only; the buffers keep their size and contents until updateSize reallocates
	 * them.
	 */
	public void clear()
	{
		m_Vertices.clear();
	}
	
	/**
	 * Vertices made here carry index 0 until a put call assigns their real buffer slot.
	 */
	static public RdrVertexTex createVertex( float x, float y, float z, float u, float v )
	{
		RdrVertexTex	retVal = new RdrVertexTex( x, y, z, 0 );
		retVal.texCoord = new RdrTexCoord( u, v );
		return retVal;
	}
	
	static public RdrVertex createVertex( float x, float y, float z )
	{
		RdrVertex	retVal = new RdrVertex( x, y, z, 0 );
		return retVal;
	}
	
	static public RdrVertexColTex createVertex( float x, float y, float z, float u, float v, float r, float g, float b, float a )
	{
		RdrVertexColTex	retVal = new RdrVertexColTex( x, y, z, 0 );
		retVal.texCoord = new RdrTexCoord( u, v );
		retVal.color = new RdrColor( r,g,b,a );
		return retVal;
	}
	
}
