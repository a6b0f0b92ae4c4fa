package com.mimevia.android.battleaerobics_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.log.LogCommandTankMove;
import com.mimevia.game_two.log.LogEntity;
import com.mimevia.game_two.log.LogEntityPlane;
import com.mimevia.game_two.log.LogEntityProjectile;
import com.mimevia.game_two.log.LogEntityTank;
import com.mimevia.game_two.log.LogManager;
import com.mimevia.game_two.platform.PlatformTextureLoader;
import com.mimevia.game_two.platform.PlatformTextureManager;
import com.mimevia.game_two.platform.PlatformTweakables;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrFont;
import com.mimevia.rdr.RdrTexture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the jobs rest on, in the running game: the simulation's, the highscores', the save's
 * error paths, and texture loading and text layout.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest
{
    private GameHost host;

    @Before
    public void startGame()
    {
        host = new GameHost();
        host.mainMenu();
    }

    @After
    public void stopGame()
    {
        host.close();
    }

    /** A Training game after its intro, held still so the simulation steps only in step(). */
    private LogManager trainingGame()
    {
        host.touch("Start");
        host.play(300);
        host.touch("Training");
        host.until("the intro to end", () -> LogManager.sInstance != null && !LogManager.sInstance.m_bGameIntroActive);
        host.holds(() -> LogManager.sInstance.m_bPaused = true);
        return LogManager.sInstance;
    }

    /** Log steps, as the game makes them every 125 ms; to be called while the game is held. */
    private static void step(LogManager _Log)
    {
        _Log.m_bPaused = false;
        _Log.m_iLastStepTick = BaseTimer.sInstance.m_iCurrentMillisecs - 200;
        _Log.update();
        _Log.m_bPaused = true;
    }

    @Test
    public void simulationRules()
    {
        LogManager log = trainingGame();
        host.holds(() -> {
            LogEntityTank tank = log.m_PlayerTank;

            // a push against the motion replaces it, along it adds; a fall slows by an eighth
            tank.setVelocity(new Vector2(2, -8));
            new LogCommandTankMove(tank.m_iID, new Vector2(1, 0)).doCommand();
            assertEquals(3, tank.getVelocity().x, 0);
            assertEquals(-7, tank.getVelocity().y, 0);
            new LogCommandTankMove(tank.m_iID, new Vector2(-4, 0)).doCommand();
            assertEquals(-4, tank.getVelocity().x, 0);
            tank.setVelocity(new Vector2());

            // at most three projectiles at once; an unknown kind makes none and takes no place
            assertNull(log.createEntity(LogEntity.ECategory.kProjectile, 3, new Vector2(-3, 20)));
            List<LogEntity> vBombs = new ArrayList<>();
            for (int i = 0; i < 3; ++i)
                vBombs.add(log.createEntity(LogEntity.ECategory.kProjectile, LogEntityProjectile.kBomb, new Vector2(-3, 20)));
            assertNull(log.createEntity(LogEntity.ECategory.kProjectile, LogEntityProjectile.kBomb, new Vector2(-3, 20)));
            vBombs.forEach(LogEntity::cleanup);
            assertNotNull(log.createEntity(LogEntity.ECategory.kProjectile, LogEntityProjectile.kBomb, new Vector2(-3, 20)));

            // a plane flown into the tank dies and launches it; the landing banks the chain, and
            // experience past the threshold climbs levels at 20, 25, 31
            LogEntity plane = log.createEntity(LogEntity.ECategory.kPlane, LogEntityPlane.kPlane_Bomber, tank.m_v2Position.getAdded(0.3f, 0.3f));
            step(log);
            assertFalse(log.m_vEntities.contains(plane));
            assertTrue(tank.m_v2Position.y > LogEntityTank.fGroundHeight + 1);
            tank.m_iExp = 45;
            for (int i = 0; i < 100 && tank.m_iExpEarned == 0; ++i)
                step(log);
            assertEquals(1, tank.m_iExpEarned);
            assertEquals(3, log.m_ProgressInfo.m_iPlayerTankLvl);
            assertEquals(31, tank.m_iExpNextLvl);
            assertEquals(1, tank.m_iExp);

            // a force field under the tank pushes it up
            log.addForceField(tank.m_v2Position.clone(), 0.5f, 1.0f);
            step(log);
            assertTrue(tank.m_v2Position.y > LogEntityTank.fGroundHeight + 1);
            return true;
        });
    }

    @Test
    public void highscoresKeepTheBestThreeOfLocalGames()
    {
        LogManager log = trainingGame();
        host.holds(() -> {
            DspApplication.sInstance.m_UiDesktop.m_Highscores.addHighScore(80, 1);
            log.m_ProgressInfo.m_iDifficulty = 1;
            for (int[] score : new int[][] { { 30, 1 }, { 50, 2 }, { 30, 3 }, { 10, 4 } })
                DspApplication.sInstance.m_UiDesktop.m_Highscores.addHighScore(score[0], score[1]);
            // back in the menu they are read again, still one label an entry
            DspApplication.sInstance.m_SaveGame.saveToDisc();
            DspApplication.sInstance.m_SaveGame.loadFromDisc();
            DspApplication.sInstance.m_UiDesktop.m_Highscores.updateWidgets();
            return true;
        });
        List<String> vScores = new ArrayList<>(host.labels());
        vScores.removeIf(s -> !s.contains(" pts at "));
        vScores.sort(null);
        assertEquals(Arrays.asList("1. 50 pts at lvl2", "2. 30 pts at lvl1", "3. 30 pts at lvl3"), vScores);
    }

    @Test
    public void aSaveOfAnotherVersionIsRefusedAndABadRecordIsSkipped() throws IOException
    {
        host.touch("HiFi");
        byte[] vSave;
        try (InputStream input = host.activity.openFileInput("com.mimevia.game2.sav"))
        {
            vSave = input.readAllBytes();
        }
        assertEquals("the highscores come first", 1, vSave[2]);

        vSave[0] = 9;
        write(vSave);
        PlatformTweakables.setHifi(false);
        assertFalse(DspApplication.sInstance.m_SaveGame.loadFromDisc());
        assertFalse(PlatformTweakables.sbHiFi);

        // the highscores' record in a version they do not read: the settings behind it still load
        vSave[0] = 3;
        vSave[3] = 9;
        write(vSave);
        assertTrue(DspApplication.sInstance.m_SaveGame.loadFromDisc());
        assertTrue(PlatformTweakables.sbHiFi);
    }

    private void write(byte[] _vSave) throws IOException
    {
        try (FileOutputStream output = host.activity.openFileOutput("com.mimevia.game2.sav", 0))
        {
            output.write(_vSave);
        }
    }

    @Test
    public void texturesLoadAStepACallAndTextLaysOutInLines()
    {
        host.holds(() -> {
            RdrTexture pick = PlatformTextureLoader.sCatalog.constructTexture(GameConstants.kTexPick);
            RdrTexture smoke = PlatformTextureLoader.sCatalog.constructTexture(GameConstants.kTexSmoke);
            PlatformTextureManager.addTextureToLoad(pick);
            PlatformTextureManager.addTextureToLoad(smoke);
            assertTrue(PlatformTextureManager.queueLoadingTextureFromDisc());
            assertFalse(PlatformTextureManager.queueLoadingTextureFromDisc());
            assertTrue(PlatformTextureManager.loadTextureFromDisc());
            assertFalse(PlatformTextureManager.loadTextureFromDisc());
            assertEquals(pick.getWidth(), pick.getTextureAtlas().getWidth());
            assertEquals(1.0f, pick.getBuffer()._y2, 0f);

            // a texture already bound is not bound again
            int iBinds = host.device.calls("glBindTexture");
            pick.select();
            pick.select();
            smoke.select();
            assertEquals(iBinds + 2, host.device.calls("glBindTexture"));

            // lines break at '\n' and at the first space past the width; unknown glyphs take no room
            float fScale = 10;
            assertEquals(2 * fScale, new RdrFont(DspApplication.sInstance.m_Font, "ab\ncd", fScale).m_v2BoundingSize.y, 0f);
            RdrFont wrapped = new RdrFont(DspApplication.sInstance.m_Font, "ab cd ef", fScale, 1);
            assertEquals(3 * fScale, wrapped.m_v2BoundingSize.y, 0f);
            float fWidth = new RdrFont(DspApplication.sInstance.m_Font, "ab", fScale).m_v2BoundingSize.x;
            assertEquals(fWidth, new RdrFont(DspApplication.sInstance.m_Font, "a\u00e9b", fScale).m_v2BoundingSize.x, 0f);
            return true;
        });
    }
}
