/*
 * Loads sounds into a seven-slot cache keyed by asset id and starts them through the shared
 * PlatformAudio. Each effect is throttled so it starts at most once per 700 ms, and the positional
 * overload scales volume by distance from the screen center. Music is tracked separately so a
 * repeated request for the current track does not restart it. After cleanup the pool is null and
 * no other method may be called.
 */
package com.mimevia.game_two.audio;

import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.platform.PlatformAudio;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.game_two.platform.PlatformInput;
import com.mimevia.math.Vector2;

public class AudioManager
{
    /**
     * A null slot is free; clips are found by asset id.
     */
    private AudioClip[]                 m_SoundArr = new AudioClip[7];
    private Vector2                     m_v2ScreenCenter = new Vector2();
    private Vector2                     m_v2Temp = new Vector2();
    /**
     * Time of the last start for each sound index, used by the 700 ms throttle. Indexes must be
     * below kAudio_FXMax.
     */
    private long[]                      m_AudioStarts= new long[GameConstants.kAudio_FXMax];
    /**
     * -1 means no music is playing.
     */
    private int                         m_Music = -1;
    public PlatformAudio                m_SoundPool;
    public float                        m_fMasterVolume;
    public static final int             MAX_STREAMS = 5;
    /**
     * Starts true. While it is true, startSound and MusicStart return at once, and AudioClip play
     * and loop return null.
     */
    public static boolean               sbMute = true;

    public AudioManager()
    {
        m_SoundPool = new PlatformAudio(MAX_STREAMS);
        m_fMasterVolume = 1;

        // Computed once, from the size at the time of construction.
        m_v2ScreenCenter.set(PlatformGLInterface.siWidth * 0.5f, PlatformGLInterface.siHeight * 0.5f);
    }

    public void cleanup()
    {
        try
        {
            for(int i=0; i<m_SoundArr.length; i++)
            {
                if(m_SoundArr[i] != null) m_SoundArr[i].cleanup();
            }

            if(m_SoundPool != null) m_SoundPool.cleanup();

            // The pool is nulled even if a clip's cleanup throws, because the catch swallows
            // everything; after this, any call through m_SoundPool throws NullPointerException.
            m_SoundPool = null;
        }
        catch (Exception e)
        {

        }
        m_SoundPool = null;
    }

    public AudioClip[] getSounds()
    {
        // Returns the live array, not a copy, so writes change the cache.
        return m_SoundArr;
    }

    //Creation
    public AudioClip createAudioClip(int _iAssetID)
    {
        // A clip already cached for this asset is returned without loading it again.
        for(AudioClip clip : m_SoundArr)
        {
            if(clip != null && clip.m_iIdentifier == _iAssetID) return clip;
        }

        try
        {
            // Loads before a free slot is known. With all seven slots taken, the method returns
            // null after the load.
            int id = m_SoundPool.load(_iAssetID);

            AudioClip newClip = new AudioClip(id, _iAssetID);

            PlatformInput.DebugPrint("AudioClip loaded as id="+id);

            int iFreeSlot = -1;
            synchronized(m_SoundArr)
            {
                //sort out a free slot for it
                for(int i=0; i<m_SoundArr.length; i++)
                {
                    if(m_SoundArr[i] == null)
                    {
                        iFreeSlot = i;
                        break;
                    }
                }
                if(iFreeSlot == -1)
                {
                    PlatformInput.DebugPrint("TOO MANY SOUNDS");
                    return null;
                }
                m_SoundArr[iFreeSlot] = newClip;
            }

            return newClip;
        }
        catch(Exception e)
        {
            PlatformInput.DebugPrint("Unable to load Audio asset " + _iAssetID);
        }

        return null;
    }

    //Removal
    public void removeAudioClip(int _ClipID)
    {
        // Matches by load id (m_iStreamId), not by asset id, and clears only the first match.
        m_SoundPool.unload(_ClipID);
        synchronized(m_SoundArr)
        {
            for(int i=0; i<m_SoundArr.length; i++)
            {
                if(m_SoundArr[i] != null && m_SoundArr[i].m_iStreamId == _ClipID)
                {
                    m_SoundArr[i] = null;
                    break;
                }
            }
        }
    }

    public void removeAllAudioClips()
    {
        // Clears the slots without stopping each clip, and keeps m_SoundPool usable.
        for(int i=0; i<m_SoundArr.length; i++)
        {
            m_SoundArr[i] = null;
        }

        m_SoundPool.cleanup();
    }


    //Sounds
    public final AudioStream startSound(int _Audio)
    {
        if(sbMute) return null;

        //stop spam
        if(BaseTimer.sInstance.m_iCurrentMillisecs - m_AudioStarts[_Audio] < 700) return null;
        // The time is recorded only when the throttle passes. Starts at 1000 ms and 1500 ms give
        // 500 < 700, so the second returns null and 1000 stays recorded; a start at 1800 ms then
        // plays. Entries begin at 0, so every start is dropped until the timer reaches 700 ms.
        m_AudioStarts[_Audio] = BaseTimer.sInstance.m_iCurrentMillisecs;

        // The sound index doubles as the asset id to load.
        AudioClip clip = createAudioClip(_Audio);

        return clip != null ? clip.play(1) : null;
    }

    public final AudioStream startSound(int _Audio, Vector2 _v2Pos, float _fMaxFalloff)
    {
        if(sbMute) return null;

        //stop spam
        if(BaseTimer.sInstance.m_iCurrentMillisecs - m_AudioStarts[_Audio] < 700) return null;
        m_AudioStarts[_Audio] = BaseTimer.sInstance.m_iCurrentMillisecs;

        AudioClip clip = createAudioClip(_Audio);
        if(clip != null)
        {
            // Distance is measured from the screen center after DspApplication.transformToGamePos
            // has been applied.
            m_v2Temp.set(m_v2ScreenCenter);
            DspApplication.transformToGamePos(m_v2Temp);

            float fDistance = m_v2Temp.getDistance(_v2Pos);
            // Volume is falloff over distance, capped at 1. Falloff 100 at distance 200 gives 0.5;
            // at distance 50 it gives 2, capped to 1. Distance 0 gives infinity and plays at 1; a
            // falloff of zero or below plays nothing.
            float fVolume = _fMaxFalloff/ fDistance;
            if(fVolume > 0)
            {
                if(fVolume > 1) fVolume = 1;
                return clip.play(fVolume);
            }
        }

        return null;
    }

    public void preloadFile(int _iID)
    {
        m_SoundPool.preloadFile(_iID);
    }

    public void MusicStart(int _iAssetID, float _fValue)
    {
        // A muted start leaves m_Music unchanged.
        if(sbMute) return;

        //already playing
        if(_iAssetID == m_Music) return;

        //play music
        m_SoundPool.musicPlay(_iAssetID, _fValue);
        // Recorded only after musicPlay, so repeat requests for the same asset are ignored until
        // MusicStop resets m_Music to -1.
        m_Music = _iAssetID;
    }

    public void MusicStop()
    {
        m_SoundPool.musicStop();
        m_Music = -1;
    }
}
