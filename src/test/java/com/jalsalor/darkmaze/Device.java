package com.jalsalor.darkmaze;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host: launches the game on a 720x1280 phone under Robolectric and plays the player's actions
 * from the file named by -Dactions, one per line, until "quit". With -Ddata=DIR the app's files
 * are read from DIR before the launch and written back at quit. The tests use it to launch too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

    static MainActivity activity;
    static ActivityController<MainActivity> controller;
    static ShadowActivity.IntentForResult last_for_result;
    static int players_made;

    /** Starts the app as the launcher does, after copying data_dir's files into its storage. */
    static MainActivity launch(File data_dir) throws Exception {
        if (activity != null) return activity;
        // What a device's decoder tells of the raw sounds. Ten minutes each: Robolectric's player
        // schedules a looping sound's end twice on every loop, so the looping music must not end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            players_made++;
            return new ShadowMediaPlayer.MediaInfo(600000, 0);
        });
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        files.mkdirs();
        if (data_dir != null && data_dir.isDirectory())
            for (File f : data_dir.listFiles())
                Files.copy(f.toPath(), new File(files, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Animation frames come with the clock, as on a device, instead of all at once
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** The text view on screen that shows text, or null. */
    static TextView find_text(String text) {
        ViewGroup layout = MainActivity.relativeLayout;
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof TextView && text.equals(((TextView) layout.getChildAt(i)).getText().toString()))
                return (TextView) layout.getChildAt(i);
        return null;
    }

    static boolean on_menu() {
        return ImageLoader.leaderboards_iv != null && ImageLoader.leaderboards_iv.getParent() != null && ImageLoader.leaderboards_iv.getAlpha() == 1;
    }

    /**
     * Plays as a player who has seen the maze, until done holds: taps when the game waits for a
     * tap, and at each junction swipes to the side the game's hint shows, or into the dead end
     * when die is set and there is one.
     */
    static boolean play_until(BooleanSupplier done, boolean die, long timeout_ms) {
        long end = System.currentTimeMillis() + timeout_ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            int x = GameManager.get_player_cell_location_x(), y = GameManager.get_player_cell_location_y();
            int[][] grid = PathConstructor.get_merged_grid();
            if (LightCircle.mode == LightCircle.MODE.SLIGHT_EXPANSION && !MainActivity.is_on_skins) {
                tap(360, 600);
            } else if (GameSurface.player_alive && grid[y - 1][x] == 1
                    && GameManager.get_player_movement_direction() == GameManager.PLAYER_MOVEMENT_DIRECTION.NORTH) {
                run_for(100);
                boolean left = grid[y - 1][x + 1] == 1;
                if (die && grid[y][left ? x + 1 : x - 1] != 1) left = !left;
                swipe(left ? "left" : "right");
                wait_until(() -> GameManager.get_player_cell_location_x() != x || GameManager.get_player_cell_location_y() != y, 1000);
            }
            run_for(20);
        }
        return true;
    }

    /** App storage as an earlier run left it: setting names and values, in pairs. */
    static File storage(String... settings) throws Exception {
        File dir = Files.createTempDirectory("data").toFile();
        for (int i = 0; i < settings.length; i += 2)
            Files.writeString(new File(dir, settings[i] + ".txt").toPath(), settings[i + 1]);
        return dir;
    }

    static long last_frame;

    /**
     * Keeps the UI thread's looper and clock going with real time for ms, and draws the screen
     * about 30 times a second as a display does (the game reads where it last drew the firefly).
     */
    static void run_for(long ms) {
        long end = System.currentTimeMillis() + ms, last = System.currentTimeMillis();
        do {
            try { Thread.sleep(5); } catch (InterruptedException e) { }
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (now - last_frame >= 33 && activity.getWindow().getDecorView().getWidth() > 0) {
                screen();
                last_frame = now;
            }
        } while (System.currentTimeMillis() < end);
        // the time the last frame took to draw passes on the clock too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - last));
    }

    /** Runs the looper until the condition holds; false after timeout_ms. */
    static boolean wait_until(BooleanSupplier condition, long timeout_ms) {
        long end = System.currentTimeMillis() + timeout_ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            run_for(10);
        }
        return true;
    }

    static void touch(int action, float x, float y, long down_time) {
        MotionEvent event = MotionEvent.obtain(down_time, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(float x, float y) {
        // a frame lays out what the last action added, as a player's eye waits for it
        wait_until(() -> !activity.getWindow().getDecorView().isLayoutRequested(), 1000);
        long down_time = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down_time);
        run_for(50);
        touch(MotionEvent.ACTION_UP, x, y, down_time);
        run_for(50);
    }

    static void tap(View view) {
        tap(view.getX() + view.getWidth() / 2f, view.getY() + view.getHeight() / 2f);
    }

    /** A finger drag of 120 dp across the middle of the screen, within a second. */
    static void swipe(String direction) {
        float x = MainActivity.screen_width_px / 2f, y = MainActivity.screen_height_px / 2f;
        float dx = direction.equals("left") ? -1 : direction.equals("right") ? 1 : 0;
        float dy = direction.equals("up") ? -1 : direction.equals("down") ? 1 : 0;
        int distance = ImageLoader.dp_to_px(120);
        long down_time = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down_time);
        for (int step = 1; step <= 6; step++) {
            run_for(30);
            touch(MotionEvent.ACTION_MOVE, x + dx * distance * step / 6, y + dy * distance * step / 6, down_time);
        }
        run_for(30);
        touch(MotionEvent.ACTION_UP, x + dx * distance, y + dy * distance, down_time);
        run_for(50);
    }

    static void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run_for(50);
    }

    static Bitmap frame;

    static Bitmap screen() {
        View decor = activity.getWindow().getDecorView();
        if (frame == null) frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(0);
        // a display's frame gives the window its drawing time, which view animations run by
        ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        decor.draw(new Canvas(frame));
        return frame;
    }

    /** Answers the screen last opened for a result: accepted with data, or cancelled. */
    static void answer(boolean ok) {
        shadowOf(activity).receiveResult(last_for_result.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                ok ? new Intent() : null);
        run_for(50);
    }

    /** Prints each activity the app asked the host to start since the last call; gives the last. */
    static Intent print_started() {
        ShadowActivity.IntentForResult for_result;
        while ((for_result = shadowOf(activity).getNextStartedActivityForResult()) != null)
            last_for_result = for_result;
        Intent intent, last = null;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("started: action=" + intent.getAction() + " categories=" + intent.getCategories()
                    + " data=" + intent.getData() + " extras=" + (intent.getExtras() == null ? "{}" : intent.getExtras().toString()));
            last = intent;
        }
        return last;
    }

    @Test
    public void run() throws Exception {
        String actions = System.getProperty("actions");
        if (actions == null) return;
        String data = System.getProperty("data");
        File data_dir = data == null ? null : new File(data);
        launch(data_dir);
        print_started();
        try (BufferedReader reader = new BufferedReader(new FileReader(actions))) {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    // waits for further lines, so that a screenshot can be looked at first
                    run_for(50);
                    continue;
                }
                String[] word = line.trim().split("\\s+");
                System.out.println("> " + line.trim());
                switch (word[0]) {
                    case "tap": tap(Float.parseFloat(word[1]), Float.parseFloat(word[2])); break;
                    case "swipe": swipe(word[1]); break;
                    case "back": back(); break;
                    case "wait": run_for(Long.parseLong(word[1])); break;
                    case "answer": answer(word[1].equals("ok")); break;
                    case "shot":
                        try (FileOutputStream out = new FileOutputStream(word[1])) {
                            screen().compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        break;
                    case "quit":
                        if (data_dir != null) {
                            data_dir.mkdirs();
                            for (File f : activity.getFilesDir().listFiles())
                                Files.copy(f.toPath(), new File(data_dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                        return;
                    default: break;
                }
                print_started();
            }
        }
    }
}
