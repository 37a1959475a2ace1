/*
 * Generates the maze as a list of 15-row by 9-column grids, together with a level table that sets
 * how many turns each new grid's path gets and one tinted block bitmap per level. init must run
 * first, because path carving reads the level table and the level colors are drawn over bitmaps
 * from GameSurface. construct_next_grid appends a brick-filled grid and, from the second grid on,
 * carves a path from its start row up to an orb on the top row. replace_first_grid drops the
 * oldest grid and appends a new one, and merge_paths stacks all grids, newest on top, into one
 * array.
 */
package com.jalsalor.darkmaze;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Random;

/**
 * Builds the maze grids. Cell values: 0 = path, 1 = brick, 2 = orb.
 */
public class PathConstructor {

    private static ArrayList<int[][]> paths = new ArrayList<int[][]>(); // the first grid to be rendered is always at index 0
    private static final int rows = 15;
    private static final int cols = 9;

    public static ArrayList<Bitmap> block_bitmaps;
    public static ArrayList<Integer> block_colors;

    private static int num_paths_constructed;
    private static int[][] current_grid;
    /**
     * One entry per difficulty step. construct_next_grid_path indexes it by grid number and uses
     * the level number as its split count, while block_colors and block_bitmaps get one entry per
     * index in the same order.
     */
    private static ArrayList<Pair<Integer, Long>> levels;

    /**
     * The second grid's path starts at this cell, column 4, row 6.
     */
    private static int player_first_spawn_x = 4;
    private static int player_first_spawn_y = 6;
    /**
     * Column of the latest orb. The next grid's path starts in its bottom row at this column, so
     * paths line up across the seam once grids are merged.
     */
    private static int last_orb_location_x = 4;

    private static int[][] merged_path;

    private static void destroy_first_grid() {
        paths.remove(0);
    }

    public static int[][] get_merged_grid() {
        return merged_path;
    }

    public static void init() {
        reset();
        set_levels();
    }

    public static ArrayList<Pair<Integer, Long>> get_levels() {
        return levels;
    }

    /** Each entry pairs a level number with a time in nanoseconds. */
    private static void init_all_levels() {
        levels = new ArrayList<Pair<Integer, Long>>();
        // the base time grows by 0.5 per level from 2; levels 2 and 3 lose 1, levels from 4 on gain 0.5
        double seconds;
        for (int level = 1; level <= 7; level++) {
            // Worked totals: level 1 gives 2.0, level 2 gives 2.5 - 1 = 1.5, level 3 gives 2.0,
            // level 4 gives 3.5 + 0.5 = 4.0, and so on up to 5.5 for level 7.
            double total_time = ((level - 1) * 0.5) + 2;

            if (level == 2 || level == 3) {
                total_time -= 1;
            } else if (level >= 4) total_time += 0.5;

            // one entry per step of 0.5 from the total time down to 1.5
            for (seconds = total_time; seconds >= 1.5; seconds -= 0.5) {
                long time_per_orb = (long)(seconds * Variables.second_in_nanotime);

                // Level 1 adds 2.0 s and 1.5 s, level 2 only 1.5 s, and level 4 six entries from
                // 4.0 s down. The seven levels give 35 entries, each carrying its level number.
                levels.add(new Pair<Integer, Long>(level, time_per_orb));
            }
        }
    }

    private static void init_all_level_colors() {
        // get how many levels there are in total and halve it
        // during the first half red rises, during the second half green falls
        block_colors = new ArrayList<Integer>();
        block_bitmaps = new ArrayList<Bitmap>();
        int num_levels = levels.size();
        int halfway = num_levels / 2;
        double current_red = 0;
        double current_green = 255;
        double current_blue = 0;
        // With 35 entries, halfway is 17 and adder is 255 / 17 = 15. Red climbs 0, 15, ... 240
        // over the first 17 entries, then stays at 255 while green falls 255, 240, ... 0 over the
        // last 18, shading green to yellow to red.
        double adder = (double)255 / (double)(halfway);
        for (int a = 0; a < num_levels; a++) {
            block_colors.add(Color.rgb((int)current_red, (int)current_green, (int)current_blue));

            Bitmap bitmap = Bitmap.createBitmap(GameSurface.get_cell_width(), GameSurface.get_cell_height(), Bitmap.Config.ARGB_8888);
            bitmap.setHasAlpha(true);
             bitmap = GameSurface.get_path_bitmap().copy(Bitmap.Config.ARGB_8888, true);

            // Each block image is a mutable copy of the path bitmap covered by the level color at
            // alpha 200 of 255, so the path texture shows faintly through it.
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.argb(200, (int)current_red, (int)current_green, (int)current_blue));

            canvas.drawRect(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);

            block_bitmaps.add(bitmap);

            if (a < halfway) {
                current_red += adder;
            }
            else {
                current_green -= adder;
            }
        }

