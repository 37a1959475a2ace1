/*
 * Keeps the radius of the light around the player. update_radius recomputes it each graphics tick
 * from the mode and a time counter capped at the movement time, so the radius grows from the
 * minimum towards the maximum when EXPANDING and shrinks back when CONTRACTING.
 */
package com.jalsalor.darkmaze;

import android.graphics.Rect;

public class LightCircle {
    public enum MODE {
        STATIC, CONTRACTING, EXPANDING, SLIGHT_EXPANSION
    }

    private static long time_counter_ns;
    private static long movement_time_ns;

    public static MODE mode;
    private static float radius;

    private static int movement_time = 0;

    private static int radius_offset_px;

    /**
     * Evaluated when the class loads, so GameSurface.init must already have set cell_width.
     * Example: 10 rows and 90 px cells give a maximum of 1800, a minimum of 45 and an outer range
     * of 1755.
     */
    private static int max_radius = (PathConstructor.get_rows() * GameSurface.get_cell_width()) * 2;

    private static int min_radius = GameSurface.get_cell_width() / 2;
    private static int max_outer_radius = max_radius - min_radius;

    private static Rect rect_area_on_grid = new Rect();
    private static int min_outer_radius;

    public static final long expansion_time_ns = 166666666;
    public static final long contraction_time_ns = 333333333L;

    public static void set_mode(MODE mode) {
        LightCircle.mode = mode;
    }

    public static void reset() {
        reset_time_counter();
        mode = MODE.STATIC;
        radius = min_radius;
        movement_time = 0;
        movement_time_ns = 0;
    }

    public static void reset_time_counter() {
        time_counter_ns = 0;
    }

    public static void add_to_time_counter(long time_passed_since_update) {
        time_counter_ns += time_passed_since_update;

        // The cap stops the radius at its end value once the movement time is used up.
        if (time_counter_ns > movement_time_ns)
            time_counter_ns = movement_time_ns;
    }

    public static void update_radius() {
        if (mode == MODE.EXPANDING) {
            // Example with those numbers: halfway through gives 45 + 877 = 922. set_mode does not
            // reset the counter, so reset_time_counter is needed to restart a movement.
            radius = min_radius + (long) (max_outer_radius * ((double) time_counter_ns / movement_time_ns));
        } else if (mode == MODE.CONTRACTING) {
            radius = min_radius + max_outer_radius - (long) (max_outer_radius * ((double) time_counter_ns / movement_time_ns));
        } else if (mode == MODE.STATIC) {
            radius = radius;
        } else if (mode == MODE.SLIGHT_EXPANSION) {
            radius = min_radius + GameSurface.get_cell_width() + GameSurface.get_cell_width() / 2;
        }
    }

    public static float get_radius() {
        return radius;
    }

    public int get_movement_time() {
        return movement_time;
    }

    public static void set_movement_time(int new_movement_time) {
        movement_time = new_movement_time;
        // Converts milliseconds to ns: 200 becomes 200,000,000.
        movement_time_ns = movement_time * 1000000L;
    }
}
