package com.jalsalor.darkmaze;

/**
 * All game state is static, and every blocking wait below runs on game_executing_thread by polling
 * in 10-step sleeps. Nothing here is synchronized, so other threads only flip flags that this
 * thread polls, such as game_is_paused and the last user input.
 */
public class GameManager {

    private static boolean cpu_playing;
    private static volatile boolean game_is_paused; // set from the UI thread, polled by the game thread
    private static int player_px_offset_x;
    private static int player_px_offset_y;

    private static boolean can_move_east;
    private static boolean can_move_west;
    private static boolean can_move_north;
    public enum PLAYER_MOVEMENT_DIRECTION { NORTH, EAST, SOUTH, WEST }
    public static PLAYER_MOVEMENT_DIRECTION player_movement_direction;
    public static PLAYER_MOVEMENT_DIRECTION player_opposite_movement_direction;

    private static int player_cell_location_x;
    private static int player_cell_location_y;
    public static int last_spawn_x;
    public static int last_spawn_y;

    public static boolean broke_high_score_yet;
    public static boolean player_watched_ad;

    public static int current_correct_count;

    public static Thread game_executing_thread;
    private static int current_level;
    public static int get_current_level(){ return current_level; }

    public static int watch_ad_counter;

    public static void set_player_cell_location_x(int val){ player_cell_location_x = val; }
    public static void set_player_cell_location_y(int val){ player_cell_location_y = val; }

    public static void init() {

        // The thread never returns. new_game() blocks until the first tap, and then the move loop
        // runs forever, so init() must be called only once.
        game_executing_thread = new Thread(new Runnable() {
            @Override
            public void run() {

                new_game();
                start_player_move_loop();
            }
        });

        game_executing_thread.start();

    }

    public static void new_game() {

        // new_game() runs both at startup and after a death without an ad, so the per-game
        // counters reset here.
        watch_ad_counter = 0;
        current_correct_count = 0;
        broke_high_score_yet = false;

        // Draw Main Menu
        ImageLoader.draw_main_menu();

        // Start at level 1
        current_level = 1;
        ImageLoader.update_current_level_text();

        // Reset Path Constructor and Game Surface scroll
        PathConstructor.reset();
        GameSurface.reset_scroll();

        // Reconstruct paths to begin game
        construct_first_paths();

        // Spawn player into the paths
        spawn_player();

        // Reset and set beginning light circle at the player's spawn point
        LightCircle.reset();
        LightCircle.set_mode(LightCircle.MODE.SLIGHT_EXPANSION);

        wait_for_tap();

        ImageLoader.remove_main_menu();

        illuminate();

        // Fade in the scoreboard
        ImageLoader.fade_in_scoreboard();

    }

    public static void start_player_move_loop() {

        while(true) update_player_cell_location();

    }

    public static boolean game_is_paused() { return game_is_paused; }

    public static void pause_game() { game_is_paused = true; }

    public static void resume_game() { game_is_paused = false; }

    public static int get_player_cell_location_x() { return player_cell_location_x; }

    public static int get_player_cell_location_y() { return player_cell_location_y; }

    public static int get_player_px_offset_x() { return player_px_offset_x; }

    public static int get_player_px_offset_y() { return player_px_offset_y; }

    public static void spawn_player() {

        // Set player to alive
        GameSurface.player_alive = true;

        // Reset player's pixel offsets
        player_px_offset_x = 0;
        player_px_offset_y = 0;

        // Set movement direction
        set_player_movement_direction(PLAYER_MOVEMENT_DIRECTION.NORTH);

        // Spawn player at the first spawn point, one grid down
        player_cell_location_x = PathConstructor.get_player_first_spawn_x();
        // The row is offset by one grid height. For example, with spawn y 9 and 10 rows, the
        // player starts at row 19.
        player_cell_location_y = PathConstructor.get_player_first_spawn_y() + PathConstructor.get_rows();

        // Makes this location the player's checkpoint in case of death and his/her immediate revival
        last_spawn_x = player_cell_location_x;
        last_spawn_y = player_cell_location_y;

        // Set the starting player movement speed
        PlayerMovementManager.set_movement_speed(250000000L);

    }

    public static void respawn_player() {

        // Respawn player at the last spawn column
        player_cell_location_x = last_spawn_x;

        // Make player sprite visible again
        GameSurface.player_alive = true;

        // Reset player's pixel offsets
        player_px_offset_x = 0;
        player_px_offset_y = 0;

        // Fade the scoreboard back in
        ImageLoader.fade_in_scoreboard();

        // Start the level again from the spawn point
        spawn_and_initiate_level();

    }

