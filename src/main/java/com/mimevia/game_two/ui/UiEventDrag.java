/*
 * Drag event holding pointer position, movement delta and key code in public fields, with type
 * code kiDragEvent.
 */
package com.mimevia.game_two.ui;

import com.mimevia.math.Vector2;

public class UiEventDrag extends UiEvent
{
  public Vector2 m_v2Position;
  public Vector2 m_v2Delta;
  public int m_iKey;

  public UiEventDrag(Vector2 _v2Pos, Vector2 _v2Delta, int _iKey)
  {
    super(kiDragEvent);
    m_v2Position = _v2Pos;
    m_v2Delta = _v2Delta;
    m_iKey = _iKey;
  }
}
