/*
 * Starts with a best score of 40 and opens the firefly collection, where a locked tile keeps it
 * open. It closes the collection by back, by the backdrop and by the main menu button, none of
 * which changes the skin. It then selects the unlocked red tile and checks that both the firefly
 * and its light's rim are drawn red.
 */
package com.jalsalor.darkmaze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Color;

/** J7: the firefly collection opens its tiles by the best score and closes three ways. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinsTest {

    @Test
    public void an_unlocked_tile_selects_its_firefly() throws Exception {
        Device.launch(Device.storage("high_score", "40"));
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        Device.tap(297, 1045);
        assertNotNull(Device.find_text("Firefly collection"));
        Device.tap(360, 640); // purple: level 70 needed
        assertTrue(MainActivity.is_on_skins);
        Device.back();
        assertFalse(MainActivity.is_on_skins);
        Device.tap(297, 1045);
        Device.tap(360, 900); // the backdrop
        assertFalse(MainActivity.is_on_skins);
        Device.tap(297, 1045);
        Device.tap(360, 1080); // main menu
        assertFalse(MainActivity.is_on_skins);
        assertEquals("default", DataManager.get_selected_skin());
        Device.tap(297, 1045);
        Device.tap(210, 640); // red: level 40 needed
        assertFalse(MainActivity.is_on_skins);
        assertEquals("red", DataManager.get_selected_skin());
        Bitmap screen = Device.screen();
        int x = GameSurface.get_player_draw_x() + GameSurface.game_px_x_offset + GameSurface.get_cell_width() / 2;
        int y = GameSurface.get_player_draw_y() + ImageLoader.get_score_bar_height() + GameSurface.get_cell_height() / 2;
        // A quarter cell below the centre lands on the firefly.
        assertEquals(Color.RED, screen.getPixel(x, y + GameSurface.get_cell_height() / 4)); // the firefly
        // 255 * 50 / 255 = 50, so red's rim reads rgb(50, 0, 0) one pixel outside the light.
        assertEquals(Color.rgb(50, 0, 0), screen.getPixel(x, y - (int) LightCircle.get_radius() - 1)); // the light's rim: red at alpha 50 over the dark
    }
}
