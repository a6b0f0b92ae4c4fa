/*
 * Platform rendering calls reached through RdrPlatformInterface.sPlatform: RdrFont wraps each draw
 * in beginRender and endRender with translate and rotate between, and RdrMesh.render passes itself
 * and its material to renderMesh.
 */
package com.mimevia.rdr;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Platform specific rendering interface
 */
public interface IRdrInterface {
    public RdrTexture getTexture(int _iId);
    public void setCurrentTexture(int textureID);
    public int getCurrentTexture();
    /**
     * RdrFont passes degrees here, converting from radians with Util.kRad2Deg.
     */
    public void rotate(float _angle, float _x, float _y, float _z);
    public void translate(float _x, float _y, float _z);

    public void setColor(float _red, float _green, float _blue, float _alpha);
    
    public void bindTexture2D(int _iTexID);
    
    /**
     * RdrMaterial.bind calls this when its material has no texture.
     */
    public void unbindTexture();
    
    public void fillWidthAndHeight(RdrTexture _currentTex);
    
    public void addCatalogInfo(RdrTexture _pRdrTexture);
    
    public ByteBuffer getImageBuffer(String _filename) throws IOException;
    
    void DebugPrint(String _sMessage);
    void beginRender();
    void renderMesh(RdrMesh _Mesh, RdrMaterial _Mat);
    void endRender();
    InputStream getInputStream(String _sFileName) throws IOException;
    
    void putData(Buffer data, int index, float val);
}
