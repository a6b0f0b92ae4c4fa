/*
 * One-shot: on its first update it calls cleanup on its widget and reports itself finished.
 */
package com.mimevia.game_two.ui;

public class UiWidgetModifierKill extends UiWidgetModifier {
    public UiWidgetModifierKill(UiWidget _Parent) {
        super(_Parent);
    }

    @Override
    public boolean update(float _fDeltaS)
    {
        m_Parent.cleanup();
        return false;
    }
}
