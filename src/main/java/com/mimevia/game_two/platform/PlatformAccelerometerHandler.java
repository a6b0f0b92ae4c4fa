/*
 * Receives device tilt and shake callbacks; onChanged returns at once while LogManager.sInstance
 * is null.
 */
package com.mimevia.game_two.platform;

import com.mimevia.game_two.log.LogManager;

public class PlatformAccelerometerHandler
{
    public void onChanged( float _fPitch, float _fRoll, float _fYaw )
    {
        if( LogManager.sInstance == null )
            return;
    }

    public void onShake( float force )
    {

    }
}
