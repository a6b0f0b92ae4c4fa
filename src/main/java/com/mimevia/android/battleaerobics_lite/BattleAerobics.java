/*
 * Activity that sets up a title-less layout, publishes the asset manager, and gives the GL surface
 * an AndroidGameRenderer. The renderer gets a Handler that sets the ad view's visibility from a
 * "viz" value and finishes the activity on "quit". Lifecycle and key events go to the surface,
 * which forwards them to the renderer.
 */
package com.mimevia.android.battleaerobics_lite;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.Window;

import com.admob.android.ads.AdView;
import com.mimevia.game_two.platform.PlatformInput;

public class BattleAerobics extends Activity
{
    private AndroidGameSurface mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //for asset mgr!
        PlatformInput.s_pAssetManager = getAssets();

        setContentView(R.layout.layout);
        mGLSurfaceView = (AndroidGameSurface) findViewById(R.id.glsurfaceview);

        SurfaceHolder holder = mGLSurfaceView.getHolder();
        holder.addCallback(mGLSurfaceView);

        Handler msgHandle = new Handler()
        {
            @Override
            public void handleMessage(Message m)
            {
                // A missing key reads as 0. A quit message carries no viz, so before finishing it
                // sets the ad to visibility 0 (VISIBLE) with clicks off.
                int vis = m.getData().getInt("viz");

                ((AdView)findViewById(R.id.ad)).setClickable(vis==1);

                ((AdView)findViewById(R.id.ad)).setVisibility(vis);
                // Messages without quit read 0 here and leave the activity open.
                final boolean bQuit = m.getData().getInt("quit") != 0;
                if(bQuit)
                {
                    finish();
                }
            }
        };

        mGLSurfaceView.setRenderer(new AndroidGameRenderer(holder, this, msgHandle));
    }

    @Override
    protected void onResume()
    {
        mGLSurfaceView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        mGLSurfaceView.onPause();

        super.onPause();
        Log.i("bla", "onPause");
    }

    @Override
    protected void onDestroy()
    {
        mGLSurfaceView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The surface sees each key first; when it returns false the default handling runs, so an
        // unclaimed Back reaches the activity's default behaviour.
        boolean bHandled = mGLSurfaceView.onKey(keyCode, true);

        return bHandled || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean bHandled = mGLSurfaceView.onKey(keyCode, false);

        return bHandled || super.onKeyUp(keyCode, event);
    }
}
