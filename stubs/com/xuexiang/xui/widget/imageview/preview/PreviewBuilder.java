// Stand-in for XUI's PreviewBuilder (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.imageview.preview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xuexiang.xui.widget.imageview.preview.enitity.IPreviewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the given pictures / videos full screen, from the current index, in a swipeable pager.
 * A video page shows a play mark and opens the video in a player app on tap; a picture page
 * closes the preview on tap.
 */
public final class PreviewBuilder {

    public enum IndicatorType {
        /** dots under the pages */
        Dot,
        /** "current / total" text */
        Number
    }

    private final Activity mActivity;
    private final List<IPreviewInfo> mItems = new ArrayList<>();
    private int mCurrentIndex;
    private IndicatorType mType = IndicatorType.Dot;
    @ColorRes
    private int mProgressColor;

    private PreviewBuilder(Activity activity) {
        mActivity = activity;
    }

    public static PreviewBuilder from(@NonNull Activity activity) {
        return new PreviewBuilder(activity);
    }

    public <T extends IPreviewInfo> PreviewBuilder setImgs(List<T> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        return this;
    }

    public PreviewBuilder setCurrentIndex(int index) {
        mCurrentIndex = index;
        return this;
    }

    public PreviewBuilder setType(IndicatorType type) {
        mType = type;
        return this;
    }

    /**
     * Colour resource of the loading ring.
     */
    public PreviewBuilder setProgressColor(@ColorRes int colorRes) {
        mProgressColor = colorRes;
        return this;
    }

    /**
     * XUI's PreviewBuilder starts its own preview activity that zooms out of the thumbnail's
     * bounds; this stub instead opens a full-screen Dialog over the current activity, never reads
     * IPreviewInfo.getBounds, and its pages have no pinch zoom or drag-to-close.
     */
    public void start() {
        if (mItems.isEmpty() || mActivity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(mActivity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(mActivity);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // In Dot mode XUI shows a dot indicator view under the pages; this stub writes filled and
        // hollow circle characters into a plain TextView instead.
        final TextView indicator = new TextView(mActivity);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, mType == IndicatorType.Dot ? 20 : 15);
        int pad = (int) (24 * mActivity.getResources().getDisplayMetrics().density);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        indicator.setPadding(0, 0, 0, pad);
        pager.setAdapter(new Adapter(dialog));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText(indicatorText(position));
            }
        });
        int index = Math.max(0, Math.min(mCurrentIndex, mItems.size() - 1));
        pager.setCurrentItem(index, false);
        indicator.setText(indicatorText(index));
        dialog.setContentView(root);
        dialog.show();
    }

    private String indicatorText(int position) {
        if (mItems.size() < 2) {
            return "";
        }
        if (mType == IndicatorType.Number) {
            return (position + 1) + "/" + mItems.size();
        }
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < mItems.size(); i++) {
            dots.append(i == position ? '●' : '○');
        }
        return dots.toString();
    }

    private class Adapter extends PagerAdapter {
        private final Dialog mDialog;

        Adapter(Dialog dialog) {
            mDialog = dialog;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            IPreviewInfo info = mItems.get(position);
            FrameLayout page = new FrameLayout(container.getContext());
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final ProgressBar progress = new ProgressBar(container.getContext());
            if (mProgressColor != 0) {
                progress.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, mProgressColor)));
            }
            page.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            final String videoUrl = info.getVideoUrl();
            final boolean isVideo = !TextUtils.isEmpty(videoUrl);
            String picture = isVideo ? videoUrl : info.getUrl();
            Glide.with(container.getContext()).load(picture).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                    progress.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                    progress.setVisibility(View.GONE);
                    return false;
                }
            }).into(image);
            if (isVideo) {
                TextView play = new TextView(container.getContext());
                play.setText("▶");
                play.setTextColor(Color.WHITE);
                play.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
                page.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                page.setOnClickListener(v -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                    try {
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        // no player app: the page stays
                    }
                });
            } else {
                page.setOnClickListener(v -> mDialog.dismiss());
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
