/*
 * Creates the game world and stores it in LogManager.m_World, either fresh (which also spawns the
 * player's tank) or restored from a saved stream. The only persisted state is the player tank id,
 * held in the static PlatformInput.siPlayerTankId. save writes that one int and the stream
 * constructor reads it back, so the two must keep the same byte layout. The difficulty, level and
 * ground constants are shared values for other game code.
 */
package com.mimevia.game_two.log;

import com.mimevia.game_two.platform.PlatformInput;
import com.mimevia.math.Vector2;
import com.mimevia.tools.BaseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LogWorld
{
    public static final int siDifficultyEasy = 0;
    public static final int siDifficultyMedium = 1;
    public static final int siDifficultyHard = 2;

    public static final int siMaxLevel = 50;

    public static final float sfGroundLevel = 1.0f;

    // statics
    public static Vector2 v2Normal = new Vector2( 0.0f, 1.0f );

    /**
     * Prints the difficulty and progress to the debug log; nothing is stored in the instance.
     */
    private LogWorld( int _iSeed, int _iDifficulty, int _iProgress )
    {
        PlatformInput.DebugPrint("New World " + _iDifficulty + " - " + _iProgress );
    }


    /**
     * Reads back exactly the int written by save, in the same order.
     */
    protected LogWorld( InputStream _stream ) throws IOException
    {
        PlatformInput.siPlayerTankId = BaseUtil.readInt( _stream );
    }


    /**
     * createPlayer runs only after m_World is assigned; it builds the tank through
     * LogManager.sInstance rather than through _Manager.
     */
    public static final void instanciateAndAssign( LogManager _Manager, int _iSeed, int _iDifficulty, int _iProgress )
    {
        _Manager.m_World = new LogWorld( _iSeed, _iDifficulty, _iProgress );
        _Manager.m_World.createPlayer();
    }


    /**
     * The loading path creates no tank; the player tank id is restored from the stream instead.
     */
    public static final void instanciateAndAssign( LogManager _Manager, InputStream _stream ) throws IOException
    {
        _Manager.m_World = new LogWorld( _stream );
    }


    private void createPlayer()
    {
        // Places the tank at x = -2 on the tank's ground height and records its entity id as the
        // player's.
        LogEntityTank newTank = (LogEntityTank)LogManager.sInstance.createEntity( LogEntity.ECategory.kTank, 0, new Vector2( -2.0f, LogEntityTank.fGroundHeight ) );
        PlatformInput.siPlayerTankId = newTank.m_iID;
    }


    public void cleanup()
    {
    }


    /**
     * Writes only the player tank id, which is what the stream constructor reads.
     */
    public void save( OutputStream _stream ) throws IOException
    {
        BaseUtil.writeInt( _stream, PlatformInput.siPlayerTankId );
    }
}
