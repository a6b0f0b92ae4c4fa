package com.mimevia.game_two.ui;

public class UiWidgetModifierNotify extends UiWidgetModifier
{
    final IOnNotifiyHandler m_handler;

    public UiWidgetModifierNotify(UiWidget parent, final IOnNotifiyHandler handler)
    {
        super(parent);

        this.m_handler = handler;
    }

    /**
     * One-shot: calls the handler on the first update, then starts the modifier chained after it.
     * Chain it after another modifier to run code when that one ends.
     */
    @Override
    public boolean update(float _fDeltaS)
    {
        m_handler.handle();
        startNextModifier();
        return false;
    }

    public interface IOnNotifiyHandler
    {
        void handle ();
    }
}
