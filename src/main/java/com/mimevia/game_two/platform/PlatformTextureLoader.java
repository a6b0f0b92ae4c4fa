/*
 * Turns asset ids into RdrTexture objects and uploads image assets as GL textures. getTexture(int)
 * is the cached path. On the first request for an id, it builds the texture from the catalog,
 * which is created when the class loads. It then queues the texture with PlatformTextureManager
 * and keeps it in m_TexCache until cleanup(). The String and Bitmap overloads decode an asset,
 * then create, bind, configure and fill a GL texture directly. getTextureUncached uses them,
 * bypassing both the cache and the catalog.
 */
package com.mimevia.game_two.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.mimevia.game_two.base.GameConstants;
import com.mimevia.rdr.RdrTexture;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class PlatformTextureLoader
{
	public static final boolean bFromDisc = true;
	public static PlatformTextureCatalog sCatalog = PlatformTextureCatalog.create();
	private static RdrTexture[] m_TexCache = new RdrTexture[GameConstants.kTexMax];

	/**
	 * After clearing, the next getTexture call for an id rebuilds the texture and queues it again.
	 */
	public static void cleanup()
	{
		for(int i = 0; i < m_TexCache.length; ++i)
		{
			m_TexCache[i] = null;
		}
		PlatformTextureManager.cleanup();
	}

	public static RdrTexture getTexture(int _assetID)
	{
		// An id outside 0..kTexMax-1 throws on this array access before the catalog's own range
		// check runs.
		RdrTexture tex = m_TexCache[_assetID];
		if(tex == null)
		{
			tex = sCatalog.constructTexture(_assetID);
			PlatformTextureManager.addTextureToLoad(tex);
			m_TexCache[_assetID] = tex;
		}
		return tex;
	}

	public static RdrTexture getTextureUncached(int _assetID)
	{
		int iTexID;
		try
		{
			// Returns null on a read failure; otherwise the RdrTexture is built from the new GL id
			// alone.
			iTexID = PlatformTextureLoader.getTexture(GameConstants.scTexNames[_assetID], GLES20.GL_TEXTURE_2D,
				GLES20.GL_RGBA, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return null;
		}

		return new RdrTexture(iTexID);
	}

	private PlatformTextureLoader() { }


	public static final int getTexture(String resourceName, int target, int dstPixelFormat,
		int minFilter, int magFilter) throws IOException
	{
		InputStream is = PlatformInput.getAssetInputStream(resourceName);
		final Bitmap bitmap  = BitmapFactory.decodeStream(is);
		is.close();
		int retVal = getTexture(bitmap, target, dstPixelFormat, minFilter, magFilter);
		// The bitmap can be recycled after the upload, because texImage2D has copied its pixels
		// into GL.
		bitmap.recycle();
		return retVal;
	}


	/**
	 * Null when the asset cannot be read. BitmapFactory also returns null for data it cannot
	 * decode.
	 */
	public static final Bitmap getBitmap(String resourceName)
	{
		Bitmap bitmap;
		try
		{
			InputStream is = PlatformInput.getAssetInputStream(resourceName);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}


	public static final int getTexture(Bitmap _bufferedImage, int target, int dstPixelFormat, int minFilter, int magFilter)
	{
		int textureID = PlatformGLInterface.createTextureID();
		// Binding first makes the parameter and image calls below apply to the new id.
		PlatformGLInterface.sGlInterface.glBindTexture(target, textureID);

		// Filtering and repeat wrapping are set only for a 2D target, while the upload below
		// always targets GL_TEXTURE_2D.
		if(target == GLES20.GL_TEXTURE_2D)
		{
			PlatformGLInterface.sGlInterface.glTexParameterf(target, GL11.GL_TEXTURE_MIN_FILTER, minFilter);
			PlatformGLInterface.sGlInterface.glTexParameterf(target, GL11.GL_TEXTURE_MAG_FILTER, magFilter);
			PlatformGLInterface.sGlInterface.glTexParameterf(target, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
			PlatformGLInterface.sGlInterface.glTexParameterf(target, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
		}

		// Mip level 0; the format and type come from the bitmap itself.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, _bufferedImage, 0);
		PlatformInput.DebugPrint("created texture " + textureID + " w:" + _bufferedImage.getWidth() + " h:" + _bufferedImage.getHeight());
		return textureID;
	}


	public static RdrTexture BuildAndSaveFontTexture(RdrTexture fontTex, String mSFontName, int[] mIFntWidths)
	{
		// Returns the given texture unchanged.
		return fontTex;
	}


	public static final ByteBuffer getImageBuffer(String assetPath) throws IOException
	{
		return null;
	}


	public static void fillWidthAndHeight(RdrTexture rdrTexture)
	{
		PlatformInput.DebugPrint("Constructing own textures from files is not supported!");
	}

}
