/*
 * Full-screen achievements carousel: each achievement with a level above zero becomes a container
 * holding a medal image and two labels, placed at an angle on a circle that turns every frame and
 * is mapped onto a flat ellipse. Containers whose angle vector has a y component above 0.5 are
 * shown, scaled and faded by how far past 0.5 it is; the rest are hidden. Rotation comes from the
 * horizontal drag input plus a slow automatic spin, which runs only while m_bTouched, copied from
 * the release flag of the last click, is false. A logo scrolls left and wraps around, and the Back
 * button calls onBack, which removes this screen and shows the main menu again.
 */
package com.mimevia.game_two.ui;

import com.mimevia.game_two.base.AchievementSaveGameObject;
import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.base.SaveGame;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.game_two.platform.PlatformInput;
import com.mimevia.math.Util;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrPlatformInterface;

public class UiWidgetAchievements extends UiWidget
{
    UiWidgetImage m_Logo;
    /**
     * Current angle of each medal in radians, kept in [0, 2π); its indices match m_vMedals.
     */
    float[] m_vAngles;

    /**
     * Rotation input from dragging, set to the negated horizontal drag delta and reduced a little
     * on every update.
     */
    float m_fOffsetX = 0.0f;
    boolean m_bTouched = false;

    private UiWidget[] m_vMedals;
    private UiWidgetMenuMain m_MenuMain;

    UiWidgetAchievements(UiWidgetMenuMain _mainScreen)
    {
        // Attached to the main menu's parent, not to the menu, and its clip rect covers the whole
        // screen, so clicks anywhere on it reach its observer.
        super(_mainScreen.m_Parent);
        m_MenuMain = _mainScreen;

        setClipRect(Vector2.Zero, new Vector2(PlatformGLInterface.siWidth, PlatformGLInterface.siHeight));

        super.addObserver(new IUiObserver()
        {
            @Override
            public boolean onClick(UiWidget widget, Vector2 _v2PickPos, boolean _bRelease)
            {
                m_bTouched = _bRelease;
                return false;
            }

            @Override
            public void onDrag(UiWidget widget, Vector2 _v2Delta)
            {
                m_fOffsetX = -_v2Delta.x;
            }
        });

        m_Logo = new UiWidgetImage(this, GameConstants.kTexLogo1, Vector2.Zero, new Vector2(512.0f, 120.0f));

        // The logo starts at a random x between minus one and plus one screen width.
        m_Logo.m_v2Offset.x =  (BaseTimer.sInstance.sRandom.nextFloat(PlatformGLInterface.siWidth * -1.0f, PlatformGLInterface.siWidth * 1.0f));
        m_Logo.m_v2Offset.y = (160.0f * DspApplication.sfWidthScale);

        // back button
        UiWidgetButton button = new UiWidgetButton(this, new Vector2(PlatformGLInterface.siWidth - 104.0f * DspApplication.sfWidthScale, PlatformGLInterface.siHeight - 48.0f * DspApplication.sfWidthScale), new Vector2(PlatformGLInterface.siWidth - 8.0f * DspApplication.sfWidthScale, PlatformGLInterface.siHeight - 8.0f * DspApplication.sfWidthScale), GameConstants.kTexBtnSmall, "Back");
        button.addObserver(new IUiObserver() {
            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease)
            {
                boolean bRetVal = false;
                // Acts on the press, not on the release.
                if(!_bRelease)
                {
                    DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                    onBack();
                    bRetVal = true;
                }
                return bRetVal;
            }

            @Override
            public void onDrag(UiWidget widget, Vector2 _v2Delta)
            {

            }

        });

        Vector2 v2LabelOffset = new Vector2(0.0f, -RdrPlatformInterface.sfFontScale);

        AchievementSaveGameObject.Achievement[] vAchievements = ((AchievementSaveGameObject)DspApplication.sInstance.m_SaveGame.getHandler(SaveGame.siSaveObject_Achievements)).getAchievements();

        int iNumAchievements = 0;

