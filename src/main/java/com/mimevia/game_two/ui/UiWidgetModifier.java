/*
 * Base for per-widget animation steps. Construction registers the modifier with its widget, and
 * update reports whether it is still running. A modifier chained by setNextModifier is registered
 * on this modifier's widget when startNextModifier is called.
 */
package com.mimevia.game_two.ui;

public class UiWidgetModifier {

    UiWidget m_Parent;

    UiWidgetModifier m_NextModifier;

    public UiWidgetModifier(UiWidget _Parent) {
        m_Parent = _Parent;
        m_Parent.addModifier(this);
    }

    boolean update(float _fDeltaS) {return false;}

    protected void startNextModifier()
    {
        if (m_NextModifier != null)
        {
            m_Parent.addModifier(m_NextModifier);
        }
    }

    public void setNextModifier(UiWidgetModifier _mod)
    {
        // Its own constructor already registered it, so it is unregistered here and starts only
        // when this modifier ends.
        _mod.m_Parent.removeModifier(_mod); // remove him from his parent if he gets registered
        m_NextModifier = _mod;
    }
}
