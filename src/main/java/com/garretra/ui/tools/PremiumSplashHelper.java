/*
 * Plays a short intro animation. The logo fades in over 1000 ms, while the text starts 800 ms
 * later and fades in and rises 50 pixels into place over 1200 ms, so everything settles at 2000
 * ms. The constructor starts it immediately.
 */
package com.garretra.ui.tools;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PremiumSplashHelper {

    public PremiumSplashHelper(Activity activity, View rootView, ImageView logo, TextView text, int duration) {
        startAnimations(logo, text, duration);
    }

    private void startAnimations(ImageView logo, TextView text, int duration) {
        ObjectAnimator logoFadeIn = ObjectAnimator.ofFloat(logo, View.ALPHA, 0f, 1f);
        logoFadeIn.setDuration(1000);

        ObjectAnimator textFadeIn = ObjectAnimator.ofFloat(text, View.ALPHA, 0f, 1f);
        textFadeIn.setDuration(1200);
        textFadeIn.setStartDelay(800);

        ObjectAnimator textSlideUp = ObjectAnimator.ofFloat(text, View.TRANSLATION_Y, 50f, 0f);
        textSlideUp.setDuration(1200);
        textSlideUp.setStartDelay(800);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(logoFadeIn, textFadeIn, textSlideUp);
        animatorSet.start();

        // After duration ms both views are forced fully opaque. Handler() binds to the calling
        // thread's looper, so this must be constructed on the main thread.
        new Handler().postDelayed(() -> {
            text.setAlpha(1f);
            logo.setAlpha(1f);
        }, duration);
    }
}
