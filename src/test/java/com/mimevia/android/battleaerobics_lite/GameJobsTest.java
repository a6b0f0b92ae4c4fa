/*
 * Plays whole jobs of the game through GameHost: a new game from the menu, pushing the tank by
 * touch and D-pad, bombs and miners that hit it, a level up into the shop, running out of fuel,
 * and Continue. State of the running game is read or changed only inside host.holds, which locks
 * the DspApplication instance so the update thread stands still meanwhile. The helpers build on
 * each other: newGame, then playAfterIntro, then levelUp. Private fields are reached through
 * GameHost.field, and the sound and HiFi settings a test changes are put back after each test.
 */
package com.mimevia.android.battleaerobics_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mimevia.game_two.audio.AudioManager;
import com.mimevia.game_two.base.AchievementSaveGameObject;
import com.mimevia.game_two.base.SaveGame;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.dsp.DspLandscape;
import com.mimevia.game_two.dsp.DspParticleEngine;
import com.mimevia.game_two.dsp.DspRenderableBase;
import com.mimevia.game_two.dsp.DspRenderableDigits;
import com.mimevia.game_two.dsp.DspRenderableTank;
import com.mimevia.game_two.dsp.DspScene;
import com.mimevia.game_two.log.LogEntity.ECategory;
import com.mimevia.game_two.log.LogEntityProjectile;
import com.mimevia.game_two.log.LogEntityTank;
import com.mimevia.game_two.log.LogManager;
import com.mimevia.game_two.log.LogProgressInformation;
import com.mimevia.game_two.platform.PlatformAudio;
import com.mimevia.game_two.platform.PlatformTweakables;
import com.mimevia.game_two.ui.UiWidgetProgressBar;
import com.mimevia.tools.LinkedList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Play from a new game to game over and Continue, through the screen and keys while the game's
 * update thread runs.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest
{
    /** The combat test turns sound and HiFi on; tests without GameHost find them off again. */
    @After
    public void restoreSettings() { AudioManager.sbMute = true; PlatformTweakables.setHifi(false); }

    @Test
    public void newGameShowsSceneIntroAndHud()
    {
        GameHost host = new GameHost();
        newGame(host, "Training");
        assertEquals(0, LogManager.sInstance.m_ProgressInfo.m_iDifficulty);
        assertTrue(host.labels().containsAll(Arrays.asList("... ready ...", "Fuel", "XP", "0 pts", "lvl 1")));
        assertEquals(2, host.widgets(w -> w instanceof UiWidgetProgressBar).size());
        // the tank starts at x -2 and drives in during the intro
        host.until("the intro drive", () -> LogManager.sInstance.m_bGameIntroActive && LogManager.sInstance.m_PlayerTank.m_v2Position.x > 0);
        // The label text carries its leading space, and contains needs it to match exactly.
        host.until("go", () -> host.labels().contains(" go !"));
        assertFalse("ready is gone", host.labels().contains("... ready ..."));
        assertTrue(host.holds(() -> inScene(DspLandscape.class) && inScene(DspRenderableTank.class)));
        // The GLDevice counters only grow, so counts taken before 100 ms of frames and compared
        // after show what those frames drew.
        int iDraws = host.device.calls("glDrawElements"), iTurns = host.device.calls("glRotatef");
        host.play(100);
        // only the scene turns what it draws: the tank and its wheels
        assertTrue(host.device.calls("glDrawElements") > iDraws && host.device.calls("glRotatef") >= iTurns + 3);
        host.close();
    }

    @Test
    public void edgeTouchesAndDpadPushTheTank()
    {
        GameHost host = new GameHost();
        LogEntityTank tank = playAfterIntro(host, "Training");
        // x 20 and x 460 lie near the left and right edges of the 480-wide screen, at half height.
        // The finger stays down while pushed waits and is lifted on the next line.
        pushed(host, tank, -1, () -> host.finger(MotionEvent.ACTION_DOWN, 20, 160));
        host.finger(MotionEvent.ACTION_UP, 20, 160);
        pushed(host, tank, 1, () -> host.finger(MotionEvent.ACTION_DOWN, 460, 160));
        host.finger(MotionEvent.ACTION_UP, 460, 160);
        // key presses and releases before pushed starts waiting.
        pushed(host, tank, -1, () -> host.key(KeyEvent.KEYCODE_DPAD_LEFT));
        pushed(host, tank, 1, () -> host.key(KeyEvent.KEYCODE_DPAD_RIGHT));
        host.close();
    }

    @Test
    public void enemiesHitsBombsKillsAndFloatingTexts()
    {
        GameHost host = new GameHost();
        LogEntityTank tank = playAfterIntro(host, "Local");
        host.until("a plane or miner of the AI", () -> LogManager.sInstance.m_vEntities.stream()
                .anyMatch(e -> e.m_eCategory == ECategory.kPlane || e.m_eCategory == ECategory.kMiner));
        // Unmuted only once the AI is in play, so the explosion check at the SoundPool below has
        // sounds to find.
        AudioManager.sbMute = false;
        PlatformTweakables.setHifi(true);

        // Made under the lock so the update thread never sees the bomb half made. createEntity
        // gives null when it refuses, which the assert catches.
        assertTrue(host.holds(() -> LogManager.sInstance.createEntity(ECategory.kProjectile, LogEntityProjectile.kBomb,
                tank.m_v2Position.getAdded(0, 1.5f)) != null));
        // soon, not until, so the launch must come from this bomb and not from an enemy later on.
        soon(host, "the bomb launching the tank", () -> tank.m_v2Position.y > 2);
        assertTrue("explosion particles", host.holds(() -> debris() > 0));
        // The SoundPool sits in a private field of PlatformAudio, so it is read by reflection and
        // shadowed to ask which raw resources were played; any of the three explosions counts.
        ShadowSoundPool sounds = shadowOf(GameHost.<SoundPool>field(PlatformAudio.class, "m_SoundPool", app().m_AudioManager.m_SoundPool));
        assertTrue(sounds.wasResourcePlayed(R.raw.explosion_01) || sounds.wasResourcePlayed(R.raw.explosion_02)
                || sounds.wasResourcePlayed(R.raw.explosion_03));

        AchievementSaveGameObject.Achievement kills = ((AchievementSaveGameObject) app().m_SaveGame.getHandler(SaveGame.siSaveObject_Achievements))
                .getAchievements()[AchievementSaveGameObject.kKillCount];
        // Arrays let the lambda store the snapshot: index 0 holds the kill count, index 1 the
        // earned experience.
        float[] fBefore = new float[2];
        host.holds(() -> { fBefore[0] = kills.m_fCurrentValue; fBefore[1] = tank.m_iExpEarned; return true; });
        hit(host, tank);
        hit(host, tank);
        // a chain of two hits is worth 1 + 2, banked on landing
        host.until("the landing", () -> tank.m_iExpEarned >= fBefore[1] + 3);
        assertTrue("floating texts", host.holds(() -> inScene(DspRenderableDigits.class)));
        assertTrue("kills counted", host.holds(() -> kills.m_fCurrentValue >= fBefore[0] + 2));
        host.close();
    }

    @Test
    public void levelUpOpensTheShopAndSaves()
    {
        GameHost host = new GameHost();
        // The assertFalse below relies on the test starting without this save file.
        File save = new File(host.activity.getFilesDir(), "com.mimevia.game2.sav");
        assertFalse(save.exists());
        LogEntityTank tank = levelUp(host);
        assertTrue("saved at the level up", save.exists());
        // The level up pauses play while the shop is open.
        assertTrue(LogManager.sInstance.m_bPaused);
        assertTrue(host.labels().containsAll(Arrays.asList("lvl 2", "Bomber", "buy!", "done!", ">")));
        // The shop opens on its first page, the Bomber (spawn info 0), which has a next page but
        // no previous one.
        assertFalse(host.labels().contains("<"));

        LogProgressInformation.SpawnInformation bomber = LogManager.sInstance.m_ProgressInfo.getSpawnInfos()[0];
        int[] iBefore = new int[2];
        host.holds(() -> { iBefore[0] = tank.m_iExpToSpend; iBefore[1] = bomber.m_iUpgradeLevel; return true; });
        host.touch("buy!");
        assertTrue(host.holds(() -> tank.m_iExpToSpend < iBefore[0] && bomber.m_iUpgradeLevel == iBefore[1] + 1));
        host.touch(">");
        assertTrue(host.labels().containsAll(Arrays.asList("Launcher", "<")));
        host.touch("<");
        assertTrue(host.labels().contains("Bomber"));
        host.touch("done!");
        // until, because leaving the shop resumes play on the update thread.
        host.until("play going on", () -> !LogManager.sInstance.m_bPaused);
        assertFalse(host.labels().contains("done!"));
        host.close();
    }

    @Test
    public void outOfFuelEndsTheGameAndSavesTheScore()
    {
        GameHost host = new GameHost();
        LogEntityTank tank = playAfterIntro(host, "Local");
        // Fuel of 1 runs out at once; the 12 earned points are what the highscore label must show.
        host.holds(() -> { tank.m_iExpEarned = 12; tank.m_fFuel = 1; return true; });
        host.until("Game Over!", () -> host.labels().contains("Game Over!"));
        assertTrue("the tank exploded", host.holds(() -> LogManager.sInstance.m_PlayerTank == null && debris() > 0));
        assertTrue(host.labels().contains("1. 12 pts at lvl1"));
        host.touch("Exit");
        host.mainMenu();
        assertTrue(host.labels().containsAll(Arrays.asList("Start", "1. 12 pts at lvl1")));
        host.close();

        // A new host builds a new activity, so finding the score there shows it outlasted the
        // closed one.
        GameHost restarted = new GameHost();
        restarted.mainMenu();
        assertTrue("saved", restarted.labels().contains("1. 12 pts at lvl1"));
        restarted.close();
    }

    @Test
    public void continueResumesTheSavedLevel()
    {
        GameHost host = new GameHost();
        levelUp(host);
        host.touch("done!");
        // Back leaves the game for the menu after the shop was closed, so Continue loads the state
        // saved at the level up.
        host.key(KeyEvent.KEYCODE_BACK);
        host.mainMenu();
        host.touch("Continue");
        host.until("the saved game", () -> app().m_Gamewidget != null);
        // The saved level is the one reached by levelUp: 2.
        assertEquals(2, LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl);
        assertTrue(host.labels().contains("lvl 2"));
        assertFalse("the shop was left before", host.labels().contains("done!"));
        host.close();
    }

    private static DspApplication app() { return DspApplication.sInstance; }

    /** Start, then the difficulty in the overlay that Start opens. */
    private static void newGame(GameHost _Host, String _sDifficulty)
    {
        _Host.mainMenu();
        _Host.touch("Start");
        _Host.play(300);
        assertTrue(_Host.labels().containsAll(Arrays.asList("Show Manual", "Training", "Local", "Back")));
        _Host.touch(_sDifficulty);
        // The game widget appears once the chosen difficulty has started a game.
        _Host.until("the game", () -> app().m_Gamewidget != null);
    }

    /** A new game after its intro drive: the player has the tank. */
    private static LogEntityTank playAfterIntro(GameHost _Host, String _sDifficulty)
    {
        newGame(_Host, _sDifficulty);
        _Host.until("the end of the intro", () -> !LogManager.sInstance.m_bGameIntroActive);
        // Read after the intro, when the player tank is set.
        return LogManager.sInstance.m_PlayerTank;
    }

    /** The input pushes the tank in the direction (-1 left, 1 right). */
    private static void pushed(GameHost _Host, LogEntityTank _Tank, int _iDir, Runnable _Input)
    {
        // One element, so the lambda can store the start position.
        float[] fStart = new float[1];
        _Host.holds(() -> { fStart[0] = _Tank.m_v2Position.x; return true; });
        _Input.run();
        // Multiplying by the direction turns both sides into one test: for left, start 5.0 and now
        // 4.7 give -1 * -0.3 = 0.3, past the 0.2 needed, and the velocity must point the same way.
        soon(_Host, "push " + _iDir, () -> _iDir * _Tank.getVelocity().x > 0 && _iDir * (_Tank.m_v2Position.x - fStart[0]) > 0.2f);
    }

    /** Like host.until, but the game must get there within 1.5 s, before enemies could do it. */
    private static void soon(GameHost _Host, String _sWhat, BooleanSupplier _Condition)
    {
        // 1.5 s against the 20 s that host.until allows.
        long lEnd = System.currentTimeMillis() + 1500;
        while (!_Host.holds(_Condition))
        {
            assertTrue("no " + _sWhat + " within 1.5 s", System.currentTimeMillis() < lEnd);
            _Host.frame();
        }
    }

    /** A miner put beside the tank, which the game's own entity code collides. */
    private static void hit(GameHost _Host, LogEntityTank _Tank)
    {
        // Placed 0.1 right of and 0.3 below the tank position, kind 0, under the lock.
        _Host.holds(() -> LogManager.sInstance.createEntity(ECategory.kMiner, 0, _Tank.m_v2Position.getAdded(0.1f, -0.3f)) != null);
        // The hit counts as done once no miner is left.
        _Host.until("the hit", () -> LogManager.sInstance.getEntities(ECategory.kMiner).isEmpty());
    }

    /** A Local game whose tank, given experience to the threshold, levels up with a hit. */
    private static LogEntityTank levelUp(GameHost _Host)
    {
        LogEntityTank tank = playAfterIntro(_Host, "Local");
        // Experience at the threshold makes the next hit cross it; 100 to spend lets buy! afford
        // an upgrade.
        _Host.holds(() -> { tank.m_iExp = tank.m_iExpNextLvl; tank.m_iExpToSpend = 100; return true; });
        hit(_Host, tank);
        _Host.until("the shop", () -> _Host.labels().contains("done!"));
        return tank;
    }

    /** Live debris particles: only explosions make them. Read under the lock. */
    private static int debris()
    {
        // The first particle set's class is not named here, so its count is looked up on its
        // runtime class.
        Object[] vSets = GameHost.field(DspParticleEngine.class, "m_vSets", app().m_Gamewidget.m_Scene.m_ParticleEngine);
        return GameHost.<Integer>field(vSets[0].getClass(), "m_iCount", vSets[0]);
    }

    private static boolean inScene(Class<?> _Type)
    {
        // The scene's nodes form a list walked from anchor through next until null.
        LinkedList<DspRenderableBase> vNodes = GameHost.field(DspScene.class, "m_vNodes", app().m_Gamewidget.m_Scene);
        for (LinkedList<DspRenderableBase>.Node ite = vNodes.anchor; ite != null; ite = ite.next)
            if (_Type.isInstance(ite.obj))
                return true;
        return false;
    }
}
