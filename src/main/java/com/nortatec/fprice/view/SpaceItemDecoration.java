/*
 * Item decoration that adds spacing between RecyclerView items, given in dp and converted to
 * pixels with the screen density on each call. For a GridLayoutManager it gives every span group
 * after the first a leading gap, and it splits the gap between cells across the items of a group.
 * For a LinearLayoutManager it adds a gap after every item except the last. Other layout managers
 * get no offsets.
 */
package com.nortatec.fprice.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int mVerticalSpace;// dp
    public int mHorizontalSpace;// dp

    public SpaceItemDecoration(int verticalSpace, int horizontalSpace){
        mVerticalSpace = verticalSpace;
        mHorizontalSpace = horizontalSpace;
    }
    /**
     * Rounds dp to the nearest pixel; for example, 10 dp at density 2.75 gives 27.5, which rounds
     * to 28.
     */
    private int dp2px(Context context,int dpValue){
        return Math.round(context.getResources().getDisplayMetrics().density * dpValue);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int offsetTop = 0;
        int offsetBottom = 0;
        int offsetRight = 0;
        int offsetLeft = 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if(manager == null){
            // Without a layout manager there is nothing to lay out against, so outRect is left as
            // passed in.
            return ;
        }
        int position = parent.getChildAdapterPosition(view);
        int itemCount = manager.getItemCount();
        // Grid is tested before Linear because GridLayoutManager is a subclass of
        // LinearLayoutManager; if the branches were swapped, grids would fall into the linear
        // case.
        if(manager instanceof GridLayoutManager){
            GridLayoutManager gridLayoutManager = (GridLayoutManager)manager;
            int spanCount = gridLayoutManager.getSpanCount();
            int orientation = gridLayoutManager.getOrientation();
            // The span group index is the row number in a vertical grid or the column number in a
            // horizontal one, so group 0 gets no leading gap.
            int spanGroupIndex = gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount);

            //利用每行Item的数量和Item超出部分为0或者1推导出与其余Item的水平间隔
            int horizontalOffset = dp2px(parent.getContext(), mHorizontalSpace) * (spanCount - 1) / spanCount;
            // Each item's share of the cross-axis gap. For example, 10 dp at density 2 gives 20
            // px, and with 3 spans, 20*2/3 = 13 px in integer arithmetic.
            int verticalOffset = dp2px(parent.getContext(), mVerticalSpace) * (spanCount - 1) / spanCount;

            if(orientation == GridLayoutManager.VERTICAL){
                //top
                if(spanGroupIndex != 0){
                    // In a vertical grid, the gap between rows comes from mHorizontalSpace and is
                    // placed on top of every row after the first.
                    offsetTop = dp2px(parent.getContext(), mHorizontalSpace);
                }
                //left 和 right
                offsetLeft = position%spanCount * (dp2px(parent.getContext(), mVerticalSpace) - verticalOffset);
                // This split assumes each item spans one cell. With 20 px and 13 px, positions 0,
                // 1 and 2 get left/right of 0/13, 7/6 and 14/-1, so both gaps come to 20 px and
                // every item gives up 13 px.
                offsetRight = verticalOffset - offsetLeft;
            } else {
                //left
                if(spanGroupIndex != 0){
                    // In a horizontal grid the roles turn around: each column after the first gets
                    // a left gap, and the items within a column are spread top to bottom with the
                    // same split.
                    offsetLeft = dp2px(parent.getContext(), mHorizontalSpace);
                }
                //top 和 bottom
                offsetTop = position%spanCount * (dp2px(parent.getContext(), mVerticalSpace) - verticalOffset);
                offsetBottom = verticalOffset - offsetTop;
            }
            outRect.set(offsetLeft, offsetTop, offsetRight, offsetBottom);
        } else if(manager instanceof LinearLayoutManager){
            // The last item gets no trailing gap, so the list does not end with extra space.
            if(position == itemCount-1){
                return ;
            }
            int orientation = ((LinearLayoutManager) manager).getOrientation();
            if(orientation == LinearLayoutManager.HORIZONTAL){
                // A horizontal list puts mVerticalSpace to the right of each item, and a vertical
                // list puts mHorizontalSpace below it.
                outRect.right = dp2px(parent.getContext(), mVerticalSpace);
            } else {
                outRect.bottom = dp2px(parent.getContext(), mHorizontalSpace);
            }
        }
    }
}
