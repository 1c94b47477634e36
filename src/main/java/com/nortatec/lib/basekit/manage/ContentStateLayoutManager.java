/*
 * Inflates a state panel (icon, message and an optional action button) as a View that the caller
 * places itself. A Builder collects the context, parent and display values, build() wraps it, and
 * create() inflates R.layout.layout_content_state and fills it from those values; create() can be
 * called again to inflate a fresh panel. The context and parent are held only through weak
 * references, so the resource-based setters and create() depend on both still being alive.
 */
package com.nortatec.lib.basekit.manage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.nortatec.lib.basekit.R;

import java.lang.ref.WeakReference;

public class ContentStateLayoutManager {

    /**
     * Mutable holder of panel settings; each setter returns this for chaining, and a later call to
     * a setter overwrites the earlier value.
     */
    public static class Builder {

        public WeakReference<Context> contextWeakReference;
        public WeakReference<ViewGroup> parentWeakReference;
        public OnStateActionListener onStateActionListener;
        public Drawable backgroundDrawable;
        public Drawable drawable;
        public CharSequence message;
        public CharSequence action;

        public Builder(Context context, ViewGroup parent) {
            this.contextWeakReference = new WeakReference<>(context);
            this.parentWeakReference = new WeakReference<>(parent);
        }

        public ContentStateLayoutManager build() {
            return new ContentStateLayoutManager(this);
        }

        public Builder setAction(@StringRes int actionResId) {

            // If the context has been collected, the string is not resolved and the previous
            // action, possibly null, stays in place.
            Context context = this.contextWeakReference.get();
            if (context != null) {
                this.action = context.getString(actionResId);
            }
            return this;
        }

        public Builder setAction(CharSequence action) {
            this.action = action;
            return this;
        }

        public Builder setActionListener(OnStateActionListener listener) {
            this.onStateActionListener = listener;
            return this;
        }

        public Builder setBackgroundDrawable(@DrawableRes int backgroundDrawableResId) {

            Context context = this.contextWeakReference.get();
            if (context != null) {
                this.backgroundDrawable = ContextCompat.getDrawable(context, backgroundDrawableResId);
            }

            return this;
        }

        public Builder setMessage(@StringRes int messageResId) {

            Context context = this.contextWeakReference.get();
            if (context != null) {
                this.message = context.getString(messageResId);
            }
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setStateDrawable(@DrawableRes int iconResId) {

            Context context = this.contextWeakReference.get();
            if (context != null) {
                this.drawable = ContextCompat.getDrawable(context, iconResId);
            }
            return this;
        }

        public Builder setStateDrawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }
    }

    /**
     * Holds the builder itself, not a copy, so changing the builder after build() affects later
     * create() calls.
     */
    public @NonNull
    ContentStateLayoutManager.Builder mBuilder;

    private ContentStateLayoutManager(@NonNull Builder builder) {
        this.mBuilder = builder;
    }

    private View loadContentStateLayout(@NonNull LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout params, and the returned view is
        // not added to it.
        return inflater.inflate(R.layout.layout_content_state, parent, false);
    }

    public View create() {
        LayoutInflater inflater = LayoutInflater.from(mBuilder.contextWeakReference.get());
        ViewGroup parent = mBuilder.parentWeakReference.get();
        OnStateActionListener onStateActionListener = mBuilder.onStateActionListener;

        View statelayout = loadContentStateLayout(inflater, parent);
        if (statelayout != null) {

            if (mBuilder.backgroundDrawable != null) {
                statelayout.setBackground(mBuilder.backgroundDrawable);
            }

            ImageView ivState = statelayout.findViewById(R.id.iv_state);
            TextView tvState = statelayout.findViewById(R.id.tv_state);
            Button btnAction = statelayout.findViewById(R.id.btn_action);

            // A null drawable or message clears the image or text rather than keeping the layout's
            // defaults.
            ivState.setImageDrawable(mBuilder.drawable);
            tvState.setText(mBuilder.message);

            // The button is shown only when an action label was set; with no label it is GONE, so
            // it takes no space and no click listener is attached.
            if (mBuilder.action == null) {
                btnAction.setVisibility(View.GONE);
            } else {
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setText(mBuilder.action);

                // The listener was read when create() began, so setActionListener calls made after
                // that do not affect this panel.
                btnAction.setOnClickListener(v -> {
                    // Passes the clicked button first and the whole inflated panel second; a click
                    // with no listener does nothing.
                    if (onStateActionListener != null)
                        onStateActionListener.onAction(v, statelayout);
                });
            }
        }
        return statelayout;
    }

    public interface OnStateActionListener {
        void onAction(View stateView, View contentView);
    }

    /**
     * Entry point equivalent to new Builder(context, parent).
     */
    public static Builder with(Context context, ViewGroup parent) {
        return new Builder(context, parent);
    }
}