    public static void check_for_achievement() {

        // Unlocks happen only on these exact levels, and only when the player is signed in.
        switch(current_level) {
            case 10:
                MainActivity.mAchievementsClient.unlock(MainActivity.current_context.getString(R.string.achievement_beginner));
                break;
            case 20:
                MainActivity.mAchievementsClient.unlock(MainActivity.current_context.getString(R.string.achievement_intermediate));
                break;
            case 30:
                MainActivity.mAchievementsClient.unlock(MainActivity.current_context.getString(R.string.achievement_advanced));
                break;
            case 40:
                MainActivity.mAchievementsClient.unlock(MainActivity.current_context.getString(R.string.achievement_expert));
                break;
            case 70:
                MainActivity.mAchievementsClient.unlock(MainActivity.current_context.getString(R.string.achievement_pro));
                break;
            case 100:
                MainActivity.mAchievementsClient.unlock(MainActivity.current_context.getString(R.string.achievement_legend));
                break;
        }

    }

    public static Thread get_game_executing_thread() { return game_executing_thread; }

    public static void update_player_cell_location() {

        // Reset pixel offsets only when player is in position
        player_px_offset_x = 0;
        // The cell location is whole-cell, so pixel offsets start at zero for each step.
        player_px_offset_y = 0;

        // Only increase maze when player has reached the next start position
        if (player_cell_location_y - PathConstructor.get_rows() == 0) {

            // Increase level
            current_level++;

            // Plays on every fifth level, such as 5, 10 and 15.
            if(current_level % 5 == 0) SoundManager.play(SoundManager.SOUND.new_high_score);

            current_correct_count = 0;

            if(MainActivity.isSignedIn()) {
                // Check for achievement
                check_for_achievement();
            }

            // The stored high score is raised on every level beyond it. The sound and banner
            // appear only once per game, because broke_high_score_yet is reset only in new_game().
            if (current_level > DataManager.get_high_score()) {

                // Update high score
                DataManager.update_high_score(current_level);

                // First time breaking the high score this game
                if (!broke_high_score_yet) {

                    broke_high_score_yet = true;

                    // Play a sound effect
                    SoundManager.play(SoundManager.SOUND.collect_orb);

                    // Alert the player that they broke the high score
                    ImageLoader.draw_new_high_score();

                }

            }

            // Each new level returns to the default speed, replacing the starting speed set in
            // spawn_player().
            PlayerMovementManager.set_movement_speed(PlayerMovementManager.get_default_movement_speed());

            // Set point under player as black
            PathConstructor.get_merged_grid()[player_cell_location_y][player_cell_location_x] = 0;

            ImageLoader.draw_level_complete_fade_out();

            ImageLoader.update_current_level_text();

            LightCircle.set_movement_time(0);
            LightCircle.set_mode(LightCircle.MODE.SLIGHT_EXPANSION);

            // Smooth scroll the maze 1 layer up
            GameSurface.set_scroll_speed(700000000L);
            GameSurface.scroll();
            while (!GameSurface.is_scrolled_up()) {
                ThreadManager.sleep(game_executing_thread, 10);
            }

            // The next maze is loaded only after the scroll has finished. It then replaces and
            // re-merges the grid, and the scroll is reset to match the new layout.
            load_next_maze();

            // Reset scroll to the middle because we just lowered the maze by 1 layer
            GameSurface.reset_scroll();

            // Start the next level from the spawn point
            spawn_and_initiate_level();

        }

        // Move player 1 position and draw the path he traveled
        move_player();

    }

    public static void spawn_and_initiate_level() {

        set_player_movement_direction(PLAYER_MOVEMENT_DIRECTION.NORTH);

        // The spawn row lies two grid heights down the merged grid
        player_cell_location_y = PathConstructor.get_rows() * 2;

        // Clear the cell under the player
        PathConstructor.get_merged_grid()[player_cell_location_y][player_cell_location_x] = 0;

        last_spawn_x = player_cell_location_x;
        last_spawn_y = player_cell_location_y;

        LightCircle.set_movement_time(0);
        LightCircle.set_mode(LightCircle.MODE.SLIGHT_EXPANSION);

        PathConstructor.get_merged_grid()[player_cell_location_y][player_cell_location_x] = 0;

        // When cpu_playing is set, the tap wait and the light sequence are skipped entirely.
        if (!cpu_playing) {

            // The tap hint is shown only on levels 2 and 3.
            if ((current_level >= 2) && (current_level <= 3)) ImageLoader.load_tap();

            // Wait for the user to tap
            wait_for_tap();

            if ((current_level >= 2) && (current_level <= 3)) ImageLoader.remove_tap();

            illuminate();

            static_circle();

            contract();

        }

    }

