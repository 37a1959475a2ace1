/*
 * Checks three menu rules against the running app. Settings read their defaults and keep each
 * value written. A tile in the firefly collection selects its skin only once the best score
 * reaches that tile's threshold. Each skin tints the rim of the player's light. Every test
 * launches the app and waits for the menu before it touches settings or the screen.
 */
package com.jalsalor.darkmaze;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The saved settings, the skin tiles' thresholds and the skins' colours. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuRulesTest {

    @Test
    public void settings_have_defaults_and_keep_what_is_written() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        // Wiping the files dir after launch means each getter below finds no saved file, so the
        // values it returns are the defaults under test.
        for (File f : Device.activity.getFilesDir().listFiles()) f.delete();
        assertTrue(DataManager.is_sound_on());
        assertTrue(DataManager.is_music_on());
        assertEquals(0, DataManager.get_high_score());
        assertEquals("default", DataManager.get_selected_skin());
        assertFalse(DataManager.declined_interactive_sign_in_before());
        assertEquals(5, Device.activity.getFilesDir().listFiles().length); // the defaults are saved
        // A key that was never written reads as the empty string, not null.
        assertEquals("", DataManager.read_from_file("unknown"));

        DataManager.update_high_score(12);
        DataManager.set_sound("off");
        DataManager.music_off();
        DataManager.set_selected_skin("blue");
        DataManager.set_declined_interactive_sign_in();
        assertEquals(12, DataManager.get_high_score());
        assertFalse(DataManager.is_sound_on());
        assertFalse(DataManager.is_music_on());
        assertEquals("blue", DataManager.get_selected_skin());
        assertTrue(DataManager.declined_interactive_sign_in_before());
        DataManager.music_on();
        assertTrue(DataManager.is_music_on());
    }

    @Test
    public void each_tile_opens_at_its_best_score() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        // green, yellow, orange, red, purple, blue: where their tiles are and the best each needs
        String[] skins = {"green", "yellow", "orange", "red", "purple", "blue"};
        // Each row holds x and y in pixels on the 720 by 1280 screen, then the best score needed;
        // for example, purple at 360,640 needs 70.
        int[][] tiles = {{210, 470, 10}, {360, 470, 20}, {510, 470, 30}, {210, 640, 40}, {360, 640, 70}, {510, 640, 100}};
        for (int i = 0; i < skins.length; i++) {
            // The selection is reset so that a locked tap shows up as the selection staying
            // default.
            DataManager.set_selected_skin("default");
            // A score one below the threshold, such as 69 for purple, must leave the tile locked.
            // The scores written rise through the loop (9, 10, 19, 20, ... 99, 100), so no write
            // ever lowers the best score.
            DataManager.update_high_score(tiles[i][2] - 1);
            // 297,1045 opens the firefly collection.
            Device.tap(297, 1045);
            Device.tap(tiles[i][0], tiles[i][1]);
            assertTrue(MainActivity.is_on_skins);
            assertEquals("default", DataManager.get_selected_skin());
            // A locked tap leaves the collection open, so it is closed before the next try.
            Device.back();
            // At exactly the threshold the tile opens: the tap selects the skin and closes the
            // collection.
            DataManager.update_high_score(tiles[i][2]);
            Device.tap(297, 1045);
            Device.tap(tiles[i][0], tiles[i][1]);
            assertFalse(MainActivity.is_on_skins);
            assertEquals(skins[i], DataManager.get_selected_skin());
        }
        Device.tap(297, 1045);
        Device.tap(360, 300); // default is always open
        assertFalse(MainActivity.is_on_skins);
        assertEquals("default", DataManager.get_selected_skin());
    }

    @Test
    public void each_skin_colours_the_light_rim() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        String[] skins = {"default", "green", "yellow", "orange", "red", "purple", "blue", "unknown"};
        int[] colours = {Color.WHITE, Color.GREEN, Color.YELLOW, Color.rgb(255, 165, 0), Color.RED,
                Color.rgb(160, 32, 240), Color.BLUE, Color.WHITE};
        for (int i = 0; i < skins.length; i++) {
            DataManager.set_selected_skin(skins[i]);
            Bitmap screen = Device.screen();
            // This is the centre of the player's cell in screen pixels; the game area's horizontal
            // offset and the score bar's height shift it from the draw position.
            int x = GameSurface.get_player_draw_x() + GameSurface.game_px_x_offset + GameSurface.get_cell_width() / 2;
            int y = GameSurface.get_player_draw_y() + ImageLoader.get_score_bar_height() + GameSurface.get_cell_height() / 2;
            // the rim is drawn at alpha 50 over the dark
            int rim = Color.rgb(Color.red(colours[i]) * 50 / 255, Color.green(colours[i]) * 50 / 255, Color.blue(colours[i]) * 50 / 255);
            // The pixel read is one above the light's radius. For example, orange (255,165,0)
            // gives rgb(50,32,0) by truncating integer division, and an unknown skin falls back to
            // white, rgb(50,50,50).
            assertEquals(skins[i], rim, screen.getPixel(x, y - (int) LightCircle.get_radius() - 1));
        }
    }
}
