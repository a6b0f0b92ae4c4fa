package com.mimevia.game_two.platform;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.mimevia.rdr.RdrTexture;
import com.mimevia.rdr.RdrTextureAtlas;
import com.mimevia.tools.LinkedList;

/**
 * Loads the queued textures in two steps, each called once a frame on the render path: the image
 * is read from the assets, then uploaded to GL as the texture's own atlas. Also keeps the id of
 * the texture currently bound.
 */
public class PlatformTextureManager
{
	private static int siCurrentTexture = 0;

	private static LinkedList<RdrTexture> svToRead = new LinkedList<RdrTexture>();
	private static LinkedList<RdrTexture> svToUpload = new LinkedList<RdrTexture>();
	private static LinkedList<Bitmap> svBitmaps = new LinkedList<Bitmap>();
	private static LinkedList<RdrTextureAtlas> svAtlases = new LinkedList<RdrTextureAtlas>();

	public static void prepare()
	{
		cleanup();
	}

	public static void addTextureToLoad(RdrTexture _texture)
	{
		svToRead.add(_texture);
	}

	/**
	 * Reads the image of the next queued texture. Returns true while more remain to be read.
	 */
	public static boolean queueLoadingTextureFromDisc()
	{
		if (svToRead.length > 0)
		{
			RdrTexture texture = svToRead.get(0);
			svToRead.remove(0);
			Bitmap bitmap = PlatformTextureLoader.getBitmap(texture.getType().getAssetPath());
			if (bitmap != null)
			{
				svToUpload.add(texture);
				svBitmaps.add(bitmap);
			}
		}
		return svToRead.length > 0;
	}

	/**
	 * Uploads the next read image and gives its texture the atlas, which sets its texture
	 * coordinates. Returns true while more remain to be uploaded.
	 */
	public static boolean loadTextureFromDisc()
	{
		if (svToUpload.length > 0)
		{
			RdrTexture texture = svToUpload.get(0);
			Bitmap bitmap = svBitmaps.get(0);
			svToUpload.remove(0);
			svBitmaps.remove(0);

			int iID = PlatformTextureLoader.getTexture(bitmap, GLES20.GL_TEXTURE_2D, GLES20.GL_RGBA, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
			RdrTextureAtlas atlas = new RdrTextureAtlas(iID, bitmap.getWidth(), bitmap.getHeight());
			bitmap.recycle();
			svAtlases.add(atlas);
			texture.setTextureAtlas(atlas);
		}
		return svToUpload.length > 0;
	}

	/**
	 * Loads whatever was queued since the last steps.
	 */
	public static void updateTextures()
	{
		while (queueLoadingTextureFromDisc() | loadTextureFromDisc());
	}

	/**
	 * Deletes the uploaded textures and forgets the queues.
	 */
	public static void cleanup()
	{
		for (LinkedList<RdrTextureAtlas>.Node ite = svAtlases.anchor; ite != null; ite = ite.next)
		{
			PlatformGLInterface.destroyTexture2D(ite.obj.getID());
		}
		svAtlases.clear();
		svToRead.clear();
		svToUpload.clear();
		svBitmaps.clear();
		siCurrentTexture = 0;
	}

	public static int getCurrentTexture()
	{
		return siCurrentTexture;
	}

	public static void setCurrentTexture(int _iID)
	{
		siCurrentTexture = _iID;
	}
}
