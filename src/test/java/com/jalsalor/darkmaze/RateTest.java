/*
 * Taps the rate icon at 171,1045 twice. The first tap starts the store app's market link. Then a
 * browser is registered for the web link only, and intents that no activity resolves are refused.
 * The second tap then starts the web page instead.
 */
package com.jalsalor.darkmaze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

/** J10: rate asks for the store page, or for its web page where no store app answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RateTest {

    @Test
    public void rate_asks_for_the_store_page() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        // Its result is dropped, so the next call reports only what the tap starts.
        Device.print_started();
        Device.tap(171, 1045);
        assertEquals(Uri.parse("market://details?id=com.jalsalor.darkmaze"), Device.print_started().getData());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.jalsalor.darkmaze"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. The market link therefore fails, and the browser's link is
        // the one started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Device.tap(171, 1045);
        assertEquals(web.getData(), Device.print_started().getData());
    }
}
