/*
 * Turns touches on the black overlay view into taps and four-way swipes, which are stored in
 * last_user_input and last_user_swipe for other code to poll. Touch down registers a tap through
 * performClick and records the start point. Once a drag moves more than 60 dp from the start on
 * either axis, a background thread watches the live touch position for up to a second. It records
 * the first direction that passes 70 dp while staying within 80 dp of the start on the other axis.
 * delay_next_tap_by blocks taps for a while and clears the last input.
 */
package com.jalsalor.darkmaze;

import android.view.MotionEvent;
import android.view.View;

public class UserInputManager {
    public enum GESTURE {
        NONE,
        SWIPE_LEFT,
        SWIPE_RIGHT,
        SWIPE_UP,
        SWIPE_DOWN,
        TAP
    };

    private static final int MAX_HOVER_DISTANCE = ImageLoader.dp_to_px(60);
    private static final int MIN_SWIPE_DISTANCE = ImageLoader.dp_to_px(70);
    private static final int Y_SWIPE_BOUND = ImageLoader.dp_to_px(160);
    private static final int X_SWIPE_BOUND = ImageLoader.dp_to_px(160);
    private static final long TIME_TO_SWIPE_NS = Variables.second_in_nanotime;

    // Written on the UI thread and polled by the swipe timer thread, so volatile
    private static volatile int first_x;
    private static volatile int first_y;

    private static volatile int current_x;
    private static volatile int current_y;

    private static long tap_timer; // time of the latest click, compared against next_tap_time

    private static boolean currently_timing_swipe; // set while a swipe timer thread is running

    /**
     * Taps before this time are ignored. It starts at class load, so taps count right away.
     */
    private static long next_tap_time = System.nanoTime();

    public static void set_last_user_input(UserInputManager.GESTURE gesture) { last_user_input = gesture; }
    public static UserInputManager.GESTURE get_last_user_input() { return last_user_input; }
    /**
     * Starts as TAP and becomes null after delay_next_tap_by, so readers can see null.
     */
    private static volatile UserInputManager.GESTURE last_user_input = UserInputManager.GESTURE.TAP;
    /**
     * Holds only swipes, so it keeps the last swipe while last_user_input is replaced by taps.
     */
    private static volatile UserInputManager.GESTURE last_user_swipe = UserInputManager.GESTURE.SWIPE_UP;

    public static void set_default_game_controls() { // for hitting anywhere
        ImageLoader.get_black().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // performClick runs the click listener below straight away, so a tap
                        // registers on touch down even if the touch later becomes a swipe, which
                        // then replaces it.
                        view.performClick();

                        // register where the player has initially touched down on
                        UserInputManager.first_x = (int) event.getX();
                        UserInputManager.first_y = (int) event.getY();
                        UserInputManager.current_x = first_x;
                        UserInputManager.current_y = first_y;
                        // Clearing the flag lets each new touch start its own swipe timer.
                        UserInputManager.currently_timing_swipe = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        UserInputManager.current_x = (int) event.getX();
                        UserInputManager.current_y = (int) event.getY();

                        // once the player drags beyond the hover distance, start a timer that watches for a swipe in one direction
                        if (!UserInputManager.currently_timing_swipe) {
                            if ((UserInputManager.current_x > first_x + MAX_HOVER_DISTANCE) || (UserInputManager.current_x < first_x - MAX_HOVER_DISTANCE) || (UserInputManager.current_y > first_y + MAX_HOVER_DISTANCE) || (UserInputManager.current_y < first_y - MAX_HOVER_DISTANCE)) {
                                start_swipe_timer();
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // The tap was taken on touch down; unpressed, the view does not click
                        // again on release and overwrite a swipe.
                        view.setPressed(false);
                        break;

                    default:
                        break;
                }

                // Returning false leaves the event to the view's default handling as well.
                return false;
            }
        });

        ImageLoader.get_black().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInputManager.tap_timer = System.nanoTime();
                // Clicks before next_tap_time are dropped, and last_user_input keeps whatever it
                // held, including null.
                if (UserInputManager.tap_timer < next_tap_time)
                    return;
                UserInputManager.last_user_input = GESTURE.TAP;
            }
        });
    }

    public static void delay_next_tap_by(int ms) {
        last_user_input = null;
        // Long arithmetic keeps large delays from overflowing: 3000 ms gives 3,000,000,000 ns,
        // which is beyond int range. Example: 500 ms blocks taps for 500,000,000 ns.
        next_tap_time = System.nanoTime() + (ms * 1000000L);
    }

    private static void start_swipe_timer() {
        Thread hover_thread = new Thread(new Runnable() {
            @Override
            public void run() {

                System.out.println("Starting new swipe timer!");

                long now = System.nanoTime();

                long timer = now + TIME_TO_SWIPE_NS;
                // Polls until a direction qualifies or one second passes. If none qualifies, no
                // gesture is recorded, and the flag stays set until the next touch down.
                while (System.nanoTime() < timer) {
                    // Right is tested first: x more than 70 dp past the start, with y within 80 dp
                    // (half of 160) either way. A diagonal that passes two tests resolves in the
                    // order right, left, down, up.
                    if ((UserInputManager.current_x > first_x + MIN_SWIPE_DISTANCE) && (UserInputManager.current_y < first_y + Y_SWIPE_BOUND/2) && (UserInputManager.current_y > first_y - Y_SWIPE_BOUND/2)) {
                        UserInputManager.last_user_swipe = GESTURE.SWIPE_RIGHT;
                        UserInputManager.last_user_input = GESTURE.SWIPE_RIGHT;
                        System.out.println("SWIPE -> RIGHT");
                        break;
                    }
                    else if ((UserInputManager.current_x < first_x - MIN_SWIPE_DISTANCE) && (UserInputManager.current_y < first_y + Y_SWIPE_BOUND/2) && (UserInputManager.current_y > first_y - Y_SWIPE_BOUND/2)) {
                        UserInputManager.last_user_swipe = GESTURE.SWIPE_LEFT;
                        UserInputManager.last_user_input = GESTURE.SWIPE_LEFT;
                        System.out.println("SWIPE -> LEFT");
                        break;
                    }
                    else if ((UserInputManager.current_y > first_y + MIN_SWIPE_DISTANCE) && (UserInputManager.current_x < first_x + X_SWIPE_BOUND/2) && (UserInputManager.current_x > first_x - X_SWIPE_BOUND/2)) {
                        UserInputManager.last_user_input = GESTURE.SWIPE_DOWN;
                        UserInputManager.last_user_swipe = GESTURE.SWIPE_DOWN;
                        System.out.println("SWIPE -> DOWN");
                        break;
                    }
                    else if ((UserInputManager.current_y < first_y - MIN_SWIPE_DISTANCE) && (UserInputManager.current_x < first_x + X_SWIPE_BOUND/2) && (UserInputManager.current_x > first_x - X_SWIPE_BOUND/2)) {
                        UserInputManager.last_user_input = GESTURE.SWIPE_UP;
                        UserInputManager.last_user_swipe = GESTURE.SWIPE_UP;
                        System.out.println("SWIPE -> UP");
                        break;
                    }
                }
            }
        });
        // Set before the thread starts, so later move events start no second timer
        currently_timing_swipe = true;
        hover_thread.start();
    }

    public static long get_next_tap_time() { return next_tap_time; }

    public static GESTURE get_last_user_swipe() {
        return last_user_swipe;
    }

    public static void set_last_user_swipe(GESTURE last_user_swipe) {
        UserInputManager.last_user_swipe = last_user_swipe;
    }
}
