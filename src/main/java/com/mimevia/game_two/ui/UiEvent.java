/*
 * Base input event identified only by an integer type code; the subclasses UiEventDrag,
 * UiEventMoveCamera and UiEventPick each pass their own code to this constructor and add a
 * payload. Equality compares the type code alone, so two events of the same kind are equal
 * whatever their payload, and toString maps each known code to its constant name.
 */
package com.mimevia.game_two.ui;

public class UiEvent
{
    /**
     * Codes run from 0 to 8; the constructor accepts any int, and codes outside this range print
     * through Object's toString.
     */
    public static final int kiStartNewGameEvent = 0;
    public static final int kiQuitGameEvent = 1;
    public static final int kiKeyEvent = 2;
    public static final int kiPickEvent = 3;
    public static final int kiMoveCamera = 4;
    public static final int kiDragEvent = 5;
    public static final int kiPauseGame = 6;
    public static final int kiProgressGameEvent = 7;
    public static final int kiExit= 8;

    
    private int m_iEventType;
    

    public UiEvent(int _iEventType)
    {
      m_iEventType = _iEventType;
    }

    public int getEventType()
    {
      return m_iEventType;
    }

    /**
     * Works across subclasses: no payload field is compared, so two pick events at different
     * positions are equal, while a pick and a drag differ only because their codes differ.
     */
    public boolean equals(Object _o)
    {
      boolean bRetVal = false;

      if (_o instanceof UiEvent)
      {
        UiEvent Event = ((UiEvent)_o);
        bRetVal = m_iEventType == Event.m_iEventType;
      }

      return bRetVal;
    }
    
    public String toString()
    {
      String retVal;

      switch (m_iEventType)
      {
        case kiStartNewGameEvent:
          retVal = "kiStartNewGameEvent";
          break;
        case kiQuitGameEvent:
          retVal = "kiQuitGameEvent";
          break;
        case kiKeyEvent:
          retVal = "kiKeyEvent";
          break;
        case kiPickEvent:
          retVal = "kiPickEvent";
          break;
        case kiMoveCamera:
          retVal = "kiMoveCamera";
          break;
        case kiDragEvent:
          retVal = "kiDragEvent";
          break;
        case kiPauseGame:
          retVal = "kiPauseGame";
          break;
        case kiProgressGameEvent:
          retVal = "kiProgressGameEvent";
          break;
        case kiExit:
          retVal = "kiExit";
          break;
        default:
          retVal = super.toString();
      }

      return retVal;
    }
}
