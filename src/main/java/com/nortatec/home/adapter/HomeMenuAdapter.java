/*
 * Shows a fixed home menu in a RecyclerView. Each MENUS entry pairs a title string resource with a
 * colour, and bindData draws a circle in that colour bearing the title's first character, beside
 * the title.
 */
package com.nortatec.home.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nortatec.home.R;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

/**
 * 首页菜单。Each item is {title string res, icon colour}; HomeFragment tells the items apart by
 * item[0].
 */
public class HomeMenuAdapter extends BaseRecyclerAdapter<int[]> {

    /**
     * The order here is the display order. Index 0 of each pair is the string resource id, and
     * index 1 is an ARGB colour parsed once when the class loads.
     */
    public static final int[][] MENUS = {
            {R.string.home_menu_auction, Color.parseColor("#E9A23B")},
            {R.string.home_menu_fprice, Color.parseColor("#E86452")},
            {R.string.home_menu_live, Color.parseColor("#F2637B")},
            {R.string.home_menu_svideo, Color.parseColor("#5B8FF9")},
            {R.string.home_menu_marketing, Color.parseColor("#9270CA")},
            {R.string.home_menu_search_hall, Color.parseColor("#36CBCB")},
    };

    public HomeMenuAdapter() {
        super(MENUS);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_home_menu_item;
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, int[] item) {
        String title = holder.itemView.getContext().getString(item[0]);
        holder.text(R.id.tv_home_menu_title, item[0]);
        TextView icon = holder.findViewById(R.id.tv_home_menu_icon);
        // 占位图标：彩色圆形 + 标题首字
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(item[1]);
        icon.setBackground(circle);
        // An empty title leaves the icon without text instead of calling substring on it.
        icon.setText(title.isEmpty() ? "" : title.substring(0, 1));
    }
}
