/*
 * Keeps each texture's size and atlas placement by asset id, so a texture can be built with known
 * dimensions. create() fills the table from the packaged TextureCatalog.bin asset.
 * constructTexture() either uses a stored entry or builds a bare texture and records it through
 * addInfo. save() writes the table to a private file in the same layout: a count, then for each
 * slot a 1 followed by six ints, or a 0 for an empty slot. Ids outside 0..kTexMax-1 are logged and
 * ignored.
 */
package com.mimevia.game_two.platform;

import com.mimevia.game_two.base.GameConstants;
import com.mimevia.rdr.RdrTexture;
import com.mimevia.tools.BaseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlatformTextureCatalog
{
	/**
	 * The stream constructor and save() use the same six-int order, so the two must change
	 * together.
	 */
	class Info
	{
		final int assetID;
		final int iWidth, iHeight, iAtlasX, iAtlasY, iAtlasID;
		
		Info(int _assetID, int _iWidth, int _iHeight, int _iAtlasX, int _iAtlasY, int _iAtlasID)
		{
			assetID = _assetID;
			iWidth = _iWidth;
			iHeight = _iHeight;
			iAtlasX = _iAtlasX;
			iAtlasY = _iAtlasY;
			iAtlasID = _iAtlasID;
		}

		Info(InputStream input) throws IOException
		{
			assetID = BaseUtil.readInt(input);
			iWidth = BaseUtil.readInt(input);
			iHeight = BaseUtil.readInt(input);
			iAtlasX = BaseUtil.readInt(input);
			iAtlasY = BaseUtil.readInt(input);
			iAtlasID = BaseUtil.readInt(input);
		}

		void save(OutputStream _stream) throws IOException
		{
			BaseUtil.writeInt(_stream, assetID);
			BaseUtil.writeInt(_stream, iWidth);
			BaseUtil.writeInt(_stream, iHeight);
			BaseUtil.writeInt(_stream, iAtlasX);
			BaseUtil.writeInt(_stream, iAtlasY);
			BaseUtil.writeInt(_stream, iAtlasID);
		}
	}

	/**
	 * One slot per asset id; null means no entry.
	 */
	private Info[] m_vInfos = new Info[GameConstants.kTexMax];

	private PlatformTextureCatalog() {}

	/**
	 * Null when the id is out of range or has no entry.
	 */
	public final Info getInfo(int _iAssetID)
	{
		Info info = null;
		if(_iAssetID >= 0 && _iAssetID < GameConstants.kTexMax)
		{
			info = m_vInfos[_iAssetID];
		}
		else
		{
			PlatformInput.DebugPrint("Invalid asset ID: " + _iAssetID);
		}
		return info;
	}

	public void addInfo(RdrTexture texture)
	{
		// A valid id replaces any entry already stored for it.
		if (texture.getType()._assetID >= 0 && texture.getType()._assetID < GameConstants.kTexMax)
		{
			m_vInfos[texture.getType()._assetID] = new Info(
				texture.getType()._assetID,
				texture.getWidth(), texture.getHeight(),
				texture.getAtlasX(), texture.getAtlasY(), texture.getAtlasID());
		}
		else
		{
			PlatformInput.DebugPrint("Invalid asset ID: " + texture.getType()._assetID);
		}
	}

	public RdrTexture constructTexture(int _iAssetID)
	{
		RdrTexture tex = null;
		if(_iAssetID >= 0 && _iAssetID < GameConstants.kTexMax)
		{
			String sFn = GameConstants.scTexNames[_iAssetID];
			
			PlatformInput.DebugPrint("Catalog Query " + sFn);
			
			// Without an entry, the texture is built from its name and id alone and its values are
			// recorded at once, so later calls for this id take the other branch.
			if (m_vInfos[_iAssetID] == null)
			{
				tex = new RdrTexture(sFn, _iAssetID);
				addInfo(tex);
			}
			else
			{
				tex = new RdrTexture(
					sFn, _iAssetID,
					m_vInfos[_iAssetID].iWidth, m_vInfos[_iAssetID].iHeight,
					m_vInfos[_iAssetID].iAtlasX, m_vInfos[_iAssetID].iAtlasY, m_vInfos[_iAssetID].iAtlasID);
			}
		}
		else
		{
			PlatformInput.DebugPrint("Invalid asset ID: " + _iAssetID);
		}
		return tex;
	}

	public void save()
	{
		// Written to app-private storage, while create() reads the copy packaged in assets; the
		// stream is closed however the writing ends.
		try (OutputStream os = PlatformInput.
				getOutputStream(PlatformInput.getPathName("TextureCatalog.bin")))
		{
			// Null when the file cannot be opened: nothing is saved.
			if (os == null) return;
			// The count comes first so create() knows how many slot flags to read.
			BaseUtil.writeInt(os, m_vInfos.length);
			
			for (int i = 0; i < m_vInfos.length; ++i)
			{
				if (m_vInfos[i] != null)
				{
					BaseUtil.writeInt(os, 1);
					m_vInfos[i].save(os);
				}
				else
				{
					BaseUtil.writeInt(os, 0);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static PlatformTextureCatalog create()
	{
		PlatformTextureCatalog catalog = null;
		try
		{
			InputStream is = PlatformInput.getAssetInputStream(
				PlatformInput.getPathName("TextureCatalog.bin"));
			catalog = new PlatformTextureCatalog();
	
			int iNumObjects = BaseUtil.readInt(is);
			// A count above kTexMax overruns m_vInfos and throws, which ends in the empty-catalog
			// fallback below.
			for(int i = 0; i < iNumObjects; ++i)
			{
				int iFilled = BaseUtil.readInt(is);
				if (iFilled > 0)
				{
					catalog.m_vInfos[i] = catalog.new Info(is);
				}
			}
			is.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception while reading discards the partial table, and an empty catalog is
			// returned instead, so create() never returns null.
			catalog = null;
		}
		
		if (catalog == null)
		{
			catalog = new PlatformTextureCatalog();
		}
		
		return catalog;
	}
}
