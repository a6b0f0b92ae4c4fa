/*
 * Builds the main menu: two scrolling logos, a right-hand column of slide-in buttons (Start,
 * Continue, Manual, Quit), a Hall of Fame button and HiFi/Sound checkboxes on the left, and the
 * desktop highscores panel, which fades and slides in. Continue appears only when a save game
 * exists. Start opens a difficulty overlay held in m_ShowDifficultiesContainer. While that field
 * is non-null, every main-menu click handler ignores input, and hideDifficulties clears it again.
 * Actions either post a UiEvent to DspApplication.sInstance or hide this menu and create
 * UiWidgetInstructions or UiWidgetAchievements under the application's main menu. update scrolls
 * the logos and pulses the Manual button until the tutorial has been shown.
 */
package com.mimevia.game_two.ui;

import com.mimevia.game_two.audio.AudioManager;
import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.log.LogProgressInformation;
import com.mimevia.game_two.log.LogWorld;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.game_two.platform.PlatformInput;
import com.mimevia.game_two.platform.PlatformTweakables;
import com.mimevia.math.Util;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrPlatformInterface;
import com.mimevia.tools.LinkedList;

public class UiWidgetMenuMain extends UiWidget {

    /**
     * Duration in milliseconds, the unit the modifiers count their lifetime in; used for the
     * highscores fade and slide.
     */
    static final float sfFadeinTime = 1000f;
    /**
     * update scrolls each logo and wraps it by that logo's own width (192 or 512), so the index
     * order must match the sizes given in the constructor.
     */
    UiWidgetImage[] m_Logos = new UiWidgetImage[2];
    public UiWidgetInstructions mInstructions;
    public UiWidgetAchievements mAchievements;
    /**
     * Non-null only while the difficulty overlay is shown; every main-menu click handler checks
     * it, so it works as a modal lock.
     */
    UiWidget m_ShowDifficultiesContainer;
    /**
     * Base button unit: main buttons are twice this wide and half this high, e.g. 160 by 40 when
     * sfWidthScale is 1.
     */
    final float m_fBtnWidth = 80 * DspApplication.sfWidthScale;
    final float m_fBtnSpace = 12 * DspApplication.sfWidthScale;

    /**
     * Accumulated time driving the Manual button's alpha pulse in update.
     */
    float m_fTimeDelta;
    /**
     * Kept as a field so update can pulse its alpha.
     */
    UiWidget m_ManualButton;

    public UiWidgetMenuMain(UiWidget _Parent)
    {
        super(_Parent);

        // scrolling logos
        m_Logos[0] = new UiWidgetImage(this, GameConstants.kTexLogo0, Vector2.Zero, new Vector2(192.0f, 48.0f));
        m_Logos[1] = new UiWidgetImage(this, GameConstants.kTexLogo1, Vector2.Zero, new Vector2(512.0f, 120.0f));

        // Both logos start at x equal to the screen width and scroll from there.
        m_Logos[0].m_v2Offset.x = m_Logos[1].m_v2Offset.x = PlatformGLInterface.siWidth;
        m_Logos[0].m_v2Offset.y = m_Logos[1].m_v2Offset.y = 64.0f;

        // fade and slide in the highscores
        new UiWidgetModifierFade(DspApplication.sInstance.m_UiDesktop.m_Highscores, 0.0f, UiWidgetHighscores.sfFullFadeIn, sfFadeinTime);
        // The highscores fade from 0 to UiWidgetHighscores.sfFullFadeIn and slide from x -400 to
        // their current offset, both over sfFadeinTime.
        new UiWidgetModifierTranslate(DspApplication.sInstance.m_UiDesktop.m_Highscores,
                new Vector2(-400, DspApplication.sInstance.m_UiDesktop.m_Highscores.m_v2Offset.y),
                DspApplication.sInstance.m_UiDesktop.m_Highscores.m_v2Offset,
                sfFadeinTime);


        // Anchor of the Start button: two button widths plus 16 in from the right edge, and y at
        // siHeight minus half a button width minus 8. Each later button lowers y by v2Size.y +
        // m_fBtnSpace, e.g. 40 + 12 = 52 at scale 1.
        Vector2 v2Min = new Vector2 ( PlatformGLInterface.siWidth - 2.0f * m_fBtnWidth - 16.0f
                , PlatformGLInterface.siHeight - m_fBtnWidth * 0.5f - 8);

        // Every right-column button slides in from here. UiWidgetModifierTranslate clones its
        // vectors, so later changes to v2Start and v2Min don't alter earlier animations.
        Vector2 v2Start = new Vector2 ( PlatformGLInterface.siWidth, PlatformGLInterface.siHeight * 0.5f);
        Vector2 v2Size = new Vector2 ( m_fBtnWidth * 2.0f, m_fBtnWidth * 0.5f);

        // play button
        UiWidgetButton btn = new UiWidgetButton(this, v2Min, v2Min.getAdded(v2Size), GameConstants.kTexBtnLarge, "Start");
        btn.addObserver(new IUiObserver() {
            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                // Acts on press, not release, and only while no overlay is open; returning true
                // marks the click as handled.
                boolean bResult = false;
                if (!_bRelease && m_ShowDifficultiesContainer == null)
                {
                    showDifficulties();
                    bResult = true;
                    DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                }

                return bResult;
            }
            @Override
            public void onDrag(UiWidget widget, Vector2 v2Delta) {}
        });
        new UiWidgetModifierTranslate(btn, v2Start, v2Min, 500.0f);

