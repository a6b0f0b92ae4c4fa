/*
 * Callback interface through which widgets report clicks and drags to a listener.
 */
package com.mimevia.game_two.ui;

import com.mimevia.math.Vector2;

public interface IUiObserver
{
  boolean onClick(UiWidget widget, Vector2 _v2PickPos, boolean _bRelease);
  void onDrag(UiWidget widget, Vector2 _v2Delta);
}
