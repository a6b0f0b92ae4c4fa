package com.mimevia.rdr;

import java.nio.ByteBuffer;

/**
 * Where a texture's image comes from: an asset file (type 0) or a buffer in memory (type 2), as
 * RdrTexture.getBitmap reads them.
 */
public class RdrTextureType
{
	public RdrTextureType( int assetID, String assetPath )
	{
		_type = 0;
		_assetID = assetID;
		_assetPath = assetPath;
		_buffer = null;
	}
	
	public RdrTextureType( ByteBuffer buffer )
	{
		_type = 2;
		_assetID = -1;
		_assetPath = null;
		_buffer = buffer;
	}
	
	public int getType()
	{
		return _type;
	}
	
	public String getAssetPath()
	{
		return _assetPath;
	}
	
	public ByteBuffer getBuffer()
	{
		return _buffer;
	}
	
	public final int _assetID;
	private final int _type;
	private final String _assetPath;
	private final ByteBuffer _buffer;
};
