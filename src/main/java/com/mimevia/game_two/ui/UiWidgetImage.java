/*
 * Shows an image as a rectangle mesh between two corners. The image comes either from a texture
 * object, which the widget owns and destroys on cleanup, or from an image id, which it leaves
 * alone.
 */
package com.mimevia.game_two.ui;

import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrRectangle;
import com.mimevia.rdr.RdrTexture;

public class 
UiWidgetImage
    extends UiWidget
{
    UiWidgetImage(
        UiWidget _Parent,
        RdrTexture _pImg,
        Vector2 _v2Min,
        Vector2 _v2Max)
    {
        super(_Parent);
        // Kept so that cleanup can free this texture's atlas entry.
        m_OwnedTexture = _pImg;
        
        m_Mesh = new RdrRectangle(_v2Min, _v2Max, new RdrMaterial(_pImg));
    }
    
    UiWidgetImage(
        UiWidget _Parent,
        int _imgName,
        Vector2 _v2Min,
        Vector2 _v2Max)
    {
        super(_Parent);
        m_OwnedTexture = null;
        
        m_Mesh = new RdrRectangle(_v2Min, _v2Max, new RdrMaterial(_imgName));
    }
    
    @Override
    public void
    cleanup()
    {
        // Only the texture-object constructor sets this; the GL texture is destroyed before the
        // base cleanup runs.
        if(m_OwnedTexture != null)
            PlatformGLInterface.destroyTexture2D(m_OwnedTexture.getAtlasID());
        super.cleanup();
    }
    
    private final RdrTexture m_OwnedTexture;
}
