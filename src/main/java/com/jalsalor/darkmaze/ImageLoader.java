/*
 * Builds, positions and swaps the game's Android views on one shared RelativeLayout: the company
 * logo screen, the main menu, the skins screen, the in-game scoreboard and hints, and the game
 * over screen. init binds a main-looper Handler, creates the ImageViews, decodes and scales
 * bitmaps into drawables, attaches them, builds the game over views and then creates the Runnables
 * that do each screen change. Public methods either run a Runnable through check_looper_and_run,
 * directly on the main thread or posted to it from another thread, or add it to
 * GraphicsUpdateLoop.post_queue so it runs whenever that queue is drained. Every field is static,
 * so most views are single instances reused by these Runnables and must be detached before they
 * are added again. The class also holds bitmap helpers for resizing, keying black pixels to
 * transparent, and converting between dp, px and sp.
 */
package com.jalsalor.darkmaze;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.nio.ByteBuffer;

//
//class    ImageLoader
//
//Manages the loading and unloading of all game ui elements.

public class ImageLoader extends MainActivity
{
    //Layers
    private static RelativeLayout  current_layout;
    /**
     * Bound to the main looper in init; check_looper_and_run posts through it when called off the
     * main thread, so it must be set before any such call.
     */
    private static Handler         handler;

    /**
     * tap_iv is built by create_iv while the class is loading, and the dimension fields below call
     * dp_to_px, which reads current_view, so current_context and current_view must already be set
     * when this class is first touched.
     */
    private static ImageView       music_iv,
                                   company_logo_iv,
                                   game_logo_iv,
                                   scoreboard_iv,
                                   game_over_background,
                                   level_complete_iv,
                                   main_menu_iv,
                                   tap_to_play_iv,
                                   watch_ad_iv,
                                   swipe_left_iv,
                                   swipe_right_iv,
                                   plus_one_shard_iv,
                                   plus_three_shards_iv,
                                   current_sound_view,
                                   black_iv,
                                   skins_iv,
                                   tap_iv = create_iv(),
                                   rate_iv,
                                   remove_ads_iv,
                                   high_score_icon_iv;

    /**
     * Created in create_ivs or init_game_over_screen; their text, size and position are set later
     * by the Runnables that show them.
     */
    private static TextView        game_over_tv,
                                   level_tv,
                                   best_tv,
                                   high_score_text,
                                   current_level_text;

    //Dimensions.
    private static final int       score_bar_height = dp_to_px(40),
                                   score_bar_padding = score_bar_height / 10,
                                   inner_score_bar_height = score_bar_height - score_bar_padding;

    //High score icon dimensions
    private static final int       high_score_icon_size = inner_score_bar_height;

    //Icon dimensions.
    private static int             icon_size = (high_score_icon_size * 2) - (high_score_icon_size / 4),
                                   icon_spacing;

    //Single use drawables.
    private static Drawable        black_dr,
                                   watch_ad_dr,
                                   company_logo_dr,
                                   tap_to_play_dr,
                                   game_over_background_dr,
                                   scoreboard_dr,
                                   level_complete_dr,
                                   game_logo_dr,
                                   high_score_icon_dr,
                                   correct_dr,
                                   rate_icon_dr,
                                   leaderboards_icon_dr,
                                   achievements_icon_dr,
                                   main_menu_background_dr,
                                   remove_ads_dr,
                                   sound_on_icon_dr,
                                   sound_off_icon_dr,
                                   music_on_dr,
                                   music_off_dr;

    /**
     * Public, so code outside this class can read them; add_drawables_to_ivs picks one for
     * game_services_iv once, from isSignedIn at init time.
     */
    public static Drawable         game_services_online_dr,
                                   game_services_offline_dr;

    private static Bitmap          shard_icon_bmp;

    //Game screen.
    private static GameSurface     game_surface;

    //Main menu service icons.
    public static ImageView        game_services_iv,
                                   achievements_iv,
                                   leaderboards_iv;

    //Animations.
    private static AnimationDrawable tap_animation = (AnimationDrawable) current_context.getResources().getDrawable(R.drawable.tap_animation);


    //Skin drawables.
    private static Drawable        red_locked,
                                   yellow_locked,
                                   orange_locked,
                                   green_locked,
                                   blue_locked,
                                   purple_locked,
                                   rainbow_locked,
                                   red_unlocked,
                                   yellow_unlocked,
                                   orange_unlocked,
                                   green_unlocked,
                                   blue_unlocked,
                                   purple_unlocked,
                                   rainbow_unlocked,
                                   default_unlocked;

    //Views waiting to be removed.
    private static View[]          skin_views_to_remove;

    //Used to keep track of game over.
    public static long             game_over_timer = System.nanoTime();
    /**
     * Set only for the duration of the main menu button's click handler; together with
     * game_over_timer, a System.nanoTime value that taps must pass, it gates whether that button
     * responds.
     */
    public static boolean          removing_game_over;
    public static boolean          watch_ad_clicked;


    /**
     * The bar is 40dp, its padding a tenth of that, and the inner height the rest; at density 2.0
     * that is 80, 8 and 72 px, and icon_size becomes 72 * 2 - 72 / 4 = 126 px.
     */
    public static int get_inner_score_bar_height()
    {
        return inner_score_bar_height;
    }

    /**
     * Removes only when the view has a parent, so calling it on a detached view does nothing; the
     * parent is assumed to be current_layout.
     */
    public static void remove_view(View view)
    {
        if (view.getParent() != null) current_layout.removeView(view);
    }

    public static int get_score_bar_height()
    {
        return score_bar_height;
    }

    //
    //method init_runnables
    //
    //registers all runnables.

