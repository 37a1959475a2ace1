/*
 * Takes the game services icon through its states. Declining the sign-in asked for at launch is
 * stored and shows the offline icon. A tap followed by an accepted sign-in turns it online. A
 * further tap signs out and shows offline again.
 */
package com.jalsalor.darkmaze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J13: a refused sign-in is saved; the game services icon signs in and out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameServicesTest {

    @Test
    public void game_services_icon_signs_in_and_out() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        // Stores the sign-in started at launch as last_for_result, which answer(false) then
        // refuses.
        Device.print_started();
        Device.answer(false);
        assertTrue(DataManager.declined_interactive_sign_in_before());
        assertEquals(ImageLoader.game_services_offline_dr, ImageLoader.game_services_iv.getBackground());
        Device.tap(ImageLoader.game_services_iv);
        Device.print_started();
        Device.answer(true);
        assertTrue(MainActivity.isSignedIn());
        assertEquals(ImageLoader.game_services_online_dr, ImageLoader.game_services_iv.getBackground());
        // Signed in, a tap signs out at once, with no answer needed.
        Device.tap(ImageLoader.game_services_iv);
        assertFalse(MainActivity.isSignedIn());
        assertEquals(ImageLoader.game_services_offline_dr, ImageLoader.game_services_iv.getBackground());
    }
}
