/*
 * Draws the maze game in software from onDraw each frame, in a fixed order: the map cells near the
 * player, the rotated firefly sprite, a dark overlay with a lit disc cut around the player, then
 * the timer bar. Static init() must run before the constructor and before any drawing, because it
 * sets the surface and cell sizes, bitmaps and overlay that every draw step reads.
 * GraphicsUpdateLoop's thread advances the scroll through update_scroll and requests redraws.
 * draw_player stores the sprite position that draw_overlay_with_circle then uses as the circle's
 * centre.
 */
package com.jalsalor.darkmaze;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameSurface extends GLSurfaceView {
    private static Bitmap block_bitmap;
    private static Bitmap orb_bitmap;
    private static Bitmap black_small_bitmap;
    private static Bitmap[][] merged_bitmap_grid;

    private static Bitmap overlay_bitmap;
    private static Canvas overlay_canvas;
    private static Rect overlay_rect;

    private static Paint game_background_paint;
    private SurfaceHolder holder;
    private Canvas canvas;

    public static int surface_width;
    public static int surface_height;
    private static int cell_width;
    private static int cell_height;

    private static Paint black_paint;
    public static int game_px_x_offset;

    /**
     * scrolled_up is true once a scroll has finished or been reset; scrolling is true from
     * scroll() until scroll_timer passes scroll_speed.
     */
    private static boolean scrolled_up;
    private static boolean scrolling;
    private static long scroll_timer;
    private static long scroll_speed;

    private static int px_offset;

    /**
     * This is rows + 2; set_surface_parameters sizes the cells so that rows + 1 of them fill the
     * surface height.
     */
    private static int num_cells_vertical = PathConstructor.get_rows() + 2;

    private static final int center_scroll_offset = PathConstructor.get_rows();
    /**
     * Scroll position in cells. It rests at center_scroll_offset and moves towards 0 during a
     * scroll, and its fractional part gives sub-cell pixel scrolling.
     */
    private static double cell_offset = center_scroll_offset;
    private static Animation firefly;
    public static boolean player_alive = true;

    /**
     * Set and cleared by the holder callback below; the graphics thread requests redraws only
     * while this is true.
     */
    public static boolean surface_created = false;
    private static Paint paint_tinter;
    private static Bitmap bitmap_tinter;
    private static Paint transparent_paint;
    private static int player_draw_x;
    private static int player_draw_y;
    private static Bitmap bitmap_to_draw_on;

    public GameSurface(Context context) {
        super(context);

        // setWillNotDraw(false) lets onDraw run, which is where all game drawing happens; the view
        // sits below the score bar and is shifted right by the centring offset.
        setX(GameSurface.game_px_x_offset);
        setWillNotDraw(false);
        setSoundEffectsEnabled(false);
        setY(ImageLoader.get_score_bar_height());
        // Needs init() to have set surface_width and surface_height, because a zero size makes
        // createBitmap throw; this canvas is used only until onDraw swaps in the view's own
        // canvas.
        bitmap_to_draw_on = Bitmap.createBitmap(GameSurface.surface_width, surface_height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap_to_draw_on);

        holder = getHolder();

        setZOrderOnTop(false);
        holder.setFormat(PixelFormat.RGBA_8888);
        // The renderer callbacks are empty; the game image is produced in onDraw instead.
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl10, int i, int i1) {
            }

            @Override
            public void onDrawFrame(GL10 gl10) {

            }
        });
        // Fixes the buffer to the screen width and the trimmed game height.
        holder.setFixedSize(MainActivity.screen_width_px, surface_height);

        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surface_created = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                surface_created = false;
            }
        });

    }

    public static Bitmap get_path_bitmap() {
        return black_small_bitmap;
    }

    public static int get_player_draw_x() {
        return player_draw_x;
    }

    public void set_canvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public Canvas get_canvas() {
        return canvas;
    }

    public static int get_player_draw_y() {
        return player_draw_y;
    }

    public Bitmap get_bitmap() {
        return bitmap_to_draw_on;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Swaps in the view's canvas so that draw() and the draw steps below write to it for this
        // frame.
        this.canvas = canvas;
        draw_game();
    }

    /**
     * Order matters: draw_player sets player_draw_x/y before the overlay centres its circle on
     * them, and the overlay covers the map and sprite, so only the timer bar drawn last stays
     * uncovered.
     */
    public void draw_game() {
        draw_game_map();
        draw_player();
        draw_overlay_with_circle();
        draw_illuminate_timer();
    }

    public static Bitmap get_firefly_death_bitmap() {
        // Faces 90 degrees unless the player moves WEST; the top-left cell-sized region of a copy
        // of the current frame is rotated, so the frame must be at least one cell in each
        // dimension.
        int rotation = 90;
        switch (GameManager.player_movement_direction) {
            case WEST:
                rotation = 270;
                break;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(firefly.get_current_frame().copy(Bitmap.Config.ARGB_8888, true), 0, 0, get_cell_width(), get_cell_height(), matrix, false);
    }

    /**
     * Only rect.left and rect.top are used and the bitmap is drawn at its own size, which is why
     * callers pass 0 for right and bottom.
     */
    public void draw(Bitmap bitmap, Rect rect, Paint paint) {
        canvas.drawBitmap(bitmap, rect.left, rect.top, paint);
    }

    public static boolean is_scrolling() {
        return scrolling;
    }

    /**
     * Starts a scroll. scroll_timer is zeroed only in reset_scroll, so that must run first, or a
     * repeated scroll ends on the next update because the timer is already past scroll_speed.
     */
    public static void scroll() {
        scrolling = true;
        scrolled_up = false;
    }

    public static boolean is_scrolled_up() {
        return scrolled_up;
    }

    public static void update_scroll(long time_passed_since_update) {
        // Drops views queued for deletion from the offset list on every tick, whether or not a
        // scroll is running.
        for (View view : Effects.views_to_delete) {
            GraphicsUpdateLoop.views_to_offset.remove(view);
        }

        if (scrolling) {
            // Example: with scroll_speed 1,000,000,000 and center_scroll_offset 10, after
            // 250,000,000 ns cell_offset is 0.75 × 10 = 7.5.
            scroll_timer += time_passed_since_update;
            // On finishing, cell_offset keeps the last value computed in the else branch rather
            // than being set to 0.
            if (scroll_timer > scroll_speed) {
                scrolled_up = true;
                scrolling = false;
            } else {
                // Moves the offset linearly from center_scroll_offset down to 0 over scroll_speed ns
                cell_offset = ((double) (scroll_speed - scroll_timer) / scroll_speed) * center_scroll_offset;
            }
        }
    }

    public static void set_scroll_speed(long new_speed) {
        scroll_speed = new_speed;
    }

    /**
     * Returns the view to rest: the offset goes back to the centre, the timer and the loop's
     * remembered scroll offset are zeroed, and the scroll is reported as done.
     */
    public static void reset_scroll() {
        scroll_timer = 0;
        cell_offset = center_scroll_offset;

        GraphicsUpdateLoop.previous_scroll_offset = 0;
        scrolling = false;
        scrolled_up = true;
    }

    public static int get_current_scroll_offset() {
        // Pixel offset relative to rest: 0 when idle and negative while scrolling. Example:
        // cell_offset 7.5, centre 10 and cell_height 40 give (7.5 - 10) × 40 = -100.
        return (int) ((cell_offset - (center_scroll_offset)) * cell_height);
    }

    public void draw_game_map() {
        int level = GameManager.get_current_level();
        // Levels past the last block bitmap reuse the last one.
        if (level >= PathConstructor.block_bitmaps.size())
            level = PathConstructor.block_bitmaps.size() - 1;
        int[][] merged_grid = PathConstructor.get_merged_grid();
        int offset = (int) cell_offset;
        // These bounds are all replaced below by a window around the player, so only cells the
        // light can reach are drawn.
        Rect rect = new Rect(0, offset - 1, PathConstructor.get_cols(), offset + num_cells_vertical);

        int p_x = GameManager.get_player_cell_location_x();
        int p_y = GameManager.get_player_cell_location_y();
        int r = (int) LightCircle.get_radius();

        // Cells the light radius can reach, rounded up. Example: radius 100 and cell_height 40
        // give 3, so a 7 × 7 block of cells centred on the player.
        int radius_extra = (int) Math.ceil((double) r / cell_height);
        rect.left = GameManager.get_player_cell_location_x() - radius_extra;
        rect.top = GameManager.get_player_cell_location_y() - radius_extra;
        rect.right = p_x + radius_extra + 1;
        rect.bottom = p_y + radius_extra + 1;

        // The level's bitmap replaces black_small_bitmap, which is what get_path_bitmap returns
        // from then on.
        black_small_bitmap = PathConstructor.block_bitmaps.get(level);

        Bitmap current_bitmap;

        // Fractional part of cell_offset in pixels, used for smooth sub-cell scrolling. Example:
        // cell_offset 7.5 and cell_height 40 give offset 7 and sub_cell_px 20.
        int sub_cell_px = (int) (cell_height * (cell_offset - offset));

        int row_draw_x;
        int row_draw_y;

        for (int row = rect.top; row < rect.bottom; row++) {
            for (int col = rect.left; col < rect.right; col++) {
                // Cells of the window that fall outside the grid near an edge are skipped.
                if (row < 0 || row >= merged_grid.length || col < 0 || col >= merged_grid[0].length)
                    continue;
                current_bitmap = black_small_bitmap;
                // 0 is a path, 1 a block and 2 an orb; any other value keeps the path bitmap set
                // just above.
                switch (merged_grid[row][col]) {
                    case 0:
                        current_bitmap = black_small_bitmap;
                        break;
                    case 1:
                        current_bitmap = block_bitmap;
                        break;
                    case 2:
                        current_bitmap = orb_bitmap;
                        break;
                }

                row_draw_x = GameSurface.cell_width * col;
                // Rows are shifted by the whole-cell scroll offset and then by the fractional
                // pixels.
                row_draw_y = (row - offset) * GameSurface.cell_height - sub_cell_px;

                if (current_bitmap != null) {
                    // The orb is drawn over a path tile so that its transparent parts show the
                    // path rather than whatever was drawn there before.
                    if (current_bitmap == orb_bitmap) {
                        draw(black_small_bitmap, new Rect(row_draw_x, row_draw_y, 0, 0), null);
                    }

                    draw(current_bitmap, new Rect(row_draw_x, row_draw_y, 0, 0), null);
                }
            }
        }
    }

    public void draw_player() {
        // Nothing is drawn when the player is dead, and player_draw_x/y then keep their last
        // values for the overlay.
        if (player_alive) {
            int rotation = 0;

            // Directions other than EAST and WEST leave the sprite unrotated.
            switch (GameManager.get_player_movement_direction()) {
                case EAST:
                    rotation = 90;
                    break;
                case WEST:
                    rotation = 270;
                    break;
            }

            player_draw_x = GameManager.get_player_px_x();
            // Screen y is the pixel position minus the scroll offset in pixels, matching the map
            // rows.
            player_draw_y = GameManager.get_player_px_y() - (int) (cell_offset * cell_height);

            // save/restore limit the rotation about the sprite centre to this one bitmap.
            canvas.save();
            canvas.rotate(rotation, player_draw_x + cell_width / 2, player_draw_y + cell_height / 2);
            draw(firefly.get_current_frame(), new Rect(player_draw_x, player_draw_y, player_draw_x + cell_width, player_draw_y + cell_height), null);
            canvas.restore();
        }
    }

    public void draw_overlay_with_circle() {
        Rect r = new Rect(0, 0, overlay_canvas.getWidth(), overlay_canvas.getHeight());
        // Repaints the whole overlay opaque black each frame with the default-coloured fill paint,
        // erasing the previous frame's hole.
        overlay_canvas.drawRect(r, black_paint);

        Paint paint = new Paint();

        // Skin names map to ring colours; "rainbow" gets magenta and unknown names get white.
        switch (DataManager.get_selected_skin()) {
            case "default":
                paint.setColor(Color.WHITE);
                break;
            case "green":
                paint.setColor(Color.GREEN);
                break;
            case "yellow":
                paint.setColor(Color.YELLOW);
                break;
            case "orange":
                paint.setColor(Color.rgb(255, 165, 0));
                break;
            case "red":
                paint.setColor(Color.RED);
                break;
            case "purple":
                paint.setColor(Color.rgb(160, 32, 240));
                break;
            case "blue":
                paint.setColor(Color.BLUE);
                break;
            case "rainbow":
                paint.setColor(Color.MAGENTA);
                break;
            default:
                paint.setColor(Color.WHITE);

        }

        // After the colour, which would reset it to opaque
        paint.setAlpha(50);

        // A faint ring 1 dp wider than the light is drawn first, then the CLEAR-mode circle wipes
        // its inside to full transparency, since CLEAR ignores the paint's alpha; the result is a
        // clear disc with a thin tinted rim over the black.
        overlay_canvas.drawCircle(player_draw_x + cell_width / 2, player_draw_y + cell_height / 2, LightCircle.get_radius() + ImageLoader.dp_to_px(1), paint);
        overlay_canvas.drawCircle(player_draw_x + cell_width / 2, player_draw_y + cell_height / 2, LightCircle.get_radius(), transparent_paint);
        // The finished overlay covers the map and sprite drawn earlier.
        draw(overlay_bitmap, overlay_rect, null);
    }

    public static void init() {
        // Surface and cell sizes come first because the bitmaps, overlay and merged grid below
        // depend on them; Animation.init runs before the firefly animation is created.
        set_surface_parameters();
        Animation.init();
        set_firefly_animations();
        set_grid_bitmaps();
        merged_bitmap_grid = new Bitmap[PathConstructor.get_rows()][PathConstructor.get_cols()];
        set_overlay();

        paint_tinter = new Paint();
        bitmap_tinter = Bitmap.createBitmap(MainActivity.screen_width_px, get_surface_height(), Bitmap.Config.ARGB_8888);
        paint_tinter.setAlpha(30);
    }

    private static void set_overlay() {
        overlay_rect = new Rect(0, 0, surface_width, surface_height);
        overlay_bitmap = Bitmap.createBitmap(surface_width, surface_height, Bitmap.Config.ARGB_8888);
        overlay_canvas = new Canvas(overlay_bitmap);
        overlay_canvas.clipRect(0, 0, overlay_canvas.getWidth(), overlay_canvas.getHeight());

        black_paint = new Paint();
        black_paint.setStyle(Paint.Style.FILL);
        overlay_canvas.drawRect(overlay_rect, black_paint);
        game_background_paint = new Paint();
        game_background_paint.setColor(Color.WHITE);
        transparent_paint = new Paint();
        transparent_paint.setAlpha(150);
        transparent_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private static void set_grid_bitmaps() {
        // Each tile is loaded, scaled to one cell and copied as an immutable ARGB_8888 bitmap;
        // only the orb also goes through make_transparent.
        orb_bitmap = ImageLoader.get_bitmap_from_drawable(R.drawable.orb);
        orb_bitmap = ImageLoader.resize(orb_bitmap, cell_width, cell_height);
        orb_bitmap = ImageLoader.make_transparent(orb_bitmap);
        orb_bitmap = orb_bitmap.copy(Bitmap.Config.ARGB_8888, false);

        black_small_bitmap = ImageLoader.get_bitmap_from_drawable(R.drawable.black_small);
        black_small_bitmap = ImageLoader.resize(black_small_bitmap, cell_width, cell_height);
        black_small_bitmap = black_small_bitmap.copy(Bitmap.Config.ARGB_8888, false);

        block_bitmap = ImageLoader.get_bitmap_from_drawable(R.drawable.brick);
        block_bitmap = ImageLoader.resize(block_bitmap, cell_width, cell_height);
        block_bitmap = block_bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    private static void draw_correct_points(int points) {

    }

    private void draw_illuminate_timer() {
        // Drawn only from level 2 on, and after the overlay so the bar stays visible.
        if (GameManager.get_current_level() > 1) {
            Paint green_paint = new Paint();
            green_paint.setColor(Color.GREEN);
            canvas.drawRect(IlluminateTimer.rect, green_paint);
        }
    }

    private static void set_surface_parameters() {
        surface_width = MainActivity.screen_width_px;
        // The height left after the score bar, banner and navigation bar.
        surface_height = MainActivity.screen_height_px - ImageLoader.get_score_bar_height() - MainActivity.banner_height - MainActivity.nav_bar_height;
        // Square cells sized so that num_cells_vertical - 1 rows fill the height. Example: 1000 px
        // and 10 rows give 1000 / 11 = 90 px.
        cell_height = surface_height / (num_cells_vertical - 1);
        cell_width = cell_height;
        // Centres the columns horizontally; a 1080 px width with 11 columns of 90 px gives an
        // offset of 45.
        game_px_x_offset = (surface_width - (cell_width * PathConstructor.get_cols())) / 2;
        // Trims the height to an exact multiple of the cell height: in the example, 1000 becomes
        // 90 × 11 = 990.
        surface_height -= (surface_height - (cell_height * (num_cells_vertical - 1)));
    }

    private static void set_firefly_animations() {
        firefly = new Animation(100);

        // Registered so that the graphics loop advances its time counter every tick.
        GraphicsUpdateLoop.add_animation(firefly);
    }

    public static void reset_player_animations() {
        firefly.reset();
    }

    public static int get_surface_height() {
        return surface_height;
    }

    public static int get_grid_width() {
        return surface_width;
    }

    public static int get_cell_width() {
        return cell_width;
    }

    public static int get_cell_height() {
        return cell_height;
    }
}
