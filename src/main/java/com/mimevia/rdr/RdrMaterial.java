package com.mimevia.rdr;

/** Handles all of the data for a Renderable material- this includes the 
 * texture and color of a model.
 */
public class RdrMaterial {
    /** Constructor to use with a resource ID */
    public RdrMaterial(
          int _assetID  ///< The resource id of the texture to bind
          ) {
        // Needs RdrPlatformInterface.sPlatform set before construction.
        m_Texture = RdrPlatformInterface.sPlatform.getTexture(_assetID);
        // Every channel defaults to 1.
        m_fAlpha = 1.0f;
        m_fBlue = 1.0f;
        m_fGreen = 1.0f;
        m_fRed = 1.0f;
    }
    
    /** Constructor to use with a ready-made texture */
    public RdrMaterial(
          RdrTexture _pTexture  ///< The texture that this material uses
          ) {
        m_Texture = _pTexture;
        m_fAlpha = 1.0f;
        m_fBlue = 1.0f;
        m_fGreen = 1.0f;
        m_fRed = 1.0f;
    }
    
    /** Constructor to use with a ready-made texture */
    public RdrMaterial(
          RdrTexture _pTexture,  ///< The texture that this material uses
          float _fRed,  ///< redness factor for this texture
          float _fGreen,  ///< greenness
          float _fBlue,  ///< blueness
          float _fAlpha  ///< alpha value
          )
    {
        m_Texture = _pTexture;
        m_fRed = _fRed;
        m_fGreen = _fGreen;
        m_fBlue = _fBlue;
        m_fAlpha = _fAlpha;
    }
    
    /** Binds texture and sets color */
    public void bind() {
        // A null texture unbinds any texture, so the mesh draws with this color alone.
        if (m_Texture != null) {
            m_Texture.select();
        } else {
            RdrPlatformInterface.sPlatform.unbindTexture();
        }
        // The color is set on every bind, after the texture.
        RdrPlatformInterface.sPlatform.setColor(m_fRed, m_fGreen, m_fBlue, m_fAlpha);
    }
    
    /** release resources */
    public void cleanup() {
        // Only drops the reference. RdrFont reaches this twice, once directly and once through its
        // mesh, and the second call just nulls it again.
        m_Texture = null;
    }
    
    public void setColor(
          float _fRed, 
          float _fGreen, 
          float _fBlue,
          float _fAlpha
          ) {
        m_fRed = _fRed;
        m_fGreen = _fGreen;
        m_fBlue = _fBlue;
        m_fAlpha = _fAlpha;
    }

    /// pointer to a texture
    public RdrTexture m_Texture;
    
    /// alpha value
    public float m_fAlpha;
    
    /// blueness
    public float m_fBlue;
    
    /// greenness
    public float m_fGreen;
    
    /// redness
    public float m_fRed;
}
