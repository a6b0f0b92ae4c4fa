/*
 * Global platform and allocator hooks; both start null and must be set before meshes or textures
 * use them.
 */
package com.mimevia.rdr;

public class RdrPlatformInterface 
{
	public static float 	sfFontScale = 20;
	public static int		siFontImageSize = 512;
	public static int		siFontCharSize = 32;
	
	public static IRdrInterface	sPlatform = null;
	public static IRdrAllocator sAllocator = null;
}