        // continue button
        if(LogProgressInformation.saveGameExists())
        {
            // Continue takes the next slot only when a save exists, which pushes Manual and Quit
            // one slot lower.
            v2Min.y -= v2Size.y + m_fBtnSpace;
            btn = new UiWidgetButton(this, v2Min, v2Min.getAdded(v2Size), GameConstants.kTexBtnLarge, "Continue");
            btn.addObserver(new IUiObserver() {
                @Override
                public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                    boolean bResult = false;
                    if (!_bRelease && m_ShowDifficultiesContainer == null)
                    {
                        // Resuming is handed off entirely as a kiProgressGameEvent.
                        DspApplication.sInstance.addEvent(new UiEvent(UiEvent.kiProgressGameEvent));
                        DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                        bResult = true;
                    }
                    return bResult;
                }
                @Override
                public void onDrag(UiWidget widget, Vector2 v2Delta) {

                }
            });
            new UiWidgetModifierTranslate(btn, v2Start, v2Min, 500.0f);
        }


        // manual button
        v2Min.y -= v2Size.y + m_fBtnSpace;
        m_ManualButton = new UiWidgetButton(this, v2Min, v2Min.getAdded(v2Size), GameConstants.kTexBtnLarge, "Manual");
        m_ManualButton.addObserver(new IUiObserver() {
            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                boolean bResult = false;
                if (!_bRelease && m_ShowDifficultiesContainer == null)
                {
                    // Hides this menu and the highscores, then opens the instructions as a child
                    // of the application's main menu widget; mInstructions keeps a reference to
                    // it.
                    m_bVisible = false;
                    DspApplication.sInstance.m_UiDesktop.m_Highscores.m_bVisible = false;
                    mInstructions = new UiWidgetInstructions(DspApplication.sInstance.m_Mainmenu);
                    bResult = true;
                    DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                }

                return bResult;
            }
            @Override
            public void onDrag(UiWidget widget, Vector2 v2Delta) {}
        });
        new UiWidgetModifierTranslate(m_ManualButton, v2Start, v2Min, 500.0f);

        // quit button
        v2Min.y -= v2Size.y + m_fBtnSpace;
        btn = new UiWidgetButton(this, v2Min, v2Min.getAdded(v2Size), GameConstants.kTexBtnLarge,"Quit");
        btn.addObserver(new IUiObserver() {
            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                boolean bResult = false;
                if (!_bRelease && m_ShowDifficultiesContainer == null)
                {
                    // Quit only posts kiExit and, unlike the other buttons, plays no click sound.
                    DspApplication.sInstance.addEvent(new UiEvent(UiEvent.kiExit));
                    bResult = true;
                }
                return bResult;
            }
            @Override
            public void onDrag(UiWidget widget, Vector2 v2Delta) {}
        });
        new UiWidgetModifierTranslate(btn, v2Start, v2Min, 500.0f);

        // hall of fame button
        v2Min.set(16.0f, PlatformGLInterface.siHeight - m_fBtnWidth * 0.5f - 8);
        btn = new UiWidgetButton(this, v2Min, GameConstants.kTexBtnLarge, "Hall of Fame");
        btn.addObserver(new IUiObserver() {
            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                boolean bResult = false;
                if (!_bRelease && m_ShowDifficultiesContainer == null)
                {
                    DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                    // hide the main menu and the highscores
                    m_bVisible = false;
                    DspApplication.sInstance.m_UiDesktop.m_Highscores.m_bVisible = false;
                    mAchievements = new UiWidgetAchievements(DspApplication.sInstance.m_Mainmenu);
                    bResult = true;
                }
                return bResult;
            }
            @Override
            public void onDrag(UiWidget widget, Vector2 v2Delta) {}
        });
        // lowerLeft.x minus upperRight.x is the button's negative width, so it starts just off the
        // left edge; e.g. a 200-wide button starts at x -200.
        v2Start.x = btn.m_ClipRect.m_v2LowerLeft.x - btn.m_ClipRect.m_v2UpperRight.x;
        v2Start.y = v2Min.y;
        new UiWidgetModifierTranslate(btn, v2Start, v2Min, 500.0f);



        // hifi checkbox
        v2Min.y -= v2Size.y + m_fBtnSpace;
        // The HiFi checkbox is 0.7 of a button's width, and v2MaxCheck becomes its absolute upper
        // corner.
        Vector2 v2MaxCheck = v2Size.clone();
        v2MaxCheck.x *=0.7f;
        v2MaxCheck.add(v2Min);
        UiWidgetCheckbox check = new UiWidgetCheckbox(this, v2Min, v2MaxCheck, GameConstants.kTexCheckbox, "HiFi", RdrPlatformInterface.sfFontScale * 0.9f);
        check.switchedOn(PlatformTweakables.sbHiFi ? UiWidgetCheckbox.kiChecked : UiWidgetCheckbox.kiUnchecked);
        check.addObserver(new IUiObserver() {
            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                boolean bResult = false;
                if (!_bRelease && m_ShowDifficultiesContainer == null)
                {
                    // Toggles the setting and persists it at once through the save game.
                    PlatformTweakables.setHifi( !PlatformTweakables.sbHiFi );
                    DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                    // save state
                    DspApplication.sInstance.m_SaveGame.saveToDisc();
                    bResult = true;
                }
                return bResult;
            }
            @Override
            public void onDrag(UiWidget widget, Vector2 v2Delta) {}
        });
        // The start x is the negative of the checkbox's right-edge coordinate, which places it
        // fully left of the screen.
        new UiWidgetModifierTranslate(check, new Vector2(-v2MaxCheck.x, v2Min.y), v2Min, 500.0f);

        // sound on/off
        v2Min.y -= v2Size.y * 0.9f;
        v2MaxCheck = v2Size.clone();
        v2MaxCheck.x *=0.8f;
        v2MaxCheck.add(v2Min);
        check = new UiWidgetCheckbox(this, v2Min, v2MaxCheck, GameConstants.kTexCheckbox, "Sound", RdrPlatformInterface.sfFontScale * 0.9f);
        // Checked means sound on, so the mute flag maps inversely.
        check.switchedOn( AudioManager.sbMute ? UiWidgetCheckbox.kiUnchecked : UiWidgetCheckbox.kiChecked);
        check.addObserver(new IUiObserver() {
            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                boolean bResult = false;
                if (!_bRelease && m_ShowDifficultiesContainer == null)
                {
                    // The static mute flag is flipped first, so the click only plays when
                    // unmuting; music stops on mute and the loop track restarts on unmute.
                    AudioManager.sbMute = ! AudioManager.sbMute;

                    if (AudioManager.sbMute) {
                        DspApplication.sInstance.m_AudioManager.MusicStop();
                    } else {
                        DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                        DspApplication.sInstance.m_AudioManager.MusicStart(GameConstants.kAudio_Music_loop_2, 0.8f);
                    }

                    // save state
                    DspApplication.sInstance.m_SaveGame.saveToDisc();

                    bResult = true;
                }
                return bResult;
            }
            @Override
            public void onDrag(UiWidget widget, Vector2 v2Delta) {}
        });
        new UiWidgetModifierTranslate(check, new Vector2(-v2MaxCheck.x, v2Min.y), v2Min, 500.0f);




        PlatformInput.SetShowAd(true);
    }

    /**
     * Opens the difficulty overlay. It dims every existing child to 0.5 and hides the highscores,
     * then creates the container; because the container is made after the dimming loop, it is not
     * dimmed itself. Its buttons slide in over 200 ms, alternating from the right and left edges.
     * None of them check m_ShowDifficultiesContainer, so they stay clickable while the main
     * buttons are locked.
     */
    void showDifficulties()
    {
        for (LinkedList<UiWidget>.Node ite=m_vChildren.anchor; ite!=null; ite = ite.next)
        {
            ite.obj.setAlpha(0.5f);
        }
        DspApplication.sInstance.m_UiDesktop.m_Highscores.setAlpha(0);

        m_ShowDifficultiesContainer = new UiWidget(this);

        // Overlay buttons use a larger unit (100 scaled) and half the main spacing. For example,
        // at scale 1 on an 800-wide screen they are 200 by 50 at x 400 - 50 - 16 = 334, stacked 56
        // apart.
        final float fBtnWidth = 100.0f * DspApplication.sfWidthScale;
        Vector2 v2Min = new Vector2 ( PlatformGLInterface.siWidth * 0.5f - 0.5f * fBtnWidth - 16.0f
                , PlatformGLInterface.siHeight - fBtnWidth * 0.5f - 16.0f);

        Vector2 v2Start = new Vector2 ( PlatformGLInterface.siWidth * 0.5f - 0.5f * fBtnWidth - 16.0f, PlatformGLInterface.siHeight);
        float fOffset = m_fBtnSpace * 0.5f;
        Vector2 v2Size = new Vector2 ( fBtnWidth * 2.0f, fBtnWidth * 0.5f);

        // show manual button
        if (!GameConstants.sbTutorialShown) {
            // Show Manual appears only before the tutorial has been shown; it takes the top slot
            // and pushes the rest down.
            UiWidgetButton btn = new UiWidgetButton(m_ShowDifficultiesContainer, v2Min, v2Min.getAdded(v2Size), GameConstants.kTexBtnLarge, "Show Manual");
            // All overlay buttons share click priority 99.
            btn.m_iClickPriority = 99;
            btn.addObserver(new IUiObserver() {
                @Override
                public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                    boolean bResult = false;

                    if (!_bRelease) {
                        // Closes the overlay first, so the main-menu lock is released before
                        // switching to the instructions.
                        hideDifficulties();

                        m_bVisible = false;
                        DspApplication.sInstance.m_UiDesktop.m_Highscores.m_bVisible = false;
                        mInstructions = new UiWidgetInstructions(DspApplication.sInstance.m_Mainmenu);
                        DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);

                        bResult = true;
                    }

                    return bResult;
                }

                @Override
                public void onDrag(UiWidget widget, Vector2 v2Delta) {
                }
            });
            v2Start.x = PlatformGLInterface.siWidth;
            v2Start.y = v2Min.y;
            new UiWidgetModifierTranslate(btn, v2Start, v2Min, 200);
            v2Min.y -= v2Size.y + fOffset;
        }

        // training button
        UiWidgetButton btn = new UiWidgetButton(m_ShowDifficultiesContainer, v2Min, v2Min.getAdded(v2Size), GameConstants.kTexBtnLarge, "Training");
        btn.m_iClickPriority = 99;
        btn.addObserver(new IUiObserver() {
            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                boolean bResult = false;

                if (!_bRelease)
                {
                    // Training selects the easy difficulty and Local the medium one; both then
                    // start a new game via kiStartNewGameEvent.
                    DspApplication.siDifficulty = LogWorld.siDifficultyEasy;
                    DspApplication.sInstance.addEvent(new UiEvent(UiEvent.kiStartNewGameEvent));
                    DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                    bResult = true;
                }

                return bResult;
            }
            @Override
            public void onDrag(UiWidget widget, Vector2 v2Delta) {}
        });
        v2Start.x = PlatformGLInterface.siWidth;
        v2Start.y = v2Min.y;
        new UiWidgetModifierTranslate(btn, v2Start, v2Min, 200);
        v2Min.y -= v2Size.y + fOffset;

        // local button
        btn = new UiWidgetButton(m_ShowDifficultiesContainer, v2Min, v2Min.getAdded(v2Size), GameConstants.kTexBtnLarge,"Local");
        btn.m_iClickPriority = 99;
        btn.addObserver(new IUiObserver() {
            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                boolean bResult = false;

                if (!_bRelease)
                {
                    DspApplication.siDifficulty = LogWorld.siDifficultyMedium;
                    DspApplication.sInstance.addEvent(new UiEvent(UiEvent.kiStartNewGameEvent));
                    DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                    bResult = true;
                }

                return bResult;
            }
            @Override
            public void onDrag(UiWidget widget, Vector2 v2Delta) {}
        });
        // Local and Back slide in from the left, one button width off screen.
        v2Start.x = -v2Size.x;
        v2Start.y = v2Min.y;
        new UiWidgetModifierTranslate(btn, v2Start, v2Min, 200);
        v2Min.y -= v2Size.y + fOffset;

        // back button
        btn = new UiWidgetButton(m_ShowDifficultiesContainer, v2Min, v2Min.getAdded(v2Size), GameConstants.kTexBtnLarge,"Back");
        btn.m_iClickPriority = 99;
        btn.addObserver(new IUiObserver() {
            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                boolean bResult = false;
                if (!_bRelease)
                {
                    hideDifficulties();
                    DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                    bResult = true;
                }

                return bResult;
            }
            @Override
            public void onDrag(UiWidget widget, Vector2 v2Delta) {}
        });
        v2Start.x = -v2Size.x;
        v2Start.y = v2Min.y;
        new UiWidgetModifierTranslate(btn, v2Start, v2Min, 200);
    }
    /**
     * Restores full alpha on this menu and the highscores, fades the overlay out over 200 ms, then
     * removes it. setNextModifier unregisters the kill modifier, so it runs only when the fade
     * ends. The field is cleared immediately, so the main buttons accept clicks again while the
     * overlay is still fading.
     */
    void hideDifficulties()
    {
        setAlpha(1);
        DspApplication.sInstance.m_UiDesktop.m_Highscores.setAlpha(1);
        UiWidgetModifierFade fade = new UiWidgetModifierFade(m_ShowDifficultiesContainer, 1, 0, 200);
        fade.setNextModifier(new UiWidgetModifierKill(m_ShowDifficultiesContainer));
        m_ShowDifficultiesContainer = null;
    }

    @Override
    public void update() {
        // Read from the shared timer; both the logo scroll and the pulse use it.
        float fDelta = BaseTimer.sInstance.m_fCurrentTimeDelta;
        for (int i=0; i<2; ++i)
        {
            // Logo 1 moves twice as fast as logo 0: 30 and 60 units per unit of fDelta.
            m_Logos[i].m_v2Offset.x = m_Logos[i].m_v2Offset.x - (i + 1) * fDelta * 30.0f;

            // The wrap threshold is the negative logo width, so a logo returns to the right edge
            // only once it is fully past the left edge.
            int iOffsetCheck = -192;
            if (i == 1)
            {
                iOffsetCheck = -512;
            }

            if (m_Logos[i].m_v2Offset.x < iOffsetCheck)
                m_Logos[i].m_v2Offset.x = PlatformGLInterface.siWidth;
        }

        // The pulse pauses while the overlay is open, so the 0.5 dim set by showDifficulties
        // stays.
        if (m_ShowDifficultiesContainer==null)
        {
            if (!GameConstants.sbTutorialShown)
            {
                m_fTimeDelta += fDelta;
                // Alpha is 0.5 + 0.5·sin(frac(t)·π), which pulses between 0.5 and 1 once per unit
                // of time; e.g. t = 0.25 gives 0.5 + 0.5·0.707 ≈ 0.85.
                m_ManualButton.setAlpha(0.5f + 0.5f * Util.fastSin(m_fTimeDelta % 1.0f / 1.0f * Util.kPI));
            }
            else
            {
                m_ManualButton.setAlpha(1.0f);
            }
        }


        super.update();
    }
    @Override
    public void render()
    {
        // Clears to white before the children draw.
        PlatformGLInterface.setClearColor(1.0f, 1.0f, 1.0f);
        super.render();
    }
}
