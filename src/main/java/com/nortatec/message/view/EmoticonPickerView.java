/*
 * Builds a paged emoticon keyboard. A ViewPager fills this LinearLayout, and each page is a
 * GridView of up to 23 emoticons followed by one delete cell. The page adapter splits the emoticon
 * list from EmoticonManager into fixed slices by absolute start index. Each grid's adapter maps
 * grid positions back to those absolute indexes. Taps go to whichever OnEmoticonItemClickListener
 * is set at the moment of the tap, either as the emoticon's text or, from the last cell, as a
 * delete request.
 */
package com.nortatec.message.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortatec.message.R;
import com.nortatec.message.emoji.EmoticonManager;
import com.xuexiang.xui.utils.DensityUtils;

public class EmoticonPickerView extends LinearLayout {

    /**
     * Read again on every tap, so it may be set after the pages are built; while it is null, taps
     * do nothing.
     */
    public OnEmoticonItemClickListener onEmoticonItemClickListener;

    public EmoticonPickerView(Context context) {
        this(context, null);
    }

    public EmoticonPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EmoticonPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * EmoticonManager.init runs before the page adapter is created, because the adapter's
     * constructor already reads the emoticon count to fix the number of pages.
     */
    private void init(Context context) {
        // 初始化表情管理器
        EmoticonManager.init(context);

        ViewPager viewPager = new ViewPager(context);
        viewPager.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(viewPager);

        viewPager.setAdapter(new EmoticonViewPaperAdapter(context));
    }

    public void setOnEmoticonItemClickListener(OnEmoticonItemClickListener onEmoticonItemClickListener) {
        this.onEmoticonItemClickListener = onEmoticonItemClickListener;
    }

    private OnEmoticonItemClickListener getEmoticonItemClickListener() {
        return onEmoticonItemClickListener;
    }

    /**
     * Callback for grid taps: ordinary cells report the emoticon text, and the final cell of every
     * page reports a delete.
     */
    public interface OnEmoticonItemClickListener {

        /**
         * 点击表情项
         */
        void onEmoticonItemClick(String emoticonText);

        /**
         * 点击删除项
         */
        void onEmoticonDelete();

    }

    /**
     * 实现表情分页的功能
     */
    public class EmoticonViewPaperAdapter extends PagerAdapter {

        /**
         * Emoticons per page; with 8 columns, the extra delete cell makes 24 cells, which is three
         * full rows.
         */
        public final int EMOJI_PER_PAGE = 23;

        /**
         * Computed once in the constructor, and getCount returns this stored value rather than
         * recounting.
         */
        public int pageCount;

        /**
         * Absolute index of the first emoticon on the page being built; it is overwritten on each
         * instantiateItem and copied into that page's StickerAdapter, so earlier pages keep their
         * own start.
         */
        public int startPosition = 0;

        public Context mContext;

        public int columnNum = 8;

        public int padding;

        public EmoticonViewPaperAdapter(Context context) {
            this.mContext = context;
            pageCount = getPageCount();
            padding = DensityUtils.dp2px(context, 8.0F);
        }

        /**
         * Rounds up so a partial last page still gets a page: 50 emoticons give ceil(50 / 23.0) =
         * 3 pages, and no emoticons give 0 pages.
         */
        private int getPageCount() {
            // 根据emoji 分页
            return (int) Math.ceil(EmoticonManager.getEmoticonCount() / (EMOJI_PER_PAGE * 1.0f));
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // For example, position 2 gives 2 * 23 = 46, so page 2 starts at emoticon 46.
            startPosition = position * EMOJI_PER_PAGE;
            GridView gridView = new GridView(mContext);
            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(layoutParams);
            container.addView(gridView);

            //设置内边距为8dp
            gridView.setPadding(padding, padding, padding, padding);

            //监听表情被单击事件
            gridView.setOnItemClickListener((parent, view, position1, id) -> {
                OnEmoticonItemClickListener onEmoticonItemClickListener = EmoticonPickerView.this.getEmoticonItemClickListener();
                if (onEmoticonItemClickListener == null) {
                    return;
                }
                // The last grid position is always the delete cell; other positions use getItemId,
                // which is the absolute emoticon index rather than the in-page position.
                StickerAdapter adapter = (StickerAdapter) parent.getAdapter();
                if (position1 == adapter.getCount() - 1) {
                    onEmoticonItemClickListener.onEmoticonDelete();
                } else {
                    onEmoticonItemClickListener.onEmoticonItemClick(EmoticonManager.getEmoticonText((int) adapter.getItemId(position1)));
                }
            });

            gridView.setAdapter(new StickerAdapter(mContext, EMOJI_PER_PAGE, startPosition));
            gridView.setNumColumns(columnNum);
            gridView.setHorizontalSpacing(5);
            gridView.setGravity(Gravity.CENTER);
            gridView.setSelector(R.drawable.message_emoticon_item_selector);
            return gridView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the grid added in instantiateItem; that grid is also the key object, which
            // isViewFromObject matches by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        public class StickerAdapter extends BaseAdapter {

            public int startIndex;

            public int maxCount;

            public LayoutInflater inflater;

            public StickerAdapter(Context context, int maxCount, int start) {
                this.startIndex = start;
                this.maxCount = maxCount;
                inflater = LayoutInflater.from(context);
            }

            @Override
            public int getCount() {
                // One cell more than the remaining emoticons, capped at 23 + 1. With 50 emoticons,
                // page 0 at start 0 gets min(51, 24) = 24 cells, and page 2 at start 46 gets
                // min(5, 24) = 5 cells: four emoticons plus delete.
                return Math.min(EmoticonManager.getEmoticonCount() - startIndex + 1, maxCount + 1);
            }

            @Override
            public Drawable getItem(int i) {
                int index = startIndex + i;
                return EmoticonManager.getEmoticonDrawable(mContext, index);
            }

            @Override
            public long getItemId(int i) {
                // Absolute index that the click handler passes to EmoticonManager to look up the
                // emoticon text.
                return startIndex + i;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                StickerViewHolder holder;
                // Recycled cells are reused through the holder stored in the tag; a new cell is
                // inflated only when no view is offered.
                if (view == null) {
                    view = inflater.inflate(R.layout.layout_emoji_item, viewGroup, false);
                    holder = new StickerViewHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (StickerViewHolder) view.getTag();
                }
                // The delete cell returns before getItem, since its index would be one past the
                // page's emoticons.
                if (position == getCount() - 1) {
                    holder.emojiImage.setImageResource(R.drawable.message_emoji_del);
                    return view;
                }
                Drawable emojidrawable = getItem(position);
                holder.emojiImage.setImageDrawable(emojidrawable);
                return view;
            }

            public class StickerViewHolder {

                public ImageView emojiImage;

                public StickerViewHolder(View root) {
                    emojiImage = root.findViewById(R.id.iv_emoji);
                }

            }
        }

    }

}
