/*
 * Sends each sign-in request code to onActivityResult twice, first cancelled and then accepted. It
 * checks the signed-in state, the saved refusal, the game-services icon and which screen, if any,
 * is started next. Codes 2 and 3 are then sent cancelled to show they change neither the sign-in
 * nor the refusal.
 */
package com.jalsalor.darkmaze;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** What each sign-in request code does with an accepted or a refused sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInRulesTest {

    @Test
    public void each_sign_in_result_opens_its_screen_or_saves_the_refusal() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        String[] screens = {null, LeaderboardsClient.ACTION_SHOW_LEADERBOARD, AchievementsClient.ACTION_SHOW_ACHIEVEMENTS};
        int[] codes = {1, 5, 4}; // RC_SIGN_IN, LDB_SIGN_IN, ACH_SIGN_IN
        for (int i = 0; i < codes.length; i++) {
            // The account is cleared each round so that the cancelled result starts signed out.
            MainActivity.mGoogleSignInAccount = null;
            // The refusal is reset so each assert sees only what this result wrote.
            DataManager.write_to_file("declined_interactive_sign_in", "no");
            Device.print_started();
            // A null data intent makes the stub sign-in API report a cancelled sign-in.
            Device.activity.onActivityResult(codes[i], Activity.RESULT_CANCELED, null);
            assertTrue(DataManager.declined_interactive_sign_in_before());
            assertFalse(MainActivity.isSignedIn());
            assertEquals(ImageLoader.game_services_offline_dr, ImageLoader.game_services_iv.getBackground());

            DataManager.write_to_file("declined_interactive_sign_in", "no");
            // A non-null intent makes the stub create an account, so the sign-in succeeds;
            // run_for(50) gives the app time to act on it before the checks.
            Device.activity.onActivityResult(codes[i], Activity.RESULT_OK, new Intent());
            Device.run_for(50);
            assertTrue(MainActivity.isSignedIn());
            assertFalse(DataManager.declined_interactive_sign_in_before());
            assertEquals(ImageLoader.game_services_online_dr, ImageLoader.game_services_iv.getBackground());
            Intent shown = Device.print_started();
            // Code 1 starts nothing, code 5 the leaderboard and code 4 the achievements.
            assertEquals(screens[i], shown == null ? null : shown.getAction());
        }
        // closing the leaderboard or achievements screen does nothing
        Device.activity.onActivityResult(2, Activity.RESULT_CANCELED, null);
        Device.activity.onActivityResult(3, Activity.RESULT_CANCELED, null);
        assertTrue(MainActivity.isSignedIn());
        assertFalse(DataManager.declined_interactive_sign_in_before());
    }
}
