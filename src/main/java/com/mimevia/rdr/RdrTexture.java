/*
 * Describes one texture that is either bound directly by ID or placed inside a texture atlas, and
 * supplies its pixel data and its normalised coordinate rectangle. getBitmap loads the pixel data
 * from an asset through the platform on first use and caches it. The rectangle lives in
 * TexCoordArea and is recomputed from the atlas position whenever the atlas or the position
 * changes. select binds the atlas when one is set, and otherwise binds the stored ID.
 */
package com.mimevia.rdr;

import java.io.IOException;
import java.nio.ByteBuffer;

public class RdrTexture
{
	public static final float fTexel = 1.0f;

	public RdrTexture( int _iTexID )
	{
		// Only this constructor fills the rectangle with the full 0..1 range; the others leave it
		// at zero until an atlas is set.
		_atlasID = _iTexID;
		_textureAtlas = null;
		_textureBuffer = new TexCoordArea();
		
		_flipped = false;
		
		_textureBuffer._y1 = 0.f;
		_textureBuffer._x1 = 0.f;
		_textureBuffer._y2 = 1.f;
		_textureBuffer._x2 = 1.f;
	}
	
	public RdrTexture( String assetPath, int assetID  )
	{
		_textureType = new RdrTextureType( assetID, assetPath );
		RdrPlatformInterface.sPlatform.fillWidthAndHeight( this );
		_textureBuffer = new TexCoordArea();
		
		_flipped = false;
	}
	
	public RdrTexture( String assetPath, int assetID, int iWidth, int iHeight, int iAtlasX, int iAtlasY, int iAtlasID  )
	{
		_textureType = new RdrTextureType( assetID, assetPath );
		m_iWidth = iWidth;
		m_iHeight = iHeight;
		_textureBuffer = new TexCoordArea();
		
		_flipped = false;
		
		_atlasX = iAtlasX;
		_atlasY = iAtlasY;
		_atlasID = iAtlasID;
	}
	
	public RdrTexture( ByteBuffer byteBuffer, int width, int height, boolean flipped )
	{
		_textureType = new RdrTextureType( byteBuffer );
		
		m_iWidth = width;
		m_iHeight = height;
		_textureBuffer = new TexCoordArea();
		
		_flipped = flipped;
	}
	
	public RdrTextureAtlas getTextureAtlas()
	{
		return _textureAtlas;
	}
	
	public int getWidth()
	{
		return m_iWidth;
	}
	
	public int getHeight()
	{
		return m_iHeight;
	}
	
	public RdrTextureType getType()
	{
		return _textureType;
	}
	
	public float getTexelOffset()
	{
		if ( m_iWidth != 512 )
		{
			return fTexel;
		}
		return 0.f;
	}
	
	public TexCoordArea getBuffer()
	{
		return _textureBuffer;
	}
	
	public int getAtlasX()
	{
		return _atlasX;
	}
	
	public int getAtlasY()
	{
		return _atlasY;
	}

	public void select()
	{
		if ( _textureAtlas != null )
		{
			_textureAtlas.select();
		}
		else
		{
			RdrPlatformInterface.sPlatform.bindTexture2D( _atlasID );
		}
	}
	
	public boolean isFlipped()
	{
		return _flipped;
	}
	
	public ByteBuffer getBitmap()
	{
		ByteBuffer byteBuffer = null;
		
		// A cached buffer is returned before the type is checked, so case 0 loads from the asset
		// path only until a load succeeds.
		if ( _byteCache != null )
		{
			byteBuffer = _byteCache;
		}
		else
		{		
			switch ( _textureType.getType() )
			{
				case 0:
				{
					try
					{
						RdrPlatformInterface.sPlatform.DebugPrint( "Loading " + _textureType.getAssetPath() );
						_byteCache = RdrPlatformInterface.sPlatform.getImageBuffer( _textureType.getAssetPath() );
						byteBuffer = _byteCache;
					}
					catch( IOException e )
					{
						RdrPlatformInterface.sPlatform.DebugPrint( "Texture asset not found, " + _textureType.getAssetPath() );
						byteBuffer = null;
					}
					break;
				}
				case 1:
				{
					byteBuffer = _byteCache;
					break;
				}
				case 2:
				{
					byteBuffer = getType().getBuffer();
					break;
				}
				default:
				{
					RdrPlatformInterface.sPlatform.DebugPrint( "Unkown TextureType, fatal error!" );
					byteBuffer = null;
					break;
				}
			}
		}
		
		return byteBuffer;
	}

	public void setAtlasX( int x )
	{
		_atlasX = x;
		_textureBuffer.update();
	}
	
	public void setAtlasY( int y )
	{
		_atlasY = y;
		_textureBuffer.update();
	}
	
	public void setTextureAtlas( RdrTextureAtlas textureAtlas )
	{
		// The atlas ID replaces any ID given at construction, and the rectangle is recomputed at
		// once, so width, height and atlas position should already be set.
		_atlasID = textureAtlas.getID();
		_textureAtlas = textureAtlas;
		_textureBuffer.update();
		
		RdrPlatformInterface.sPlatform.addCatalogInfo( this );
	}
	
	public int getAtlasID()
	{
		return _atlasID;
	}
	
	private RdrTextureType _textureType;
	private RdrTextureAtlas _textureAtlas;
	private boolean _flipped;
	public int m_iWidth;
	public int m_iHeight;
	public ByteBuffer _byteCache;
	private int _atlasX;
	private int _atlasY;
	/**
	 * Stays -1 until a constructor or setTextureAtlas supplies an ID.
	 */
	private int _atlasID = -1;
	private TexCoordArea _textureBuffer;
	
	public class TexCoordArea
	{
		// Recompute normalised texture coordinates from the position in the atlas
		public void update()
		{
			// Without an atlas the rectangle is left as it was. For example, atlas X 64, width 32
			// and atlas width 256 give _x1 = 0.25 and _x2 = 0.375.
			if ( _textureAtlas != null )
			{
				_x1 = getAtlasX();
				_y1 = getAtlasY();
				_x2 = getAtlasX() + getWidth();
				_y2 = getAtlasY() + getHeight();
				
				_x1 /= (float)getTextureAtlas().getWidth(); 
				_y1 /= (float)getTextureAtlas().getHeight();
				_x2 /= (float)getTextureAtlas().getWidth();
				_y2 /= (float)getTextureAtlas().getHeight();
			}
		}
		
		public float _x1;
		public float _y1;
		public float _x2;
		public float _y2;
	};
};
