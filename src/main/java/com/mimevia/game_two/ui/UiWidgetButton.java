/*
 * Builds a clickable button that draws a rectangle mesh textured from an asset ID, with an
 * optional text label centred inside it. The button's rectangle is either passed in as min/max
 * corners or derived from the label's font bounding size plus padding. Each constructor sets the
 * clip rect and mesh, and the text variants add a label as a child of the button. A handled
 * release click starts a fade back up from 0.4 to 1.0 alpha.
 */
package com.mimevia.game_two.ui;

import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrRectangle;

public class UiWidgetButton
  extends UiWidget
{
  /**
   * Plain button with no label: the clip rect and mesh both span _v2Min to _v2Max.
   */
  public UiWidgetButton(UiWidget _pParent, Vector2 _v2Min, Vector2 _v2Max, int _iAssetID)
  {
    super(_pParent, _v2Min);
    super.setClipRect(_v2Min, _v2Max);
    
    m_Mesh = new RdrRectangle(_v2Min, _v2Max, new RdrMaterial(_iAssetID));
  }

  public UiWidgetButton(UiWidget _pParent, Vector2 _v2Min, Vector2 _v2Max, int _iAssetID, String _sText, float _fFontScale)
  {
    super(_pParent, _v2Min);
    super.setClipRect(_v2Min, _v2Max);
    
    m_Mesh = new RdrRectangle(_v2Min, _v2Max, new RdrMaterial(_iAssetID));
    
    // The label is created at a zero offset so its font bounding size is known, and it is then
    // moved to the centre. Example: min (0,0), max (200,80) and text bounds (100,20) give
    // half-size (100,40) minus half-bounds (50,10), so the offset is (50,30).
    UiWidgetLabel label = new UiWidgetLabel(this, new Vector2(), _sText, _fFontScale);
    Vector2 v2LabelMin = _v2Max.getSubstracted(_v2Min);
    v2LabelMin.scale(0.5f);
    v2LabelMin.x -= label.m_Font.m_v2BoundingSize.x * 0.5f;
    v2LabelMin.y -= label.m_Font.m_v2BoundingSize.y * 0.5f;
    label.m_v2Offset = v2LabelMin;
  }
  
  /**
   * The size comes from the text. The label must exist before v2Max is computed, and the clip rect
   * and mesh are set only afterwards.
   */
  public UiWidgetButton(UiWidget _pParent, Vector2 _v2Min, int _iAssetID, String _sText, float _fFontScale)
  {
    super(_pParent, _v2Min);
    
    UiWidgetLabel label = new UiWidgetLabel(this, new Vector2(), _sText, _fFontScale);
    
    Vector2 v2Max = label.m_Font.m_v2BoundingSize.getAdded(_v2Min);
    // The box is padded by 25% of the text width and 10% of its height. Example: min (10,10) and
    // bounds (100,20) give (110,30), then x becomes 110+25=135 and y becomes 30+2=32.
    v2Max.x += (v2Max.x - _v2Min.x) * 0.25f;
    v2Max.y += (v2Max.y - _v2Min.y) * 0.1f;
    
    // The label is centred in the padded box. With the numbers above, the size (125,22) halves to
    // (62.5,11), and subtracting (50,10) gives an offset of (12.5,1).
    Vector2 v2LabelMin = v2Max.getSubstracted(_v2Min);
    v2LabelMin.scale(0.5f);
    v2LabelMin.x -= label.m_Font.m_v2BoundingSize.x * 0.5f;
    v2LabelMin.y -= label.m_Font.m_v2BoundingSize.y * 0.5f;
    label.m_v2Offset = v2LabelMin;
    
    super.setClipRect(_v2Min, v2Max);
    m_Mesh = new RdrRectangle(_v2Min, v2Max, new RdrMaterial(_iAssetID));
  }
    
  /**
   * Same as the auto-sized constructor above, but it uses the label's default font scale and
   * colours the text (1,1,0).
   */
  public UiWidgetButton(UiWidget _pParent, Vector2 _v2Min, int _iAssetID, String _sText)
  {
    super(_pParent, _v2Min);
    
    UiWidgetLabel label = new UiWidgetLabel(this, new Vector2(), _sText);
    
    Vector2 v2Max = label.m_Font.m_v2BoundingSize.getAdded(_v2Min);
    v2Max.x += (v2Max.x - _v2Min.x) * 0.25f;
    v2Max.y += (v2Max.y - _v2Min.y) * 0.1f;
    
    Vector2 v2LabelMin = v2Max.getSubstracted(_v2Min);
    v2LabelMin.scale(0.5f);
    v2LabelMin.x -= label.m_Font.m_v2BoundingSize.x * 0.5f;
    v2LabelMin.y -= label.m_Font.m_v2BoundingSize.y * 0.5f;
    label.m_v2Offset = v2LabelMin;
    
    label.m_Font.setColor(1,1,0);
    
    super.setClipRect(_v2Min, v2Max);
    m_Mesh = new RdrRectangle(_v2Min, v2Max, new RdrMaterial(_iAssetID));
  }

  /**
   * Fixed-size variant that uses the label's default font scale and colours the text (1,1,0).
   */
  public UiWidgetButton(UiWidget _pParent, Vector2 _v2Min, Vector2 _v2Max, int _iAssetID, String _sText)
  {
    super(_pParent, _v2Min);
    super.setClipRect(_v2Min, _v2Max);
    
    m_Mesh = new RdrRectangle(_v2Min, _v2Max, new RdrMaterial(_iAssetID));
    
    UiWidgetLabel label = new UiWidgetLabel(this, new Vector2(), _sText);
    Vector2 v2LabelMin = _v2Max.getSubstracted(_v2Min);
    v2LabelMin.scale(0.5f);
    v2LabelMin.x -= label.m_Font.m_v2BoundingSize.x * 0.5f;
    v2LabelMin.y -= label.m_Font.m_v2BoundingSize.y * 0.5f;
    label.m_v2Offset = v2LabelMin;
    label.m_Font.setColor(1,1,0);
  }
  
  @Override
  protected boolean onWidgetClicked(Vector2 _v2RelPos, boolean _bRelease)
  {
    boolean bHandled = super.onWidgetClicked(_v2RelPos, _bRelease);
    
    // The fade runs only when the release event was handled by the base widget, not on the press.
    if (_bRelease && (bHandled))
    {
      new UiWidgetModifierFade(this, .4f, 1.0f, 400);
    }
    
    return bHandled;
  }
}