        // Kept so the second loop can count how many entries it has added.
        int start_level = levels.size();

        // the next levels are numbered one higher each, with a similar color change


        // times go from 2.0 down to 1.35 seconds in steps of 0.01 seconds
        // starting at full red, blue rises during the first half, then red falls
        int current_level = levels.size();
        // Level numbers here continue from the entry count, 35, and rise by one per entry. halfway
        // is 65 / 2 = 32, and adder is 255 / 32, about 7.97.
        int num_levels_to_try = (100 - current_level);
        double min_time_seconds = 1.35;
          halfway = num_levels_to_try / 2;
         current_red = 255;
         current_green = 0;
         current_blue = 0;
         adder = (double)255 / (double)(halfway);
        // Each pass adds one level whose time per orb is 0.01 s shorter than the last, plus its
        // color and bitmap, keeping all three lists parallel.
        for (double seconds = 2.0; seconds >= min_time_seconds; seconds -= 0.01) {
            long nanoTime = (long)(seconds * Variables.second_in_nanotime);
            Log.d("Adding level with...", "" + nanoTime);
            levels.add(new Pair<Integer, Long>(current_level, nanoTime));
            block_colors.add(Color.rgb((int)current_red, (int)current_green, (int)current_blue));

            Bitmap bitmap = Bitmap.createBitmap(GameSurface.get_cell_width(), GameSurface.get_cell_height(), Bitmap.Config.ARGB_8888);
            bitmap.setHasAlpha(true);
            bitmap = GameSurface.get_path_bitmap().copy(Bitmap.Config.ARGB_8888, true);

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.argb(200, (int)current_red, (int)current_green, (int)current_blue));

            canvas.drawRect(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);

            block_bitmaps.add(bitmap);