    public static void wait_for_tap() {

        // Clears any earlier input so that a tap made before this call cannot end the wait at
        // once.
        UserInputManager.set_last_user_input(null);

        while (UserInputManager.get_last_user_input() != UserInputManager.GESTURE.TAP) {

            ThreadManager.sleep(game_executing_thread, 10);

        }

    }

    public static void illuminate() {

        // Sounds step up every 5 levels. Levels 1–4 use correct_1, and level 35 and above use
        // correct_8.
        if(current_level < 5) SoundManager.play(SoundManager.SOUND.correct_1);
        else if(current_level < 10) SoundManager.play(SoundManager.SOUND.correct_2);
        else if(current_level < 15) SoundManager.play(SoundManager.SOUND.correct_3);
        else if(current_level < 20) SoundManager.play(SoundManager.SOUND.correct_4);
        else if(current_level < 25) SoundManager.play(SoundManager.SOUND.correct_5);
        else if(current_level < 30) SoundManager.play(SoundManager.SOUND.correct_6);
        else if(current_level < 35) SoundManager.play(SoundManager.SOUND.correct_7);
        else if(current_level >= 35) SoundManager.play(SoundManager.SOUND.correct_8);

        // The expansion lasts 166, and the sleep at the end waits the same amount so that the next
        // step starts after it.
        int movement_time = 166;
        LightCircle.set_mode(LightCircle.MODE.EXPANDING);
        LightCircle.set_movement_time(movement_time);
        LightCircle.reset_time_counter();

        // Level 1 starts no timer. Otherwise the level's entry is at index level-1, and levels
        // past the list reuse its last entry.
        if (get_current_level() > 1) {

            if (get_current_level() <= PathConstructor.get_levels().size()) {
                IlluminateTimer.start(PathConstructor.get_levels().get(get_current_level() - 1).second);
            } else {
                IlluminateTimer.start(PathConstructor.get_levels().get(PathConstructor.get_levels().size() - 1).second);
            }

        }

        ThreadManager.sleep(game_executing_thread, movement_time);

    }

    public static void static_circle() {

        // Levels past the last defined one reuse the last one
        int level_index = Math.min(current_level, PathConstructor.get_levels().size()) - 1;

        // The value given to IlluminateTimer.start is divided by 1,000,000 for the sleep, so
        // 1,500,000,000 becomes 1500.
        int sleep_time = (int)(PathConstructor.get_levels().get(level_index).second / 1000000);

        LightCircle.set_mode(LightCircle.MODE.STATIC);

        ThreadManager.sleep(game_executing_thread, sleep_time);

    }

    public static void contract() {

        // The contraction lasts 333, followed by a further 500 pause before play continues.
        int movement_time = 333;
        LightCircle.set_movement_time(movement_time);
        LightCircle.reset_time_counter();
        LightCircle.set_mode(LightCircle.MODE.CONTRACTING);
        ThreadManager.sleep(game_executing_thread, movement_time);
        ThreadManager.sleep(game_executing_thread, 500);

    }

    public static void kill_player() {

        // Remove player's sprite leaving just explosion/dying animation in its place
        GameSurface.player_alive = false;

        ImageLoader.load_player_dying_animation();

        // Play a sound effect signifying player death
        SoundManager.play(SoundManager.SOUND.game_over);

        // Set a timer so the game over complete screen can fade back in
        ImageLoader.game_over_timer = System.nanoTime() + Variables.second_in_nanotime;

        // Display Game Over screen
        ImageLoader.draw_game_over_screen();

        // Remove scoreboard until they respawn
        ImageLoader.fade_out_scoreboard();

        // Pause until the game is resumed
        game_is_paused = true;
        // Blocks here until resume_game() is called from elsewhere.
        while(game_is_paused()) {

            ThreadManager.sleep(game_executing_thread, 10);

        }

        // Ignore taps for a second so the resume press isn't taken as a tap
        UserInputManager.delay_next_tap_by(1000);

        // Start over unless the player watched an ad
        if(!player_watched_ad) {

            // Go to a new game and redraw the whole maze
            new_game();

        }
        // Respawn them at their checkpoint without redrawing whole maze
        else {

            // They have not watched an ad since this last death
            player_watched_ad = false;

            // Remove the Game Over screen
            ImageLoader.remove_game_over_screen();

            // Start positioning and running player
            respawn_player();

        }

    }

