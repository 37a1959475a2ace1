/*
 * Persists small game settings, each as a single line of text in its own private app file named
 * after the setting plus ".txt". The typed getters and setters all go through read_from_file and
 * write_to_file, which use MainActivity.current_context, so that context must be set before any
 * call. When a setting's file does not exist yet, read_from_file writes the setting's default and
 * returns it. First reads therefore give sound and music "on", high score "0", sign-in decline
 * "no" and skin "default".
 */
package com.jalsalor.darkmaze;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class DataManager {
    /**
     * Each of these names becomes a file name once ".txt" is appended, and read_from_file compares
     * against them to choose defaults.
     */
    private static String sound_preference_name = "sound_preference";
    private static String high_score_name = "high_score";
    private static String declined_interactive_sign_in_name = "declined_interactive_sign_in";
    private static String selected_skin_name = "selected_skin_name";
    private static String music_preference_name = "music_preference";

    private static String default_sound_preference = "on";
    private static String default_music_preference = "on";

    // call to set values
    public static void write_to_file(String variable_name, String value) {
        // MODE_PRIVATE replaces any earlier content, so each file holds only the latest value.
        // Errors while opening or writing are swallowed, leaving the caller no sign that the value
        // was not saved.
        FileOutputStream fos;
        try {
            fos = MainActivity.current_context.openFileOutput(variable_name + ".txt", Context.MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            try {
                osw.write(value);
                osw.close();
            } catch (IOException e) {
            }
        } catch (FileNotFoundException e) {
        }
    }

    public static void update_high_score(int high_score) {
        write_to_file(high_score_name, Integer.toString(high_score));
    }
    public static int get_high_score() {
        // On a first run the file is created with "0", which parses to 0.
        return Integer.parseInt(read_from_file(high_score_name));
    }

    public static boolean is_sound_on() {
        // Only the exact string "on" counts as enabled; set_sound stores whatever string it is
        // given, so any other value reads as off.
        if(read_from_file(sound_preference_name).equals("on")) {
            return true;
        }
        return false;
    }

    public static void music_on() {
        write_to_file(music_preference_name, "on");
    }
    public static void music_off() {
        write_to_file(music_preference_name, "off");
    }

    public static String get_selected_skin() {
        return read_from_file(selected_skin_name);
    }

    public static void set_selected_skin(String skin) {
        write_to_file(selected_skin_name, skin);
    }

    public static boolean is_music_on() {
        return read_from_file(music_preference_name).equals("on");
    }

    public static boolean declined_interactive_sign_in_before() {
        // Only "yes" counts, and the default written on the first read is "no".
        if(read_from_file(declined_interactive_sign_in_name).equals("yes"))
            return true;
        return false;
    }
    public static void set_declined_interactive_sign_in() {
        write_to_file(declined_interactive_sign_in_name, "yes");
    }

    public static void set_sound(String to_value) {
        write_to_file(sound_preference_name, to_value);
    }

    // call to get values
    public static String read_from_file(String variable_name) {
        FileInputStream fis;
        try {
            fis = MainActivity.current_context.openFileInput(variable_name + ".txt");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            try {
                // Returns only the first line, which matches the single value that write_to_file
                // stores.
                return bufferedReader.readLine();
            } catch (IOException ignored) {
            } finally {
                try { bufferedReader.close(); } catch (IOException ignored) { }
            }
        } catch (FileNotFoundException ignored) {
            // create default files for any variables
            // return the default values for the record names
            String default_value = "";
            // A name not matched by this chain keeps the empty default, and that empty value is
            // still written to its file.
            if(variable_name.equals(sound_preference_name))
                default_value = default_sound_preference;
            else if(variable_name.equals(high_score_name))
                default_value = "0";
            else if(variable_name.equals(declined_interactive_sign_in_name))
                default_value = "no";
            else if(variable_name.equals(selected_skin_name))
                default_value = "default";
            else if(variable_name.equals(music_preference_name))
                default_value = default_music_preference;
            // save the default values by writing them to a file
            write_to_file(variable_name, default_value);
            return default_value;
        }
        // Reached only when reading the line throws, so callers such as get_high_score receive
        // null in that case.
        return null;
    }

}
