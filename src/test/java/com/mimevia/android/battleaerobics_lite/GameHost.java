package com.mimevia.android.battleaerobics_lite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mimevia.game_two.audio.AudioManager;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.platform.PlatformTweakables;
import com.mimevia.game_two.ui.UiWidget;
import com.mimevia.game_two.ui.UiWidgetLabel;
import com.mimevia.rdr.RdrFont;
import com.mimevia.stubs.GLDevice;
import com.mimevia.tools.LinkedList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Plays the host around the game under Robolectric, as a device would: it creates the activity,
 * plays the GL thread with the GL stand-in (surface created, 480 x 320, then frames) while the
 * game's own update thread runs, and touches the screen and presses keys.
 */
class GameHost
{
    static final int WIDTH = 480;
    static final int HEIGHT = 320;

    final GLDevice device = new GLDevice();
    final ActivityController<BattleAerobics> controller;
    final BattleAerobics activity;
    final AndroidGameSurface surface;

    GameHost()
    {
        // the settings a fresh install starts with
        AudioManager.sbMute = true;
        PlatformTweakables.setHifi(false);
        GameConstants.sbTutorialShown = false;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        controller = Robolectric.buildActivity(BattleAerobics.class).setup();
        activity = controller.get();
        surface = activity.findViewById(R.id.glsurfaceview);
        startSurface();
    }

    /** What the GL thread does when it gets its surface: at the start and after a resume. */
    void startSurface()
    {
        surface.mRenderer.onSurfaceCreated(device.gl, null);
        surface.mRenderer.onSurfaceChanged(device.gl, WIDTH, HEIGHT);
    }

    void frame()
    {
        surface.mRenderer.onDrawFrame(device.gl);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays frames for about the given time. */
    void play(long _lMillis)
    {
        long lEnd = System.currentTimeMillis() + _lMillis;
        while (System.currentTimeMillis() < lEnd)
            frame();
    }

    /** Plays frames until the condition holds, read while the game is held still. */
    void until(String _sWhat, BooleanSupplier _Condition)
    {
        long lEnd = System.currentTimeMillis() + 20000;
        while (!holds(_Condition))
        {
            assertTrue("waited in vain for " + _sWhat, System.currentTimeMillis() < lEnd);
            frame();
        }
    }

    boolean holds(BooleanSupplier _Condition)
    {
        DspApplication app = DspApplication.sInstance;
        if (app == null)
            return _Condition.getAsBoolean();
        synchronized (app)
        {
            return _Condition.getAsBoolean();
        }
    }

    /** Waits for the main menu and for its buttons to slide in. */
    void mainMenu()
    {
        until("the main menu", () -> DspApplication.sInstance.m_Mainmenu != null);
        play(700);
    }

    void close()
    {
        controller.pause().stop().destroy();
    }

    //--------------------------------------
    // Touch and keys
    //--------------------------------------

    /** Touches the middle of the button or checkbox that shows this label. */
    void touch(String _sLabel)
    {
        UiWidget widget = parent(label(_sLabel));
        touch((widget.m_ClipRect.m_v2LowerLeft.x + widget.m_ClipRect.m_v2UpperRight.x) * 0.5f,
              (widget.m_ClipRect.m_v2LowerLeft.y + widget.m_ClipRect.m_v2UpperRight.y) * 0.5f);
    }

    /** A tap at a point of the game's screen, whose y runs up from the bottom. */
    void touch(float _fX, float _fY)
    {
        finger(MotionEvent.ACTION_DOWN, _fX, _fY);
        finger(MotionEvent.ACTION_UP, _fX, _fY);
    }

    /** Puts a finger down, moves it or lifts it, and gives the game time to take the event. */
    void finger(int _iAction, float _fX, float _fY)
    {
        long lNow = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, _iAction, _fX, HEIGHT - _fY, 0));
        play(80);
    }

    /** A swipe: the finger goes down, moves sideways and is lifted at once, as in a fling. */
    void swipe(float _fX, float _fY, float _fToX)
    {
        finger(MotionEvent.ACTION_DOWN, _fX, _fY);
        long lNow = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_MOVE, _fToX, HEIGHT - _fY, 0));
        finger(MotionEvent.ACTION_UP, _fToX, _fY);
    }

    void key(int _iKeyCode)
    {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, _iKeyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, _iKeyCode));
        play(80);
    }

    //--------------------------------------
    // What the screen holds
    //--------------------------------------

    /** The texts of the labels shown, in drawing order. */
    List<String> labels()
    {
        List<String> vTexts = new ArrayList<>();
        for (UiWidget widget : widgets(w -> w instanceof UiWidgetLabel))
            vTexts.add(text((UiWidgetLabel) widget));
        return vTexts;
    }

    UiWidgetLabel label(String _sText)
    {
        List<UiWidget> vFound = widgets(w -> w instanceof UiWidgetLabel && text((UiWidgetLabel) w).equals(_sText));
        assertTrue("no label " + _sText + " in " + labels(), vFound.size() > 0);
        return (UiWidgetLabel) vFound.get(0);
    }

    /** The shown widgets that pass the test, the desktop's and the highscores'. */
    List<UiWidget> widgets(Predicate<UiWidget> _Test)
    {
        List<UiWidget> vFound = new ArrayList<>();
        holds(() -> {
            collect(DspApplication.sInstance.m_UiDesktop, _Test, vFound);
            collect(DspApplication.sInstance.m_UiDesktop.m_Highscores, _Test, vFound);
            return true;
        });
        return vFound;
    }

    private static void collect(UiWidget _Widget, Predicate<UiWidget> _Test, List<UiWidget> _vFound)
    {
        if (!_Widget.m_bVisible)
            return;
        if (_Test.test(_Widget))
            _vFound.add(_Widget);
        LinkedList<UiWidget> vChildren = field(UiWidget.class, "m_vChildren", _Widget);
        for (LinkedList<UiWidget>.Node ite = vChildren.anchor; ite != null; ite = ite.next)
            collect(ite.obj, _Test, _vFound);
    }

    static String text(UiWidgetLabel _Label)
    {
        return field(RdrFont.class, "m_sText", _Label.m_Font);
    }

    static UiWidget parent(UiWidget _Widget)
    {
        return field(UiWidget.class, "m_Parent", _Widget);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Class<?> _Class, String _sName, Object _Object)
    {
        try
        {
            Field field = _Class.getDeclaredField(_sName);
            field.setAccessible(true);
            return (T) field.get(_Object);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }
}
