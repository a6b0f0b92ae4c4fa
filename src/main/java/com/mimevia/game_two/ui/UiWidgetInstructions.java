/*
 * Builds a full-screen instructions page next to the main menu, under the menu's parent. It holds
 * shadow strips, a logo drifting right to left, and a wide strip of tutorial pictures and captions
 * inside a scroll container that the player swipes sideways. A drag sets mVelocity, and update
 * adds it to the container's x offset each frame, bounded by mOffsetMaxX and 0. Update also slows
 * that speed while mTouched is false. The back button tears the page down and shows the main menu,
 * the ad and the highscores again.
 */
package com.mimevia.game_two.ui;

import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.game_two.platform.PlatformInput;
import com.mimevia.math.Util;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrPlatformInterface;

public class
UiWidgetInstructions
    extends UiWidget
{
    public UiWidgetInstructions(UiWidgetMenuMain _mainScreen)
    {
        // Attached to the main menu's parent rather than to the menu, so the menu can be hidden
        // while this page shows.
        super(_mainScreen.m_Parent);
        
        m_MenuMain = _mainScreen;
        setup();
        
        UiWidgetButton backButton = new UiWidgetButton(this, 
            new Vector2(PlatformGLInterface.siWidth-96f-8f, 8f), 
            new Vector2(PlatformGLInterface.siWidth-8f, 48f), 
            GameConstants.kTexBtnSmall,
            "Back");
            
        // Acts only on the call with _bRelease false: it plays the click sound and leaves the
        // page, returning true to mark the click as handled.
        backButton.addObserver(new IUiObserver()
        {
            @Override
            public void onDrag(UiWidget widget, Vector2 v2Delta)
            {
            }
            
            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease)
            {
                boolean bRet = false;
                if(_bRelease == false)
                {
                    DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                    onBack();
                    bRet = true;
                }
                return bRet;
            }
        }
        );
        
        // Clips drawing to the whole screen.
        setClipRect(Vector2.Zero, new Vector2(PlatformGLInterface.siWidth, PlatformGLInterface.siHeight));
        
        // Each drag sets the scroll speed to the drag's x delta, and each click stores _bRelease
        // in mTouched, which decides whether update lets that speed decay; returning false leaves
        // the click unhandled.
        addObserver(new IUiObserver()
        {
            @Override
            public void onDrag(UiWidget _widget, Vector2 _v2Delta)
            {
                mVelocity = _v2Delta.x;
            }
            
            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease)
            {
                mTouched = _bRelease;
                
                return false;
            }
        });
        
        // Marks the tutorial as seen as soon as the page is created.
        GameConstants.sbTutorialShown = true;
    }
    
    public void onBack()
    {
        // The page cleans itself up first; the menu then drops its reference, so the next request
        // builds a fresh page.
        cleanup();
        m_MenuMain.m_bVisible = true;
        PlatformInput.SetShowAd(true);
        DspApplication.sInstance.m_UiDesktop.m_Highscores.m_bVisible = true;
        m_MenuMain.mInstructions = null;
    }
    
    @Override
    public void update()
    {
        if(!mTouched)
        {
            // Decays the speed by 40 units per second toward zero. Example at a 0.016 s frame: the
            // step is 0.64, so a speed of 10 becomes 9.36, and a speed of 0.5 is below the step
            // and becomes 0.
            mVelocity -= BaseTimer.sInstance.m_fCurrentTimeDelta * Math.signum(mVelocity) * 40f;
            // Snaps to zero once less than one step is left, since a fixed step against the sign
            // would otherwise overshoot and jitter around zero.
            if(Math.abs(mVelocity)<BaseTimer.sInstance.m_fCurrentTimeDelta * 40f)
            {
                mVelocity = 0f;
            }
        }
        
        float fDelta = BaseTimer.sInstance.m_fCurrentTimeDelta;
        // The logo moves left 30 units per second and, once below -512, which is its full 512
        // width past the left edge, restarts at the right edge.
        m_Logo.m_v2Offset.x -= 30f * fDelta;
        final int iOffsetCheck = -512;
        if(m_Logo.m_v2Offset.x < iOffsetCheck)
        {
            m_Logo.m_v2Offset.x = PlatformGLInterface.siWidth;
        }
        
        // Adds this frame's speed to the strip offset, bounded by mOffsetMaxX and 0, so the strip
        // never moves right of its start.
        mScrollContainer.m_v2Offset.x = Util.clamp(mScrollContainer.m_v2Offset.x+mVelocity, mOffsetMaxX, 0f);
        
        super.update();
    }
    
    /**
     * Lays out the content with v2Offset as a running cursor: each block moves it right and up or
     * down by amounts scaled by sfWidthScale, and the final cursor x sets how far the strip may
     * scroll.
     */
    void
    setup()
    {
        // The shadow image is used for both a top strip and a bottom strip; the bottom one is
        // given with min and max reversed.
        new UiWidgetImage(this, 
            GameConstants.kTexShadow,
            new Vector2(0f, PlatformGLInterface.siHeight-(10f*DspApplication.sfWidthScale)), 
            new Vector2(PlatformGLInterface.siWidth, PlatformGLInterface.siHeight));
            
        new UiWidgetImage(this, 
            GameConstants.kTexShadow,
            new Vector2(PlatformGLInterface.siWidth, (10f*DspApplication.sfWidthScale)),
            new Vector2(0f, 0f));
        
        // The logo starts at the right edge, 64 scaled units up, and update moves it from there.
        m_Logo = new UiWidgetImage(
            this,
            GameConstants.kTexLogo1,
            Vector2.Zero,
            new Vector2(512f, 120f));
        m_Logo.m_v2Offset.x = PlatformGLInterface.siWidth;
        m_Logo.m_v2Offset.y = 64f*DspApplication.sfWidthScale;
        
        // Every caption and tutorial picture goes into this container, so changing its offset
        // scrolls them together while the shadows and logo stay in place.
        mScrollContainer = new UiWidget(this);
        // The cursor starts near the top-left corner, 8 scaled units plus one font scale below the
        // top edge.
        Vector2 v2Offset = new Vector2(4f*DspApplication.sfWidthScale, PlatformGLInterface.siHeight-(8f*DspApplication.sfWidthScale)-RdrPlatformInterface.sfFontScale);
        float fSmallScale = RdrPlatformInterface.sfFontScale*0.5f;
        
        UiWidgetLabel heading = new UiWidgetLabel(mScrollContainer, v2Offset, "Instructions", RdrPlatformInterface.sfFontScale*1.0f);
        heading.m_Font.setColor(1f, 0f, 0f);
        
        new UiWidgetLabel(mScrollContainer, v2Offset.getAdded(0f, -16f*DspApplication.sfWidthScale), "(swipe to browse)", RdrPlatformInterface.sfFontScale*0.6f);
        
        //Goals
        UiWidgetLabel goals;
        {
            v2Offset.x += (16f*DspApplication.sfWidthScale);
            // Moves below the heading by its measured height plus a 4-unit gap.
            v2Offset.y -= heading.m_Font.m_v2BoundingSize.y+(4f*DspApplication.sfWidthScale);
            goals = new UiWidgetLabel(mScrollContainer, v2Offset, "Goals: \n-Kill enemy planes\n-Stay airborne\n-Touch ground before fuel runs out", fSmallScale, 300f);
            goals.m_Font.setColor(0f, 0f, 0f);
        }
        
        //Tutorial1
        {
            v2Offset.x += (64f*DspApplication.sfWidthScale);
            // The first picture sits below the goals text by that text's height plus 100 scaled
            // units; its caption goes 112 units right and 56 up from the picture's corner, beside
            // it.
            v2Offset.y -= goals.m_Font.m_v2BoundingSize.y+(100f*DspApplication.sfWidthScale);
            new UiWidgetImage(mScrollContainer, 
                GameConstants.kTexTutorial1,
                v2Offset,
                v2Offset.getAdded(128f*DspApplication.sfWidthScale, 128f*DspApplication.sfWidthScale));
            v2Offset.x += (112f*DspApplication.sfWidthScale);
            v2Offset.y += (56f*DspApplication.sfWidthScale);
            UiWidgetLabel tutStep1 = new UiWidgetLabel(mScrollContainer, v2Offset, "< Step 1: Lift off", fSmallScale);
            tutStep1.m_Font.setColor(0f, 0f, 0f);
        }
        
        //Tutorial2
        {
            v2Offset.x += (120f*DspApplication.sfWidthScale);
            v2Offset.y += (16f*DspApplication.sfWidthScale);
            new UiWidgetImage(mScrollContainer, 
                GameConstants.kTexTutorial2,
                v2Offset,
                v2Offset.getAdded(128f*DspApplication.sfWidthScale, 128f*DspApplication.sfWidthScale));
            v2Offset.x += (112f*DspApplication.sfWidthScale);
            v2Offset.y += (56f*DspApplication.sfWidthScale);
            UiWidgetLabel tutStep2 = new UiWidgetLabel(mScrollContainer, v2Offset, "< Step 2: Collide with planes", fSmallScale);
            tutStep2.m_Font.setColor(0f, 0f, 0f);
        }
        
        //Tutorial3
        {
            v2Offset.x += (80f*DspApplication.sfWidthScale);
            // Pictures 3 and 4 are placed at fixed heights near the top and bottom rather than
            // relative to the cursor, so the strip zigzags.
            v2Offset.y = PlatformGLInterface.siHeight - (110f*DspApplication.sfWidthScale);
            new UiWidgetImage(mScrollContainer, 
                GameConstants.kTexTutorial3,
                v2Offset,
                v2Offset.getAdded(128f*DspApplication.sfWidthScale, 128f*DspApplication.sfWidthScale));
            v2Offset.x += (84f*DspApplication.sfWidthScale);
            v2Offset.y += (56f*DspApplication.sfWidthScale);
            UiWidgetLabel tutStep3 = new UiWidgetLabel(mScrollContainer, v2Offset, "< Step 3: Collide with more planes", fSmallScale, 150f);
            tutStep3.m_Font.setColor(0f, 0f, 0f);
        }
        
        //Tutorial4
        {
            v2Offset.x += (32f*DspApplication.sfWidthScale);
            v2Offset.y = (16f*DspApplication.sfWidthScale);
            new UiWidgetImage(mScrollContainer, 
                GameConstants.kTexTutorial4,
                v2Offset,
                v2Offset.getAdded(128f*DspApplication.sfWidthScale, 128f*DspApplication.sfWidthScale));
            v2Offset.x += (112f*DspApplication.sfWidthScale);
            v2Offset.y += (56f*DspApplication.sfWidthScale);
            UiWidgetLabel tutStep4 = new UiWidgetLabel(mScrollContainer, v2Offset, "< Step 4: Touch ground\n   to gain experience", fSmallScale);
            tutStep4.m_Font.setColor(0f, 0f, 0f);
        }
        
        //Tutorial5
        UiWidgetLabel tutStep5;
        {
            v2Offset.x += (64f*DspApplication.sfWidthScale);
            v2Offset.y += (32f*DspApplication.sfWidthScale);
            new UiWidgetImage(mScrollContainer, 
                GameConstants.kTexTutorial5,
                v2Offset,
                v2Offset.getAdded(128f*DspApplication.sfWidthScale, 128f*DspApplication.sfWidthScale));
            v2Offset.x += (112f*DspApplication.sfWidthScale);
            v2Offset.y += (56f*DspApplication.sfWidthScale);
            tutStep5 = new UiWidgetLabel(mScrollContainer, v2Offset, "< Step 5: Spend gained experience\n   for more planes and longer\n   combos", fSmallScale);
            tutStep5.m_Font.setColor(0f, 0f, 0f);
        }
        
        //Controls
        {
            // The controls picture starts past the measured width of the step 5 caption, so the
            // two don't overlap.
            v2Offset.x += (tutStep5.m_Font.m_v2BoundingSize.x);
            v2Offset.y = PlatformGLInterface.siHeight - (128f*DspApplication.sfWidthScale);
            new UiWidgetImage(mScrollContainer, 
                GameConstants.kTexTutorial6,
                v2Offset,
                v2Offset.getAdded(232.96f*DspApplication.sfWidthScale, 128f*DspApplication.sfWidthScale));
            v2Offset.x += (16f*DspApplication.sfWidthScale);
            v2Offset.y -= (fSmallScale);
            UiWidgetLabel controls = new UiWidgetLabel(mScrollContainer, v2Offset, "Control: touch the screen on the\nleft and right edges\n (red areas in the picture above)", fSmallScale);
            controls.m_Font.setColor(0f, 0f, 0f);
        }
        
        // Negative scroll limit: the cursor x plus 380 scaled units, minus the screen width.
        // Example with sfWidthScale 1, cursor x 1500 and width 800: -(1500 + 380 - 800) = -1080,
        // so the strip can move 1080 units left.
        mOffsetMaxX = -1f*(v2Offset.x + (380f*DspApplication.sfWidthScale) - (float)PlatformGLInterface.siWidth);
    }
    
    /**
     * Horizontal amount added to the strip offset on each update.
     */
    float mVelocity = 0f;
    /**
     * Last _bRelease passed to the click observer; while it is false the speed decays.
     */
    boolean mTouched = false;
    float mOffsetMaxX;
    
    UiWidgetImage m_Logo;
    UiWidget mScrollContainer;
    UiWidgetMenuMain m_MenuMain;
}
