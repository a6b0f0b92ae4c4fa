/*
 * Implements the renderer's IRdrInterface by forwarding each call to static platform helpers.
 * Drawing and mesh calls go to PlatformGLInterface, texture lookup and catalog data to
 * PlatformTextureLoader, current-texture bookkeeping to PlatformTextureManager, and file reads and
 * logging to PlatformInput. It holds no state, so all instances behave alike.
 */
package com.mimevia.game_two.platform;

import com.mimevia.rdr.IRdrInterface;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrMesh;
import com.mimevia.rdr.RdrTexture;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PlatformRdrInterface implements IRdrInterface
{
	@Override
	public RdrTexture getTexture(int _assetID)
	{
		return PlatformTextureLoader.getTexture(_assetID);
	}

	@Override
	public InputStream getInputStream(String _fn) throws IOException
	{
		// Reads from app-private storage, not from the packaged assets.
		return PlatformInput.getInputStream(PlatformInput.getPathName(_fn));
	}

	@Override
	public void beginRender() {
		PlatformGLInterface.beginRender();
	}
	
	@Override
	public void endRender() {
		PlatformGLInterface.endRender();
	}

	@Override
	public void rotate(float _angleDeg, float _x, float _y, float _z) {
		PlatformGLInterface.rotate(_angleDeg, _x, _y, _z);
	}

	@Override
	public void setColor(float _r, float _g, float _b, float _a) {
		PlatformGLInterface.setColor(_r, _g, _b, _a);
	}

	@Override
	public void translate(float _x, float _y, float _z) {
		PlatformGLInterface.translate(_x, _y, _z);
	}

	@Override
	public void unbindTexture() {
		// Clears the tracked texture id to 0 together with the GL binding, so the recorded current
		// texture matches what is bound.
		PlatformTextureManager.setCurrentTexture(0);
		PlatformGLInterface.unbindTexture2D();
	}

	@Override
	public void renderMesh(RdrMesh _pMesh, RdrMaterial _pMaterial) {
		PlatformGLInterface.renderMesh(_pMesh, _pMaterial);
	}

	@Override
	public void putData(Buffer buffer, int iPos, float _fData) {
		PlatformGLInterface.putData(buffer, iPos, _fData);
	}

	@Override
	public void bindTexture2D(int _id) {
		PlatformGLInterface.bindTexture2D(_id);
	}

	@Override
	public void DebugPrint(String _str) {
		PlatformInput.DebugPrint(_str);
	}

	@Override
	public ByteBuffer getImageBuffer(String _fn) throws IOException {
		// Always yields null, because PlatformTextureLoader.getImageBuffer returns null.
		return PlatformTextureLoader.getImageBuffer(_fn);
	}

	@Override
	public void addCatalogInfo(RdrTexture _texture) {
		PlatformTextureLoader.sCatalog.addInfo(_texture);
	}

	@Override
	public int getCurrentTexture() {
		return PlatformTextureManager.getCurrentTexture();
	}

	@Override
	public void setCurrentTexture(int _id) {
		PlatformTextureManager.setCurrentTexture(_id);
	}

	@Override
	public void fillWidthAndHeight(RdrTexture rdrTexture) {
		// The loader only logs a message, so the texture's width and height stay as they were.
		PlatformTextureLoader.fillWidthAndHeight(rdrTexture);
	}
}
