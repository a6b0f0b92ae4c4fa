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
     * One-shot: calls the handler on the first update. Chain it after another modifier to run code
     * when that one ends.
     */
    @Override
    public boolean update(float _fDeltaS)
    {
        m_handler.handle();
        return false;
    }

    public interface IOnNotifiyHandler
    {
        void handle ();
    }
}
