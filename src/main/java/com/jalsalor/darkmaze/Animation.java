/*
 * Loads eight firefly skins as pairs of bitmaps keyed by colour name, scales them to one maze cell
 * and plays the chosen pair as a looping two-frame animation. init() must run first: it fills both
 * skin maps, allocates the shared frames array, rescales the bitmaps and applies the skin stored
 * by DataManager. Every Animation instance reads the same static frames, so set_skin changes the
 * look of all of them at once. Each instance keeps only its own timer, which callers advance with
 * add_to_time_counter and read back through get_current_frame.
 */
package com.jalsalor.darkmaze;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

public class Animation {

    /**
     * Shared by every instance and null until init() runs; set_animation_parameters reads its
     * length, so an Animation constructed before init() fails.
     */
    private static Bitmap[] frames; // the two frames of the current skin

    /**
     * Holds the first frame of each skin, while firefly_2_skins holds the second frame under the
     * same key.
     */
    public static Map<String, Bitmap> firefly_1_skins;
    private static Map<String, Bitmap> firefly_2_skins;

    private int num_frames;
    private long time_counter_ns;
    private long frame_delay_ns;
    private int speed_of_animation_ms;

    // size to rescale the bitmaps to
    private static int w = GameSurface.get_cell_width();
    /**
     * Both sizes are read from GameSurface once, when this class is first loaded, so the cell size
     * must be known before Animation is first used.
     */
    private static int h = GameSurface.get_cell_height();
    private static Bitmap[] firefly_frames;

    public static boolean paused;

    // constructor
    public Animation(int speed_of_animation_ms) {
        set_animation_parameters(speed_of_animation_ms);
    }

    /**
     * Replaces each element of the given array in place with its transparent version.
     */
    public static void make_frames_transparent(Bitmap[] frames) {
        for (int idx = 0; idx < frames.length; idx++)
            frames[idx] = ImageLoader.make_transparent(frames[idx]);
    }

    /**
     * Rescales before making transparent, and writes each result back with setValue so the maps
     * end up holding the processed bitmaps instead of the raw decoded ones.
     */
    private static void resize_and_make_transparent() {
        for (Map.Entry<String, Bitmap> entry : firefly_1_skins.entrySet()) {
            entry.setValue(ImageLoader.resize(entry.getValue(), w, h));
            entry.setValue(ImageLoader.make_transparent(entry.getValue()));
        }
        for (Map.Entry<String, Bitmap> entry : firefly_2_skins.entrySet()) {
            entry.setValue(ImageLoader.resize(entry.getValue(), w, h));
            entry.setValue(ImageLoader.make_transparent(entry.getValue()));
        }
    }

    /**
     * A name missing from the maps puts null into both frames. The name is persisted anyway, so it
     * is also what init() restores next time.
     */
    public static void set_skin(String skin_name) {
        // set the resources of frames tile based on the skin name
        frames[0] = firefly_1_skins.get(skin_name);
        frames[1] = firefly_2_skins.get(skin_name);
        DataManager.set_selected_skin(skin_name);
    }

    // loads and prepares all skins, then applies the saved one
    public static void init() {
        init_bitmap_hashmap();
        frames = new Bitmap[2];
        resize_and_make_transparent();
        set_skin(DataManager.get_selected_skin());
    }
    /**
     * Every skin gets one bitmap in each map under the same key, which keeps the two maps in step
     * for set_skin.
     */
    public static void init_bitmap_hashmap() {
        firefly_1_skins = new HashMap<>();
        firefly_2_skins = new HashMap<>();
        // default:
        firefly_1_skins.put("default", get_bitmap_from_drawable(R.drawable.firefly_1));
        firefly_2_skins.put("default", get_bitmap_from_drawable(R.drawable.firefly_2));
        // green:
        firefly_1_skins.put("green", get_bitmap_from_drawable(R.drawable.firefly_1_green));
        firefly_2_skins.put("green", get_bitmap_from_drawable(R.drawable.firefly_2_green));
        // yellow:
        firefly_1_skins.put("yellow", get_bitmap_from_drawable(R.drawable.firefly_1_yellow));
        firefly_2_skins.put("yellow", get_bitmap_from_drawable(R.drawable.firefly_2_yellow));
        // orange:
        firefly_1_skins.put("orange", get_bitmap_from_drawable(R.drawable.firefly_1_orange));
        firefly_2_skins.put("orange", get_bitmap_from_drawable(R.drawable.firefly_2_orange));
        // red:
        firefly_1_skins.put("red", get_bitmap_from_drawable(R.drawable.firefly_1_red));
        firefly_2_skins.put("red", get_bitmap_from_drawable(R.drawable.firefly_2_red));
        // purple:
        firefly_1_skins.put("purple", get_bitmap_from_drawable(R.drawable.firefly_1_purple));
        firefly_2_skins.put("purple", get_bitmap_from_drawable(R.drawable.firefly_2_purple));
        // blue:
        firefly_1_skins.put("blue", get_bitmap_from_drawable(R.drawable.firefly_1_blue));
        firefly_2_skins.put("blue", get_bitmap_from_drawable(R.drawable.firefly_2_blue));
        // rainbow:
        firefly_1_skins.put("rainbow", get_bitmap_from_drawable(R.drawable.firefly_1_rainbow));
        firefly_2_skins.put("rainbow", get_bitmap_from_drawable(R.drawable.firefly_2_rainbow));
    }
    /**
     * Decodes with the resources of MainActivity.current_view, so that view has to be set before
     * init().
     */
    public static Bitmap get_bitmap_from_drawable(int drawable_id) {
        return BitmapFactory.decodeResource(MainActivity.current_view.getResources(), drawable_id);
    }

    // reset animation
    public void reset() {
        set_animation_parameters(speed_of_animation_ms);
    }

    // can be called to reset the timer to 0 and change the speed
    public void set_animation_parameters(int speed_of_animation_ms) {
        this.speed_of_animation_ms = speed_of_animation_ms;
        // The frame count comes from the shared array, which init() sizes to 2.
        num_frames = frames.length;
        time_counter_ns = 0;
        // Each frame gets an equal share of the cycle: 400 ms over 2 frames gives 200,000,000 ns
        // per frame. The long literal keeps the product from overflowing int for speeds above
        // about 2147 ms. The speed must be at least num_frames ms so the delay stays nonzero for
        // the division in get_current_frame.
        frame_delay_ns = (speed_of_animation_ms * 1_000_000L) / num_frames;
        paused = false;
    }

    // add the delta_time to tick the animation forward
    public void add_to_time_counter(long delta_ns) {
        time_counter_ns += delta_ns;
    }

    // get a frame corresponding to the timer
    public Bitmap get_current_frame() {
        // Counts the whole frame periods elapsed and wraps them onto the frames. With 200,000,000
        // ns per frame, 450,000,000 ns gives 2 periods, and 2 % 2 = 0, so the first frame shows
        // again.
        int frame_index = (int)(time_counter_ns / frame_delay_ns) % num_frames;
        return frames[frame_index];
    }

}