    public static void move_player() {

        // No open neighbour means a dead end, and the player dies.
        if (determine_possible_player_movement_directions() == 0) {

            kill_player();

        }
        // Force the player to always continue forward
        else if (!auto_move_player()) {

            // Clear any swipe made before the player reached this junction
            UserInputManager.set_last_user_swipe(UserInputManager.GESTURE.NONE);

            if (cpu_playing) {

                // The computer player picks a side from the neighbour cells, without waiting for
                // input.
                if (PathConstructor.get_merged_grid()[player_cell_location_y][player_cell_location_x - 1] == 1) {

                    move_player_east();

                }

                else if (PathConstructor.get_merged_grid()[player_cell_location_y][player_cell_location_x + 1] == 1) {

                    move_player_west();

                }

                else if (PathConstructor.get_merged_grid()[player_cell_location_y - 1][player_cell_location_x - 1] == 1) {

                    // Mark the move as correct
                    ImageLoader.draw_correct();

                    move_player_east();

                }

                else {

                    // Mark the move as correct
                    ImageLoader.draw_correct();

                    move_player_west();

                }

            } else {

                // 0 means swipe right and 1 means swipe left. The value is only read on level 1,
                // to remove the matching hint after the swipe.
                int correct_direction = 1;

                if(current_level == 1) {

                    // Assume we should swipe right first correct
                    correct_direction = 0;

                    // Right is incorrect, must be left
                    if(PathConstructor.get_merged_grid()[player_cell_location_y - 1][player_cell_location_x + 1] == 1) {
                        ImageLoader.load_swipe_left();
                        correct_direction = 1;
                    }

                    // Right is correct, swipe right then
                    else {
                        ImageLoader.load_swipe_right();
                    }

                }

                // Wait for a valid swipe
                while (!attempt_to_move_player()) {

                    ThreadManager.sleep(game_executing_thread, 10);

                }

                if(current_level == 1) {

                    if(correct_direction == 0) ImageLoader.remove_swipe_right();

                    else ImageLoader.remove_swipe_left();

                }

            }

        }

    }

    /**
     * Returns true when the player keeps going without input. East and west continue sideways or
     * turn north. North never turns by itself. It returns false at a point that needs a swipe. It
     * relies on the flags set by the most recent determine_possible_player_movement_directions()
     * call.
     */
    public static boolean auto_move_player() {

        switch (player_movement_direction) {

            // Moving east
            case EAST :

                // Only check for forced movement if player has a
                // path to move onto, otherwise game loop will move
                // player into 0
                if (can_move_east) {

                    move_player_east();
                    return true;

                }

                // Can't move east, but can move north
                else if (can_move_north) {

                    move_player_north();
                    return true;

                }

                break;

            case WEST :

                // Only check for forced movement if player has a
                // path to move onto, otherwise game loop will move
                // player into 0
                if (can_move_west) {

                    move_player_west();
                    return true;

                }

                // Can't move west, but can move north
                else if (can_move_north) {

                    move_player_north();
                    return true;

                }

                break;

            case NORTH :

                // Only check for forced movement if player has a
                // path to move onto, otherwise game loop will move
                // player into 0
                if (can_move_north) {

                    move_player_north();
                    return true;

                }

                break;

        }

        // Could not force move the player
        return false;

    }

    public static PLAYER_MOVEMENT_DIRECTION get_player_movement_direction() {
        return player_movement_direction;
    }

    public static void set_player_pixel_offset_x(int x) {

        player_px_offset_x = x;

    }

    public static void set_player_pixel_offset_y(int y) {

        player_px_offset_y = y;

    }

    /**
     * The opposite direction is what determine_possible_player_movement_directions() and
     * attempt_to_move_player() use to refuse a reversal.
     */
    public static void set_player_movement_direction(PLAYER_MOVEMENT_DIRECTION direction) {

        player_movement_direction = direction;

        // Set the opposite direction, which tells which direction we aren't allowed to swipe (cannot go back)
        switch(player_movement_direction) {
            case EAST: player_opposite_movement_direction = PLAYER_MOVEMENT_DIRECTION.WEST; break;
            case WEST: player_opposite_movement_direction = PLAYER_MOVEMENT_DIRECTION.EAST; break;
            case NORTH: player_opposite_movement_direction = PLAYER_MOVEMENT_DIRECTION.SOUTH; break;
        }

    }

