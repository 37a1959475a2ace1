/*
 * Runs one background thread that ticks about 60 times a second. Each tick measures the time since
 * the previous one and feeds it to the registered animations, the illuminate timer, the light
 * circle and the scroll. The tick then asks the game surface to redraw, passes queued runnables on
 * to the main thread and sleeps out the rest of the frame budget. Other classes share its static
 * lists and fields, and setting running to false ends the loop after the current tick.
 */
package com.jalsalor.darkmaze;

import android.view.View;

import java.util.ArrayList;

public class GraphicsUpdateLoop {
    private static final int FPS = 60;
    /**
     * One frame's budget in ns, which is 16,666,666 if second_in_nanotime is 1,000,000,000.
     */
    private static final long max_frame_delay_ns = Variables.second_in_nanotime / FPS;
    private static long ns_time_used;
    private static int frame_count;
    private static long frame_delay_ns;
    private static long next_second;
    private static GameSurface game;
    private static int overlay_offset;
    public static volatile boolean running = true;
    public static long previous_scroll_offset;
    public static long time_passed_since_update;
    private static ArrayList<Animation> animations_to_update = new ArrayList<>();
    public static ArrayList<View> views_to_offset = new ArrayList<>();
    public static Thread graphics_thread = null;
    public static ArrayList<Runnable> post_queue = new ArrayList<>();

    public static long last_update = System.nanoTime();

    public static void start() {
        next_second = System.nanoTime() + Variables.second_in_nanotime;
        time_passed_since_update = 0;
        last_update = System.nanoTime();
        graphics_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                game = ImageLoader.get_game_surface();
                while (running) {
                    time_passed_since_update = System.nanoTime() - last_update;
                    // Fetched every tick so that a replaced surface is picked up.
                    game = ImageLoader.get_game_surface();
                    for (Animation animation : animations_to_update) {
                        animation.add_to_time_counter(time_passed_since_update);
                    }
                    IlluminateTimer.update_illuminate_timer();
                    LightCircle.add_to_time_counter(time_passed_since_update);
                    LightCircle.update_radius();
                    GameSurface.update_scroll(time_passed_since_update);

                    // Moved on by this tick's delta, so update, invalidation, posting and sleep
                    // time are all counted in the next tick's delta.
                    last_update += time_passed_since_update;

                    long now = System.nanoTime();
                    // A redraw is requested only while the surface exists; the drawing itself then
                    // runs in onDraw on the UI thread.
                    if (GameSurface.surface_created)
                        game.postInvalidate();

                    // The queue is copied and emptied before the runnables are passed on, so they
                    // run from a separate list.
                    ArrayList<Runnable> to_post_to_main_thread = (ArrayList<Runnable>) post_queue.clone();
                    post_queue.clear();

                    for (Runnable runnable : to_post_to_main_thread) {
                        ImageLoader.check_looper_and_run(runnable);
                    }

                    // Only the invalidate request and the posting are timed here, not the drawing
                    // itself.
                    long ns_to_draw = System.nanoTime() - now;
                    frame_count++;
                    ns_time_used += ns_to_draw;
                    frame_delay_ns = max_frame_delay_ns;

                    // The sleep fills the rest of the budget and is floored at 0. Example:
                    // 4,000,000 ns used leaves 12,666,666 ns.
                    frame_delay_ns -= ns_to_draw;

                    if (frame_delay_ns < 0)
                        frame_delay_ns = 0;

                    // frame_count restarts each second.
                    if (System.nanoTime() >= next_second) {
                        frame_count = 0;
                        next_second += Variables.second_in_nanotime;
                    }

                    try {
                        // The delay is split into whole milliseconds and leftover nanoseconds; an
                        // interrupt just cuts the sleep short and the loop goes on.
                        Thread.sleep(NsToMsConverter.get_int_portion(frame_delay_ns), NsToMsConverter.get_decimal_portion(frame_delay_ns));
                    } catch (InterruptedException ex) {
                    }
                }
            }
        });
        graphics_thread.setName("Thread-Graphics");

        graphics_thread.start();
    }

    public static void add_view_to_offset(View view) {
        views_to_offset.add(view);
    }

    public static void remove_view_to_offset(View view) {
        views_to_offset.remove(view);
    }

    public static void add_animation(Animation animation) {
        animations_to_update.add(animation);
    }

    public static void remove_animation(Animation animation) {
        animations_to_update.remove(animation);
    }
}
