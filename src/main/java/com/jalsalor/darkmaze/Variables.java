/*
 * Holds the length of one second in nanoseconds and the game font; init loads the font from
 * assets.
 */
package com.jalsalor.darkmaze;

import android.graphics.Typeface;

public class Variables {
    public final static long second_in_nanotime = 1000000000;

    public static Typeface joystix;

    public static void init() {
        joystix = Typeface.createFromAsset(MainActivity.current_context.getAssets(), "joystix_monospace.ttf");
    }
}
