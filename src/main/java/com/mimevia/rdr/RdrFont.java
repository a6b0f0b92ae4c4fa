package com.mimevia.rdr;

import com.mimevia.math.Util;
import com.mimevia.math.Vector2;

import java.nio.ShortBuffer;

/** Renderable Font- keeps its TextString available so that it can be updated
 * directly instead of having to allocate a new object 
 */
public class RdrFont
{
    /** text alignments */
    static final int kAlignLeft = 0;  ///< align to the left side of the whole message
    /**
     * setAlign accepts 0 up to, but not including, kAlignMax. Only kAlignRight changes the layout;
     * any other accepted value lays text from the left.
     */
    public static final int kAlignRight = 1; ///< align to the right side of the whole message
    public static final int kAlignMax = 2;  ///< max alignment
    
    // private data
    private String m_sText;  ///< The text we're displaying
    private int m_iAlign;  ///< text alignment
    
    /**
     * x is the widest line. y is one scale per line: with scale 2 and three lines, y = 2 - (-4) =
     * 6.
     */
    public Vector2 m_v2BoundingSize;  ///< The scalar size of this text
    
    private float m_fScale;  ///< scaling factor
    /**
     * A line breaks only at the first space after its running width passes this value. That space
     * is dropped, and words are never split.
     */
    private final float m_fMaxWidth;  ///< Maximum width
    
    private RdrMaterial m_FntMaterial;  ///< The material containing the Material for this font
    private final RdrFontDescription m_Descriptor;  ///< The FRDescriptor
    private RdrMeshDirect m_Mesh;  ///< The Mesh that this uses to render
   
    /** delta in texture coordinates for each character */
    static final float textureDelta = 0.0625f;  // 16x16

    /** Constructor */
    public RdrFont(RdrFontDescription _Desc, 
          String _sText,  ///< text to display
          float _fScale,  ///< scaling factor to use
          float _fMaxWidth)  ///< maximum width
    {
        // initialize extra data
        m_sText = "";
        m_iAlign = kAlignLeft;
        m_v2BoundingSize = new Vector2();
        
        // setup material
        this.m_fScale = _fScale;
        this.m_fMaxWidth = _fMaxWidth;
        // Each font owns its own material, so setColor and setAlpha affect only this font.
        m_FntMaterial = new RdrMaterial(_Desc.FontTex);
        this.m_Descriptor = _Desc;
        
        // setup mesh
        m_Mesh = new RdrMeshDirect(
              RdrMesh.kVertexTex,
              RdrMesh.kTriangles,
              m_FntMaterial
              );
        
        // initialize the text
        setText(_sText);
    }

    /** Constructor */
    public RdrFont(RdrFontDescription _Desc, 
          String _sText,  ///< text to display
          float _fScale)  ///< scaling factor to use
    {
        // initialize extra data
        m_sText = "";
        m_iAlign = kAlignLeft;
        m_v2BoundingSize = new Vector2();
        
        // setup material
        this.m_fScale = _fScale;
        // default max width if none is specified
        this.m_fMaxWidth = 100000000.0f;
        // Space wrapping starts only after a line passes 1e8 units, so in practice lines break at
        // '\n'.
        m_FntMaterial = new RdrMaterial(_Desc.FontTex);
        this.m_Descriptor = _Desc;
        
        // setup mesh
        m_Mesh = new RdrMeshDirect(
              RdrMesh.kVertexTex,
              RdrMesh.kTriangles,
              m_FntMaterial
              );
        
        // initialize the text
        setText(_sText);
    }

    /** Constructor */
    public RdrFont(RdrFontDescription _Desc, 
          String _sText  ///< text to display
          )
    {
        // initialize extra data
        m_sText = "";
        m_iAlign = kAlignLeft;
        m_v2BoundingSize = new Vector2();
        
        // setup material
        m_fScale = RdrPlatformInterface.sfFontScale;
        // default max width if none is specified
        this.m_fMaxWidth = 100000000.0f;
        m_FntMaterial = new RdrMaterial(_Desc.FontTex);
        this.m_Descriptor = _Desc;
        
        // setup mesh
        m_Mesh = new RdrMeshDirect(
              RdrMesh.kVertexTex,
              RdrMesh.kTriangles,
              m_FntMaterial
              );
        
        // initialize the text
        setText(_sText);
    }
    
    /** Set the text to display */
    public void setText(String _sText) {
        // Check that the text is different from what is already set
        if (!m_sText.equals(_sText)) {
            // Change the text, and update the meshes
            m_sText = _sText;
            // The constructors set m_sText to "" before calling this, so an empty initial text
            // skips updateText and leaves the mesh without buffers. Passing null fails inside
            // updateText.
            updateText();
        }
    }

