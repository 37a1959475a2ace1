/*
 * Launches the app and checks the menu at rest: the icons attached, the game-services icon
 * offline, a best score of 0, the banner at the bottom, the music playing and a sign-in requested
 * for a result. It then switches to night mode and checks that the menu's views belong to the
 * activity the controller then holds.
 */
package com.jalsalor.darkmaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** J1: the launch shows the main menu, plays the music and asks for sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launch_shows_the_main_menu() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        assertNotNull(ImageLoader.achievements_iv.getParent());
        assertNotNull(ImageLoader.game_services_iv.getParent());
        assertEquals(ImageLoader.game_services_offline_dr, ImageLoader.game_services_iv.getBackground());
        assertNotNull(Device.find_text("0"));
        // The screen is 640dp tall at xhdpi, which is 1280 px. The stub banner is 50dp there
        // because 640 ≤ 720, which is 100 px, so its top sits at 1180.
        assertEquals(1280 - 100, (int) MainActivity.banner_ad.getY());
        assertTrue(Device.wait_until(() -> MainActivity.banner_ad.getHeight() == 100, 2000));
        assertTrue(SoundManager.music.isPlaying());
        ShadowActivity.IntentForResult sign_in = shadowOf(Device.activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, sign_in.intent.getAction());
        // the dark theme is switched on: the menu stays on the activity's screen
        Configuration night = new Configuration(Device.activity.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES;
        Device.controller.configurationChange(night);
        // controller.get() is used rather than Device.activity because the configuration change
        // can recreate the activity.
        assertSame(Device.controller.get().getWindow().getDecorView(), ImageLoader.leaderboards_iv.getRootView());
    }
}
