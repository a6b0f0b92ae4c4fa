/*
 * Handle for one playing stream, wrapping the id that PlatformAudio returned from play or loop.
 * Each control call finds the pool through DspApplication.sInstance at call time, so it needs a
 * live application with a non-null pool. Local copies of the pause, loop, volume and rate state
 * are kept, and the volume and rate setters reach the pool only when the value changes.
 */
package com.mimevia.game_two.audio;

import com.mimevia.game_two.dsp.DspApplication;

public class AudioStream
{
    //stream
    private int         m_iId;
    private float       m_fVolume;
    private float       m_fRate;
    private boolean     m_vContinuous;
    public final int    m_iIdentifier;
    /**
     * Set only by pause and resume; stop leaves it as it was.
     */
    private boolean     m_bPaused;

    //ctor
    public AudioStream(int id, int _identifier, boolean continuous, float volume)
    {
        m_iId = id;
        m_vContinuous = continuous;
        // Holds whatever volume the caller passes; AudioClip passes the volume it played at.
        m_fVolume = volume;
        m_fRate = 1;
        m_iIdentifier = _identifier;
    }

    //query
    public boolean isPaused()
    {
        return m_bPaused;
    }

    public int getId()
    {
        return m_iId;
    }

    //Control
    public void pause()
    {
        m_bPaused = true;
        DspApplication.sInstance.m_AudioManager.m_SoundPool.pause(m_iId);
    }

    public void resume()
    {
        m_bPaused = false;
        DspApplication.sInstance.m_AudioManager.m_SoundPool.resume(m_iId);
    }

    public void stop()
    {
        DspApplication.sInstance.m_AudioManager.m_SoundPool.stop(m_iId);
    }

    public void setContinuous(boolean continuous)
    {
        if(continuous)
        {
            // Passes -1 for continuous playback and 0 otherwise.
            DspApplication.sInstance.m_AudioManager.m_SoundPool.setLoop(m_iId, -1);
        }
        else
        {
            DspApplication.sInstance.m_AudioManager.m_SoundPool.setLoop(m_iId, 0);
        }
        m_vContinuous = continuous;
    }

    public boolean isContinuous()
    {
        return m_vContinuous;
    }

    public void setVolume(float volume)
    {
        // Skips the pool call when the value is unchanged. AudioClip stores the volume it played
        // at, so calling setVolume with that same value does nothing.
        if(m_fVolume != volume)
        {
            m_fVolume = volume;
            DspApplication.sInstance.m_AudioManager.m_SoundPool.setVolume(m_iId, m_fVolume);
        }
    }

    public float getVolume()
    {
        return m_fVolume;
    }

    public void setRate(float rate)
    {
        // Starts at 1, so setRate(1) on a new stream makes no pool call.
        if(m_fRate != rate)
        {
            m_fRate = rate;
            DspApplication.sInstance.m_AudioManager.m_SoundPool.setRate(m_iId, m_fRate);
        }
    }

    public float getRate()
    {
        return m_fRate;
    }
}
