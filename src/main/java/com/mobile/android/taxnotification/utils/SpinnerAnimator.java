/*
 * Spins an ImageView with one shared rotation: a full turn about the view's centre every second,
 * at constant speed, repeated until cleared.
 */
package com.mobile.android.taxnotification.utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class SpinnerAnimator {
    private static Animation rotateAnimation = new RotateAnimation(0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);

    static {
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
    }

    public static void startSpinning(ImageView refreshImageView){
        refreshImageView.startAnimation(rotateAnimation);
    }

    public static void stopSpinning(ImageView refreshImageView){
        // The animation is shared, so hasStarted stays true once any view has started it.
        if (rotateAnimation.hasStarted())
            refreshImageView.clearAnimation();
    }
}
