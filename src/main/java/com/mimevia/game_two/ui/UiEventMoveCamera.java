/*
 * Camera move event holding a direction vector that is set in the constructor and returned by
 * getDirection.
 */
package com.mimevia.game_two.ui;

import com.mimevia.math.Vector2;

public class UiEventMoveCamera extends UiEvent
{
  private Vector2 m_v2Direction;

  public UiEventMoveCamera(Vector2 _v2Delta)
  {
    super(kiMoveCamera);
    m_v2Direction = _v2Delta;
  }

  public Vector2 getDirection()
  {
    return m_v2Direction;
  }  
}
