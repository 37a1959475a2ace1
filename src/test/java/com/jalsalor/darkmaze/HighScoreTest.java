/*
 * Starts from a stored best of 1 and plays on. Reaching level 2 shows the new-high-score banner
 * and saves 2. Level 3 saves 3 without a second banner. After death, both the game-over and menu
 * screens show the saved best.
 */
package com.jalsalor.darkmaze;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J4: passing the stored best saves each new level and says so once a game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighScoreTest {

    @Test
    public void passing_the_best_saves_each_level() throws Exception {
        Device.launch(Device.storage("high_score", "1"));
        assertTrue(Device.wait_until(Device::on_menu, 10000));
        // The menu shows the stored best as bare text.
        assertNotNull(Device.find_text("1"));
        assertTrue(Device.play_until(() -> Device.find_text("new high score!") != null, false, 30000));
        android.widget.TextView banner = Device.find_text("new high score!");
        assertEquals(2, DataManager.get_high_score());
        assertTrue(Device.play_until(() -> GameManager.get_current_level() == 3, false, 30000));
        // Waited for rather than asserted, giving the save up to a second after the level changes.
        assertTrue(Device.wait_until(() -> DataManager.get_high_score() == 3, 1000));
        // The reference check tells the first banner from a new one, so only a second banner view
        // fails this.
        assertFalse(Device.wait_until(() -> Device.find_text("new high score!") != null
                && Device.find_text("new high score!") != banner, 1000)); // once a game
        assertTrue(Device.play_until(() -> MainActivity.is_on_game_over, true, 60000));
        // Game over shows the best as "best N".
        assertTrue(Device.wait_until(() -> Device.find_text("best " + DataManager.get_high_score()) != null, 2000));
        Device.back();
        assertTrue(Device.wait_until(() -> Device.on_menu() && Device.find_text("" + DataManager.get_high_score()) != null, 5000));
    }
}