    /** Regenerate the mesh data for this new string */
    private void updateText() {
        // local vars
        float fCur = 0.0f;  ///< current x length
        float fHeight = 0.0f;  ///< current y length
        
        // start positions for alignment
        float fAlignOffset = 0.0f;

        // get index buffer
        ShortBuffer pInBuff = m_Mesh.getIndices(m_sText.length()*6);
        // Four vertices and six indices per character, one quad of two triangles each. For
        // example, "abc" needs 12 vertices and 18 indices. Newlines, wrap spaces and missing
        // glyphs keep their slots, but nothing is written to them here.
        m_Mesh.allocateBuffers(m_sText.length()*4);
                   
        // Counts the indices written so far. It advances only for drawn glyphs, while vertex slots
        // follow the character position i.
        int iIdx = 0;
        
        // apply the descriptor's U offset
        fAlignOffset -= m_Descriptor.OffsetU;

        // set bounding 
        m_v2BoundingSize.x = 0.0f;
        // Starts at one line of height. Each line break lowers fHeight by the scale, and the final
        // size adds that drop.
        m_v2BoundingSize.y = m_fScale;
        
        // character width
        final float fCharWidth = (1.0f / m_Descriptor.CharSize) * m_fScale;
        
        // loop through text and update UV coords
        // create actual message
        for(int i = 0; i < m_sText.length(); i++) {
            // get character
            char iCurrentChar = m_sText.charAt(i);

            // if text alignment is right, sum the advances of this line's characters, up to
            // its break, for the offset value, so that each line ends at x = -OffsetU. For
            // example, two glyphs of width 16 with overlap 2, CharSize 32 and scale 1 give -0.875.
            if (m_iAlign == kAlignRight && fCur == 0.0f) {
                fAlignOffset = -m_Descriptor.OffsetU;
                float fLine = 0.0f;
                for (int z = i; z < m_sText.length() && m_sText.charAt(z) != '\n'
                      && !(fLine > m_fMaxWidth && m_sText.charAt(z) == ' '); z++) {
                    RdrFontDescription.Glyph pGlyph = m_Descriptor.getGlyph(m_sText.charAt(z));

                    if (null != pGlyph) {
                        fLine += (pGlyph.Width - m_Descriptor.Overlap) * fCharWidth;
                    }
                }
                fAlignOffset -= fLine;
            }

            // height info
            if (iCurrentChar == '\n' || (fCur > m_fMaxWidth && iCurrentChar == ' ')) {
                // update bounding size
                m_v2BoundingSize.x = (m_v2BoundingSize.x > fCur) ? m_v2BoundingSize.x : fCur;

                // Next line
                fCur = 0.0f;
                // Lines stack downward: line k starts at y = -k * scale.
                fHeight -= m_fScale;
            } else {
                // get character info
                RdrFontDescription.Glyph pGlyph = m_Descriptor.getGlyph(iCurrentChar);
                // Each glyph advances x by (Width - Overlap) / CharSize * scale. For example,
                // width 20, overlap 2, CharSize 32 and scale 1 give 0.5625. A character without a
                // glyph gets no quad and does not advance x.
                if (pGlyph != null) {
                    // character width
                    float fCharWidthScaled = pGlyph.Width * fCharWidth;

                    //
                    // vertex info
                    //
                    
                    // calculate vertex offset
                    int iVtxIdx = i * 4;
                    // first vtx 
                    m_Mesh.updateVtx(iVtxIdx,
                          fCur + fAlignOffset, // x1
                          fHeight, // y1
                          0.0f);
                    // Corners go bottom-left, bottom-right, top-right, top-left. V runs from
                    // TexMax at the bottom to TexMin at the top.
                    m_Mesh.updateTex(iVtxIdx++, pGlyph.TexMin.x, pGlyph.TexMax.y);

                    // second vtx 
                    m_Mesh.updateVtx(iVtxIdx,
                          fCur + fAlignOffset + fCharWidthScaled, // x2
                          fHeight, // y1
                          0.0f);
                    m_Mesh.updateTex(iVtxIdx++, pGlyph.TexMax.x, pGlyph.TexMax.y);

                    // third vtx 
                    m_Mesh.updateVtx(iVtxIdx,
                          fCur + fAlignOffset + fCharWidthScaled, // x2
                          fHeight + m_fScale, // y2
                          0.0f);
                    m_Mesh.updateTex(iVtxIdx++, pGlyph.TexMax.x, pGlyph.TexMin.y);

                    // fourth vtx 
                    m_Mesh.updateVtx(iVtxIdx,
                          fCur + fAlignOffset, // x1
                          fHeight + m_fScale, // y2
                          0.0f);
                    m_Mesh.updateTex(iVtxIdx, pGlyph.TexMin.x, pGlyph.TexMin.y);

                    //
                    // index info
                    //
                    // get next index offset
                    int iIdxOffset = i*4;

                    // update the index and increase the index position
                    pInBuff.put(iIdx++, (short)iIdxOffset);
                    // With the put above, these form triangles (0,1,2) and (0,2,3), both
                    // counterclockwise with y up. Short indices reach 32767 at character 8191;
                    // later characters wrap negative.
                    pInBuff.put(iIdx++, (short)(iIdxOffset+1));
                    pInBuff.put(iIdx++, (short)(iIdxOffset+2));
                    pInBuff.put(iIdx++, (short)iIdxOffset);
                    pInBuff.put(iIdx++, (short)(iIdxOffset+2));
                    pInBuff.put(iIdx++, (short)(iIdxOffset+3));

                    // overlap slightly so there isn't extra room inbetween characters.
                    fCur += (fCharWidthScaled - m_Descriptor.Overlap * fCharWidth);
                }
                else
                {
                    // Only reported; the text keeps rendering without this character.
                    RdrPlatformInterface.sPlatform.DebugPrint("Unsupported Glyph:" + iCurrentChar);
                }
            }
        }
        
        // update bounding size
        m_v2BoundingSize.x = (m_v2BoundingSize.x > fCur) ? m_v2BoundingSize.x : fCur;
        // fHeight is zero or negative, so y grows by one scale per line break.
        m_v2BoundingSize.y = m_v2BoundingSize.y - fHeight;
    }
    
