package com.jalsalor.darkmaze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The maze builder's and the move rules, on the launched game resting on its main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MazeRulesTest {

    static final int rows = PathConstructor.get_rows(), cols = PathConstructor.get_cols();

    @Test
    public void grids_run_from_the_spawn_to_an_orb_on_the_top_row() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        for (int attempt = 0; attempt < 20; attempt++) {
            PathConstructor.reset();
            for (int i = 0; i < 4; i++) PathConstructor.construct_next_grid();
            PathConstructor.merge_paths();
            int[][] grid = PathConstructor.get_merged_grid();
            for (int row = 3 * rows; row < 4 * rows; row++)
                for (int col = 0; col < cols; col++) assertEquals(1, grid[row][col]); // the first grid is solid
            int start_col = PathConstructor.get_player_first_spawn_x();
            for (int g = 2; g >= 0; g--) {
                int top = g * rows;
                // the first path starts at the spawn, the next ones below the last orb
                int start_row = g == 2 ? PathConstructor.get_player_first_spawn_y() : rows - 1;
                assertEquals(0, grid[top + start_row][start_col]);
                for (int row = start_row + 1; row < rows; row++)
                    for (int col = 0; col < cols; col++) assertEquals(1, grid[top + row][col]);
                int col = start_col, orbs = 0;
                for (int row = start_row; row >= 0; row--) {
                    assertEquals(1, grid[top + row][0]);
                    assertEquals(1, grid[top + row][cols - 1]);
                    int open = 0;
                    for (int c = 0; c < cols; c++) if (grid[top + row][c] != 1) open++;
                    if (open > 1) {
                        // a split: odd rows only, two rows above the spawn at least
                        assertEquals(1, row % 2);
                        assertTrue(row <= start_row - (g == 2 ? 3 : 1));
                        // the path goes on up from the one open cell of the row above, within the run
                        for (int c = 0; c < cols; c++) if (grid[top + row - 1][c] != 1) col = c;
                        assertEquals(0, grid[top + row][col]);
                    }
                    assertNotEquals(1, grid[top + row][col]);
                    if (row == 0) for (int c = 0; c < cols; c++) if (grid[top][c] == 2) orbs++;
                }
                assertEquals(1, orbs);
                assertEquals(2, grid[top][col]);
                start_col = col;
            }
        }
    }

    @Test
    public void moves_are_forced_until_a_junction_or_a_dead_end() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        int[][] grid = PathConstructor.get_merged_grid();
        int x = 4, y = 20;
        for (int row = y - 2; row <= y + 1; row++)
            for (int col = 1; col < cols - 1; col++) grid[row][col] = 1;
        grid[y][x] = 0;
        GameManager.set_player_cell_location_x(x);
        GameManager.set_player_cell_location_y(y);
        GameManager.set_player_movement_direction(GameManager.PLAYER_MOVEMENT_DIRECTION.NORTH);
        assertEquals(0, GameManager.determine_possible_player_movement_directions()); // a dead end

        grid[y - 1][x] = 0;
        assertEquals(1, GameManager.determine_possible_player_movement_directions());
        assertTrue(GameManager.auto_move_player());
        assertEquals(y - 1, GameManager.get_player_cell_location_y());

        // a junction: north is closed, both sides open, and north never turns by itself
        GameManager.set_player_cell_location_y(y);
        grid[y - 1][x] = 1;
        grid[y][x - 1] = 0;
        grid[y][x + 1] = 0;
        assertEquals(2, GameManager.determine_possible_player_movement_directions());
        assertFalse(GameManager.auto_move_player());
        UserInputManager.set_last_user_swipe(UserInputManager.GESTURE.SWIPE_RIGHT);
        assertTrue(GameManager.attempt_to_move_player());
        assertEquals(x + 1, GameManager.get_player_cell_location_x());
        assertEquals(UserInputManager.GESTURE.NONE, UserInputManager.get_last_user_swipe());

        // no way back west: the cell it came from does not count, and a left swipe is refused
        assertEquals(0, GameManager.determine_possible_player_movement_directions());
        UserInputManager.set_last_user_swipe(UserInputManager.GESTURE.SWIPE_LEFT);
        assertFalse(GameManager.attempt_to_move_player());
        assertEquals(x + 1, GameManager.get_player_cell_location_x());

        // moving east into a wall, it turns north by itself
        grid[y - 1][x + 1] = 0;
        assertEquals(1, GameManager.determine_possible_player_movement_directions());
        assertTrue(GameManager.auto_move_player());
        assertEquals(GameManager.PLAYER_MOVEMENT_DIRECTION.NORTH, GameManager.get_player_movement_direction());
        assertEquals(y - 1, GameManager.get_player_cell_location_y());
    }
}
