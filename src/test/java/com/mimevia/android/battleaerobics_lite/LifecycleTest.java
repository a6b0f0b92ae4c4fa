/*
 * Covers the app's life around the screens: pausing and resuming through the activity controller,
 * the ad view's visibility in and out of play, a crash on a background thread posting a
 * notification, and settings and progress surviving a second GameHost. The tests share no fields;
 * they read the game's static singletons (DspApplication.sInstance, LogManager.sInstance,
 * PlatformTweakables, AudioManager) directly, which is why each host is closed before the next
 * begins.
 */
package com.mimevia.android.battleaerobics_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.mimevia.game_two.audio.AudioManager;
import com.mimevia.game_two.base.AchievementSaveGameObject;
import com.mimevia.game_two.base.SaveGame;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.log.LogManager;
import com.mimevia.game_two.platform.PlatformTweakables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pause and resume, the ad, the crash report, and what is saved across a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest
{
    @Test
    public void pauseStopsTheGameAndResumeRestartsIt()
    {
        GameHost host = new GameHost();
        host.mainMenu();

        host.controller.pause();
        // Pausing releases the application singleton, so it stays null until the surface is
        // started again.
        assertNull(DspApplication.sInstance);
        // The draw count is taken just before the frame, so any difference can come only from that
        // one frame.
        int iDraws = host.device.calls("glDrawElements");
        host.frame();
        assertEquals("nothing drawn while paused", iDraws, host.device.calls("glDrawElements"));

        host.controller.resume();
        // After resume the test starts the surface again, and only then waits for the menu, since
        // the singleton was dropped on pause.
        host.startSurface();
        host.mainMenu();
        assertTrue(host.labels().contains("Start"));
        host.close();
    }

    @Test
    public void adShowsOutsidePlayAndHidesInPlay()
    {
        GameHost host = new GameHost();
        View ad = host.activity.findViewById(R.id.ad);
        host.mainMenu();
        assertEquals(View.VISIBLE, ad.getVisibility());

        host.touch("Start");
        // The pause lets the difficulty overlay open before "Training" is touched.
        host.play(300);
        host.touch("Training");
        // LogManager.sInstance exists only once a game is running, so it marks the switch from
        // menu to play.
        host.until("the game", () -> LogManager.sInstance != null);
        host.play(100);
        assertEquals(View.GONE, ad.getVisibility());

        host.key(KeyEvent.KEYCODE_BACK);
        host.mainMenu();
        assertEquals(View.VISIBLE, ad.getVisibility());
        host.close();
    }

    @Test
    public void crashPostsTheCrashReportNotification() throws InterruptedException
    {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CrashReport);

        // The thread sets no handler of its own, so its exception goes to the default
        // uncaught-exception handler; join waits for that before the notifications are read.
        Thread thread = new Thread(() -> { throw new IllegalStateException("crash"); });
        thread.start();
        thread.join();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, so the report is posted once per crash.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.crash_notif_title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.crash_notif_ticker_text), notification.tickerText.toString());
    }

    @Test
    public void settingsHighscoresAchievementsAndProgressAreReadBackAfterARestart()
    {
        GameHost host = new GameHost();
        host.mainMenu();
        host.touch("HiFi");
        host.touch("Sound");
        host.touch("Start");
        host.play(300);
        host.touch("Local");
        // Waiting for the player tank as well as the log manager means the game is fully set up
        // before its state is changed.
        host.until("the game", () -> LogManager.sInstance != null && LogManager.sInstance.m_PlayerTank != null);
        // The high score, tank level and kill-count level are written with saveToDisc before the
        // host closes, so the second host can see them only by reading the save.
        host.holds(() -> {
            DspApplication.sInstance.m_UiDesktop.m_Highscores.addHighScore(42, 3);
            LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl = 3;
            achievements().getAchievements()[AchievementSaveGameObject.kKillCount].m_iLevel = 2;
            DspApplication.sInstance.m_SaveGame.saveToDisc();
            return true;
        });
        host.close();

        // a new start reads everything back
        host = new GameHost();
        host.mainMenu();
        assertTrue(PlatformTweakables.sbHiFi);
        assertFalse(AudioManager.sbMute);
        // Row "1. 42 pts at lvl3" is built from addHighScore(42, 3): first place, 42 points, level
        // 3.
        assertTrue(host.labels().contains("1. 42 pts at lvl3"));
        assertEquals(2, achievements().getAchievements()[AchievementSaveGameObject.kKillCount].m_iLevel);
        // "Continue" is offered because saved progress exists; touching it must restore tank level
        // 3.
        assertTrue(host.labels().contains("Continue"));

        host.touch("Continue");
        host.until("the saved game", () -> LogManager.sInstance != null && LogManager.sInstance.m_PlayerTank != null);
        assertEquals(3, LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl);
        assertNotNull(host.label("lvl 3"));
        host.close();
    }

    /**
     * Looks up the achievement object by its save-handler id and casts it, since getHandler
     * returns the general handler type.
     */
    private static AchievementSaveGameObject achievements()
    {
        return (AchievementSaveGameObject) DspApplication.sInstance.m_SaveGame.getHandler(SaveGame.siSaveObject_Achievements);
    }
}
