/*
 * Builds and starts view animations from one shared instance: each start method creates a new
 * scale, translate, alpha, rotate or composite animation, sets its duration, repeat and
 * fill-after, and calls view.startAnimation. Every animation gets a new MAnimationListener, which
 * forwards to whichever AnimationListener was most recently passed to setAnimationListener. That
 * listener therefore receives the callbacks of all animations still running.
 */
package com.zalrozo.app.zstyle.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.zalrozo.app.zstyle.interfaces.AnimationListener;

/**
 * 动画辅助类
 *
 */
public class AnimationUtils {

    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static AnimationUtils instance;

    private AnimationUtils() {
    }

    public static AnimationUtils getInstance() {

        if (instance == null) {

            instance = new AnimationUtils();
        }

        return instance;
    }

    /**
     * One listener for all animations from this instance. Replacing it redirects the callbacks of
     * animations already running, because MAnimationListener reads this field only when a callback
     * fires.
     */
    private AnimationListener listener;

    public void setAnimationListener(AnimationListener listener) {

        this.listener = listener;
    }

    /**
     * Inner, non-static class, so it reaches the outer instance's listener field at callback time
     * rather than capturing a copy.
     */
    public class MAnimationListener implements Animation.AnimationListener {

        public MAnimationListener() {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (listener != null) {
                listener.complete();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // Repeats also call complete, so for startBiger and startScroll complete fires once
            // per cycle and not only at the end.
            if (listener != null) {
                listener.complete();
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Shake 抖动动画效果
     *
     * @param view
     * @param times
     */
    public void startShake(View view, int times) {
        // Each pass adds one 100 ms pulse, timed by start offsets rather than by sequencing. For
        // times = 3 the pulses start at 0, 100 and 200 ms, for 300 ms in all; times = 0 leaves the
        // set empty.
        AnimationSet mbSet = new AnimationSet(true);
        for (int i = 0; i < times; i++) {

            ScaleAnimation sa1 = new ScaleAnimation(1.0f, 1.01f, 1.0f, 1.01f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            sa1.setDuration(25);
            // Within pulse i: grow to 1.01 during the first 25 ms, shrink to 0.99 from 25 to 75
            // ms, and return to 1.0 from 75 to 100 ms. All three scale about the view's centre.
            sa1.setStartOffset(i * 100);
            ScaleAnimation sa2 = new ScaleAnimation(1.01f, 0.99f, 1.01f, 0.99f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            sa2.setDuration(50);
            sa2.setStartOffset(i * 100 + 25);
            ScaleAnimation sa3 = new ScaleAnimation(0.99f, 1.0f, 0.99f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            sa3.setDuration(25);
            sa3.setStartOffset(i * 100 + 75);

            mbSet.addAnimation(sa1);
            mbSet.addAnimation(sa2);
            mbSet.addAnimation(sa3);
        }

        // Without fill-after the view is drawn at its normal size once the set ends.
        mbSet.setFillAfter(false);
        mbSet.setAnimationListener(new MAnimationListener());
        view.startAnimation(mbSet);
    }

    public void startBiger(View view) {
        // Pivot at 20% of the width and half the height, so the view grows mostly to the right.
        Animation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(500);
        animation.setFillAfter(false);
        // 10000 repeats means 10001 runs of 500 ms, about 83 minutes. The default restart mode
        // jumps back to 1.0 at the start of each run.
        animation.setRepeatCount(10000);
        animation.setAnimationListener(new MAnimationListener());
        view.startAnimation(animation);
    }

    public void startRightScroll(View view) {
        // Offsets are fractions of the view's own width: it slides right by exactly one width.
        Animation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(500);
        // Fill-after keeps the view drawn at the end offset. Its layout position and touch area
        // stay where they were.
        animation.setFillAfter(true);
        animation.setAnimationListener(new MAnimationListener());
        view.startAnimation(animation);
    }

    public void startLeftScroll(View view) {
        // Starts drawn one width to the right and slides back to its real position.
        Animation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new MAnimationListener());
        view.startAnimation(animation);
    }

    public void startScroll(View view) {
        // Slides five widths right over 10 s, restarting 10000 times. With no fill-after, the view
        // is drawn back in place when it finishes.
        Animation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 5f,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(10000);
        animation.setRepeatCount(10000);
        animation.setAnimationListener(new MAnimationListener());
        view.startAnimation(animation);
    }

    public void startShow(View view) {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new MAnimationListener());
        view.startAnimation(animation);
    }

    public void startDissmiss(View view) {
        // Fill-after keeps the view drawn fully transparent, but its visibility flag is unchanged,
        // so it still takes touches.
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new MAnimationListener());
        view.startAnimation(animation);
    }

    public void startShrink(View view) {
        // Pivot at the right edge and top (x 1.0, y 0), so the view shrinks to 10% toward its
        // top-right corner.
        Animation animation = new ScaleAnimation(1, 0.1f, 1, 0.1f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new MAnimationListener());
        view.startAnimation(animation);
    }

    public void startRelease(View view) {
        // Reverse of startShrink: grows from 10% out of the same top-right pivot.
        Animation animation = new ScaleAnimation(0.1f, 1, 0.1f, 1,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new MAnimationListener());
        view.startAnimation(animation);
    }

    public void startRotate(View view) {
        Animation animation = new RotateAnimation(0, -359,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        // With infinite repeats, onAnimationEnd is not reached while the rotation runs. Each 2 s
        // turn fires onAnimationRepeat instead.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        animation.setAnimationListener(new MAnimationListener());
        view.startAnimation(animation);
    }

}
