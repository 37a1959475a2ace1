/*
 * Sleeps the current thread for delay_ms milliseconds, returning early if interrupted.
 */
package com.jalsalor.darkmaze;

public class ThreadManager {
    public static void sleep(Thread thread_to_sleep, int delay_ms) {
        try {
            Thread.sleep(delay_ms);
        } catch (InterruptedException ex) {}
    }
}
