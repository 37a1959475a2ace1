/*
 * Plays to level 2, lets the game end, watches the rewarded video and checks that the firefly
 * returns to its level 2 checkpoint. After a second loss, the watch-ad icon is gone.
 */
package com.jalsalor.darkmaze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J6: the rewarded video brings the firefly back at its checkpoint, once a game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchAdTest {

    @Test
    public void watching_the_ad_respawns_on_the_same_level() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        assertTrue(Device.play_until(() -> GameManager.get_current_level() == 2, false, 30000));
        assertTrue(Device.play_until(() -> MainActivity.is_on_game_over, true, 30000));
        int checkpoint_x = GameManager.last_spawn_x;
        assertEquals(2 * PathConstructor.get_rows(), GameManager.last_spawn_y);
        // The stub rewarded video plays, rewards and closes at once, so the respawn follows
        // without waiting.
        Device.tap(ImageLoader.get_watch_ad_iv());
        assertFalse(MainActivity.is_on_game_over);
        assertTrue(Device.wait_until(() -> GameManager.get_player_cell_location_y() == 2 * PathConstructor.get_rows(), 3000));
        assertEquals(checkpoint_x, GameManager.get_player_cell_location_x());
        assertEquals(2, GameManager.get_current_level());
        assertTrue(Device.play_until(() -> MainActivity.is_on_game_over, true, 30000));
        // The icon is detached after the second game over, so the ad is offered once a game.
        assertNull(ImageLoader.get_watch_ad_iv().getParent());
    }
}
