package com.mimevia.rdr;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/** Basic mesh, contains three buffers- Vertex, color,
 * texture coordinates
 */
public class RdrMesh {
	/** Mesh information */
	public Buffer m_VtxBuffer;   ///< Vertices
	public Buffer m_ColBuffer;   ///< Colors
	public Buffer m_TexBuffer;   ///< Texture coordinates
	protected IRdrAllocator.BufferItem   m_VtxBufferItem;
	protected IRdrAllocator.BufferItem   m_ColBufferItem;
	protected IRdrAllocator.BufferItem   m_TexBufferItem;
	protected float   m_fMinTexV;
	protected float   m_fMinTexU;
	protected float   m_fTexV;   ///< Scalar for texture coordinates in V
	protected float   m_fTexU;   ///< Scalar for texture coordinates in U
	public ShortBuffer	m_IdxBuffer;	///< index buffer
	public int m_iOffset;  ///< offset into the mesh where this sub mesh begins
	public int	m_iPrimitiveType;
	/** Material */
	protected RdrMaterial m_Material;
	
	/** constants for vertex format and primitive type */
    public static final int kQuads = 0;
    public static final int kLineStrip = 1;
    /**
     * Vertex-format and primitive-type values share numbers (kVertex and kTriangleStrip are both
     * 3), so compare each only against its own field.
     */
    public static final int kVertex = 3;
    public static final int kVertexTex = 5;
    public static final int kVertexColTex = 9;
    public static final int kTriangles = 2;
    public static final int kTriangleStrip = 3;
	
	public int			m_iVtxFormat;
	
	/** number of meshes */
	public static int iMeshCount = 0;


	/** Default constructor */
	public RdrMesh(
	      int _iVtxFormat,
	      int _iPrimitiveType,
	      RdrMaterial _material)  ///< material for this mesh	
	    {
		m_iVtxFormat = _iVtxFormat;
		m_iPrimitiveType = _iPrimitiveType;
		// Counts meshes constructed minus those cleaned up. It is shared by all meshes and not
		// synchronized.
		iMeshCount++;
		m_fMinTexV = 0.0f;
		m_fMinTexU = 0.0f;
		// Defaults cover the whole 0 to 1 texture range.
		m_fTexV = 1.0f;
		m_fTexU = 1.0f;
		// texture coordinates
		m_Material = _material;
		// check texture
		if (null != _material && _material.m_Texture != null) {
			// set texture coordinates
			applyTexCoords(_material.m_Texture.getBuffer());
		}
	}
	
	/** Applies the texture coordinates as a scalar */
	public void applyTexCoords(
	      RdrTexture.TexCoordArea _coords)  ///< What to apply
	{
		// Stores the origin and extent. For example, x1 = 0.25 and x2 = 0.75 give a minimum of
		// 0.25 and a scale of 0.5.
		m_fMinTexU = _coords._x1;
		m_fMinTexV = _coords._y1;
		m_fTexU = _coords._x2 - m_fMinTexU;
		m_fTexV = _coords._y2 - m_fMinTexV;
	}
	
	
	/** Release the buffer */
	public void cleanup() {
	    // Items are still null if no buffers were allocated, and are then passed to the allocator
	    // as null.
	    RdrPlatformInterface.sAllocator.releaseBuffer(m_VtxBufferItem);
	    m_VtxBufferItem = null;
	    RdrPlatformInterface.sAllocator.releaseBuffer(m_ColBufferItem);
	    m_ColBufferItem = null;
	    RdrPlatformInterface.sAllocator.releaseBuffer(m_TexBufferItem);
	    m_TexBufferItem = null;
		iMeshCount--;
		// This nulls the material's texture for every holder of the same material.
		if (m_Material != null) {
			m_Material.cleanup();
		}
	}

	/** Return the vertex count */
    public int getVtxCount() {
        return 0;
    }
	
	/** Render the Mesh */
	public void render() {
        RdrPlatformInterface.sPlatform.renderMesh(this, m_Material);
    }
    
    ///// BUFFER CONTROL /////////////////////////////////////////////////////
	
	/** Get the Vertex buffer */
	public Buffer getBufferVtx() {
	    // Each getter rewinds the shared buffer to position 0 so the platform reads from the
	    // start.
	    m_VtxBuffer.position(0);
		return m_VtxBuffer;
	}
	
	/** Get the Color buffer */
	public Buffer getBufferCol() {
	    m_ColBuffer.position(0);
		return m_ColBuffer;
	}
	
	/** Get the Texture coordinate buffer */
	public Buffer getBufferTex() {
	    m_TexBuffer.position(0);
		return m_TexBuffer;
	}
	
	/** returns the index buffer */
	public ShortBuffer getIdxBuffer() {
	    m_IdxBuffer.position(0);
	    return m_IdxBuffer;
	}
	
	/** point the index buffer to a section of itself for the given count */
	public ShortBuffer getIndices(
	      int _iIdxCount  ///< The number of indices that this mesh needs
	      )
	{
        // Reuses the buffer when its capacity suffices; otherwise it allocates exactly two bytes
        // per index in native order. The buffer never shrinks, and old contents are not cleared.
        if (m_IdxBuffer == null || m_IdxBuffer.capacity() < _iIdxCount) {
            ByteBuffer bb = ByteBuffer.allocateDirect(_iIdxCount * 2);
            bb.order(ByteOrder.nativeOrder());
            m_IdxBuffer = bb.asShortBuffer();
        }
        // For example, capacity 60 and a request for 18 give limit 18. The position is not reset
        // here; getIdxBuffer does that.
        m_IdxBuffer.limit(_iIdxCount);
		return m_IdxBuffer;
	}
	
	/** Set the Alpha level of just this mesh */
	public void setAlpha(float _alpha) {
	    // Without a material, the call is ignored.
	    if (m_Material != null) {
	        m_Material.m_fAlpha = _alpha;
	    }
	}
	
	public void setColor(
          float _fRed, 
          float _fGreen, 
          float _fBlue,
          float _fAlpha
          )
    {
	    if (m_Material != null) {
            m_Material.setColor(_fRed, _fGreen, _fBlue, _fAlpha);
        }
    }
}
