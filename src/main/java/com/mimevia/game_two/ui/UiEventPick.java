/*
 * Pick event with a position, a key code and an up flag, all set at construction and read through
 * getters; its type code is kiPickEvent.
 */
package com.mimevia.game_two.ui;

import com.mimevia.math.Vector2;

public class UiEventPick extends UiEvent
{
  private Vector2 m_v2Position;
  private int m_iKey;
  private boolean m_bUp;

	public UiEventPick (Vector2 _v2Position, int _iKey, boolean _bUp)
  {
    super(kiPickEvent);

    m_v2Position = _v2Position;
    m_iKey = _iKey;
    m_bUp = _bUp;
  }

  public Vector2 getPosition ()
  {
    return m_v2Position;
  }

  public int getKey ()
  {
    return m_iKey;
  }

  public boolean getUp ()
  {
    return m_bUp;
  }
}
