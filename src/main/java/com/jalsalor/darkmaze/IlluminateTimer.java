/*
 * Shrinks a 4 dp bar from length to 0 as the duration given to start elapses; the graphics loop
 * calls the update each tick and GameSurface draws rect.
 */
package com.jalsalor.darkmaze;

import android.graphics.Color;
import android.graphics.Rect;

public class IlluminateTimer {
    public static Rect rect;
    public static int x;
    public static int y;
    public static int x2;
    public static int y2;
    /**
     * Set once when the class loads, so the GameSurface sizes must already be known by then.
     */
    public static final int length = GameSurface.surface_width - GameSurface.game_px_x_offset * 2;
    public static int color = Color.GREEN;
    public static long start_time;

    public static long time_to_complete = 0;

    public static void init() {
        x = 0;
        y = 0;
        y2 = y + ImageLoader.dp_to_px(4);
        x2 = 0;
        rect = new Rect(x, y, x2, y2);
        time_to_complete = 0;
    }

    public static void start(long duration) {
        start_time = System.nanoTime();
        time_to_complete = duration;
    }

    public static void update_illuminate_timer() {
        long time_passed = System.nanoTime() - start_time;
        double percent_complete = (double) time_passed / time_to_complete;

        // Example: a length of 900 with 25% elapsed gives a right edge of 900 - 225 = 675.
        x2 = length - (int) (length * percent_complete);
        rect.right = x2;
    }
}
