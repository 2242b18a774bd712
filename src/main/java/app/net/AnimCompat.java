/*
 * Stateless static helpers for Material components: linear interpolation and point distance, a
 * circular reveal animator for a CircularRevealWidget, color state list lookup from styled
 * attributes, mapping a tint mode integer to a PorterDuff.Mode, and padding an AnimatorSet so its
 * length covers its longest child. No method shares state with another, and each result depends
 * only on its arguments and the platform version.
 */
package app.net;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.circularreveal.CircularRevealWidget;

import java.util.List;

public class AnimCompat {

    /**
     * t is not clamped, so values outside 0..1 extrapolate; lerp(10, 20, 0.25) = 0.25*20 + 0.75*10
     * = 12.5.
     */
    public static float lerp(float a, float b, float t) {
        return t * b + (1.0f - t) * a;
    }
    public static float distance(float x1, float y1, float x2, float y2) {
        // Euclidean distance through Math.hypot; from (0,0) to (3,4) it is 5.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
    
 
    /**
     * Always animates the widget's own reveal state from its current value toward (x, y,
     * endRadius); on API 21+ the widget is also cast to View, so it must be one.
     */
    public static Animator createRevealAnimator(CircularRevealWidget circularRevealWidget, float x, float y, float endRadius) {
        Animator revealCircle =
                ObjectAnimator.ofObject(
                        circularRevealWidget,
                        CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
                        CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
                        new CircularRevealWidget.RevealInfo(x, y, endRadius));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21+ also run the platform circular reveal from the current radius.
            CircularRevealWidget.RevealInfo revealInfo = circularRevealWidget.getRevealInfo();
            if (revealInfo == null) {
              throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
            }
            
            // The platform reveal starts from the radius the widget shows now, and its center is
            // cut to whole pixels, so x = 12.7 becomes 12.
            float startRadius = revealInfo.radius;
            Animator revealAnimator = ViewAnimationUtils
                    .createCircularReveal((View) circularRevealWidget, (int) x, (int) y, startRadius, endRadius);
            
                    
            AnimatorSet animatorSet = new AnimatorSet();
            // Both animators run in one set, so callers get a single Animator to start or cancel
            // on every API level.
            animatorSet.playTogether(revealCircle, revealAnimator);
            revealCircle = animatorSet;
        }

        return revealCircle;
    }

    public static ColorStateList resolveColorStateList(
            Context context, TypedArray attrs, int colorResourceId) {
        // A resource reference is loaded through AppCompatResources; a missing attribute, a zero
        // id or a null result falls through to the plain TypedArray lookup, which may itself
        // return null.
        if (attrs.hasValue(colorResourceId)) {
            int resourceId = attrs.getResourceId(colorResourceId, 0);
            if (resourceId != 0) {
                ColorStateList baseColorStateList = AppCompatResources.getColorStateList(context, resourceId);
                if (baseColorStateList != null) {
                    return baseColorStateList;
                }
            }
        }
        // Fall back to the color state list stored in the attributes.
        return attrs.getColorStateList(colorResourceId);
    }
    
    // Maps a tint mode attribute value to its PorterDuff mode; unknown values keep the given mode.
    public static PorterDuff.Mode toPorterDuffMode(int drawableTint, PorterDuff.Mode mode) {
        switch (drawableTint) {
        case 14:
            mode = PorterDuff.Mode.MULTIPLY;
             break;
        case 15:
            mode = PorterDuff.Mode.SCREEN;
            break;
        case 9:
            mode = PorterDuff.Mode.SRC_ATOP;
            break;
        case 3:
            mode = PorterDuff.Mode.SRC_OVER;
            break;
        case 5:
            mode = PorterDuff.Mode.SRC_IN;
            break;
        case 16:
            mode = PorterDuff.Mode.ADD;
            break;
        default:
            // Do nothing.
        }
        
        // Example: 9 yields SRC_ATOP, while 0 returns the mode passed in.
        return mode;
    }
    
    public static void playTogetherWithDuration(AnimatorSet animatorSet, List<Animator> animations) {
        // Pad the set with an empty animator that lasts as long as the longest start delay + duration.
        long duration =
                0;
        int count = animations.size();
        for (int i = 0; i < count; i++) {
            Animator animation = animations.get(i);
            // Each child ends at its start delay plus duration; children of (100 ms delay, 200 ms)
            // and (0, 250 ms) give 300 ms. An empty list leaves 0.
            long animationDuration = animation.getStartDelay() + animation.getDuration();
            duration = Math.max(duration, animationDuration);
        }

        Animator timingAnimator = ValueAnimator.ofInt(0, 0).setDuration(duration);
        // Inserted into the caller's list, which must therefore be modifiable and keeps this extra
        // animator afterwards.
        animations.add(0, timingAnimator);
        animatorSet.playTogether(animations);
    }
    
    
}
