/*
 * Shows text through an RdrFont built from the application's shared font, with an optional scale
 * and wrap width. It can also replace its mesh with a flat colored rectangle placed behind the
 * text.
 */
package com.mimevia.game_two.ui;

import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrFont;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrRectangle;

public class
UiWidgetLabel 
    extends UiWidget
{
    protected UiWidgetLabel(
        UiWidget _pParent,
        Vector2 _v2Position,
        String _sText,
        float _fFontScale,
        float _fMaxWidth)
    {
        super(_pParent, _v2Position);
        m_Font = new RdrFont(DspApplication.sInstance.m_Font, _sText, _fFontScale, _fMaxWidth);
    }
    
    protected UiWidgetLabel(
        UiWidget _pParent,
        Vector2 _v2Position,
        String _sText,
        float _fFontScale)
    {
        super(_pParent, _v2Position);
        m_Font = new RdrFont(DspApplication.sInstance.m_Font, _sText, _fFontScale);
    }
    
    protected UiWidgetLabel(
        UiWidget _pParent,
        Vector2 _v2Position,
        String _sText)
    {
        super(_pParent, _v2Position);
        m_Font = new RdrFont(DspApplication.sInstance.m_Font, _sText);
    }
    
    @Override
    public void
    cleanup()
    {
        // Frees the font before the base widget.
        m_Font.cleanup();
        super.cleanup();
    }
    
    public void
    setText(String _sText)
    {
        m_Font.setText(_sText);
    }
    
    @Override
    public void
    render()
    {
        // The base render runs before the text is drawn at m_v2Position, and nothing is drawn
        // while m_bVisible is false.
        if(m_bVisible)
        {
            super.render();
            
            m_Font.render(m_v2Position, 0f);
        }
    }
    
    @Override
    public void
    setAlpha(float _fAlpha)
    {
        // The font and the base widget get the same alpha, so the text and its mesh fade together.
        m_Font.setAlpha(_fAlpha);
        super.setAlpha(_fAlpha);
    }
    
    public void
    setBackground(
        float  _fWidth,
        float  _fRed,
        float  _fGreen,
        float  _fBlue,
        float  _fAlpha)
    {
        // The rectangle spans from the font scale down to the bottom of the text bounds, as wide
        // as given. Example: scale 32 with a two-line bounding height of 64 gives y from -32 to
        // 32. Any previous mesh is cleaned up before it is replaced.
        Vector2 v2Max = new Vector2(_fWidth, m_Font.getScale());
        Vector2 v2Min = new Vector2(0f, m_Font.getScale()-m_Font.m_v2BoundingSize.y);
        
        if(m_Mesh!=null)
            m_Mesh.cleanup();
            
        m_Mesh = new RdrRectangle(v2Min, v2Max, new RdrMaterial(null));
        m_Mesh.setColor(_fRed, _fGreen, _fBlue, _fAlpha);
    }
    
    public RdrFont m_Font;
}
