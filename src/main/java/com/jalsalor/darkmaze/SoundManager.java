/*
 * Plays the game's sound effects and looping music through MediaPlayer, creating a new player on
 * each call. Effects are skipped when DataManager reports sound off. Each finished player releases
 * itself and leaves currently_playing, which holds a reference to every started player. Both entry
 * points need MainActivity.current_context to be set.
 */
package com.jalsalor.darkmaze;

import android.media.MediaPlayer;

import java.util.ArrayList;

public class SoundManager {
    public enum SOUND {
        illuminate,
        collect_orb,
        correct,
        app_button_touch,
        new_high_score,
        game_over,
        next_level,
        correct_1,
        correct_2,
        correct_3,
        correct_4,
        correct_5,
        correct_6,
        correct_7,
        correct_8,
        music
    }

    /**
     * Players are added after they start and are removed by their own completion listener.
     */
    private static ArrayList<MediaPlayer> currently_playing = new ArrayList<MediaPlayer>();

    public static MediaPlayer music;
    /**
     * Music does not check the sound setting, and the music field is set only after playback has
     * started.
     */
    public static void init_music() {
        MediaPlayer music = MediaPlayer.create(MainActivity.current_context, R.raw.music);
        music.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
                currently_playing.remove(mediaPlayer);
            }
        });
        music.setLooping(true);
        music.start();
        SoundManager.music = music;
        currently_playing.add(music);
    }

    /**
     * next_level and music have no case here and play nothing.
     */
    public static void play(SoundManager.SOUND sound) {
        if (!DataManager.is_sound_on())
            return;
        MediaPlayer player = null;
        int resource_id = 0;
        boolean prepared = true; // false when the sound has no resource to play

        switch (sound) {
            case illuminate: resource_id = R.raw.illuminate; break;
            case collect_orb: resource_id = R.raw.collectorb; break;
            case correct: resource_id = R.raw.correct; break;
            case correct_1: resource_id = R.raw.correct_1; break;
            case correct_2: resource_id = R.raw.correct_2; break;
            case correct_3: resource_id = R.raw.correct_3; break;
            case correct_4: resource_id = R.raw.correct_4; break;
            case correct_5: resource_id = R.raw.correct_5; break;
            case correct_6: resource_id = R.raw.correct_6; break;
            case correct_7: resource_id = R.raw.correct_7; break;
            case correct_8: resource_id = R.raw.correct_8; break;
            case app_button_touch: resource_id = R.raw.appbuttontouch; break;
            case new_high_score: resource_id = R.raw.newhighscore; break;
            case game_over: resource_id = R.raw.gameover; break;
            default: prepared = false;
        }

        if (prepared) {
            // A fresh player on each call lets effects overlap, each at a tenth of full volume on
            // both channels.
            player = MediaPlayer.create(MainActivity.current_context, resource_id);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                    currently_playing.remove(mediaPlayer);
                }
            });

            player.setVolume(0.1f, 0.1f);
            player.start();
            currently_playing.add(player);
        }
    }
}
