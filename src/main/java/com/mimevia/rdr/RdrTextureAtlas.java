package com.mimevia.rdr;

/**
 * A loaded GL texture that RdrTextures are placed in; their texture coordinates are relative to
 * its size.
 */
public class RdrTextureAtlas
{
	public RdrTextureAtlas( int iID, int iWidth, int iHeight )
	{
		m_iID = iID;
		m_iWidth = iWidth;
		m_iHeight = iHeight;
	}
	
	public int getID()
	{
		return m_iID;
	}
	
	public int getWidth()
	{
		return m_iWidth;
	}
	
	public int getHeight()
	{
		return m_iHeight;
	}
	
	/**
	 * Binds the texture and records it as the current one, so a texture already bound is not bound
	 * again.
	 */
	public void select()
	{
		if ( RdrPlatformInterface.sPlatform.getCurrentTexture() != m_iID )
		{
			RdrPlatformInterface.sPlatform.bindTexture2D( m_iID );
			RdrPlatformInterface.sPlatform.setCurrentTexture( m_iID );
		}
	}
	
	private final int m_iID;
	private final int m_iWidth;
	private final int m_iHeight;
};
