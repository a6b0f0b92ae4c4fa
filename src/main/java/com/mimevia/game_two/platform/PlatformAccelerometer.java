package com.mimevia.game_two.platform;

/**
 * The accelerometer. Nothing starts listening to it (no PlatformAccelerometerHandler is created),
 * so stopping has nothing to stop.
 */
public class PlatformAccelerometer
{
    public static void stopListening()
    {
    }
}
