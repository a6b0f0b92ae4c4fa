/*
 * Builds the game-over panel: a label, a Submit Highscore button shown only at hard difficulty,
 * and an Exit button, stacked downward from just above screen centre. The whole panel fades from 0
 * to 1 over 500 ms. Both buttons act on press and post kiQuitGameEvent; Submit first sets
 * PlatformInput.sbSubmitHighscore.
 */
package com.mimevia.game_two.ui;

import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.log.LogManager;
import com.mimevia.game_two.log.LogWorld;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.game_two.platform.PlatformInput;
import com.mimevia.math.Vector2;

public class UiWidgetMenuPostgame extends UiWidget {
    UiWidgetMenuPostgame(UiWidget _Parent)   {
        super(_Parent);

        // x starts 64 left of centre, half of v2Size's 128 width; e.g. on an 800-wide screen x is
        // 336.
        Vector2 v2Min = new Vector2(PlatformGLInterface.siWidth / 2- 64
                , PlatformGLInterface.siHeight / 2 + 96);
        Vector2 v2Size = new Vector2(128, 32);

        String labelTxt = "Game Over!";
        new UiWidgetLabel(this, v2Min, labelTxt);
        v2Min.y -= v2Size.y + 4;

        // leaderboard button
        if (LogManager.sInstance.m_ProgressInfo.m_iDifficulty == LogWorld.siDifficultyHard) {
            UiWidgetButton button = new UiWidgetButton(this, v2Min,GameConstants.kTexBtnLarge,  "Submit Highscore");
            // Centres the button horizontally at half of screen width minus button width; e.g. 800
            // and 200 give 300.
            button.m_v2Offset.x = 0.5f * (PlatformGLInterface.siWidth - button.m_ClipRect.m_v2UpperRight.x + button.m_ClipRect.m_v2LowerLeft.x);
            button.addObserver(new IUiObserver() {
                @Override
                public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                    boolean bResult = false;
                    if (!_bRelease) {
                        // The flag is set before the quit event is posted.
                        PlatformInput.sbSubmitHighscore = true;
                        DspApplication.sInstance.addEvent(new UiEvent(UiEvent.kiQuitGameEvent));
                        bResult = true;
                    }
                    return bResult;
                }
                @Override
                public void onDrag(UiWidget widget, Vector2 v2Delta) {}
            });
        }

        // The y step happens whether or not Submit was added, so Exit keeps the same position in
        // both cases.
        v2Min.y -= v2Size.y + 4;
        // exit button
        UiWidgetButton button = new UiWidgetButton(this, v2Min, v2Min.getAdded(v2Size), GameConstants.kTexBtnLarge, "Exit");
        button.addObserver(new IUiObserver() {
            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                boolean bResult = false;
                if (!_bRelease) {
                    DspApplication.sInstance.addEvent(new UiEvent(UiEvent.kiQuitGameEvent));
                    bResult = true;
                }
                return bResult;
            }
            @Override
            public void onDrag(UiWidget widget, Vector2 v2Delta) {}
        });

        new UiWidgetModifierFade(this, 0, 1, 500);
    }
}
