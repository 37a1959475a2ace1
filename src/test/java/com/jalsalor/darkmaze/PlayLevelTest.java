package com.jalsalor.darkmaze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J2: a tap leaves the menu and level 1 is steered to its orb. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayLevelTest {

    @Test
    public void level_one_is_played_to_its_orb() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        int spawn_y = GameManager.get_player_cell_location_y();
        assertTrue(Device.play_until(() -> !Device.on_menu(), false, 5000));
        assertTrue(Device.wait_until(() -> Device.find_text("level 1").getVisibility() == android.view.View.VISIBLE, 3000));
        assertEquals(LightCircle.MODE.EXPANDING, LightCircle.mode);
        // the firefly runs north by itself
        assertTrue(Device.wait_until(() -> GameManager.get_player_cell_location_y() < spawn_y, 3000));
        // a swipe stays the last input when the finger lifts
        Device.swipe("up");
        assertEquals(UserInputManager.GESTURE.SWIPE_UP, UserInputManager.get_last_user_input());
        assertTrue(Device.play_until(() -> GameManager.get_current_level() == 2, false, 30000));
    }
}
