/*
 * Shows a floating button marking the environment when the stored environment flag is false, hides
 * it when true, and lets the user drag it in either case.
 */
package com.lib.base.webview;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lib.base.R;
import com.lib.base.preferences.AppPreference;

/**
 * 环境标签助手
 */
public class EnvLabelHelper {

    /**
     * 允许手动拖动悬浮按钮调节位置
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void dragEnvFlag(FloatingActionButton fab) {
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            public float moveX;
            public float moveY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Remembers the touch point inside the button at ACTION_DOWN.
                        moveX = event.getX();
                        moveY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Event coordinates are relative to the view, which moves along, so the
                        // offset from the down point is the step: down at (10,20) and a move at
                        // (15,18) shifts the button 5 right and 2 up.
                        float toMoveX = event.getX() - moveX;
                        float toMoveY = event.getY() - moveY;
                        fab.setX(fab.getX() + toMoveX);
                        fab.setY(fab.getY() + toMoveY);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps the drag going, but it also keeps the button from
                // receiving normal clicks.
                return true;
            }
        };
        fab.setOnTouchListener(onTouchListener);
    }

    /**
     * 使得悬浮按钮显示并允许手动调节位置
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void showEnvFlag(FragmentActivity activity) {
        // If the layout has no fab_flag view, nothing happens.
        FloatingActionButton fab = activity.findViewById(R.id.fab_flag);
        if (fab != null) {
            boolean appEnvironment = AppPreference.getInstance().getAppEnvironment();
            if (!appEnvironment) {
                fab.setVisibility(View.VISIBLE);
            } else {
                fab.setVisibility(View.GONE);
            }
            dragEnvFlag(fab);
        }
    }

}
