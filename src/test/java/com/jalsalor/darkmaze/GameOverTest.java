package com.jalsalor.darkmaze;

import static org.junit.Assert.*;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J5: a dead end ends the game; main menu (after a second) or back starts a new one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameOverTest {

    @Test
    public void death_shows_game_over_and_leads_to_a_new_game() throws Exception {
        Device.launch(Device.storage("high_score", "5"));
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        assertTrue(Device.play_until(() -> MainActivity.is_on_game_over, true, 30000));
        assertNotNull(Device.find_text("game over"));
        assertNotNull(Device.find_text("level 1"));
        assertNotNull(Device.find_text("best 5"));
        assertNull(ImageLoader.get_watch_ad_iv().getParent());
        Device.tap(360, 970);
        assertTrue(MainActivity.is_on_game_over);
        Device.run_for(1000);
        Device.tap(360, 970);
        assertTrue(Device.wait_until(Device::on_menu, 3000));
        assertFalse(MainActivity.is_on_game_over);
        assertTrue(Device.wait_until(GameOverTest::tap_to_play_seen, 1500));

        assertTrue(Device.play_until(() -> GameManager.get_current_level() == 2, false, 30000));
        // below the best, nothing is saved or said
        assertEquals(5, DataManager.get_high_score());
        assertNull(Device.find_text("new high score!"));
        assertTrue(Device.play_until(() -> MainActivity.is_on_game_over, true, 30000));
        assertNotNull(Device.find_text("level 2"));
        assertNotNull(ImageLoader.get_watch_ad_iv().getParent());
        Device.back();
        assertTrue(Device.wait_until(() -> Device.on_menu() && GameManager.get_current_level() == 1, 3000));
        assertTrue(Device.wait_until(GameOverTest::tap_to_play_seen, 1500));
    }

    /** The blinking "tap to play" button's blue, near its brightest, on the screen above the rate icon. */
    static boolean tap_to_play_seen() {
        return Color.blue(Device.screen().getPixel(170, 955)) > 128;
    }
}