        // Earned achievements are counted first so both arrays can be sized exactly.
        for(AchievementSaveGameObject.Achievement achievement : vAchievements)
        {
            if (achievement.m_iLevel > 0)
                iNumAchievements++;
        }

        m_vAngles = new float[iNumAchievements];
        m_vMedals = new UiWidget[iNumAchievements];

        int iCurrentAngleIdx = 0;

        for (int i = 0; i < vAchievements.length; ++i)
        {
          AchievementSaveGameObject.Achievement achievement = vAchievements[i];

          if (achievement.m_iLevel > 0)
          {
            // spread the medals evenly around the circle
            m_vAngles[iCurrentAngleIdx] = (((float)iCurrentAngleIdx) / iNumAchievements) * Util.k2PI;

            float fScale = Vector2.getFromAngle(m_vAngles[iCurrentAngleIdx]).length();
            float fFontScale = RdrPlatformInterface.sfFontScale * fScale * 1.0f;
            v2LabelOffset.y = fFontScale;

            // Child order matters: updateContainer reads child 0 as the medal image and children 1
            // and 2 as the two labels.
            UiWidget container = new UiWidget(this);
            m_vMedals[iCurrentAngleIdx] = container;

            UiWidgetImage img = new UiWidgetImage(container, achievement.m_iClass, Vector2.Zero, Vector2.Zero);
            // The tint grows with the level: level 5 gives red and green 0.5 and blue 0.
            img.m_Mesh.setColor(((float)achievement.m_iLevel) / 10.0f, ((float)achievement.m_iLevel) / 10.0f, 0.0f, 1.0f);
            UiWidgetLabel label = new UiWidgetLabel(container,  v2LabelOffset, AchievementSaveGameObject.kvAchievenementNames[achievement.m_iClass] + " Lvl. " + String.valueOf(achievement.m_iLevel), fFontScale);
            label.m_Font.setColor(1.0f, 0.0f, 0.0f);
            UiWidgetLabel label2 = new UiWidgetLabel(container,  v2LabelOffset, String.valueOf(achievement.getValue()) + AchievementSaveGameObject.kvAchievenementUnits[achievement.m_iClass], fFontScale);
            label2.m_Font.setColor(0.0f, 0.0f, 0.0f);

            updateContainer(container, fScale);
            // Starts fully transparent; visibility and alpha are then set by update from the
            // medal's angle.
            container.setAlpha(0.0f);

            iCurrentAngleIdx++;
          }
        }

