/*
 * Animates one player step across a cell. start_movement reads the direction from GameManager,
 * passes it ten growing pixel offsets separated by sleeps, then moves the player's cell
 * coordinates by one cell. The call blocks its thread for about the set cell time, and
 * set_movement_speed changes that time for later steps.
 */
package com.jalsalor.darkmaze;

public class PlayerMovementManager {
    private static Thread movement_thread;
    private static final long default_cell_movement_speed = 32000000L;
    /**
     * The default of 32,000,000 ns is 32 ms per cell, or 3.2 ms per tick.
     */
    private static long cell_movement_speed_ns = default_cell_movement_speed; // how long a cell takes to traverse during an activation

    private static long ticks_passed = 0;

    private static final int px_offset = ImageLoader.dp_to_px(1);

    private static int player_cell_location_x;
    private static int player_cell_location_y;

    public static void set_movement_speed(long new_speed) {
        cell_movement_speed_ns = new_speed;
    }

    public static void start_movement() {
        if (GameManager.game_is_paused())
            return;

        double step = 0.0;
        GameManager.PLAYER_MOVEMENT_DIRECTION direction = GameManager.get_player_movement_direction();
        if (direction == GameManager.PLAYER_MOVEMENT_DIRECTION.EAST || direction == GameManager.PLAYER_MOVEMENT_DIRECTION.WEST) {
            step = GameSurface.get_cell_width();
        } else if (direction == GameManager.PLAYER_MOVEMENT_DIRECTION.NORTH) {
            step = GameSurface.get_cell_height();
        }
        // Ten ticks per cell: with a 100-pixel cell the offset goes 10, 20, ... 100. SOUTH or any
        // other direction leaves the step and the offsets at 0, so the player stays in place.
        step /= 10;
        double step_x = 0.0;
        double step_y = 0.0;
        int x_offset = 0;
        int y_offset = 0;

        switch (direction) {
            case NORTH:
                step_y += -step;
                x_offset = 0;
                y_offset = -1;
                break;
            case EAST:
                step_x += step;
                x_offset = 1;
                y_offset = 0;
                break;
            case WEST:
                step_x += -step;
                x_offset = -1;
                y_offset = 0;
                break;
            default:
                break;
        }

        double offset_x = 0.0;
        double offset_y = 0.0;

        long tick_time = cell_movement_speed_ns / 10;
        for (int tick = 0; tick < 10; tick++) {
            offset_x += step_x;
            offset_y += step_y;

            // Offsets accumulate as doubles and are truncated only when passed on, so fractional
            // steps add up instead of being lost on each tick.
            GameManager.set_player_pixel_offset_x((int) offset_x);
            GameManager.set_player_pixel_offset_y((int) offset_y);

            try {
                // Thread.sleep takes whole milliseconds plus extra nanoseconds, so the tick time
                // is split into both parts. An interrupt only cuts that one tick short.
                Thread.sleep(NsToMsConverter.get_int_portion(tick_time), NsToMsConverter.get_decimal_portion(tick_time));
            } catch (InterruptedException ex) {}
        }

        // The cell changes only after the animation, so GameManager keeps the old cell, plus a
        // pixel offset, while the step is drawn.
        player_cell_location_x = GameManager.get_player_cell_location_x() + x_offset;
        player_cell_location_y = GameManager.get_player_cell_location_y() + y_offset;

        GameManager.set_player_cell_location_x(player_cell_location_x);
        GameManager.set_player_cell_location_y(player_cell_location_y);
    }

    public static long get_default_movement_speed() { return default_cell_movement_speed; }
}
