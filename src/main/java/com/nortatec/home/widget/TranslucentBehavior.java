/*
 * Coordinator behavior that fades in a white background behind a ConstraintLayout as any ImageView
 * sibling moves, with opacity set by the image's Y relative to the child's bottom edge.
 */
package com.nortatec.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class TranslucentBehavior extends CoordinatorLayout.Behavior<ConstraintLayout> {

    public int mToolbarHeight;


    public TranslucentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ConstraintLayout child, View dependency) {
        return dependency instanceof ImageView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ConstraintLayout child, View dependency) {
        if (mToolbarHeight == 0) {
            // The child's bottom on the first call is cached as the reference; if it is still 0,
            // it is read again next time.
            mToolbarHeight = child.getBottom();
        }

        float currentHeight = dependency.getY();
        float splitPercent = currentHeight / this.mToolbarHeight;

        if (splitPercent >= 1F) {
            splitPercent = 1F;
        }

        // E.g. a reference of 200 px and an image Y of 100 gives 0.5, so alpha 127; at or past 200
        // px the white is opaque.
        child.setBackgroundColor(Color.argb((int) (splitPercent * 255), 255, 255, 255));
        return true;
    }
}