    /** Release all metadata save for text data */
    public void cleanup()
    {
        // materials
        m_FntMaterial.cleanup();
        // Only the text survives. Rendering, setColor, setAlpha, or changing text, scale or
        // alignment afterwards dereferences null.
        m_FntMaterial = null;

        // meshes
        m_Mesh.cleanup();
        m_Mesh = null;
    }

    /** render text */
    public void render(
          Vector2 _v2Position,  ///< position
          float _Angle  ///< rotation angle
          )
    {
        // only draw if there is text to draw
        if (m_sText.length() > 0) {
            // Translates to the position. If the angle is nonzero, it rotates about z (180/pi
            // turns radians into degrees) and shifts back by half the bounding size, so the point
            // (w/2, h/2) of the text lands on the position. With a zero angle, the text origin
            // lands there.
            RdrPlatformInterface.sPlatform.beginRender();
    
            // translate to position
            RdrPlatformInterface.sPlatform.translate(_v2Position.x, _v2Position.y, 0.0f);

            // rotate if an angle is given
            if (_Angle != 0.0f)
            {
                // set rotation (radians to degrees)
                RdrPlatformInterface.sPlatform.rotate(Util.kRad2Deg * _Angle, 0.0f, 0.0f, 1.0f);
                
                // re-translate
                RdrPlatformInterface.sPlatform.translate(-m_v2BoundingSize.x*0.5f, -m_v2BoundingSize.y*0.5f, 0.0f);
            }
            
            // draw
            m_Mesh.render();
    
            // end rendering
            RdrPlatformInterface.sPlatform.endRender();
        }
    }
    
    /**
     * Unlike the other render, this draws even when the text is empty and never rotates.
     */
    public void render(
          float _fOffsetX,  ///< x offset
          float _fOffsetY  ///< y offset
          )
    {
    	RdrPlatformInterface.sPlatform.beginRender();
    	
    	// apply translation
    	RdrPlatformInterface.sPlatform.translate(_fOffsetX, _fOffsetY, 0);
    	
    	// draw
    	m_Mesh.render();
    	
    	// end rendering
    	RdrPlatformInterface.sPlatform.endRender();
    }
    
    /**
     * Only the material changes; the mesh is not rebuilt.
     */
    public void setAlpha(float _fAlpha) {
        m_FntMaterial.m_fAlpha = _fAlpha;
    }
        
    /**
     * Keeps the current alpha.
     */
    public void setColor(
          float _fRed, 
          float _fGreen, 
          float _fBlue
          )
    {
        m_FntMaterial.setColor(_fRed, _fGreen, _fBlue, m_FntMaterial.m_fAlpha);
    }
        
    
    public void setColor(
            float _fRed, 
            float _fGreen, 
            float _fBlue,
            float _fAlpha
            )
      {
          m_FntMaterial.setColor(_fRed, _fGreen, _fBlue, _fAlpha);
      }

    /** Change the scale of the font */
    public void setScale(float _fScale) {
        // check scale
        if (m_fScale != _fScale) {
            // set the scale and re-generate the text
            m_fScale = _fScale;
            // Vertex positions depend on the scale, so the whole mesh is rebuilt. The comparison
            // is exact.
            updateText();
        }
    }
    /** Return the font scale */
    public float getScale() {
        return m_fScale;
    }
    
    /**
     * Values outside 0 to kAlignMax-1, and repeats of the current value, are ignored without a
     * rebuild.
     */
    public void setAlign(int _align)
    {
        // check align
        if (_align != m_iAlign
              && _align >= 0 && _align < kAlignMax) {
            // set align
            m_iAlign = _align;
            updateText();
        }
    }
}