        new UiWidgetLabel(this, new Vector2(8.0f, PlatformGLInterface.siHeight - RdrPlatformInterface.sfFontScale - 2.0f * DspApplication.sfWidthScale), "Swipe to browse", RdrPlatformInterface.sfFontScale * 0.8f);
    }

    public void onBack()
    {
        // Clears the medal list, detaches this screen from its parent, shows the main menu, the ad
        // and the highscores again, and clears the menu's reference to this screen.
        m_vMedals = null;
        cleanup();
        m_MenuMain.m_bVisible = true;
        PlatformInput.SetShowAd(true);
        DspApplication.sInstance.m_UiDesktop.m_Highscores.m_bVisible = true;
        m_MenuMain.mAchievements = null;
    }

    @Override
    public void update()
    {
        // drag offset converted from degrees to radians
        float fDelta = m_fOffsetX * Util.kDeg2Rad * 0.5f;

        // Example: a drag delta of -20 gives m_fOffsetX 20, which turns the circle by 10 degrees,
        // expressed in radians, this frame.
        if (!m_bTouched)
        {
            // The spin adds 0.2 radians per second, and the drag input eases toward zero by 0.1
            // per second and snaps to zero once it is below 0.1.
            fDelta += BaseTimer.sInstance.m_fCurrentTimeDelta * 0.2f;
            m_fOffsetX -= BaseTimer.sInstance.m_fCurrentTimeDelta * Math.signum(m_fOffsetX) * 0.1f;
            if (Math.abs(m_fOffsetX) < 0.1f) m_fOffsetX = 0.0f;
        }

        Vector2 v2Angle = new Vector2();

        for (int i = 0; i < m_vMedals.length; ++i)
        {
            // Java's % keeps the sign of the dividend, so a negative result is shifted up by 2π to
            // stay in [0, 2π).
            m_vAngles[i] = (m_vAngles[i] + fDelta) % Util.k2PI;

            if (m_vAngles[i] < 0.0f) m_vAngles[i] += Util.k2PI;

            v2Angle.setAngle(m_vAngles[i]);

            UiWidget widget = m_vMedals[i];

            // An x component of 0 puts the medal at the screen center, while ±1 gives -0.2 and 1.2
            // screen widths; y varies only ±5% of the height around 60%.
            widget.m_v2Offset.x = PlatformGLInterface.siWidth * (v2Angle.x * 0.7f + 0.5f);
            widget.m_v2Offset.y = PlatformGLInterface.siHeight * (v2Angle.y * -0.05f + 0.6f);

            // A y component from 0.5 to 1 maps to a scale from 0 to 1; for example, 0.75 gives
            // 0.5.
            if (v2Angle.y > 0.5f)
            {
                updateContainer(widget, (v2Angle.y - 0.5f) / 0.5f);
                widget.m_bVisible = true;
            }
            else {
                widget.m_bVisible = false;
            }
        }

        // The drag input also shrinks by 20% every frame, on top of the time-based easing.
        m_fOffsetX *= 0.8f;

        m_Logo.m_v2Offset.x -= BaseTimer.sInstance.m_fCurrentTimeDelta * 40.0f;

        int iOffsetCheck = -512;
        // The logo wraps to the right edge once its x falls below -512, the width of its image.
        if (m_Logo.m_v2Offset.x < iOffsetCheck)
        {
            m_Logo.m_v2Offset.x = (PlatformGLInterface.siWidth);
        }

        // The base update runs last, so the offsets set above are used for this frame's positions.
        super.update();
    }

    /**
     * Resizes one container for a scale s from 0 to 1, using f = 0.8s + 0.2, so the container
     * never drops below 20% size or alpha. Example: s = 0.5 gives f = 0.6, a 38.4-unit medal,
     * labels at 0.6 of the font scale and alpha 0.6.
     */
    void updateContainer(UiWidget container, float _fScale)
    {

        float f = 0.8f * _fScale + 0.2f;

        float fMedalSize = 64.0f * f;

        UiWidgetImage medal = (UiWidgetImage)container.m_vChildren.get(0);
        medal.m_v2Offset.x = (0.0f);
        // Quad corners are centered on the container's origin, in the same triangle-strip order as
        // the pick marker.
        medal.m_Mesh.updateVtx(0, fMedalSize * -0.5f, fMedalSize * -0.5f, 0.0f);
        medal.m_Mesh.updateVtx(1, fMedalSize * -0.5f, fMedalSize * 0.5f, 0.0f);
        medal.m_Mesh.updateVtx(2, fMedalSize * 0.5f, fMedalSize * -0.5f, 0.0f);
        medal.m_Mesh.updateVtx(3, fMedalSize * 0.5f, fMedalSize * 0.5f, 0.0f);

        for (int i = 0; i < 2; ++i)
        {
            UiWidgetLabel label = (UiWidgetLabel)container.m_vChildren.get(1+i);
            label.m_Font.setScale(RdrPlatformInterface.sfFontScale * f);

            // Each label is centered horizontally and stacked at negative y, one scaled font line
            // apart, starting 0.4 medal sizes from the origin.
            label.m_v2Offset.x = (label.m_Font.m_v2BoundingSize.x * -0.5f);
            label.m_v2Offset.y = (((-1.0f) * f) * RdrPlatformInterface.sfFontScale * (1+i)) - fMedalSize * 0.4f;
        }

        // The width is the medal size plus a scaled margin of 32 units; the height stays zero.
        container.m_v2Size = (new Vector2(fMedalSize + 32.0f * DspApplication.sfWidthScale, 0.0f));
        container.setAlpha(f);
    }
}
