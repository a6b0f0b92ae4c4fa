/*
 * Starts the game through a GameHost and checks that the splash screen comes first, with its font
 * already loaded. It then waits for the main menu and compares its labels, in screen order, with a
 * fixed list. Last, it checks each texture listed in GameConstants.scTexNames against the bitmap
 * decoded from the same asset, and counts the texture creations recorded by the host's GL device.
 */
package com.mimevia.android.battleaerobics_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.platform.PlatformTextureLoader;
import com.mimevia.game_two.ui.UiWidgetSplashScreen;
import com.mimevia.rdr.RdrTexture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * The start: the splash screen while the textures and sounds load, then the main menu,
 * whose labels it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    @Test
    public void splashLoadsThenMainMenuShows() throws IOException
    {
        GameHost host = new GameHost();
        // The check runs before mainMenu advances the game, so the splash widget must already
        // exist when the host is first built.
        assertFalse("splash first", host.widgets(w -> w instanceof UiWidgetSplashScreen).isEmpty());
        assertEquals("the font, read from Skia_desc.bin", "Skia", DspApplication.sInstance.m_Font.FontName);
        assertNotNull(DspApplication.sInstance.m_Font.getGlyph('A'));

        host.mainMenu();
        List<String> vLabels = host.labels();
        System.out.println("The screen shows: " + String.join(" | ", vLabels));
        // List equality depends on order, so a menu whose labels are reordered fails as surely as
        // one whose labels are renamed.
        assertEquals(Arrays.asList("Start", "Manual", "Quit", "Hall of Fame", "HiFi", "Sound"), vLabels);
        assertTrue(host.widgets(w -> w instanceof UiWidgetSplashScreen).isEmpty());

        // Textures and asset names share the indices 0 to kTexMax - 1, so the same i picks a
        // texture and the file it was loaded from.
        for (int i = 0; i < GameConstants.kTexMax; ++i)
        {
            RdrTexture texture = PlatformTextureLoader.getTexture(i);
            Bitmap image = BitmapFactory.decodeStream(host.activity.getAssets().open(GameConstants.scTexNames[i]));
            // The decoded asset gives the expected size, so a texture resized on upload fails here
            // with its file name as the message.
            assertEquals(GameConstants.scTexNames[i], image.getWidth(), texture.getWidth());
            assertEquals(GameConstants.scTexNames[i], image.getHeight(), texture.getHeight());
            assertNotNull(GameConstants.scTexNames[i], texture.getTextureAtlas());
            assertEquals(1.0f, texture.getBuffer()._x2, 0.0f);
        }
        // The count is a lower bound, so further glGenTextures calls beyond these uploads still
        // pass.
        assertTrue("all 38 images uploaded", host.device.calls("glGenTextures") >= 38);
        host.close();
    }
}
