/*
 * Stand-in for the AVLoadingIndicatorView library, which no registry here serves: a plain view
 * (its background is the shape) that show() makes visible and spins, and hide() stops and hides.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class AVLoadingIndicatorView extends View {
    /**
     * Only the layout constructor here; the real view also has one taking just a Context.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        RotateAnimation spin = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000);
        spin.setRepeatCount(Animation.INFINITE);
        setVisibility(VISIBLE);
        startAnimation(spin);
    }

    public void hide() {
        clearAnimation();
        setVisibility(GONE);
    }
}
