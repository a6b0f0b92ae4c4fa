/*
 * Runs the game on two threads: the GL thread draws frames, and a separate update thread advances
 * input and game state at a fixed pace. The constructor publishes the handler, context and surface
 * holder through static PlatformInput fields. onSurfaceCreated publishes the GL object and
 * onSurfaceChanged publishes the size. startGame then tears down any previous run, creates the
 * DspApplication at that size and starts the update loop. onDrawFrame and the update loop each
 * hold m_Lock while they touch the application, so a frame never overlaps an update. When the
 * application's update returns false, the loop posts a quit message to the handler.
 */
package com.mimevia.android.battleaerobics_lite;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.platform.PlatformAccelerometer;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.game_two.platform.PlatformInput;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class AndroidGameRenderer implements GLSurfaceView.Renderer
{
    /**
     * Gates drawing in onDrawFrame and decides whether onResume restarts the game. It is set by
     * onSurfaceChanged and at the end of startGame, and cleared by cleanup and onPause.
     */
    private boolean         m_bInitialized = false;

    /**
     * Taken by the GL thread, the update thread and cleanup alike, for the renderer's whole life.
     */
    private final Object    m_Lock = new Object();

    /**
     * Built once and reused across restarts, since each start makes a fresh Thread for the same
     * object.
     */
    private UpdateThread                    m_UpdateThread;

    /**
     * Last in-game state seen by onDrawFrame. It starts false, so no ad call is made until the
     * game first reports being in game.
     */
    private boolean m_bWasIngame = false;

    //--------------------------------------
    // Init
    //--------------------------------------

    public AndroidGameRenderer(SurfaceHolder surfaceHolder, Context _Context, Handler _Handler)
    {
        m_UpdateThread = null;

        // These are static fields, so every PlatformInput user sees this renderer's handler and
        // context; the update loop's quit path reads m_Handler and m_SurfaceHolder from here.
        PlatformInput.m_Handler = _Handler;
        PlatformInput.m_Context = _Context;

        PlatformInput.m_SurfaceHolder = surfaceHolder;
        // Created but not started; the loop first runs once startGame is reached.
        m_UpdateThread = new UpdateThread();
    }

    /**
     * The update thread is stopped and joined before the application is released, so the update
     * loop never runs against a released instance. It is joined before the lock is taken, as the
     * loop may be waiting for that lock.
     */
    public void cleanup()
    {
        try
        {
            m_UpdateThread.stop();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        synchronized (m_Lock)
        {
            // The null check lets cleanup run before any application exists, as happens on the
            // first startGame.
            if(DspApplication.sInstance != null)
            {
                DspApplication.sInstance.release();
            }

            PlatformAccelerometer.stopListening();

            m_bInitialized = false;
        }
    }

    /**
     * EGL attribute list of name and value pairs, ended by EGL_NONE; any new entry must be added
     * as a pair before the terminator.
     */
    public int[] getConfigSpec()
    {
        // We don't need a depth buffer, and don't care about our
        // color depth.
        int[] configSpec =
        {
            EGL10.EGL_DEPTH_SIZE,           0,
            EGL10.EGL_NONE
        };
        return configSpec;
    }

    //--------------------------------------
    // Events
    //--------------------------------------

    public void onDestroy()
    {
        cleanup();
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        synchronized (m_Lock)
        {
            // Skips drawing before the first start, and between cleanup and the next start, when
            // the application may already be released.
            if (m_bInitialized && DspApplication.sInstance != null)
            {
                DspApplication.sInstance.render();

                // Compared after rendering. Going from menu (false) into game (true) stores true
                // and calls SetShowAd(false); leaving the game calls SetShowAd(true). Each change
                // triggers exactly one call.
                if(DspApplication.sInstance.m_bIsInGame != m_bWasIngame)
                {
                    m_bWasIngame = DspApplication.sInstance.m_bIsInGame;
                    PlatformInput.SetShowAd(!m_bWasIngame);
                }
            }
        }

        // The sleep is outside the lock, so the update thread can take m_Lock between frames; it
        // adds about 5 ms to every frame.
        try
        {
            Thread.sleep(5);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
    }


    public void onPause()
    {
        // Clearing the flag first makes a later onResume skip startGame, so the restart is left to
        // onSurfaceChanged, which sets the flag again.
        m_bInitialized = false;
        cleanup();
    }

    public void onResume()
    {
        if (m_bInitialized)
        {
            startGame();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // Stored before startGame because DspApplication.create reads these statics for its size.
        PlatformGLInterface.siWidth = width;
        PlatformGLInterface.siHeight = height;

        m_bInitialized = true;

        startGame();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        PlatformGLInterface.sGlInterface = gl;
    }

    //--------------------------------------
    // StartGame
    //--------------------------------------

    public synchronized void startGame()
    {
        // The method lock stops two callers from interleaving a stop and a start. cleanup runs
        // first, so a running loop is joined and the old application released before a new one is
        // created.
        cleanup();

        synchronized (m_Lock)
        {
            // Any failure in create or start is logged and swallowed, and the flag is still set
            // afterwards, so onDrawFrame renders whatever DspApplication.sInstance then holds.
            try
            {
                DspApplication.create(true, PlatformGLInterface.siWidth, PlatformGLInterface.siHeight);
                m_UpdateThread.start();
            }
            catch(Throwable e)
            {
                Log.e("Game", Log.getStackTraceString(e));
            }

            m_bInitialized = true;
        }
    }

    /**
     * Owns the background loop. m_bRunning is volatile because stop writes it from other threads
     * and the loop clears it itself.
     */
    public class UpdateThread
    {
        private volatile boolean m_bRunning;
        private Thread m_Thread;
        private Runnable internalRunnable;

        public UpdateThread()
        {
            internalRunnable = new InternalRunnable();
        }

        private class InternalRunnable implements Runnable
        {
            @Override
            public void run()
            {
                 internalRun();
            }
        }

        private void internalRun()
        {
            // Each pass takes m_Lock, updates input and then game state, and then sleeps about 20
            // ms without the lock. A pass therefore takes at least 20 ms plus the update time.
            while(m_bRunning)
            {
                synchronized (m_Lock)
                {
                    if(DspApplication.sInstance != null)
                    {
                        long timeStart = System.currentTimeMillis();

                        DspApplication.sInstance.m_Input.update();

                        // A false result ends the run: the flag is cleared so the loop exits after
                        // its sleep, and a Bundle with quit=1 goes to the activity's handler. A
                        // later stop then finds the flag false and does not join.
                        if(!DspApplication.sInstance.update())
                        {
                            synchronized (PlatformInput.m_SurfaceHolder)
                            {
                                m_bRunning = false;
                                Message msg = PlatformInput.m_Handler.obtainMessage();
                                Bundle b = new Bundle();
                                b.putInt("quit", 1);
                                msg.setData(b);
                                PlatformInput.m_Handler.sendMessage(msg);
                            }
                        }

                        // Adds each pass's elapsed milliseconds; after ten passes both counters
                        // return to zero.
                        m_iUpdateTime += (int)(System.currentTimeMillis() - timeStart) ;

                        m_iUpdates++;

                        if(m_iUpdates == 10)
                        {
                            m_iUpdateTime /= m_iUpdates;

                            m_iUpdates = 0;
                            m_iUpdateTime = 0;
                        }
                    }
                }

                try
                {
                    Thread.sleep(20);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }


            }
        }

        private int m_iUpdates = 0;
        private int m_iUpdateTime = 0;

        public void start()
        {
            // Does nothing while already running. The flag is set before Thread.start so the
            // loop's first check sees true, and the thread is a daemon so it does not keep the
            // runtime alive.
            if(!m_bRunning)
            {
                m_Thread = new Thread(internalRunnable);
                m_Thread.setDaemon(true);

                m_bRunning = true;
                m_Thread.start();
            }
        }

        public void stop() throws InterruptedException
        {
            if(m_bRunning)
            {
                m_bRunning = false;
                // Waits for the current pass, including its 20 ms sleep, to finish.
                m_Thread.join();
            }
        }
    }
}
