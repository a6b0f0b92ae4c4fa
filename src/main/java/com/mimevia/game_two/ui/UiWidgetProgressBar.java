package com.mimevia.game_two.ui;

import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.math.Util;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrRectangle;

/**
 * Horizontal bar between min and max, filled from the left by its percentage, with its label
 * inside and a shadow strip along its lower or upper edge. While blinking, the whole widget is
 * shown and hidden every sfBlinkInterval seconds.
 */
public class UiWidgetProgressBar
  extends UiWidget
{
  public enum EShadow
  {
    kLower,
    kUpper
  }

  static final float sfBlinkInterval = 0.25f;

  private float   m_fWidth;
  private float   m_fHeight;
  private Vector2 m_v2BarMax;
  private boolean m_bBlinking = false;
  private float   m_fBlinkTime;

  /**
   * The widget sits at _v2Min; bar, label and shadow are placed relative to it.
   */
  public UiWidgetProgressBar(UiWidget _pParent, Vector2 _v2Min, Vector2 _v2Max, String _sLabel, EShadow _eShadow)
  {
    super(_pParent, _v2Min);

    m_fWidth = _v2Max.x - _v2Min.x;
    m_fHeight = _v2Max.y - _v2Min.y;
    m_v2BarMax = new Vector2(m_fWidth, m_fHeight);

    // Shadow strip half the bar's height, outside the bar
    float fShadowHeight = m_fHeight * 0.5f;
    if (_eShadow == EShadow.kLower)
      new UiWidgetImage(this, GameConstants.kTexShadow, new Vector2(0, -fShadowHeight), new Vector2(m_fWidth, 0));
    else
      new UiWidgetImage(this, GameConstants.kTexShadow, new Vector2(0, m_fHeight), new Vector2(m_fWidth, m_fHeight + fShadowHeight));

    m_Mesh = new RdrRectangle(Vector2.Zero, m_v2BarMax, new RdrMaterial(null));
    m_Mesh.setColor(0.9f, 0.4f, 0.0f, 1.0f);

    // The font cell is taller than its letters, so it is centred on the bar and overlaps it.
    float fFontScale = m_fHeight * 1.5f;
    new UiWidgetLabel(this, new Vector2(m_fHeight * 0.5f, (m_fHeight - fFontScale) * 0.5f), _sLabel, fFontScale);
  }

  /**
   * Clamped to 0..1.
   */
  public void setPercentage(float _fPercentage)
  {
    m_v2BarMax.x = m_fWidth * Util.clamp(_fPercentage, 0, 1);
    ((RdrRectangle)m_Mesh).update(Vector2.Zero, m_v2BarMax);
  }

  /**
   * Stopping leaves the bar shown.
   */
  public void Blink(boolean _bBlink)
  {
    m_bBlinking = _bBlink;
    m_fBlinkTime = 0;
    m_bVisible = true;
  }

  public boolean isBlinking()
  {
    return m_bBlinking;
  }

  @Override
  public void update()
  {
    if (m_bBlinking)
    {
      m_fBlinkTime += BaseTimer.sInstance.m_fCurrentTimeDelta;
      m_bVisible = ((int)(m_fBlinkTime / sfBlinkInterval) % 2) == 0;
    }

    super.update();
  }
}
