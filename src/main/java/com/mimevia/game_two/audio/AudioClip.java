/*
 * One loaded sound: it holds the id returned by PlatformAudio.load and the asset id it was loaded
 * from. play and loop start it through the shared PlatformAudio at master volume times the given
 * volume, and wrap the result in an AudioStream.
 */
package com.mimevia.game_two.audio;

import com.mimevia.game_two.dsp.DspApplication;

public class AudioClip
{
    //members
    public final int m_iIdentifier;
    /**
     * Load id from PlatformAudio.load; play, loop and stop all pass this id.
     */
    public final int m_iStreamId;
    /**
     * Holds only the most recent stream; each successful play or loop replaces it.
     */
    private AudioStream m_AudioStream;

    //ctor
    public AudioClip(int _streamId, int _identifier)
    {
        m_iStreamId = _streamId;
        m_iIdentifier = _identifier;
    }

    //cleanup
    public void cleanup()
    {
        DspApplication.sInstance.m_AudioManager.m_SoundPool.stop(m_iStreamId);
    }

    //play
    public AudioStream play(float _fVolume)
    {
        // Returns null when muted or when the pool returns stream 0. For example, master 0.5 and
        // volume 0.8 play at 0.4.
        if(!AudioManager.sbMute)
        {
            int stream = DspApplication.sInstance.m_AudioManager.m_SoundPool.play(m_iStreamId, DspApplication.sInstance.m_AudioManager.m_fMasterVolume * _fVolume);
            if (stream != 0)
            {
                m_AudioStream = new AudioStream(stream, m_iIdentifier, false, DspApplication.sInstance.m_AudioManager.m_fMasterVolume * _fVolume);
                return m_AudioStream;
            }
        }

        return null;
    }

    //loop
    public AudioStream loop(float _fVolume)
    {
        if(!AudioManager.sbMute)
        {
            int stream = DspApplication.sInstance.m_AudioManager.m_SoundPool.loop(m_iStreamId, DspApplication.sInstance.m_AudioManager.m_fMasterVolume * _fVolume);
            if (stream != 0)
            {
                m_AudioStream = new AudioStream(stream, m_iIdentifier, true, DspApplication.sInstance.m_AudioManager.m_fMasterVolume * _fVolume);
                return m_AudioStream;
            }
        }

        return null;
    }
}
