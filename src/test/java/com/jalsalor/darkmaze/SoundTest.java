/*
 * Turns sound off and on with the icon at 423,1045 and counts the players Device reports as made.
 * This shows that no effect is played while sound is off.
 */
package com.jalsalor.darkmaze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J8: the sound icon switches the effects off and on, and is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundTest {

    @Test
    public void sound_off_silences_the_effects() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        int made = Device.players_made;
        Device.tap(423, 1045);
        assertFalse(DataManager.is_sound_on());
        assertEquals(android.graphics.Color.rgb(150, 20, 20), Device.screen().getPixel(423, 1035));
        SoundManager.play(SoundManager.SOUND.correct);
        // No new player means the effect was skipped.
        assertEquals(made, Device.players_made);
        Device.tap(423, 1045);
        assertTrue(DataManager.is_sound_on());
        // Switching sound back on makes exactly one player.
        assertEquals(made + 1, Device.players_made);
    }
}
