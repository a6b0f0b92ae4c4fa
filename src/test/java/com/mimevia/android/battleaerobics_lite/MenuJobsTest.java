/*
 * Each test gets a new GameHost at the main menu in @Before and closes it in @After, then touches
 * labels by their text and checks widget fields, static flags and Robolectric shadows. Private
 * widget state is read by reflection through GameHost.field, naming the class that declares each
 * field. The settings tests change a static flag by hand and then call loadFromDisc, so that only
 * the save can restore the value the touch set.
 */
package com.mimevia.android.battleaerobics_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;

import com.mimevia.game_two.audio.AudioManager;
import com.mimevia.game_two.base.AchievementSaveGameObject;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.base.SaveGame;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.platform.PlatformAudio;
import com.mimevia.game_two.platform.PlatformTweakables;
import com.mimevia.game_two.ui.UiWidget;
import com.mimevia.game_two.ui.UiWidgetAchievements;
import com.mimevia.game_two.ui.UiWidgetInstructions;
import com.mimevia.game_two.ui.UiWidgetMenuMain;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrMesh;
import com.mimevia.tools.LinkedList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The main menu's buttons, checkboxes and the Back key, touched on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest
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

    /**
     * The menu keeps references to the open manual and hall of fame, null while each is closed,
     * which the tests use to see what is on screen.
     */
    private static UiWidgetMenuMain menu()
    {
        return DspApplication.sInstance.m_Mainmenu;
    }

    @Test
    public void startOpensTheDifficultiesAndBackClosesThem()
    {
        host.touch("Start");
        // The pauses let the overlay finish opening (300) and closing (400) before the labels are
        // read.
        host.play(300);
        assertTrue(host.labels().containsAll(Arrays.asList("Show Manual", "Training", "Local", "Back")));

        host.touch("Back");
        host.play(400);
        assertFalse(host.labels().contains("Training"));

        // once the manual was seen, the overlay no longer offers it
        GameConstants.sbTutorialShown = true;
        host.touch("Start");
        host.play(300);
        assertTrue(host.labels().contains("Training"));
        assertFalse(host.labels().contains("Show Manual"));
    }

    @Test
    public void manualScrollsWithSwipesAndBackReturns()
    {
        host.touch("Manual");
        assertNotNull(menu().mInstructions);
        assertFalse(host.labels().contains("Start"));
        // The label's x position before the swipe is the base for telling which way the manual
        // scrolled.
        float fStartX = host.label("Instructions").m_v2Position.x;

        host.swipe(300, 160, 200);
        host.play(300);
        // A smaller x after the swipe means the text moved left.
        assertTrue(host.label("Instructions").m_v2Position.x < fStartX);
        // once the finger is lifted, the scrolling slows to a stop
        UiWidgetInstructions manual = menu().mInstructions;
        // The velocity is read again on each poll; the loop ends only at exactly 0, so the
        // scrolling must come to a full stop, not merely slow down.
        host.until("the scrolling to stop", () -> GameHost.<Float>field(UiWidgetInstructions.class, "mVelocity", manual) == 0f);

        host.touch("Back");
        assertNull(menu().mInstructions);
        assertTrue(host.labels().contains("Start"));
    }

    @Test
    public void hallOfFameSpinsWithSwipesAndBackReturns()
    {
        AchievementSaveGameObject achievements = (AchievementSaveGameObject) DspApplication.sInstance.m_SaveGame.getHandler(SaveGame.siSaveObject_Achievements);
        // Only these two achievements are given levels, so exactly two medals are expected, height
        // first and launcher second.
        achievements.getAchievements()[AchievementSaveGameObject.kFlyHeight].m_iLevel = 2;
        achievements.getAchievements()[AchievementSaveGameObject.kKillsLauncher].m_iLevel = 1;

        host.touch("Hall of Fame");
        UiWidgetAchievements fame = menu().mAchievements;
        // The arrays are read once and held; later reads of vAngles[0] see the widget's updates
        // only if it changes this same array in place.
        float[] vAngles = GameHost.field(UiWidgetAchievements.class, "m_vAngles", fame);
        assertEquals("one medal per earned achievement", 2, vAngles.length);
        UiWidget[] vMedals = GameHost.field(UiWidgetAchievements.class, "m_vMedals", fame);
        assertEquals("achievement_height.png", medalImage(vMedals[0]));
        assertEquals("achievement_launcher.png", medalImage(vMedals[1]));

        float fBefore = vAngles[0];
        host.swipe(300, 160, 200);
        host.play(300);
        // Adding 2π before the remainder keeps the turn positive across the wrap, provided both
        // angles lie within one turn: from 6.0 to 0.5 gives 0.5 - 6.0 + 6.2831855 = 0.7831855.
        float fTurned = (vAngles[0] - fBefore + 6.2831855f) % 6.2831855f;
        assertTrue("turned by " + fTurned, fTurned > 1.0f);

        host.touch("Back");
        assertNull(menu().mAchievements);
        assertTrue(host.labels().contains("Start"));
    }

    private static String medalImage(UiWidget _Medal)
    {
        // The medal's first child mesh carries the material whose texture's asset id indexes
        // scTexNames, giving the file name of the image.
        LinkedList<UiWidget> vChildren = GameHost.field(UiWidget.class, "m_vChildren", _Medal);
        RdrMaterial material = GameHost.field(RdrMesh.class, "m_Material", vChildren.get(0).m_Mesh);
        return GameConstants.scTexNames[material.m_Texture.getType()._assetID];
    }

    @Test
    public void hifiCheckboxTogglesAndIsSaved()
    {
        host.touch("HiFi");
        assertTrue(PlatformTweakables.sbHiFi);

        PlatformTweakables.setHifi(false);
        // Resetting the flag first means only loadFromDisc can bring it back to true, which shows
        // that the touch saved it.
        DspApplication.sInstance.m_SaveGame.loadFromDisc();
        assertTrue("read back from the save", PlatformTweakables.sbHiFi);

        host.touch("HiFi");
        assertFalse(PlatformTweakables.sbHiFi);
    }

    @Test
    public void soundCheckboxUnmutesMusicAndSounds()
    {
        PlatformAudio audio = DspApplication.sInstance.m_AudioManager.m_SoundPool;
        SoundPool pool = GameHost.field(PlatformAudio.class, "m_SoundPool", audio);
        MediaPlayer music = GameHost.field(PlatformAudio.class, "m_MediaPlayer", audio);
        host.touch("HiFi");
        // HiFi is touched while sound is still off, so its click must not reach the pool.
        assertFalse("muted at first", shadowOf(pool).wasResourcePlayed(R.raw.click));

        host.touch("Sound");
        assertFalse(AudioManager.sbMute);
        // After unmuting, the click of this touch is played and the music starts.
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click));
        assertTrue(music.isPlaying());

        AudioManager.sbMute = true;
        // As with HiFi: the flag is forced to muted, so only the save can return it to unmuted.
        DspApplication.sInstance.m_SaveGame.loadFromDisc();
        assertFalse("read back from the save", AudioManager.sbMute);

        host.touch("Sound");
        assertTrue(AudioManager.sbMute);
        assertFalse(music.isPlaying());
    }

    @Test
    public void quitEndsTheActivity()
    {
        host.touch("Quit");
        // Quit is polled for rather than asserted at once, so finishing may happen on a later
        // frame.
        host.until("the activity to finish", () -> host.activity.isFinishing());
    }

    @Test
    public void backKeyLeavesTheManualAndHallOfFameElseEndsTheActivity()
    {
        host.touch("Manual");
        host.key(KeyEvent.KEYCODE_BACK);
        // Polls until the manual is gone and the menu is visible again before the next label is
        // touched.
        host.until("the manual to close", () -> menu().mInstructions == null && menu().m_bVisible);

        host.touch("Hall of Fame");
        host.key(KeyEvent.KEYCODE_BACK);
        host.until("the hall of fame to close", () -> menu().mAchievements == null && menu().m_bVisible);
        assertFalse(host.activity.isFinishing());

        host.key(KeyEvent.KEYCODE_BACK);
        // With nothing open, Back finishes the activity at once, so here the test asserts without
        // polling.
        assertTrue(host.activity.isFinishing());
    }
}
