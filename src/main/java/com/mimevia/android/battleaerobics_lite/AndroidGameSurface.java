/*
 * Hosts the GL view and turns Android key and touch events into calls on the running
 * DspApplication's input object. It also passes pause, resume and destroy on to the
 * AndroidGameRenderer given through setRenderer. Input is dropped while no application instance
 * exists.
 */
package com.mimevia.android.battleaerobics_lite;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.platform.PlatformInput;

public class AndroidGameSurface extends GLSurfaceView
{
    //--------------------------------------
    // Init
    //--------------------------------------

    public AndroidGameSurface(Context context)
    {
        super(context);
    }

    public AndroidGameSurface(Context context, AttributeSet _attrs)
    {
        super(context, _attrs);
    }

    //--------------------------------------
    // Input
    //--------------------------------------

    public boolean onKey(int keyCode, boolean _bDown)
    {
        // Returns false when there is no application, so the activity's default key handling runs.
        if (DspApplication.sInstance != null)
        {
            int iKey = -1;

            switch(keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    iKey = PlatformInput.kKey_Left;
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    iKey = PlatformInput.kKey_Right;
                    break;

                // Back is claimed only while a game widget exists or the main menu is showing
                // achievements or instructions. Otherwise it falls through to default with iKey
                // still -1, the method returns false, and the activity handles Back.
                case KeyEvent.KEYCODE_BACK:
                    if(DspApplication.sInstance.m_Gamewidget != null || (DspApplication.sInstance.m_Mainmenu != null && (DspApplication.sInstance.m_Mainmenu.mAchievements != null || DspApplication.sInstance.m_Mainmenu.mInstructions != null)))
                    {
                        iKey = PlatformInput.kKey_Back;
                        break;
                    }

                default:
                    break;
            }

            if(iKey >= 0)
            {
                // Forwarding holds the application object's own monitor, not the renderer's
                // m_Lock.
                synchronized (DspApplication.sInstance)
                {
                    DspApplication.sInstance.m_Input.onKey(iKey, _bDown);
                }

                // Blocks the calling thread about 16 ms after each forwarded key, which limits how
                // fast key events reach the game; touches get the same pause below.
                try
                {
                    Thread.sleep(16);
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }

                return true;                
            }
        }
        

        

        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        if (DspApplication.sInstance != null)
        {
            synchronized (DspApplication.sInstance)
            {
                DspApplication.sInstance.m_Input.onMotionEvent(event);
            }

            try
            {
                Thread.sleep(16);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
            }
        }
        // Returns true even with no application, so every touch is consumed here.
        return true;
    }

    //Events

    @Override
    public void onPause()
        {
        // The renderer is stopped before the GL thread pauses, and on resume it is restarted only
        // after the GL thread resumes.
        mRenderer.onPause();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mRenderer.onResume();
    }

    public void onDestroy()
    {
        mRenderer.onDestroy();
    }

    @Override
    public void setRenderer(GLSurfaceView.Renderer _renderer)
    {
        // Any other renderer type throws ClassCastException. This must run before the lifecycle
        // methods, which dereference mRenderer.
        mRenderer = (AndroidGameRenderer)_renderer;
        super.setRenderer(_renderer);
    }

    AndroidGameRenderer mRenderer;
}