    /**
     * Counts open neighbours, meaning cells not holding 1, and refreshes the can_move flags that
     * auto_move_player() reads. North is always considered. East or west is skipped when it would
     * reverse the current direction. The indexes y-1 and x±1 require the player to be off the
     * outer edge of the merged grid.
     */
    public static int determine_possible_player_movement_directions() {

        // Keep track of how many possible movement
        // ... directions EXCEPT the one that is opposite
        // ... of the player's current direction
         int possible_directions_count = 0;

        int[][] merged_grid = PathConstructor.get_merged_grid();

        can_move_east = false;
        can_move_west = false;
        can_move_north = false;

        if (merged_grid[player_cell_location_y - 1][player_cell_location_x] != 1) {
            can_move_north = true;
            possible_directions_count = 1;
        }

        if (merged_grid[player_cell_location_y][player_cell_location_x + 1] != 1 && (player_opposite_movement_direction != PLAYER_MOVEMENT_DIRECTION.EAST)) {
            can_move_east = true;
            possible_directions_count++;
        }

        if (merged_grid[player_cell_location_y][player_cell_location_x - 1] != 1 && (player_opposite_movement_direction != PLAYER_MOVEMENT_DIRECTION.WEST)) {
            can_move_west = true;
            possible_directions_count++;
        }

        return possible_directions_count;

    }

    public static boolean attempt_to_move_player() {

        // A handled swipe is reset to NONE so that it cannot steer the player again at the next
        // junction.
        UserInputManager.GESTURE player_manual_movement_direction = UserInputManager.get_last_user_swipe();

        switch(player_manual_movement_direction) {

            case SWIPE_LEFT :

                if (can_move_west && player_opposite_movement_direction != PLAYER_MOVEMENT_DIRECTION.WEST) {

                    // The move counts as correct when the cell up-left does not hold 1, or the
                    // cell two to the west holds 0.
                    if (
                        (PathConstructor.get_merged_grid()[player_cell_location_y - 1][player_cell_location_x - 1] != 1)
                        ||
                        (PathConstructor.get_merged_grid()[player_cell_location_y][player_cell_location_x - 2] == 0)
                        ) {

                        // Mark the move as correct
                        ImageLoader.draw_correct();

                    }

                    move_player_west();

                    UserInputManager.set_last_user_swipe(UserInputManager.GESTURE.NONE);

                    return true;

                }

            case SWIPE_RIGHT :

                if (can_move_east && player_opposite_movement_direction != PLAYER_MOVEMENT_DIRECTION.EAST) {

                    // Mirror of the west check: up-right not 1, or two cells east is 0.
                    if (
                        (PathConstructor.get_merged_grid()[player_cell_location_y - 1][player_cell_location_x + 1] != 1)
                        ||
                        (PathConstructor.get_merged_grid()[player_cell_location_y][player_cell_location_x + 2] == 0)
                        ) {

                        // Mark the move as correct
                        ImageLoader.draw_correct();

                    }

                    move_player_east();

                    UserInputManager.set_last_user_swipe(UserInputManager.GESTURE.NONE);

                    return true;

                }

                // Swipe north shouldn't be allowed--it's the default direction and if the players wants
                // to continue going in it, he just shouldn't swipe
                case NONE:
                    return false;

            default:

                return false;

        }

    }

    public static void move_player_north() {

        set_player_movement_direction(PLAYER_MOVEMENT_DIRECTION.NORTH);

        PlayerMovementManager.start_movement();

    }

    public static void move_player_south() {

        set_player_movement_direction(PLAYER_MOVEMENT_DIRECTION.SOUTH);

        PlayerMovementManager.start_movement();

    }

    public static void move_player_east() {

        set_player_movement_direction(PLAYER_MOVEMENT_DIRECTION.EAST);

        PlayerMovementManager.start_movement();

    }

    public static void move_player_west() {

        set_player_movement_direction(PLAYER_MOVEMENT_DIRECTION.WEST);

        PlayerMovementManager.start_movement();

    }

    public static void construct_first_paths() {

        // Three grids are built before merging, and the spawn rows are multiples of get_rows()
        // into the merged result.
        for (int i = 0; i < 3; i++) {

            PathConstructor.construct_next_grid();

        }

        PathConstructor.merge_paths();

    }

    public static int get_player_px_x() {

        // Pixel position is the cell times the cell size plus the offset. For example, cell 4,
        // width 50 and offset 12 give 212.
        return player_px_offset_x + (player_cell_location_x * ImageLoader.get_game_surface().get_cell_width());

    }

    public static int get_player_px_y() {

        return player_px_offset_y + (player_cell_location_y * ImageLoader.get_game_surface().get_cell_height());

    }

    public static void load_next_maze() {

        // Create the next board
        PathConstructor.replace_first_grid();

        // Merge grids
        PathConstructor.merge_paths();

    }

    public static void reset_game_variables() {}

}
