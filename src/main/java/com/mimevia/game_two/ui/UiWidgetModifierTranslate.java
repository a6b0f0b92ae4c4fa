/*
 * Moves a widget linearly from a start to a target position, writing each interpolated point to
 * m_v2UpdatePos. The vectors are cloned, so callers can reuse theirs. On finishing, it clamps to
 * the target and starts the chained modifier.
 */
package com.mimevia.game_two.ui;

import com.mimevia.math.Vector2;

public class UiWidgetModifierTranslate extends UiWidgetModifier {

    Vector2 m_v2Start;
    Vector2 m_v2Target;
    float m_fDuration;
    float m_fLifetime;

    public UiWidgetModifierTranslate(UiWidget _Parent, Vector2 _v2Start, Vector2 _v2Target, float _fLifetime) {
        super(_Parent);
        m_v2Start = _v2Start.clone();
        m_v2Target = _v2Target.clone();
        m_fDuration = _fLifetime;
        m_fLifetime = 0;
    }

    @Override
    public boolean update(float _fDeltaS)
    {
        m_fLifetime += 1000.0f * _fDeltaS;

        boolean bLive = m_fLifetime < m_fDuration;
        if (!bLive)
        {
            m_fLifetime = m_fDuration;

            startNextModifier();
        }

        Vector2 v2Position = m_v2Target.getSubstracted(m_v2Start);
        // For example, with start x 800, target 600 and a 500 ms duration, at 250 ms fPart is 0.5
        // and x is 700.
        float fPart = m_fLifetime / m_fDuration;
        v2Position.scale(fPart);
        v2Position.add(m_v2Start);
        m_Parent.m_v2UpdatePos = v2Position;

        return bLive;
    }
}