    public static void init_runnables()
    {

        // Each view is checked for a parent before removal, so this does nothing for views that
        // are not on screen and can run more than once; the tap-to-play prompt goes through
        // Effects.fade_out_and_delete instead of a plain removeView.
        remove_main_menu_r = new Runnable() {
            @Override
            public void run() {
                if (high_score_text.getParent() != null) current_layout.removeView(high_score_text);
                if (high_score_icon_iv.getParent() != null) current_layout.removeView(high_score_icon_iv);
                Effects.fade_out_and_delete(tap_to_play_iv, 1);
                if (game_logo_iv.getParent() != null) current_layout.removeView(game_logo_iv);
                if (achievements_iv.getParent() != null) current_layout.removeView(achievements_iv);
                if (current_sound_view.getParent() != null) current_layout.removeView(current_sound_view);
                if (rate_iv.getParent() != null) current_layout.removeView(rate_iv);
                if (game_services_iv.getParent() != null) current_layout.removeView(game_services_iv);
                if (leaderboards_iv.getParent() != null) current_layout.removeView(leaderboards_iv);
                if (remove_ads_iv.getParent() != null) current_layout.removeView(remove_ads_iv);
                if (skins_iv.getParent() != null) current_layout.removeView(skins_iv);
                if (music_iv.getParent() != null) current_layout.removeView(music_iv);
            }
        };


        // Builds the skins screen from new views on every run, marks is_on_skins, and records the
        // views in skin_views_to_remove so remove_skins_r can detach them later.
        skins_r = new Runnable() {
            @Override
            public void run() {

                is_on_skins = true;

                // Slots 0 to 9 are filled after the views are added below.
                skin_views_to_remove = new View[11];

                final TextView skins_label = new TextView(current_context);
                skins_label.setText("Firefly collection");
                skins_label.setTypeface(Variables.joystix);
                // px_to_sp divides by scaledDensity and setTextSize multiplies by it again, so the
                // text ends up exactly dp_to_px(20) pixels tall whatever the user's font scale.
                skins_label.setTextSize(ImageLoader.px_to_sp(ImageLoader.dp_to_px(20)));
                // measure(0,0) passes UNSPECIFIED specs, so the view reports its natural size;
                // without it getMeasuredWidth is still 0 and the label would start at the screen
                // centre instead of being centred.
                skins_label.measure(0,0);
                skins_label.setX((screen_width_px / 2) - skins_label.getMeasuredWidth() / 2);
                skins_label.setY(ImageLoader.dp_to_px(20));
                skins_label.setTextColor(Color.WHITE);

                // Full-screen backdrop drawn with the game over background; it is added before the
                // other skins views so they draw above it.
                final ImageView fade = create_iv();
                // Returning false leaves the touch to the fade's click handling, which consumes
                // every touch on the full-screen fade, so menu views beneath it cannot be pressed
                // while the skins screen is up, and a tap on it closes the screen.
                fade.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent e)
                    {
                        return false;
                    }
                });
                fade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        ImageLoader.check_looper_and_run(remove_skins_r);
                    }
                });
                fade.setX(0);
                fade.setY(0);
                fade.setBackground(game_over_background_dr);

                // starting_x and starting_y are the top-left of a three-by-three grid centred on
                // the screen; at density 2.0 on 1080 by 1920 px, skins are 130 by 150 px with a 20
                // px margin, giving starting_x = 540 - 65 - 20 - 130 = 325 and starting_y = 960 -
                // 75 - 20 - 150 = 715.
                final int center_x = screen_width_px / 2,
                          center_y = screen_height_px / 2,
                          skin_width = dp_to_px(65),
                          skin_height = dp_to_px(75),
                          margin = dp_to_px(10),
                          starting_x = center_x - (skin_width / 2) - margin - skin_width,
                          starting_y = center_y - (skin_height / 2) - margin - skin_height;

                final ImageView

                        green_skin  = create_iv(),
                        blue_skin   = create_iv(),
                        red_skin    = create_iv(),
                        yellow_skin = create_iv(),
                        orange_skin = create_iv(),
                        purple_skin = create_iv(),
                        rainbow_skin = create_iv();



                //Set x positions

                green_skin.setX(starting_x);
                // Each column starts one skin width plus one margin after the previous, so with
                // the numbers above the columns sit at x 325, 475 and 625.
                yellow_skin.setX(green_skin.getX() + skin_width + margin);
                orange_skin.setX(yellow_skin.getX() + skin_width + margin);
                red_skin.setX(starting_x);
                purple_skin.setX(yellow_skin.getX());
                blue_skin.setX(orange_skin.getX());
                rainbow_skin.setX(yellow_skin.getX());

                //Set y positions

                green_skin.setY(starting_y);
                // Rows step by skin height plus margin, so green, yellow and orange sit at y 715,
                // red, purple and blue at 865, and rainbow alone in the middle column at 1015.
                red_skin.setY(starting_y + skin_height + margin);
                yellow_skin.setY(starting_y);
                orange_skin.setY(starting_y);
                purple_skin.setY(red_skin.getY());
                blue_skin.setY(red_skin.getY());
                rainbow_skin.setY(purple_skin.getY() + skin_height + margin);

                //Set backgrounds

                if(DataManager.get_high_score() >= 10)
                {
                    green_skin.setBackground(green_unlocked);
                }
                else green_skin.setBackground(green_locked);

                if(DataManager.get_high_score() >= 20)
                {
                    yellow_skin.setBackground(yellow_unlocked);
                }
                else yellow_skin.setBackground(yellow_locked);

                if(DataManager.get_high_score() >= 30)
                {
                    orange_skin.setBackground(orange_unlocked);
                }
                else orange_skin.setBackground(orange_locked);

                if(DataManager.get_high_score() >= 40)
                {
                    red_skin.setBackground(red_unlocked);
                }
                else red_skin.setBackground(red_locked);

                if(DataManager.get_high_score() >= 70)
                {
                    purple_skin.setBackground(purple_unlocked);
                }
                else purple_skin.setBackground(purple_locked);

                if(DataManager.get_high_score() >= 100)
                {
                    blue_skin.setBackground(blue_unlocked);
                }
                else blue_skin.setBackground(blue_locked);

                // Rainbow always gets its unlocked drawable, and its click handler below has no
                // score check.
                rainbow_skin.setBackground(rainbow_unlocked);

                // Each click handler checks the high score again when tapped, so tapping a locked
                // skin only plays the touch sound and leaves the screen open; an unlocked one
                // applies the skin and closes the screen.
                green_skin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        SoundManager.play(SoundManager.SOUND.app_button_touch);
                        if(DataManager.get_high_score() >= 10)
                        {
                            Animation.set_skin("green");
                            ImageLoader.check_looper_and_run(remove_skins_r);
                        }
                    }
                });

                yellow_skin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        SoundManager.play(SoundManager.SOUND.app_button_touch);
                        if(DataManager.get_high_score() >= 20)
                        {
                            Animation.set_skin("yellow");
                            ImageLoader.check_looper_and_run(remove_skins_r);
                        }
                    }
                });

                orange_skin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        SoundManager.play(SoundManager.SOUND.app_button_touch);
                        if(DataManager.get_high_score() >= 30)
                        {
                            Animation.set_skin("orange");
                            ImageLoader.check_looper_and_run(remove_skins_r);
                        }
                    }
                });

                red_skin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        SoundManager.play(SoundManager.SOUND.app_button_touch);
                        if(DataManager.get_high_score() >= 40)
                        {
                            Animation.set_skin("red");
                            ImageLoader.check_looper_and_run(remove_skins_r);
                        }
                    }
                });

                purple_skin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        SoundManager.play(SoundManager.SOUND.app_button_touch);
                        if(DataManager.get_high_score() >= 70)
                        {
                            Animation.set_skin("purple");
                            ImageLoader.check_looper_and_run(remove_skins_r);
                        }
                    }
                });

                blue_skin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        SoundManager.play(SoundManager.SOUND.app_button_touch);
                        if(DataManager.get_high_score() >= 100)
                        {
                            Animation.set_skin("blue");
                            ImageLoader.check_looper_and_run(remove_skins_r);
                        }
                    }
                });

                rainbow_skin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        SoundManager.play(SoundManager.SOUND.app_button_touch);
                        Animation.set_skin("rainbow");
                        ImageLoader.check_looper_and_run(remove_skins_r);
                    }
                });


                // Centred horizontally from its measured size, which comes from its background
                // drawable, and placed so its bottom sits 20dp above the banner.
                final ImageView  main_menu_button = create_iv();
                main_menu_button.setBackground(main_menu_background_dr);
                main_menu_button.measure(0,0);
                main_menu_button.setX((screen_width_px / 2) - main_menu_button.getMeasuredWidth() / 2);
                main_menu_button.setY(screen_height_px - banner_height - main_menu_button.getMeasuredHeight() - dp_to_px(20));
                main_menu_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        SoundManager.play(SoundManager.SOUND.app_button_touch);
                        ImageLoader.check_looper_and_run(remove_skins_r);
                    }
                });

                // Placed one row above yellow, so it sits over the middle column at y = 715 - 150
                // - 20 = 545 with the example numbers.
                final ImageView default_skin = create_iv();
                default_skin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        SoundManager.play(SoundManager.SOUND.app_button_touch);
                        Animation.set_skin("default");
                        ImageLoader.check_looper_and_run(remove_skins_r);
                    }
                });
                default_skin.setBackground(default_unlocked);
                default_skin.setY(yellow_skin.getY() - skin_height - margin);
                default_skin.setX(yellow_skin.getX());


                //Add them all


                current_layout.addView(fade);
                // Later children draw on top, so the fade added just before sits beneath the label
                // and every icon.
                current_layout.addView(skins_label);
                current_layout.addView(default_skin);
                current_layout.addView(blue_skin);
                current_layout.addView(green_skin);
                current_layout.addView(yellow_skin);
                current_layout.addView(orange_skin);
                current_layout.addView(red_skin);
                current_layout.addView(purple_skin);
                current_layout.addView(main_menu_button);



                // This index order is what remove_skins_r walks; a view added to the layout but
                // left out of this array would stay on screen after the skins screen closes.
                skin_views_to_remove[0] = skins_label;
                skin_views_to_remove[1] = green_skin;
                skin_views_to_remove[2] = yellow_skin;
                skin_views_to_remove[3] = orange_skin;
                skin_views_to_remove[4] = red_skin;
                skin_views_to_remove[5] = purple_skin;
                skin_views_to_remove[6] = blue_skin;
                skin_views_to_remove[7] = fade;
                skin_views_to_remove[8] = main_menu_button;
                skin_views_to_remove[9] = default_skin;


                // The views are already attached, so each fade animates something that is on
                // screen.
                Effects.fade_in(skins_label, 300, 0);
                Effects.fade_in(default_skin, 300, 0);
                Effects.fade_in(green_skin, 300, 0);
                Effects.fade_in(yellow_skin, 300, 0);
                Effects.fade_in(orange_skin, 300, 0);
                Effects.fade_in(red_skin, 300, 0);
                Effects.fade_in(purple_skin, 300, 0);
                Effects.fade_in(blue_skin, 300, 0);
                Effects.fade_in(fade, 300, 0);

            }
        };

        // Reads skin_views_to_remove, which only skins_r creates, so skins_r must have run at
        // least once before this does; it also clears is_on_skins.
        remove_skins_r = new Runnable() {
            @Override
            public void run()
            {

                for(View v : skin_views_to_remove)
                {
                    is_on_skins = false;

                    current_layout.removeView(v);
                }

            }
        };

        // A 100dp square centred horizontally, with its centre a quarter of the way down the game
        // surface; at density 2.0 with an 80 px bar and a 1600 px surface, y = 80 + 400 - 100 =
        // 380. get_game_surface() must be non-null here.
        tap_iv.setLayoutParams(new RelativeLayout.LayoutParams(dp_to_px(100), dp_to_px(100)));
        tap_iv.setX((screen_width_px / 2) - (dp_to_px(100) / 2));
        tap_iv.setY(score_bar_height + (get_game_surface().get_surface_height() / 4) - (dp_to_px(100) / 2));
        tap_iv.setMaxWidth(current_context.getResources().getDimensionPixelSize(R.dimen.width_of_overlay));
        tap_iv.setMaxHeight(current_context.getResources().getDimensionPixelSize(R.dimen.height_of_overlay));

        // The animation drawable is set as the background before the view is added and started;
        // tap_iv is a single view, so this must not run again until remove_tap_r has detached it,
        // since adding a view that already has a parent throws.
        tap_r = new Runnable() {
            @Override
            public void run()
            {
                tap_iv.setBackground(tap_animation);

                current_layout.addView(tap_iv);

                tap_animation.start();



            }
        };

        // Plain removal with no parent check; ViewGroup.removeView ignores a view that is not its
        // child.
        remove_swipe_left_r = new Runnable() {
            @Override
            public void run() {
                current_layout.removeView(swipe_left_iv);
            }
        };

        // Undoes tap_r by clearing the view's animation and detaching tap_iv so tap_r can add it
        // again.
        remove_tap_r = new Runnable() {
            @Override
            public void run() {
                tap_iv.clearAnimation();
                current_layout.removeView(tap_iv);

            }
        };

        // The hint bitmap is three cells wide and two tall, for example 360 by 240 px with 120 px
        // cells, and is built once here and reused on every show.
        swipe_right_iv = create_iv();

        Bitmap swipe_right_bmp = resize(get_bitmap_from_drawable(R.drawable.swipe_right), (GameSurface.get_cell_width() * 3), (GameSurface.get_cell_height() * 2));

        swipe_right_iv.setBackground(new BitmapDrawable(current_context.getResources(), swipe_right_bmp));
        // At 80 percent opacity the maze beneath stays partly visible through the hint.
        swipe_right_iv.setAlpha(.8f);

        // Only attaches the view; load_swipe_right sets its position before posting this, and it
        // must be removed before it can be added again.
        swipe_right_r = new Runnable() {
            @Override
            public void run() {
                current_layout.addView(swipe_right_iv);
            }
        };

        remove_swipe_right_r = new Runnable() {
            @Override
            public void run() {
                current_layout.removeView(swipe_right_iv);
            }
        };

        swipe_left_iv = create_iv();

        Bitmap swipe_left_bmp = resize(get_bitmap_from_drawable(R.drawable.swipe_left), (GameSurface.get_cell_width() * 3), (GameSurface.get_cell_height() * 2));

        swipe_left_iv.setBackground(new BitmapDrawable(current_context.getResources(), swipe_left_bmp));
        swipe_left_iv.setAlpha(.8f);

        swipe_left_r = new Runnable() {
            @Override
            public void run() {
                current_layout.addView(swipe_left_iv);
            }
        };


        // The text colour comes from block_colors indexed by level - 1 and clamps to the last
        // colour; with 20 colours, level 25 uses index 19. The current level is assumed to be at
        // least 1.
        update_level_text_r = new Runnable() {
            @Override
            public void run()
            {
                String level = "level " + GameManager.get_current_level();

                if (GameManager.get_current_level() <= PathConstructor.block_colors.size())
                    current_level_text.setTextColor(PathConstructor.block_colors.get(GameManager.get_current_level() - 1));
                else current_level_text.setTextColor(PathConstructor.block_colors.get(PathConstructor.block_colors.size() - 1));

                // Text is set first, then measured, then centred, because the measured width
                // depends on the new text.
                current_level_text.setText(level);
                current_level_text.measure(0,0);
                current_level_text.setX((screen_width_px / 2) - (current_level_text.getMeasuredWidth() / 2));
            }
        };

        // Makes a new view for each correct move, placed one cell above the player on screen; with
        // 120 px cells and an 80 px bar, y = player_y - 120 + 80. The x offset and score bar
        // height map surface coordinates onto the layout.
        correct_r = new Runnable() {
            @Override
            public void run()
            {
                ImageView appear = ImageLoader.create_iv();

                appear.setBackground(ImageLoader.correct_dr);

                appear.setX(GameSurface.get_player_draw_x() + GameSurface.game_px_x_offset);
                appear.setY((GameSurface.get_player_draw_y() - GameSurface.get_cell_height()) + score_bar_height);

                current_layout.addView(appear);

                // The view is handed to Effects to fade and delete and is also registered with
                // GraphicsUpdateLoop.add_view_to_offset, so nothing here keeps a reference to it.
                Effects.fade_out_and_delete(appear, 1000);

                GraphicsUpdateLoop.add_view_to_offset(appear);


            }
        };

        // Fills in the level and best score, centres each view from its measured width, then
        // attaches the views; all are static singletons, so remove_game_over_screen must run
        // before this runs again, since adding an already attached view throws.
        game_over_r = new Runnable() {
            @Override
            public void run() {
                level_tv.setText("level " + GameManager.get_current_level());
                best_tv.setText("best " + Integer.toString(DataManager.get_high_score()));

                game_over_tv.measure(0,0);
                level_tv.measure(0,0);
                best_tv.measure(0,0);
                main_menu_iv.measure(0,0);

                //Center all texts

                game_over_tv.setX((screen_width_px / 2) - (game_over_tv.getMeasuredWidth() / 2));
                level_tv.setX((screen_width_px / 2) - (level_tv.getMeasuredWidth() / 2));
                best_tv.setX((screen_width_px / 2) - (best_tv.getMeasuredWidth() / 2));
                main_menu_iv.setX((screen_width_px / 2) - (main_menu_iv.getMeasuredWidth() / 2));

                // The background is added first so the texts and buttons draw above it.
                current_layout.addView(ImageLoader.game_over_background);
                current_layout.addView(ImageLoader.game_over_tv);
                current_layout.addView(ImageLoader.level_tv);
                current_layout.addView(ImageLoader.best_tv);
                current_layout.addView(ImageLoader.main_menu_iv);

                // The watch-ad button is attached only when GameManager.watch_ad_counter is 0 and
                // the player got past level 1.
                if (GameManager.watch_ad_counter == 0 && GameManager.get_current_level() > 1) current_layout.addView(ImageLoader.watch_ad_iv);

                Effects.fade_in(main_menu_iv, 500, 0);
                Effects.fade_in_half_way(game_over_background, 500);
                Effects.fade_in(level_tv, 500, 0);
                Effects.fade_in(best_tv, 500, 0);
                Effects.fade_in(watch_ad_iv, 400, 0);

                // Set only after everything is attached; remove_game_over_screen clears it.
                is_on_game_over = true;

            }
        };

        // Shows a short praise word over the centre of the screen and fades it away; a new
        // TextView is made for each call.
        level_complete_r = new Runnable() {
            @Override
            public void run()
            {
                //Draw the praise text for milestone levels.
                TextView level_complete = new TextView(current_context);
                level_complete.setTypeface(Variables.joystix);
                level_complete.setTextColor(Color.CYAN);
                level_complete.setTextSize(px_to_sp(dp_to_px(30)));

                String to_display = "";

                // Only the listed levels have a word; for example level 20 shows "awesome!", while
                // level 21 leaves the empty string, which is still added and faded.
                switch (GameManager.get_current_level())
                {
                    case 5: to_display = "nice!"; break;
                    case 10: to_display = "good!"; break;
                    case 15: to_display = "great!"; break;
                    case 20: to_display = "awesome!"; break;
                    case 25: to_display = "fantastic!"; break;
                    case 30: to_display = "Incredible!"; break;
                    case 35: to_display = "amazing!!"; break;
                    case 40: to_display = "Magnificent!"; break;
                    case 70: to_display = "Unbelievable!"; break;
                    case 100: to_display = "Legendary!"; break;
                }

                level_complete.setText(to_display);
                level_complete.measure(0,0);
                level_complete.setX((screen_width_px / 2) - (level_complete.getMeasuredWidth() / 2));
                // Vertically centred on the screen, moved down by the score bar and up by the
                // banner height.
                level_complete.setY((screen_height_px  / 2) + score_bar_height - (level_complete.getMeasuredHeight() / 2) - banner_height);

                current_layout.addView(level_complete);

                Effects.fade_out_and_delete(level_complete, 1400);



            }
        };

        // Builds the death image at the player's cell from the surface's current death bitmap,
        // with black keyed out, and fades it out.
        player_dying_r = new Runnable() {
            @Override
            public void run()
            {
                final ImageView blood = new ImageView(current_context);

                // Keying comes before resizing here, so the edges that filtering blends come out
                // partly transparent rather than dark.
                Bitmap death = make_transparent(GameSurface.get_firefly_death_bitmap());
                death = resize(death, GameSurface.get_cell_width(), GameSurface.get_cell_height());

                blood.setX(GameSurface.get_player_draw_x() + GameSurface.game_px_x_offset);
                blood.setY(GameSurface.get_player_draw_y() + score_bar_height);

                blood.setBackground(new BitmapDrawable(current_context.getResources(),death));

                current_layout.addView(blood);

                Effects.fade_out_and_delete(blood, 500);
            }
        };


        // Lays out and attaches every main-menu view, and makes the music player match the stored
        // setting.
        main_menu_r = new Runnable() {
            @Override
            public void run()
            {
                // The logo bitmap is 320dp wide, so x = centre - 160dp centres it against the top
                // edge.
                game_logo_iv.setX((screen_width_px / 2) - dp_to_px(160));
                game_logo_iv.setY(0);

                high_score_text.setTextColor(Color.WHITE);

                // A high score of 0 keeps white; otherwise the colour comes from block_colors at
                // high score - 1, clamped to the last entry when the score is past the list.
                if (DataManager.get_high_score() >= 1)
                {
                    if (DataManager.get_high_score() > PathConstructor.block_colors.size())
                    {
                        high_score_text.setTextColor(PathConstructor.block_colors.get(PathConstructor.block_colors.size() - 1));
                    }
                    else
                    {
                        high_score_text.setTextColor(PathConstructor.block_colors.get(DataManager.get_high_score() - 1));
                    }

                }

                high_score_text.setTypeface(Variables.joystix);
                // Text height is set to the icon size in pixels, using the same px_to_sp round
                // trip as the other labels.
                high_score_text.setTextSize(px_to_sp(high_score_icon_size));
                high_score_text.setText(Integer.toString(DataManager.get_high_score()));

                high_score_icon_iv.measure(0,0);
                high_score_text.measure(0,0);

                int y = dp_to_px(80),
                    text_width = high_score_text.getMeasuredWidth();

                // Icon and text share one x, centre minus half the text width, so both start where
                // the centred text would begin; the text is lifted an eighth of the icon size
                // above the icon's top.
                high_score_icon_iv.setX((screen_width_px / 2) - (text_width / 2));
                high_score_icon_iv.setY(y);

                high_score_text.setX(high_score_icon_iv.getX());
                high_score_text.setY(high_score_icon_iv.getY() - (high_score_icon_size / 8));

                // The remove-ads bitmap is three icons wide, so subtracting half of that centres
                // it; its bottom sits on the banner. At density 2.0 on a 1080 by 1920 screen with
                // a 100 px banner, x = 540 - 189 = 351 and y = 1920 - 100 - 126 = 1694.
                remove_ads_iv.setX((screen_width_px / 2) - (icon_size * 3) / 2);
                remove_ads_iv.setY(screen_height_px - banner_height - icon_size);

                // Half the width of a row of four icons with three gaps; with icon_size 126 and
                // icon_spacing 0, half = 252, so rate, skins, sound and music land at x 288, 414,
                // 540 and 666.
                int half = ((icon_spacing * 3) + (icon_size * 4)) / 2;

                rate_iv.setX((screen_width_px / 2) - (half));
                // The row sits a quarter icon above the remove-ads image, for example 1694 - 31 =
                // 1663, and tap-to-play sits a full icon above that at 1537.
                rate_iv.setY(remove_ads_iv.getY() - (icon_size / 4));

                tap_to_play_iv.setX((screen_width_px / 2) - dp_to_px(100));
                tap_to_play_iv.setY(rate_iv.getY() - icon_size);

                skins_iv.setX(rate_iv.getX() + icon_size + icon_spacing);
                skins_iv.setY(rate_iv.getY());


                // A right-hand column of three icons whose middle one, achievements, is centred on
                // half the screen height less the banner; with 1920 px, icon 126, spacing 0 and a
                // 100 px banner, the column sits at y 671, 797 and 923.
                leaderboards_iv.setX(screen_width_px - icon_size - icon_spacing);
                leaderboards_iv.setY((screen_height_px / 2) - (icon_size / 2) - icon_spacing - icon_size - banner_height);

                achievements_iv.setX(leaderboards_iv.getX());
                achievements_iv.setY(leaderboards_iv.getY() + icon_size + icon_spacing);

                game_services_iv.setX(leaderboards_iv.getX());
                game_services_iv.setY(achievements_iv.getY() + icon_size + icon_spacing);

                // The sound icon reflects the stored setting each time the menu is drawn, since
                // the toggle may have changed since last time.
                if (DataManager.is_sound_on()) current_sound_view.setBackground(sound_on_icon_dr);
                else current_sound_view.setBackground(sound_off_icon_dr);

                current_sound_view.setX(skins_iv.getX() + icon_spacing + icon_size);
                current_sound_view.setY(rate_iv.getY());

                music_iv.setX(current_sound_view.getX() + icon_spacing + icon_size);
                music_iv.setY(rate_iv.getY());

                // Starts or pauses the shared music player to match the stored flag each time the
                // menu is drawn.
                if (DataManager.is_music_on())
                {
                    music_iv.setBackground(music_on_dr);
                    SoundManager.music.start();
                }
                else
                {
                    SoundManager.music.pause();
                    music_iv.setBackground(music_off_dr);
                }

                // The fades are set up before the views are attached below.
                Effects.fade_in(game_logo_iv, 500, 0);
                Effects.fade_in_and_out(tap_to_play_iv, 1000, -1);
                Effects.fade_in(rate_iv, 500, 0);
                Effects.fade_in(leaderboards_iv, 500, 0);
                Effects.fade_in(game_services_iv, 500, 0);
                Effects.fade_in(high_score_icon_iv, 500, 0);
                Effects.fade_in(high_score_text, 500, 0);
                Effects.fade_in(remove_ads_iv, 500, 0);
                Effects.fade_in(current_sound_view, 500, 0);
                Effects.fade_in(achievements_iv, 500, 0);
                Effects.fade_in(skins_iv, 500, 0);
                Effects.fade_in(music_iv, 500, 0);

                // These are static views, so remove_main_menu_r must have detached them before
                // this runs again.
                current_layout.addView(music_iv);
                current_layout.addView(skins_iv);
                current_layout.addView(remove_ads_iv);
                current_layout.addView(game_services_iv);
                current_layout.addView(rate_iv);
                current_layout.addView(leaderboards_iv);
                current_layout.addView(game_logo_iv);
                current_layout.addView(tap_to_play_iv);
                current_layout.addView(high_score_text);
                current_layout.addView(high_score_icon_iv);
                current_layout.addView(current_sound_view);
                current_layout.addView(achievements_iv);
            }
        };

        // Attaches the top bar and the level text and styles the text; the position set here is
        // replaced when the text is centred.
        scoreboard_r = new Runnable() {
            @Override
            public void run()
            {
                scoreboard_iv.setX(0);
                scoreboard_iv.setY(0);

                add_iv_to_layout(scoreboard_iv);

                current_level_text.setX(score_bar_padding);
                current_level_text.setY(score_bar_padding);
                current_level_text.setTextColor(Color.GREEN);
                current_level_text.setTypeface(Variables.joystix);
                current_level_text.setTextSize(px_to_sp(dp_to_px(24)));
                // This only queues update_level_text_r on the post queue, so the level text and
                // its centring arrive when that queue runs, not before the addView below.
                update_current_level_text();

                current_layout.addView(current_level_text);

            }
        };

        // Shows and hides the bar by visibility only, so the views stay attached and scoreboard_r
        // is not needed again.
        scoreboard_in_r = new Runnable() {
            @Override
            public void run() {
                scoreboard_iv.setVisibility(View.VISIBLE);
                current_level_text.setVisibility(View.VISIBLE);
            }
        };

        scoreboard_out_r = new Runnable() {
            @Override
            public void run() {
                scoreboard_iv.setVisibility(View.INVISIBLE);
                current_level_text.setVisibility(View.INVISIBLE);
            }
        };

        // A new label under the score bar for each call, handed to Effects to fade and delete.
        new_high_score_r = new Runnable() {
            @Override
            public void run()
            {
                TextView new_high_score_label = new TextView(current_context);

                new_high_score_label.setTypeface(Variables.joystix);
                new_high_score_label.setTextSize(px_to_sp(dp_to_px(18)));
                new_high_score_label.setTextColor(Color.GREEN);
                new_high_score_label.setText("new high score!");
                new_high_score_label.measure(0,0);
                new_high_score_label.setX((screen_width_px / 2) - (new_high_score_label.getMeasuredWidth() / 2));
                new_high_score_label.setY(score_bar_height);

                current_layout.addView(new_high_score_label);

                Effects.fade_out_and_delete(new_high_score_label, 2000);
            }


        };
    }

    /**
     * Goes through check_looper_and_run so the skins views are touched only on the main thread.
     */
    public static void remove_skins()
    {
        check_looper_and_run(remove_skins_r);
    }

    //Runnables.
    private static Runnable new_high_score_r,
                            remove_skins_r,
                            remove_swipe_right_r,
                            player_dying_r,
                            remove_tap_r,
                            skins_r,
                            remove_main_menu_r,
                            correct_r,
                            main_menu_r,
                            swipe_left_r,
                            swipe_right_r,
                            remove_swipe_left_r,
                            tap_r,
                            level_complete_r,
                            game_over_r,
                            scoreboard_r,
                            update_level_text_r,
                            scoreboard_in_r,
                            scoreboard_out_r;


    /**
     * Shows the tap hint; pair each call with remove_tap before showing it again.
     */
    public static void load_tap()
    {
        check_looper_and_run(tap_r);
    }

    public static void remove_tap()
    {
        check_looper_and_run(remove_tap_r);
    }

    /**
     * Places the three-cell-wide hint one cell left of the player so it is centred on the player's
     * column, one cell below the player, before the add is posted.
     */
    public static void load_swipe_right()
    {
        swipe_right_iv.setX(GameSurface.get_player_draw_x() - GameSurface.get_cell_width() + GameSurface.game_px_x_offset);
        swipe_right_iv.setY(GameSurface.get_player_draw_y() + GameSurface.get_cell_height() + score_bar_height);
        check_looper_and_run(swipe_right_r);
    }

    /**
     * Same placement as load_swipe_right, for the left hint view.
     */
    public static void load_swipe_left()
    {
        swipe_left_iv.setX(GameSurface.get_player_draw_x() - GameSurface.get_cell_width() + GameSurface.game_px_x_offset);
        swipe_left_iv.setY(GameSurface.get_player_draw_y() + GameSurface.get_cell_height() + score_bar_height);
        check_looper_and_run(swipe_left_r);
    }

    /**
     * Runs through check_looper_and_run like the other show and hide calls.
     */
    public static void remove_swipe_right()
    {
        check_looper_and_run(remove_swipe_right_r);
    }

    public static void remove_swipe_left()
    {
        check_looper_and_run(remove_swipe_left_r);

    }

    /**
     * The label is built by new_high_score_r, which runs now on the main thread or is posted
     * there.
     */
    public static void draw_new_high_score()
    {
        check_looper_and_run(new_high_score_r);
    }

    //
    //method: init
    //
    //constructs most ivs and bitmaps

    public static void init()
    {
        // Must come first: every later check_looper_and_run from a background thread posts through
        // this Handler.
        handler = new Handler(Looper.getMainLooper());

        // Every view this class shows goes into this layout, anchored at the top-left.
        current_layout = MainActivity.relativeLayout;
        current_layout.setX(0);
        current_layout.setY(0);

        // The order matters: create_drawables sets skins_iv's background itself,
        // add_drawables_to_ivs needs both the views and the drawables, and init_game_over_screen
        // uses main_menu_iv and several drawables made before it.
        create_ivs();
        create_drawables();
        add_drawables_to_ivs();

        init_game_over_screen();

        // init_runnables reads get_game_surface() and the cell sizes, so the game surface has to
        // exist by this point.
        init_runnables();



    }

    //
    //method remove_game_over_screen
    //
    //removes game over screen from current_layout.

    public static void remove_game_over_screen()
    {
        // Each view is checked for a parent first, so calling this when the game over screen is
        // not shown does nothing apart from clearing the flag.
        if (game_over_background.getParent() != null) current_layout.removeView(game_over_background);
        if (game_over_tv.getParent() != null) current_layout.removeView(game_over_tv);
        if (level_tv.getParent() != null) current_layout.removeView(level_tv);
        if (best_tv.getParent() != null) current_layout.removeView(best_tv);
        if (watch_ad_iv.getParent() != null) current_layout.removeView(watch_ad_iv);
        if (main_menu_iv.getParent() != null) current_layout.removeView(main_menu_iv);

        is_on_game_over = false;

    }

    //
    //method init_game_over_screen
    //
    //creates all images for the game over screen.

    public static void init_game_over_screen() {

        //ImageViews.

        game_over_background = new ImageView(current_context);
        // Full-width backdrop whose drawable is sized to the screen minus the banner; it stays
        // detached until game_over_r adds it.
        game_over_background.setX(0);
        game_over_background.setY(0);
        game_over_background.setBackground(game_over_background_dr);

        level_tv = new TextView(current_context);
        // Placed 45dp above the vertical centre, less the banner; at density 2.0 with 1920 px and
        // a 100 px banner, y = 960 - 90 - 100 = 770.
        level_tv.setTextSize(px_to_sp(dp_to_px(32)));
        level_tv.setY((screen_height_px / 2) - dp_to_px(45) - banner_height);
        level_tv.setTextColor(Color.GREEN);
        level_tv.setTypeface(Variables.joystix);
        level_tv.setBackgroundColor(Color.BLACK);

        best_tv = new TextView(current_context);
        best_tv.setTextSize(px_to_sp(dp_to_px(32)));
        // 35dp below the level text, y 840 in that example; the placeholder text is replaced by
        // game_over_r before it is shown.
        best_tv.setY(level_tv.getY() + dp_to_px(35));
        best_tv.setTextColor(Color.YELLOW);
        best_tv.setText("Best: null");
        best_tv.setTypeface(Variables.joystix);
        best_tv.setBackgroundColor(Color.BLACK);

        game_over_tv = new TextView(current_context);
        game_over_tv.setTextSize(px_to_sp(dp_to_px(32)));
        game_over_tv.setTextColor(Color.WHITE);
        // game_over_r re-centres this from its measured width, so only the y set below keeps its
        // value.
        game_over_tv.setX((GameSurface.get_cell_width() * 2) + (GameSurface.get_cell_width() / 2));
        // 170dp above the level text, y 430 in that example.
        game_over_tv.setY(level_tv.getY() - dp_to_px(170));
        game_over_tv.setText("game over");
        game_over_tv.setTypeface(Variables.joystix);
        game_over_tv.setBackgroundColor(Color.BLACK);

        watch_ad_iv = new ImageView(current_context);
        watch_ad_iv.setBackground(watch_ad_dr);
        // The watch-ad bitmap is 220dp wide, so centre minus 110dp centres it; it sits 120dp below
        // the best text, y 1080 in that example.
        watch_ad_iv.setX((screen_width_px / 2) - dp_to_px(110));
        watch_ad_iv.setY(best_tv.getY() + dp_to_px(120));

        watch_ad_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SoundManager.play(SoundManager.SOUND.app_button_touch);
                // The main menu button's handler compares against
                // UserInputManager.get_next_tap_time, so this delay also keeps that button from
                // responding right after the ad is requested.
                UserInputManager.delay_next_tap_by(2000);
                MainActivity.load_rewarded_video_ad();
            }
        });

        // 75dp below the watch-ad button, y 1230 in that example; its x is set by centring in
        // game_over_r.
        main_menu_iv.setY(watch_ad_iv.getY() + dp_to_px(60) + dp_to_px(15));

        main_menu_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A tap counts only once game_over_timer has passed, no removal is under way, and
                // the input delay has expired; any other tap is ignored without sound.
                if (System.nanoTime() > game_over_timer && !removing_game_over
                && System.nanoTime() >= UserInputManager.get_next_tap_time())
                {
                    SoundManager.play(SoundManager.SOUND.app_button_touch);
                    // The flag stays true while the screen is removed and the game resumes, then
                    // is cleared.
                    removing_game_over = true;
                    remove_game_over_screen();
                    GameManager.resume_game();
                    removing_game_over = false;
                }
            }
        });

    }

    public static ImageView get_watch_ad_iv()
    {
        return watch_ad_iv;
    }

    //
    //method draw_game_over_screen
    //
    //draws game over screen.

    public static void draw_game_over_screen()
    {
        // Queued instead of run, so the screen appears when GraphicsUpdateLoop drains post_queue.
        GraphicsUpdateLoop.post_queue.add(game_over_r);
    }

    //
    //method draw_scoreboard
    //
    //draws level at top of the screen.

    public static void draw_scoreboard()
    {
        // Queued like the other scoreboard changes, so fade_out_scoreboard and fade_in_scoreboard
        // calls apply after it in queue order.
        GraphicsUpdateLoop.post_queue.add(scoreboard_r);
    }

    //fade_out_scoreboard
    //hides the scoreboard.

    public static void fade_out_scoreboard()
    {
        // Only queues the visibility change; see scoreboard_out_r.
        GraphicsUpdateLoop.post_queue.add(scoreboard_out_r);
    }

    public static void fade_in_scoreboard()
    {
        // Only queues the visibility change; see scoreboard_in_r.
        GraphicsUpdateLoop.post_queue.add(scoreboard_in_r);
    }

    //
    //method update_current_level_text
    //
    //refreshes current_level_text after text has been modified.

    public static void update_current_level_text()
    {
        // Queued like the other scoreboard changes, so the text updates when post_queue is
        // drained.
        GraphicsUpdateLoop.post_queue.add(update_level_text_r);
    }

    //
    //method get_current_layout
    //
    //getter for current_layout
    //

    public static RelativeLayout get_current_layout()
    {
        return current_layout;
    }

    //
    //method get_game_surface
    //
    //getter for game_surface

    public static GameSurface get_game_surface()
    {
        return game_surface;
    }

    //
    //method load_game_screen
    //
    //Adds gamesurface and scoreboard to layout

    public static void load_game_screen()
    {
        // GameManager is initialised and the black cover attached before the surface is created
        // and added above it.
        GameManager.init();
        load_black();

        game_surface = new GameSurface(current_context);

        current_layout.addView(game_surface);

        // The scoreboard is queued and its hide queued right after, so it starts attached but
        // invisible.
        draw_scoreboard();
        fade_out_scoreboard();

        // Added last so the banner draws above the game surface.
        current_layout.addView(banner_ad);

    }

    //
    //method create_ivs
    //
    //constructs all ivs for use.

    public static void create_ivs()
    {
        //ivs
        company_logo_iv     = create_iv();
        // Listeners are attached here; most backgrounds come later from add_drawables_to_ivs once
        // the drawables exist.
        game_logo_iv        = create_iv();
        main_menu_iv = create_iv();
        game_services_iv    = create_iv();
        tap_to_play_iv      = create_iv();
        black_iv            = create_iv();
        music_iv            = create_iv();

        // Flips the stored music flag, then pauses or starts the player and swaps the icon to
        // match the new state.
        music_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SoundManager.play(SoundManager.SOUND.app_button_touch);
                if (DataManager.is_music_on())
                {
                    DataManager.music_off();
                    SoundManager.music.pause();
                    music_iv.setBackground(music_off_dr);
                }
                else
                {
                    DataManager.music_on();
                    SoundManager.music.start();
                    music_iv.setBackground(music_on_dr);
                }
            }
        });

        scoreboard_iv       = create_iv();
        plus_one_shard_iv   = create_iv();
        plus_three_shards_iv= create_iv();
        level_complete_iv   = create_iv();
        skins_iv = create_iv();

        // Opens the skins screen; check_looper_and_run runs it straight away since click handlers
        // run on the main thread.
        skins_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SoundManager.play(SoundManager.SOUND.app_button_touch);
                ImageLoader.check_looper_and_run(skins_r);

            }
        });

        high_score_icon_iv= create_iv();

        //Texts.
        current_level_text = new TextView(current_context);
        // Both are styled and filled in later by scoreboard_r, update_level_text_r and
        // main_menu_r.
        high_score_text       = new TextView(current_context);

        //Clickable Location imageviews.
        rate_iv = create_iv();
        // Opens the app's store page through the market URI, and falls back to the web page when
        // no app handles that URI.
        rate_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                SoundManager.play(SoundManager.SOUND.app_button_touch);
                try
                {
                    Uri uri = Uri.parse("market://details?id=" + current_context.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it in its own task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    current_context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    current_context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + current_context.getPackageName())));
                }
            }
        });
        leaderboards_iv = create_iv();
        achievements_iv = create_iv();
        current_sound_view = create_iv();
        // Toggles the stored setting through the "on" and "off" strings, then shows the icon for
        // the new state and plays the touch sound.
        current_sound_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (DataManager.is_sound_on()) DataManager.set_sound("off");
                else DataManager.set_sound("on");

                if (DataManager.is_sound_on())
                {
                    current_sound_view.setBackground(sound_on_icon_dr);
                    SoundManager.play(SoundManager.SOUND.app_button_touch);
                }
                else
                {
                    current_sound_view.setBackground(sound_off_icon_dr);
                    SoundManager.play(SoundManager.SOUND.app_button_touch);
                }

            }
        });
        remove_ads_iv = create_iv();


    }

    public static ImageView get_black()
    {
        return black_iv;
    }

    //
    //method create_drawables
    //
    //Builds all drawables with the appropriate size. All bitmap manipulation is done in here.

    public static void create_drawables()
    {
        //Bitmaps and their drawables.


        Bitmap music_on_bmp = get_bitmap_from_drawable(R.drawable.music_on);
        // Resized first, then black keyed out, so filtered edges stay dark and only exact black
        // becomes clear.
        music_on_bmp = make_transparent_and_resize(music_on_bmp, icon_size, icon_size);
        music_on_dr = new BitmapDrawable(current_context.getResources(), music_on_bmp);

        Bitmap music_off_bmp = get_bitmap_from_drawable(R.drawable.music_off);
        music_off_bmp = make_transparent_and_resize(music_off_bmp, icon_size, icon_size);
        music_off_dr = new BitmapDrawable(current_context.getResources(), music_off_bmp);

        Bitmap skins_iv_bmp = get_bitmap_from_drawable(R.drawable.skins_icon);
        skins_iv_bmp = make_transparent_and_resize(skins_iv_bmp, icon_size, icon_size);
        // Set here rather than in add_drawables_to_ivs, so create_ivs must already have run.
        skins_iv.setBackground(new BitmapDrawable(current_context.getResources(), skins_iv_bmp));

        //Game logo
        Bitmap logo_bitmap = get_bitmap_from_drawable(R.drawable.game_logo);
        // The logo is 320 by 80 dp; main_menu_r centres it with a 160dp offset.
        logo_bitmap = resize(logo_bitmap, dp_to_px(320), dp_to_px(80));
        logo_bitmap = make_transparent(logo_bitmap);
        game_logo_dr = new BitmapDrawable(current_context.getResources(), logo_bitmap);

        Bitmap tap_to_play_bmp = resize(get_bitmap_from_drawable(R.drawable.tap_to_play), dp_to_px(200), dp_to_px(60));
        tap_to_play_dr = new BitmapDrawable(current_context.getResources(), tap_to_play_bmp);

        Bitmap black = get_bitmap_from_drawable(R.drawable.black);
        // The cover is 300 px taller than the screen.
        black = resize(black, screen_width_px, screen_height_px + 300);
        black_dr = new BitmapDrawable(current_context.getResources(), black);

        //Scoreboard
        scoreboard_dr = new BitmapDrawable(current_layout.getResources(), Bitmap.createScaledBitmap(get_bitmap_from_drawable(R.drawable.scoreboard_background), screen_width_px, score_bar_height, true));

        Bitmap level_complete_bmp = get_bitmap_from_drawable(R.drawable.level_complete);
        level_complete_bmp = make_transparent(level_complete_bmp);
        // A square, three cells on each side, both taken from the cell width.
        level_complete_dr = new BitmapDrawable(current_context.getResources(), Bitmap.createScaledBitmap(level_complete_bmp, GameSurface.get_cell_width() * 3, GameSurface.get_cell_width() * 3, true));

        Bitmap high_score_bmp = make_transparent(get_bitmap_from_drawable(R.drawable.high_score_icon));
        high_score_bmp = resize(high_score_bmp, high_score_icon_size, high_score_icon_size);
        high_score_icon_dr = new BitmapDrawable(current_context.getResources(), high_score_bmp);

        //play games logo
        Bitmap playgames_logo_bmp = make_transparent(resize(get_bitmap_from_drawable(R.drawable.play_games_online), icon_size, icon_size));
        // Keyed after resizing with make_transparent, like the other icons.
        game_services_online_dr = new BitmapDrawable(current_context.getResources(), playgames_logo_bmp);

        Bitmap playgames_logo_offline = resize(get_bitmap_from_drawable(R.drawable.play_games_offline), icon_size, icon_size);
        game_services_offline_dr = new BitmapDrawable(current_context.getResources(), playgames_logo_offline);

        Bitmap watch_ad_bmp = make_transparent(get_bitmap_from_drawable(R.drawable.watch_ad));
        watch_ad_bmp = resize(watch_ad_bmp, dp_to_px(220), dp_to_px(60));
        watch_ad_dr = new BitmapDrawable(current_context.getResources(), watch_ad_bmp);

        // Sized to stop at the banner, so the ad stays visible under the game over screen.
        Bitmap game_over_screen = resize(get_bitmap_from_drawable(R.drawable.black), screen_width_px, screen_height_px - banner_height);
        game_over_background_dr = new BitmapDrawable(current_context.getResources(), game_over_screen);

        // One cell in size, matching the cell it marks in correct_r.
        Bitmap correct_bmp = resize(make_transparent(get_bitmap_from_drawable(R.drawable.correct)), GameSurface.get_cell_width(), GameSurface.get_cell_height());
        correct_dr = new BitmapDrawable(current_context.getResources(), correct_bmp);

        Bitmap leaderboards_bmp = make_transparent(resize(get_bitmap_from_drawable(R.drawable.leaderboards_icon), icon_size, icon_size));
        leaderboards_icon_dr = new BitmapDrawable(current_context.getResources(), leaderboards_bmp);

        Bitmap achievements_bmp = make_transparent(resize(get_bitmap_from_drawable(R.drawable.achievements_icon), icon_size, icon_size));
        achievements_icon_dr = new BitmapDrawable(current_context.getResources(), achievements_bmp);

        Bitmap sound_off_bmp = resize(get_bitmap_from_drawable(R.drawable.sound_off), icon_size, icon_size);
        sound_off_bmp = make_transparent(sound_off_bmp);
        sound_off_icon_dr = new BitmapDrawable(current_context.getResources(), sound_off_bmp);

        Bitmap sound_on_bmp = resize(get_bitmap_from_drawable(R.drawable.sound_on), icon_size, icon_size);
        sound_on_bmp = make_transparent(sound_on_bmp);
        sound_on_icon_dr = new BitmapDrawable(current_context.getResources(), sound_on_bmp);

        // Three icons wide and two thirds of an icon tall; with icon_size 126 that is 378 by 84
        // px.
        Bitmap remove_ads_bmp = resize(get_bitmap_from_drawable(R.drawable.remove_ads), icon_size * 3, icon_size - (icon_size / 3));
        remove_ads_bmp = make_transparent(remove_ads_bmp);
        remove_ads_dr = new BitmapDrawable(current_context.getResources(), remove_ads_bmp);

        Bitmap rate_bmp = resize(get_bitmap_from_drawable(R.drawable.rate), icon_size, icon_size);
        rate_bmp = make_transparent(rate_bmp);
        rate_icon_dr = new BitmapDrawable(current_context.getResources(), rate_bmp);

        Bitmap main_menu_background = resize(get_bitmap_from_drawable(R.drawable.main_menu), dp_to_px(220), dp_to_px(60));
        main_menu_background = make_transparent(main_menu_background);
        main_menu_background_dr = new BitmapDrawable(current_context.getResources(), main_menu_background);

        //Skins
        green_locked = get_icon_drawable(R.drawable.level_10_needed, "green");
        // Each skin tile draws its firefly from Animation.firefly_1_skins by colour name, so that
        // map must be filled before create_drawables runs.
        yellow_locked = get_icon_drawable(R.drawable.level_20_needed, "yellow");
        orange_locked = get_icon_drawable(R.drawable.level_30_needed, "orange");
        red_locked = get_icon_drawable(R.drawable.level_40_needed, "red");
        purple_locked = get_icon_drawable(R.drawable.level_70_needed, "purple");
        blue_locked = get_icon_drawable(R.drawable.level_100_needed, "blue");
        rainbow_locked = get_icon_drawable(R.drawable.top_1_percent_needed, "rainbow");

        //Unlocked

        green_unlocked = get_icon_drawable(R.drawable.unlocked, "green");
        // Every colour shares the same unlocked background and differs only in the firefly drawn
        // on it.
        yellow_unlocked = get_icon_drawable(R.drawable.unlocked, "yellow");
        orange_unlocked = get_icon_drawable(R.drawable.unlocked, "orange");
        red_unlocked = get_icon_drawable(R.drawable.unlocked, "red");
        purple_unlocked = get_icon_drawable(R.drawable.unlocked, "purple");
        blue_unlocked = get_icon_drawable(R.drawable.unlocked, "blue");
        rainbow_unlocked = get_icon_drawable(R.drawable.unlocked, "rainbow");

        // Also keyed as "default" in firefly_1_skins.
        default_unlocked = get_icon_drawable(R.drawable.unlocked, "default");


    }

    /**
     * Makes a 65 by 75 dp tile and paints the firefly into a square half the tile wide; at density
     * 2.0 that is 130 by 150 px with the square at (32, 25) to (97, 90), roughly centred across.
     */
    private static Drawable get_icon_drawable(int id, String color)
    {
        final int width = dp_to_px(65),
            height = dp_to_px(75),
            margin_x = width / 4,
            margin_y = height / 6,
            w_margin = width / 2;

        //Square area for the firefly, sized by half the icon width.
        Rect offset = new Rect(margin_x, margin_y, margin_x + w_margin, margin_y + w_margin);

        Bitmap icon = get_bitmap_from_drawable(id);
        // make_transparent_and_resize ends with a mutable copy, which the Canvas below needs,
        // since a Canvas cannot be built on an immutable bitmap.
        icon = make_transparent_and_resize(icon, width, height);

        Canvas cv = new Canvas(icon);

        // A null source rectangle draws the whole firefly bitmap, scaled into the offset square.
        cv.drawBitmap(Animation.firefly_1_skins.get(color), null, offset, null);

        return new BitmapDrawable(current_context.getResources(), icon);
    }

    /**
     * The order matters: edges blended by filtering stay dark instead of turning partly clear, and
     * the result is a mutable ARGB_8888 copy.
     */
    public static Bitmap make_transparent_and_resize(Bitmap b, int w, int h)
    {
        b = resize(b, w, h);
        b = make_transparent(b);
        return b;
    }

    //
    //method add_drawables_to_ivs
    //
    //adds the drawables to their ImageViews.

    public static void add_drawables_to_ivs()
    {
        // Every drawable used here must already exist, which init guarantees by calling
        // create_drawables first.
        black_iv.setBackground(black_dr);
        company_logo_iv.setBackground(company_logo_dr);
        game_logo_iv.setBackground(game_logo_dr);
        tap_to_play_iv.setBackground(tap_to_play_dr);
        scoreboard_iv.setBackground(scoreboard_dr);
        level_complete_iv.setBackground(level_complete_dr);
        high_score_icon_iv.setBackground(high_score_icon_dr);
        rate_iv.setBackground(rate_icon_dr);
        leaderboards_iv.setBackground(leaderboards_icon_dr);
        achievements_iv.setBackground(achievements_icon_dr);
        main_menu_iv.setBackground(main_menu_background_dr);

        // Chosen once at init; a later change in sign-in state does not update this icon here.
        if (isSignedIn()) game_services_iv.setBackground(game_services_online_dr);
        else game_services_iv.setBackground(game_services_offline_dr);

        remove_ads_iv.setBackground(remove_ads_dr);
    }

    //
    //create_iv
    //
    //creates an iv.
    //

    public static ImageView create_iv()
    {
        // Uses current_context, so it cannot be called before that is set.
        return new ImageView(current_context);
    }

    //
    //method load_black
    //
    //loads black screen.

    public static void load_black()
    {
        // black_iv is one view, so it must be removed with remove_black before it is loaded again.
        current_layout.addView(black_iv);

    }

    //Copies the raw pixel data of a bitmap into a byte array.
    public static byte[] get_byte_array_from_bitmap(Bitmap bmp)
    {
        // Sized from getByteCount, so the buffer holds exactly the raw pixel data of the bitmap's
        // current config.
        ByteBuffer byte_buff = ByteBuffer.allocate(bmp.getByteCount());
        bmp.copyPixelsToBuffer(byte_buff);

        return byte_buff.array();
    }

    public static Bitmap get_bitmap_from_byte_array(byte[] pixels)
    {
        // BitmapFactory decodes compressed image data such as PNG or JPEG and returns null when
        // the bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(pixels, 0, pixels.length);

    }

    public static Bitmap resize(Bitmap bmp, int width, int height)
    {
        // Filtering is on, so scaled pixels are blended with their neighbours rather than copied.
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    //
    //dp_to_px
    //
    //method does what its name suggests.

    public static int dp_to_px(int dp)
    {
        // Adding .5 before the int cast rounds to the nearest pixel: at density 1.5, 65dp gives
        // 97.5 + .5 = 98 and 40dp gives 60.5, truncated to 60.
        return (int) (dp * current_view.getResources().getDisplayMetrics().density + .5f);
    }

    //
    //method add_iv_to_view
    //
    //adds an iv to view at x,y

    public static void add_iv_to_view(ImageView iv, int x, int y)
    {
        // x and y are taken in dp and converted, and the view is attached to
        // MainActivity.relativeLayout directly.
        MainActivity.relativeLayout.addView(iv);

        iv.setX(dp_to_px(x));
        iv.setY(dp_to_px(y));

    }

    public static Bitmap make_transparent(Bitmap bmp)
    {


        // The copy is mutable ARGB_8888, so the caller's bitmap is left as it was and setPixels
        // below can write.
        bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

        bmp.setHasAlpha(true);

        // One int per pixel, so memory grows with width times height.
        int[] pixels = new int[bmp.getHeight() * bmp.getWidth()];

        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

        //Get all pixels that are black and make them transparent.

        for (int i = 0; i < pixels.length; i++)
        {
            // Only exact opaque black, 0xFF000000, matches; a near-black pixel such as one with a
            // channel of 1 stays opaque.
            if (pixels[i] == Color.rgb(0, 0, 0))
            {
                pixels[i] = Color.argb(0, 0, 0, 0);
            }
        }

        //Write the pixels back to master

        bmp.setPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

        return bmp;

    }

    public static BitmapDrawable make_opaque(Bitmap bmp)
    {


        // Same copy-and-scan approach as make_transparent, but in the other direction.
        bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

        bmp.setHasAlpha(true);

        int[] pixels = new int[bmp.getHeight() * bmp.getWidth()];

        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

        //Set all transparent pixels, as make_transparent leaves them, to opaque black.

        for (int i = 0; i < pixels.length; i++)
        {
            // Only fully clear black pixels, 0x00000000, turn back to opaque black; other clear
            // pixels with colour bits set are left alone.
            if (pixels[i] == Color.argb(0, 0, 0, 0))
            {
                pixels[i] = Color.argb(255, 0, 0, 0);
            }
        }

        //Write the pixels back to master

        bmp.setPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

        return new BitmapDrawable(bmp);

    }

    //
    //method get_bitmap_from_drawable
    //
    //loads a png form res/drawable-x and returns as bitmap.

    public static Bitmap get_bitmap_from_drawable(int id)
    {
        // decodeResource scales for the drawable folder's density; the callers then resize to
        // exact pixel sizes.
        return BitmapFactory.decodeResource(MainActivity.current_view.getResources(), id);
    }

    //
    //get_drawable
    //
    //returns drawable from id

    public static Drawable get_drawable(int id)
    {
        // Loads the drawable as packaged, with none of the scaling or keying used by the other
        // helpers.
        return MainActivity.relativeLayout.getResources().getDrawable(id);
    }

    //
    //method: load_company_logo_screen
    //
    //takes up entire screen with black and then draws the company logo over the top.

    public static void load_company_logo_screen()
    {
        // Black goes in first so the logo draws above it.
        load_black();

        load_company_logo();
    }

    //
    //method remove_company_logo_screen
    //
    //removes black ImageView and the company logo from view.

    public static void remove_company_logo_screen()
    {
        // Undoes load_company_logo_screen.
        remove_black();
        remove_company_logo();
    }

    public static void draw_correct()
    {
        // The sound plays at once, while the image waits for the post queue.
        SoundManager.play(SoundManager.SOUND.illuminate);
        GraphicsUpdateLoop.post_queue.add(correct_r);
    }

    public static void draw_main_menu()
    {
        // The menu appears when post_queue is drained; call remove_main_menu first if the menu is
        // still attached.
        GraphicsUpdateLoop.post_queue.add(main_menu_r);
    }

    public static void check_looper_and_run(Runnable r)
    {
        // On the main thread the Runnable runs inline before this returns; from any other thread
        // it is only posted, so the caller cannot rely on the views having changed yet.
        if (Looper.getMainLooper() != Looper.myLooper())
        {
            handler.post(r);
        }
        else
        {
            r.run();
        }
    }

    public static void load_player_dying_animation()
    {
        // Queued, so the death image appears when post_queue is drained.
        GraphicsUpdateLoop.post_queue.add(player_dying_r);
    }

    public static float px_to_sp(int px)
    {
        // Converts pixels to sp so setTextSize, which takes sp, gives back the same pixel size: 40
        // px at scaledDensity 2.0 becomes 20 sp and then 40 px again.
        return px / current_context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static void draw_level_complete_fade_out()
    {
        // The sound plays immediately, before the label is built or posted.
        SoundManager.play(SoundManager.SOUND.correct);

        check_looper_and_run(level_complete_r);
    }

    public static void load_company_logo()
    {
        // The null check inside add_iv_to_layout skips a view that was never created.
        add_iv_to_layout(company_logo_iv);

        Effects.fade_in(company_logo_iv,2000,0);

    }

    public static void remove_game_over()
    {

    }

    public static void remove_company_logo()
    {
        Effects.fade_out(company_logo_iv, 1000, 0);
        remove_iv_from_layout(company_logo_iv);
    }

    public static void remove_black()
    {
        // No parent check; see remove_iv_from_layout.
        remove_iv_from_layout(black_iv);
    }



    //
    //method remove_main_menu
    //
    //removes main menu layers from view.

    public static void remove_main_menu()
    {
        // Queued, so the menu is removed when post_queue is drained rather than now.
        GraphicsUpdateLoop.post_queue.add(remove_main_menu_r);
    }

    public static void add_iv_to_layout(ImageView iv)
    {
        // A null view is skipped; a non-null view that already has a parent still throws.
        if (iv != null) current_layout.addView(iv);
    }

    public static void remove_iv_from_layout(ImageView iv)
    {
        // Removes the view from current_layout; a view that is not one of its children is ignored.
        current_layout.removeView(iv);
    }

}
