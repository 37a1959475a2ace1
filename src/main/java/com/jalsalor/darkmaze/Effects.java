package com.jalsalor.darkmaze;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fades for the ImageLoader views. Called on the UI thread; views_to_delete is also read by the
 * graphics thread every frame, so it is a copy-on-write list.
 */
public class Effects {

    // views that are fading out before they are taken out of their parent
    public static CopyOnWriteArrayList<View> views_to_delete = new CopyOnWriteArrayList<>();

    public static void fade_in(View view, int ms, int delay_ms) {
        view.setAlpha(0);
        view.animate().alpha(1).setDuration(ms).setStartDelay(delay_ms);
    }

    public static void fade_out(View view, int ms, int delay_ms) {
        view.animate().alpha(0).setDuration(ms).setStartDelay(delay_ms);
    }

    // Fades in to half opacity, e.g. the game over backdrop over the maze
    public static void fade_in_half_way(View view, int ms) {
        view.setAlpha(0);
        view.animate().alpha(0.5f).setDuration(ms).setStartDelay(0);
    }

    /**
     * Fades in and back out, repeat times more (-1 pulses for ever). A view animation runs only
     * while its view is drawn, so the pulse ends when the view leaves the layout.
     */
    public static void fade_in_and_out(View view, int ms, int repeat) {
        AlphaAnimation pulse = new AlphaAnimation(0, 1);
        pulse.setDuration(ms);
        pulse.setRepeatMode(AlphaAnimation.REVERSE);
        pulse.setRepeatCount(repeat);
        view.setAlpha(1);
        view.startAnimation(pulse);
    }

    public static void fade_out_and_delete(final View view, int ms) {
        views_to_delete.add(view);
        view.animate().alpha(0).setDuration(ms).setStartDelay(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.clearAnimation();
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                views_to_delete.remove(view);
            }
        });
    }
}
