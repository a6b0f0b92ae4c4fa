/*
 * Animates a widget's alpha from m_fStart to m_fEnd with a sine ease-out, turning seconds deltas
 * into a millisecond lifetime. When the lifetime reaches the duration, it pins the end value,
 * starts the chained modifier and returns false.
 */
package com.mimevia.game_two.ui;

import com.mimevia.math.Util;

public class UiWidgetModifierFade extends UiWidgetModifier {

    float m_fStart;
    float m_fEnd;
    float m_fDuration;
    float m_fLifetime;

    public UiWidgetModifierFade(UiWidget _Parent, float _fStart, float _fEnd, float _fLifetime) {
        super(_Parent);
        m_fStart = _fStart;
        m_fEnd = _fEnd;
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
            m_Parent.setAlpha(m_fEnd);

            startNextModifier();
        }

        // For example, halfway through fPart = sin(π/4) ≈ 0.71, so a 0→1 fade is at 0.71.
        float fPart = Util.fastSin((m_fLifetime / m_fDuration) * Util.kHalfPI);
        m_Parent.setAlpha(m_fStart + (m_fEnd - m_fStart) * fPart);

        return bLive;
    }
}
