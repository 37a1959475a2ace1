/*
 * Plays from the menu into level 2 and on to level 5. It checks that the finished grid moves down
 * in the merged grid and that the level label and light timer take level 2's entries. It also
 * checks that the light turns static and then contracting.
 */
package com.jalsalor.darkmaze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J3: each new level scrolls the maze, builds the next grid, times the light and praises. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NextLevelsTest {

    @Test
    public void next_levels_scroll_light_and_praise() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        int[][] level_1 = PathConstructor.get_merged_grid();
        assertTrue(Device.play_until(() -> GameManager.get_current_level() == 2, false, 30000));
        // This is a reference check: it passes once a new grid array replaces the kept one.
        assertTrue(Device.wait_until(() -> PathConstructor.get_merged_grid() != level_1, 3000));
        // the played grid moved down one layer under the new one
        for (int row = 0; row < PathConstructor.get_rows(); row++)
            assertArrayEquals(level_1[PathConstructor.get_rows() + row], PathConstructor.get_merged_grid()[2 * PathConstructor.get_rows() + row]);
        // Level 2 takes entry 1 of block_colors here and, below, entry 1 of get_levels() for the
        // light's time.
        assertEquals(PathConstructor.block_colors.get(1).intValue(), Device.find_text("level 2").getCurrentTextColor());
        assertTrue(Device.play_until(() -> LightCircle.mode == LightCircle.MODE.STATIC, false, 10000));
        assertEquals(PathConstructor.get_levels().get(1).second.longValue(), IlluminateTimer.time_to_complete);
        assertTrue(Device.play_until(() -> LightCircle.mode == LightCircle.MODE.CONTRACTING, false, 5000));
        assertTrue(Device.play_until(() -> Device.find_text("nice!") != null, false, 90000));
        assertEquals(5, GameManager.get_current_level());
    }
}
