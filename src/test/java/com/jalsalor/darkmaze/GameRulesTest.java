/*
 * Checks game rules through the game's static classes while the menu is up, without playing. It
 * covers the level table with its colour list, the light circle's radius in each mode, the maze
 * scroll, and the levels that unlock achievements. The tests set the light's timing, the scroll
 * speed and the current level directly. The last test puts the level back to 1 at its end.
 */
package com.jalsalor.darkmaze;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** Level times and colours, the light and the scroll, and the achievement levels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRulesTest {

    @Test
    public void levels_get_their_times_and_colours() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        // Expected first and second values of the first twelve level entries; times are in ms
        // while the table holds them times 1000000, e.g. entry 5: 4000 ms gives 4000000000.
        long[] times = {2000, 1500, 1500, 2000, 1500, 4000, 3500, 3000, 2500, 2000, 1500, 4500};
        int[] numbers = {1, 1, 2, 3, 3, 4, 4, 4, 4, 4, 4, 5};
        for (int i = 0; i < times.length; i++) {
            assertEquals(numbers[i], PathConstructor.get_levels().get(i).first.intValue());
            assertEquals(times[i] * 1000000L, PathConstructor.get_levels().get(i).second.longValue());
        }
        assertEquals(35, PathConstructor.get_levels().get(35).first.intValue()); // the second run
        assertEquals(2000000000L, PathConstructor.get_levels().get(35).second.longValue());
        // One block colour per level entry; the checks pin entry 0 to green, 17 to yellow and 34
        // to red.
        assertEquals(PathConstructor.get_levels().size(), PathConstructor.block_colors.size());
        assertEquals(android.graphics.Color.rgb(0, 255, 0), PathConstructor.block_colors.get(0).intValue());
        assertEquals(android.graphics.Color.rgb(255, 255, 0), PathConstructor.block_colors.get(17).intValue());
        assertEquals(android.graphics.Color.rgb(255, 0, 0), PathConstructor.block_colors.get(34).intValue());
    }

    @Test
    public void the_light_opens_holds_and_closes_and_the_maze_scrolls() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        // With a 166 ms movement time and a reset counter, expanding must reach exactly rows *
        // cell * 2 within a second.
        int cell = GameSurface.get_cell_width();
        LightCircle.set_movement_time(166);
        LightCircle.reset_time_counter();
        LightCircle.set_mode(LightCircle.MODE.EXPANDING);
        assertTrue(Device.wait_until(() -> LightCircle.get_radius() == PathConstructor.get_rows() * cell * 2, 1000));
        // Static mode must hold that radius unchanged after 100 more ms.
        LightCircle.set_mode(LightCircle.MODE.STATIC);
        Device.run_for(100);
        assertEquals(PathConstructor.get_rows() * cell * 2, LightCircle.get_radius(), 0);
        LightCircle.set_movement_time(333);
        LightCircle.reset_time_counter();
        LightCircle.set_mode(LightCircle.MODE.CONTRACTING);
        // Contracting with a 333 ms movement time must come down to half a cell, in integer
        // division.
        assertTrue(Device.wait_until(() -> LightCircle.get_radius() == cell / 2, 1000));
        LightCircle.set_mode(LightCircle.MODE.SLIGHT_EXPANSION);
        // Slight expansion ends at cell/2 + cell + cell/2, e.g. cell 41 gives 20 + 41 + 20 = 81.
        assertTrue(Device.wait_until(() -> LightCircle.get_radius() == cell / 2 + cell + cell / 2, 1000));

        // The scroll must pass one cell above zero within a second, then finish with the offset at
        // least rows - 1 cell heights up.
        GameSurface.set_scroll_speed(700000000L);
        GameSurface.scroll();
        assertTrue(Device.wait_until(() -> GameSurface.get_current_scroll_offset() < -cell, 1000));
        assertTrue(Device.wait_until(GameSurface::is_scrolled_up, 2000));
        assertTrue(GameSurface.get_current_scroll_offset() <= -(PathConstructor.get_rows() - 1) * GameSurface.get_cell_height());
        // Resetting puts the offset straight back to 0.
        GameSurface.reset_scroll();
        assertEquals(0, GameSurface.get_current_scroll_offset());
    }

    @Test
    public void achievements_unlock_on_their_levels_only() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        // Hands the activity an accepted result for request code 1 before its achievements client
        // is read below.
        Device.activity.onActivityResult(1, Activity.RESULT_OK, new Intent());
        // current_level is set by reflection, so every level from 1 to 100 can be checked without
        // playing.
        Field level = GameManager.class.getDeclaredField("current_level");
        level.setAccessible(true);
        ArrayList<String> expected = new ArrayList<>();
        for (int l = 1; l <= 100; l++) {
            level.setInt(null, l);
            GameManager.check_for_achievement();
            // indexOf gives the achievement slot for a level, or -1 for the rest, e.g. level 40
            // gives 3, expert.
            int i = Arrays.asList(10, 20, 30, 40, 70, 100).indexOf(l);
            if (i >= 0) expected.add(Device.activity.getString(new int[] {R.string.achievement_beginner,
                    R.string.achievement_intermediate, R.string.achievement_advanced, R.string.achievement_expert,
                    R.string.achievement_pro, R.string.achievement_legend}[i]));
            // Checked after every level, so an unlock on a wrong level or a repeated one changes
            // the list and fails.
            assertEquals(expected, MainActivity.mAchievementsClient.getAchievementsIntent().getResult().getStringArrayListExtra("unlocked"));
        }
        // The level is static, so it is put back to 1 rather than left at 100.
        level.setInt(null, 1);
    }
}
