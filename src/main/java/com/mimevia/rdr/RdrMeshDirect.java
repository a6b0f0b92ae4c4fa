/*
 * Holds a mesh whose vertex data is written straight into platform buffers by index, with no
 * per-vertex objects kept. allocateBuffers must run before any update call, because the update
 * methods write into m_VtxBuffer, m_TexBuffer and m_ColBuffer through
 * RdrPlatformInterface.sPlatform. Which of those buffers exist depends on the vertex format given
 * to the constructor.
 */
package com.mimevia.rdr;

public class RdrMeshDirect extends RdrMesh
{
	/**
	 * Vertex count from the last allocateBuffers call, as reported by getVtxCount.
	 */
	public int m_iVtxCount;
					
	public RdrMeshDirect( int _iVtxFormat, int _iPrimitiveType, RdrMaterial _material )
	{
		super( _iVtxFormat, _iPrimitiveType, _material );
	}
	
	@Override
	public void cleanup()
	{
		super.cleanup();
	}
	
	public void allocateBuffers( int _iVtxCount )
	{
		m_iVtxCount = _iVtxCount;
		
		// Buffers are replaced only when the vertex buffer is missing or too small, so shrinking
		// keeps the old ones. After allocateBuffers(4), a call with 3 needs 9 components, which
		// fit in 12, so the buffers are reused. Sizes are requested at four bytes per float
		// component.
		if( m_VtxBuffer == null || m_iVtxCount*3 > m_VtxBuffer.capacity() )
		{
			RdrPlatformInterface.sAllocator.releaseBuffer( m_VtxBufferItem );
			m_VtxBufferItem = RdrPlatformInterface.sAllocator.getBuffer( m_iVtxCount * 3 * 4 );
			m_VtxBuffer = m_VtxBufferItem.cast();
			
			// format 9: colour and texture coordinates
			if( m_iVtxFormat == kVertexColTex )
			{
				RdrPlatformInterface.sAllocator.releaseBuffer( m_ColBufferItem );
				m_ColBufferItem = RdrPlatformInterface.sAllocator.getBuffer( m_iVtxCount * 4 * 4 );
				m_ColBuffer = m_ColBufferItem.cast();
			}
			
			// formats 5 and 9 carry texture coordinates
			if( m_iVtxFormat == kVertexTex || m_iVtxFormat == kVertexColTex )
			{
				RdrPlatformInterface.sAllocator.releaseBuffer( m_TexBufferItem );
				m_TexBufferItem = RdrPlatformInterface.sAllocator.getBuffer( m_iVtxCount * 2 * 4 );
				m_TexBuffer = m_TexBufferItem.cast();
			}
		}
	}
	
	@Override
	public int getVtxCount() 
	{
		return m_iVtxCount;
	}

	public void updateVtx( int _iIdx, float x, float y, float z )
	{
		int iBufferPos = _iIdx * 3;
		
		RdrPlatformInterface.sPlatform.putData( m_VtxBuffer, iBufferPos, x );
		RdrPlatformInterface.sPlatform.putData( m_VtxBuffer, iBufferPos + 1, y );
		RdrPlatformInterface.sPlatform.putData( m_VtxBuffer, iBufferPos + 2, z );

	}

	public void updateTex( int _iIdx, float u, float v )
	{
		int iBufferPos = _iIdx * 2;
		
		// Maps the given coordinate into the mesh's texture range: with m_fMinTexU 0.25 and
		// m_fTexU 0.5, u = 1 is stored as 0.75.
		RdrPlatformInterface.sPlatform.putData( m_TexBuffer, iBufferPos, m_fMinTexU + m_fTexU * u );
		RdrPlatformInterface.sPlatform.putData( m_TexBuffer, iBufferPos + 1, m_fMinTexV + m_fTexV * v );
	}
	
	public void updateCol( int _iIdx, float r, float g, float b, float a )
	{
		int iBufferPos = _iIdx * 4;
		
		RdrPlatformInterface.sPlatform.putData( m_ColBuffer, iBufferPos, r );
		RdrPlatformInterface.sPlatform.putData( m_ColBuffer, iBufferPos + 1, g );
		RdrPlatformInterface.sPlatform.putData( m_ColBuffer, iBufferPos + 2, b );
		RdrPlatformInterface.sPlatform.putData( m_ColBuffer, iBufferPos + 3, a );
	}

}
