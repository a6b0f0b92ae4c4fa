/*
 * Plays short effects through a SoundPool and one looping music track through a MediaPlayer.
 * GameConstants audio ids index svResources to get raw resource ids. load caches one SoundPool
 * sound id per slot, and play and loop take those pool ids, refusing a repeat of the same sound
 * within 100 ms on the BaseTimer clock. PlatformInput.m_Context must be set before load or
 * musicPlay, and cleanup releases both players so the object cannot be used afterwards.
 */
package com.mimevia.game_two.platform;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.mimevia.android.battleaerobics_lite.R;
import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.base.GameConstants;

public class PlatformAudio
{
    /**
     * Maps each GameConstants audio id to its raw resource id; filled once by the static block
     * below.
     */
    private static int[] svResources = new int[ GameConstants.kAudio_Max ];
    static
    {
        svResources[ GameConstants.kAudio_Alarm ] = R.raw.alarm;
        svResources[ GameConstants.kAudio_click ] = R.raw.click;
        svResources[ GameConstants.kAudio_Explosion_1 ] = R.raw.explosion_01;
        svResources[ GameConstants.kAudio_Explosion_2 ] = R.raw.explosion_02;
        svResources[ GameConstants.kAudio_Explosion_3 ] = R.raw.explosion_03;
        svResources[ GameConstants.kAudio_Logo ] = R.raw.logo;
        svResources[ GameConstants.kAudio_Tank_die ] = R.raw.tank_die;
        svResources[ GameConstants.kAudio_Music_loop_1 ] = R.raw.music_loop_1;
        svResources[ GameConstants.kAudio_Music_loop_2 ] = R.raw.music_loop_2;
    }

    // Sound pool based audio
    private SoundPool m_SoundPool;
    /**
     * Per-slot SoundPool sound id; 0 means the slot has not been loaded yet.
     */
    private int[] m_iSoundPoolIDs;
    /**
     * Per-slot BaseTimer millisecond time of the last accepted play or loop, shared by both
     * methods.
     */
    private long[] m_iSoundIDsStarted;

    // MediaPlayer based audio
    private MediaPlayer m_MediaPlayer;


    public PlatformAudio( int _iMaxClips )
    {
        // Up to 7 streams play at once on the music stream.
        m_SoundPool = new SoundPool( 7, AudioManager.STREAM_MUSIC, 1 );
        m_MediaPlayer = new MediaPlayer();

        m_iSoundPoolIDs = new int[ GameConstants.kAudio_FXMax ];
        m_iSoundIDsStarted = new long[ GameConstants.kAudio_FXMax ];
    }


    public final void cleanup()
    {
        for( int ID : m_iSoundPoolIDs )
        {
            unload( ID );
        }
        m_iSoundPoolIDs = null;
        m_SoundPool.release();
        m_SoundPool = null;
        m_MediaPlayer.release();
        m_MediaPlayer = null;
    }


    /**
     * Loads a slot on first use only, so repeat calls return the cached pool id without reloading;
     * an id outside svResources throws.
     */
    public int load( int _iID ) throws Exception
    {
        if( _iID < 0 || _iID >= svResources.length )
            throw new Exception( "Asset ID out of bounds!" );

        if( m_iSoundPoolIDs[ _iID ] == 0 )
        {
            m_iSoundPoolIDs[ _iID ] = m_SoundPool.load( PlatformInput.m_Context, svResources[ _iID ], 1 );
        }
        return( m_iSoundPoolIDs[ _iID ] );
    }


    public void unload( int _iSoundIdx )
    {
        PlatformInput.DebugPrint( "Unloading " + _iSoundIdx );
    }


    /**
     * Returns the pool's stream id when the sound is started and 0 when the 100 ms check below
     * rejects the call.
     */
    public int play( int _iSoundIdx, float _fVolume )
    {
        // Example: a sound accepted at 4950 ms and asked again at 5000 ms gives a difference of 50
        // < 100, so 0 is returned; at 5100 ms the time is recorded and the sound plays.
        for( int i = 0; i < m_iSoundIDsStarted.length; ++i )
        {
            // The slot of this sound is the one holding its pool id.
            if( m_iSoundPoolIDs[ i ] != _iSoundIdx )
                continue;
            if( BaseTimer.sInstance.m_iCurrentMillisecs - m_iSoundIDsStarted[ i ] < 100 )
            {
                // returning 0 means failed!
                return( 0 );
            }
            m_iSoundIDsStarted[ i ] = BaseTimer.sInstance.m_iCurrentMillisecs;
        }
        // Priority 1, no repeat, normal rate, same volume on both channels.
        return( m_SoundPool.play( _iSoundIdx, _fVolume, _fVolume, 1, 0, 1.0f ) );
    }


    public void pause( int _iSoundIdx )
    {
        m_SoundPool.pause( _iSoundIdx );
    }


    /**
     * Load errors are only printed, so a failed preload leaves the slot at 0.
     */
    public void preloadFile( int _iID )
    {
        try
        {
            load( _iID );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }


    public void stop( int _iSoundIdx )
    {
        m_SoundPool.stop( _iSoundIdx );
    }


    /**
     * Stops the current track, rebinds the player to the raw resource of _iID, prepares it, then
     * starts it looping at the given volume on both channels.
     */
    public void musicPlay( int _iID, float _fVolume )
    {
        m_MediaPlayer.stop();

        AssetFileDescriptor afd = PlatformInput.m_Context.getResources().openRawResourceFd( svResources[ _iID ] );
        try
        {
            // reset is needed before setDataSource because the player may still hold the previous
            // track.
            m_MediaPlayer.reset();
            m_MediaPlayer.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
            m_MediaPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC );
            afd.close();
        }
        catch( Exception e )
        {
        }
        try
        {
            m_MediaPlayer.prepare();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        m_MediaPlayer.setVolume( _fVolume, _fVolume );
        m_MediaPlayer.setLooping( true );
        m_MediaPlayer.start();
    }


    public void musicStop()
    {
        m_MediaPlayer.stop();
    }


    public void resume( int _iSoundIdx )
    {
        m_SoundPool.resume( _iSoundIdx );
    }


    public void setVolume( int _iSoundIdx, float _fVolume )
    {
        m_SoundPool.setVolume( _iSoundIdx, _fVolume, _fVolume );
    }


    public void setRate( int _iID, float rate )
    {
        PlatformInput.DebugPrint( "Not implemented yet: setRate(int,float)!" );
    }


    public void setLoop( int _iSoundIdx, int _iAmount )
    {
        m_SoundPool.setLoop( _iSoundIdx, _iAmount );
    }


    /**
     * Same 100 ms check as play, but passes -1 so SoundPool repeats the sound until stopped.
     */
    public int loop( int _iSoundIdx, float _fVolume )
    {
        for( int i = 0; i < m_iSoundIDsStarted.length; ++i )
        {
            // The slot of this sound is the one holding its pool id.
            if( m_iSoundPoolIDs[ i ] != _iSoundIdx )
                continue;
            if( BaseTimer.sInstance.m_iCurrentMillisecs - m_iSoundIDsStarted[ i ] < 100 )
            {
                // returning 0 means failed!
                return( 0 );
            }
            m_iSoundIDsStarted[ i ] = BaseTimer.sInstance.m_iCurrentMillisecs;
        }
        return( m_SoundPool.play( _iSoundIdx, _fVolume, _fVolume, 1, -1, 1.0f ) );
    }
}
