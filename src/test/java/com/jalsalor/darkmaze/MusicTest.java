/*
 * Drives the music icon at 549,1045 and the activity's pause and resume, and checks the saved
 * music setting and whether the music player is playing after each step.
 */
package com.jalsalor.darkmaze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J9: the music icon pauses and plays the music, saved, and the app's pause follows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTest {

    @Test
    public void music_follows_its_icon_and_the_app() throws Exception {
        Device.launch(null);
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        assertTrue(SoundManager.music.isPlaying());
        Device.tap(549, 1045);
        assertFalse(DataManager.is_music_on());
        assertFalse(SoundManager.music.isPlaying());
        // With music saved off, a pause followed by a resume must not restart it.
        Device.controller.pause().resume();
        assertFalse(SoundManager.music.isPlaying());
        Device.tap(549, 1045);
        assertTrue(DataManager.is_music_on());
        assertTrue(SoundManager.music.isPlaying());
        // With music on, pausing the activity stops the music and resuming restarts it.
        Device.controller.pause();
        assertFalse(SoundManager.music.isPlaying());
        Device.controller.resume();
        assertTrue(SoundManager.music.isPlaying());
    }
}
