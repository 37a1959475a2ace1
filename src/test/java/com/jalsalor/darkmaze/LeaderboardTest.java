/*
 * Taps the leaderboards icon twice. With no sign-in, the first tap starts a sign-in screen for a
 * result. Accepting it opens the leaderboard with the board's id and a score of 0 from empty
 * storage. The second tap, already signed in, opens the leaderboard directly.
 */
package com.jalsalor.darkmaze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;

/** J11: leaderboards signs in when needed, submits the best score and shows its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaderboardTest {

    @Test
    public void leaderboards_submits_the_best_and_shows_it() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        // Clears the launch's intents so the checks below see only the tap's.
        Device.print_started();
        Device.tap(ImageLoader.leaderboards_iv);
        Device.print_started();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, Device.last_for_result.intent.getAction());
        Device.answer(true);
        Intent board = Device.print_started();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, board.getAction());
        assertEquals(Device.activity.getString(R.string.leaderboard_id), board.getStringExtra("leaderboard_id"));
        // The -1 default makes a missing score fail instead of passing as 0.
        assertEquals(0L, board.getLongExtra("score", -1));
        Device.tap(ImageLoader.leaderboards_iv);
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, Device.print_started().getAction());
    }
}