            // Blue rises over the first 32 added entries, taking pure red to about magenta, after
            // which red falls toward blue.
            if (current_level - start_level < halfway) {
                current_blue += adder;
            }
            else {
                current_red -= adder;
            }
            current_level++;
        }
    }

    private static void set_levels() {
        init_all_levels();
        init_all_level_colors();
    }

    public static void reset() {
        paths = new ArrayList<int[][]>();
        num_paths_constructed = 0;

        current_grid = null;
    }

    /**
     * Keeps the grid count constant: the oldest grid at index 0 is dropped and a new one is
     * appended, whose path continues from last_orb_location_x.
     */
    public static void replace_first_grid() {
        destroy_first_grid();
        construct_next_grid();
    }

    public static void construct_next_grid() {
        paths.add(new int[rows][cols]);
        current_grid = paths.get(paths.size()-1);
        fill_with_bricks();

        // Only the first grid after reset stays solid brick; every later grid gets a path.
        if (num_paths_constructed > 0) {
            construct_next_grid_path();
        }
        // Incremented after carving, because construct_next_grid_path reads the count to choose
        // its start point and its level.
        num_paths_constructed++;
    }

    private static void fill_with_bricks() {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                current_grid[row][col] = 1;
            }
        }
    }

    public static void merge_paths() {
        merged_path = new int[paths.size() * rows][cols];

        // the newest grid goes first
        int this_path = paths.size() - 1;
        int which = 0;
        for (int p = this_path; p >= 0; p--) {
            int[][] path = paths.get(p);

            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    // Grid p lands in rows which*15 to which*15+14. With three grids the newest
                    // fills rows 0-14 and the oldest rows 30-44, so each newer grid's bottom row
                    // sits right above the older grid's top row, where its orb is.
                    merged_path[which * rows + row][col] = path[row][col];
                }
            }

            which++;
        }
    }

    public static int get_player_first_spawn_x() {
        return player_first_spawn_x;
    }

    public static int get_player_first_spawn_y() {
        return player_first_spawn_y;
    }

    private static void construct_next_grid_path() {
        int start_row = 0;
        int pathx = 0;

        // The second grid starts at the spawn cell. Later grids start in row 14, below the
        // previous orb's column. The first grid never reaches this method.
        if (num_paths_constructed == 1) {
            pathx = player_first_spawn_x;
            start_row = player_first_spawn_y;
        } else if (num_paths_constructed > 1) {
            pathx = last_orb_location_x;
            start_row = rows-1;
        }

        int num_splits = 0;
        // grid_number counts path grids from 0, and past the end of the table the last level
        // number is reused. Example: grid_number 1 reads entry 1, level 1, so one split.
        // grid_number 0 would also read level 1 but is raised to 2.
        int grid_number = num_paths_constructed-1;
        if (grid_number < levels.size()) {
            num_splits = levels.get(grid_number).first;
            if (grid_number == 0) num_splits = 2;
        } else {
            num_splits = levels.get(levels.size()-1).first;
        }

        // select random unique splits
        ArrayList<Integer> split_row_candidates = new ArrayList<Integer>();

        int max_split = start_row-1;

        if (num_paths_constructed == 1) max_split = start_row - 1 - 2; // MAX split must be 2 cells higher from the player spawn

        // Candidates are every other row from max_split down to 1. Later grids get 13, 11, 9, 7,
        // 5, 3, 1; the second grid has max_split 6 - 1 - 2 = 3, so only rows 3 and 1 qualify. Row
        // 0 is never a candidate, so the top row is always dug straight up at the final column.
        for (int a = max_split; a > 0; a-=2) {
            split_row_candidates.add(a);
        }

        ArrayList<Integer> to_fill = new ArrayList<Integer>();
        // Draws without replacement until the split count or the candidates run out. A count
        // larger than the candidate list simply uses every candidate.
        while ((split_row_candidates.size() > 0) && (num_splits > 0)) {
            Random rand = new Random();
            int select = rand.nextInt(split_row_candidates.size());

            to_fill.add(split_row_candidates.get(select));
            split_row_candidates.remove(select);

            num_splits--;
        }

        // Carves upward from start_row to row 0: one cell on plain rows and three cells on split
        // rows, which also shift the column used by the rows above.
        for (int row = start_row; row >= 0; row--) {
            if (to_fill.contains(row)) {
                pathx = dig_horizontally(pathx, row);
            } else {
                dig_north(pathx, row);
            }
        }

        last_orb_location_x = pathx;

        // the orb sits at the top row, where the path ends
        current_grid[0][last_orb_location_x] = 2;
    }

    private static void dig_north(int pathx, int row) {
        current_grid[row][pathx] = 0;
    }

    /**
     * Clears a three-cell run in the row and returns the new column. From columns 2 to 6 it clears
     * pathx-1 to pathx+1 and moves one step either way at random. At column 1 it clears 1 to 3 and
     * jumps to 3; at column 7 it clears 5 to 7 and jumps to 5. Starting from column 4, these moves
     * keep the path within columns 1 to 7, so the branch returning -1 applies only to columns 0
     * and 8, which are never reached.
     */
    private static int dig_horizontally(int pathx, int pathy) {
        if ((pathx > 1) && (pathx < cols - 2)) {
            for (int a = -1; a <= 1; a++) {
                current_grid[pathy][pathx + a] = 0;
            }

            Random rand = new Random();
            int point = rand.nextInt(2);

            if (point == 1) {
                pathx -= 1;
            } else {
                pathx += 1;
            }
        } else if (pathx == 1) {
            current_grid[pathy][pathx] = 0;
            current_grid[pathy][pathx + 1] = 0;
            current_grid[pathy][pathx + 2] = 0;
            pathx += 2;
        } else if (pathx == cols - 2) {
            current_grid[pathy][pathx] = 0;
            current_grid[pathy][pathx - 1] = 0;
            current_grid[pathy][pathx - 2] = 0;
            pathx -= 2;
        } else {
            pathx = -1;
        }

        return pathx;
    }

    public static int get_cols() { return cols; }
    public static int get_rows() { return rows; }
}
