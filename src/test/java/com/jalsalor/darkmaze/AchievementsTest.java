/*
 * Drives the achievements button through sign-in, play and a second look. The first tap asks for a
 * sign-in. Once that is accepted, the achievements screen opens with nothing unlocked. After the
 * game reaches level 10 and ends, a tap from the menu shows only beginner unlocked. Device's
 * print_started drains the intents the app has started, so each check sees only the newest ones.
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
import com.google.android.gms.games.AchievementsClient;

/** J12: achievements signs in when needed and shows its screen; level 10 unlocks beginner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievementsTest {

    @Test
    public void level_ten_unlocks_the_first_achievement() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        // Drains the intents started during launch, so the next call returns only what the tap
        // causes.
        Device.print_started();
        Device.tap(ImageLoader.achievements_iv);
        // The sign-in screen is started for a result, so print_started stores it in
        // last_for_result instead of returning it.
        Device.print_started();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, Device.last_for_result.intent.getAction());
        // Answering RESULT_OK to that sign-in is what leads on to the achievements screen checked
        // next.
        Device.answer(true);
        Intent shown = Device.print_started();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shown.getAction());
        assertTrue(shown.getStringArrayListExtra("unlocked").isEmpty());

        // Plays without dying until "good!" shows, and the next line pins that moment to level 10.
        assertTrue(Device.play_until(() -> Device.find_text("good!") != null, false, 150000));
        assertEquals(10, GameManager.get_current_level());
        // With die set, the autoplayer swipes into a dead end at the next junction that has one.
        assertTrue(Device.play_until(() -> MainActivity.is_on_game_over, true, 30000));
        Device.back();
        assertTrue(Device.wait_until(Device::on_menu, 5000));
        // Already signed in, the tap opens the achievements screen at once, now listing only
        // beginner.
        Device.tap(ImageLoader.achievements_iv);
        assertEquals(java.util.Arrays.asList(Device.activity.getString(R.string.achievement_beginner)),
                Device.print_started().getStringArrayListExtra("unlocked"));
    }
}
