package com.norrimex.helpers;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.norrimex.northpointschooledu.R;

/**
 * FadeAnimation class responsible for loading view animations'.
 */
public final class FadeAnimations {

    /**
     * Every method is static and the class holds no state, so this instance carries no data.
     */
    public static final FadeAnimations INSTANCE;

    private FadeAnimations() {
    }

    /**
     * Loads fade view animation
     *
     */
    public static final Animation loadFadeAnimation(Context context) {
        // AnimationUtils inflates a new Animation on each call, so callers can start or cancel it
        // without touching other views. A missing anim resource throws
        // Resources.NotFoundException.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_element);
        return animation;
    }

    /**
     * Loads fade in top view animation
     *
     */
    public static final Animation loadFadeInTopAnimation(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_top_element);
        return animation;
    }

    /**
     * Loads fade in bottom view animation
     *
     */
    public static final Animation loadFadeInBottomAnimation(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_bottom_element);
        return animation;
    }

    /**
     * Loads fade in left view animation
     *
     */
    public static final Animation loadFadeInLeftAnimation(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_element);
        return animation;
    }

    /**
     * Loads fade in right view animation
     *
     */
    public static final Animation loadFadeInRightAnimation(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_right_element);
        return animation;
    }

    static {
        FadeAnimations instance = new FadeAnimations();
        INSTANCE = instance;
    }
}
