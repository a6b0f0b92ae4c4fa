package com.mimevia.game_two.platform;

import static org.junit.Assert.assertEquals;

import android.media.SoundPool;

import com.mimevia.rdr.RdrPlatformInterface;
import com.mimevia.stubs.GLDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rules of the Android side: the sound streams, the GL uploads and copies (on the GL stand-in),
 * and the HiFi limits.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformRulesTest
{
    /** A sound pool that hands out stream ids of its own and notes the streams it stops or pauses. */
    @Implements(SoundPool.class)
    public static class ShadowStreams extends ShadowSoundPool
    {
        static final List<Integer> started = new ArrayList<>(), controlled = new ArrayList<>();

        @Override
        protected int _play(int _iSound, float _fLeft, float _fRight, int _iPriority, int _iLoop, float _fRate)
        {
            super._play(_iSound, _fLeft, _fRight, _iPriority, _iLoop, _fRate);
            started.add(100 + started.size());
            return started.get(started.size() - 1);
        }

        @Implementation
        protected void stop(int _iStream) { controlled.add(_iStream); }

        @Implementation
        protected void pause(int _iStream) { controlled.add(_iStream); }
    }

    @Test
    @Config(shadows = ShadowStreams.class)
    public void soundsAreStoppedAndPausedByTheStreamThePoolStarted() throws Exception
    {
        PlatformInput.m_Context = RuntimeEnvironment.getApplication();
        PlatformAudio audio = new PlatformAudio(5);
        audio.stop(audio.loop(audio.load(0), 1));
        audio.pause(audio.play(audio.load(1), 1));
        assertEquals(ShadowStreams.started, ShadowStreams.controlled);
    }

    @Test
    public void uploadsAndScreenShotsFitTheirBuffers()
    {
        // the GL handle and renderer interfaces, as the app's start sets them
        GLDevice device = new GLDevice();
        PlatformGLInterface.sGlInterface = device.gl;
        RdrPlatformInterface.sPlatform = new PlatformRdrInterface();
        RdrPlatformInterface.sAllocator = new ResourceAllocator();

        PlatformGLInterface.uploadVBO(PlatformGLInterface.createVBOID(), FloatBuffer.allocate(12));
        assertEquals(12 * Float.BYTES, device.args("glBufferData")[1]);
        PlatformGLInterface.uploadIdxVBO(PlatformGLInterface.createVBOID(), ShortBuffer.allocate(6));
        assertEquals(6 * Short.BYTES, device.args("glBufferData")[1]);

        // a screen wider than the screenshot's texture: the copy fills the texture as far as the
        // screen reaches
        PlatformGLInterface.siWidth = 800;
        PlatformGLInterface.siHeight = 480;
        PlatformGLInterface.drawScreenShot(1);
        PlatformGLInterface.takeScreenShot();
        Object[] texture = device.args("glTexImage2D"), copy = device.args("glCopyTexSubImage2D");
        assertEquals(Arrays.asList(texture[3], 480), Arrays.asList(copy[6], copy[7]));
    }

    @Test
    public void hifiDoublesTheExplosionLimitAndLoFiHalvesItBack()
    {
        PlatformTweakables.setHifi(false);
        int iExplosions = PlatformTweakables.siDspFxExplosionLimit;
        PlatformTweakables.setHifi(true);
        assertEquals(2 * iExplosions, PlatformTweakables.siDspFxExplosionLimit);
        PlatformTweakables.setHifi(false);
        assertEquals(iExplosions, PlatformTweakables.siDspFxExplosionLimit);
    }
}
