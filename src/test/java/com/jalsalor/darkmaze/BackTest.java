/*
 * Checks that back on the main menu makes the app start a home-screen intent, read from Device's
 * record of started activities.
 */
package com.jalsalor.darkmaze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;

/** J14: back on the main menu goes to the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackTest {

    @Test
    public void back_on_the_menu_goes_home() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        // Clears the launch's intents so the next call returns the one that back caused.
        Device.print_started();
        Device.back();
        Intent home = Device.print_started();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
