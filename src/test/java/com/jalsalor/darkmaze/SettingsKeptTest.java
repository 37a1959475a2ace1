/*
 * Launches with every setting already saved and checks that the menu shows and applies each one
 * unchanged.
 */
package com.jalsalor.darkmaze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Color;

/** J15: a restart finds the best score, sound, music, skin and a refused sign-in as left. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsKeptTest {

    @Test
    public void a_restart_keeps_the_settings() throws Exception {
        // These are key and value pairs written before launch; the refused sign-in is saved as
        // yes.
        Device.launch(Device.storage("high_score", "40", "sound_preference", "off", "music_preference", "off",
                "selected_skin_name", "red", "declined_interactive_sign_in", "yes"));
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        assertNotNull(Device.find_text("40"));
        assertFalse(SoundManager.music.isPlaying());
        android.graphics.Bitmap screen = Device.screen();
        // rgb(150, 20, 20) is the icon pixel read while a switch is off, as SoundTest also checks.
        assertEquals(Color.rgb(150, 20, 20), screen.getPixel(423, 1035)); // sound off
        assertEquals(Color.rgb(150, 20, 20), screen.getPixel(549, 1035)); // music off
        int x = GameSurface.get_player_draw_x() + GameSurface.game_px_x_offset + GameSurface.get_cell_width() / 2;
        // This point is three quarters of the way down the player's cell, where the firefly itself
        // is drawn.
        int y = GameSurface.get_player_draw_y() + ImageLoader.get_score_bar_height() + GameSurface.get_cell_height() * 3 / 4;
        assertEquals(Color.RED, screen.getPixel(x, y));
        assertNull(Device.print_started());
        // No sign-in is requested for a result, unlike the launch StartTest checks, since the
        // refusal is saved.
        assertNull(Device.last_for_result);
    }
}
