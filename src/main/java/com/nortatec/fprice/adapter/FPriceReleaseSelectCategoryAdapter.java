/*
 * Backs a two-level category picker: groups from mData each list their child categories, and one
 * child at a time is marked checked. The checked child is tracked as a packed id, groupPosition *
 * 1000 + childPosition, which getChildId produces, getChildView compares against and
 * getCheckedItem unpacks. A category id given at construction pre-selects the matching child the
 * first time that child is drawn. After that, updateSelectItem replaces the selection and redraws
 * the list.
 */
package com.nortatec.fprice.adapter;

import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.nortatec.fprice.R;
import com.nortatec.fprice.model.FPriceCategoryModel;

import java.util.List;

public class FPriceReleaseSelectCategoryAdapter extends BaseExpandableListAdapter {

    /**
     * Packed id of the checked child, or -1 while none is checked; e.g. group 2, child 5 is 2005.
     */
    public long mCheckedChildId;
    public List<FPriceCategoryModel> mData;
    /**
     * Category id to pre-select; set to -1 once it has been applied or the user picks a child, so
     * it no longer overrides the selection.
     */
    public int mDefaultCategoryId;

    public FPriceReleaseSelectCategoryAdapter(
            List<FPriceCategoryModel> data,
            int defaultCategoryId
    ) {
        super();

        mCheckedChildId = -1;
        mData = data;
        mDefaultCategoryId = defaultCategoryId;
    }

    /**
     * Returns the checked group and child position. A packed id is decoded by division and
     * remainder, e.g. 2005 gives group 2, child 5, which holds only while child positions stay
     * below 1000. With nothing checked yet, the children are scanned for mDefaultCategoryId
     * instead, so a selection can be read before its row is ever drawn; returns null when there
     * are no groups.
     */
    public Pair<FPriceCategoryModel, Integer> getCheckedItem() {
        if (mCheckedChildId >= 0) {
            int groupPosition = (int) (mCheckedChildId / 1000);
            int childPosition = (int) mCheckedChildId % 1000;
            return new Pair<>(getGroup(groupPosition), childPosition);
        }
        int groupCount = getGroupCount();
        if (groupCount > 0) {
            int index = -1;
            FPriceCategoryModel target = null;
            int count = mData.size();
            for (int groupPosition = 0; groupPosition < count; groupPosition++) {
                // target is reassigned on every group, so if no child matches, the pair holds the
                // last group with index -1.
                FPriceCategoryModel group = target = mData.get(groupPosition);
                List<FPriceCategoryModel> childs = group.getChilds();
                int childCount = childs == null ? 0 : childs.size();
                for (int childPosition = 0; childPosition < childCount; childPosition++) {
                    FPriceCategoryModel child = childs.get(childPosition);
                    if (mDefaultCategoryId == child.getId()) {
                        target = group;
                        index = childPosition;
                        break;
                    }
                }
                // Stops the outer loop at the first group holding a match.
                if (index >= 0) { break; }
            }
            return new Pair<>(target, index);
        }
        return null;
    }

    @Override
    public FPriceCategoryModel getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getChilds().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Same packing that getCheckedItem decodes; with hasStableIds true, these ids stay tied to
        // positions rather than to the categories themselves.
        return groupPosition * 1000 + childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SelectCategoryChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fprice_release_select_category_item_layout, parent, false);
            viewHolder = new SelectCategoryChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectCategoryChildViewHolder) convertView.getTag();
        }

        FPriceCategoryModel childItemModel = getChild(groupPosition, childPosition);
        String childName = childItemModel.getCategory();
        viewHolder.textChildName.setText(childName);

        // Applies the pre-selection when its child is first bound, then clears mDefaultCategoryId
        // so later rebinds compare only against mCheckedChildId.
        if (mDefaultCategoryId == childItemModel.getId()) {
            mCheckedChildId = getChildId(groupPosition, childPosition);
            mDefaultCategoryId = -1;
        }
        // Every bind restyles the row, so a recycled view never keeps the checked look of the row
        // it showed before.
        boolean childSelected = mCheckedChildId == getChildId(groupPosition, childPosition);
        viewHolder.updateCheckedStyle(childSelected);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        FPriceCategoryModel model = getGroup(groupPosition);
        List<FPriceCategoryModel> list = model.getChilds();
        return list == null ? 0 : list.size();
    }

    @Override
    public FPriceCategoryModel getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SelectCategoryGroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fprice_release_select_category_group_layout, parent, false);
            viewHolder = new SelectCategoryGroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectCategoryGroupViewHolder) convertView.getTag();
        }

        FPriceCategoryModel groupModel = getGroup(groupPosition);
        String groupName = groupModel.getCategory();
        viewHolder.textGroupName.setText(groupName);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Clears any pending pre-selection so a later bind cannot move the check back, and redraws
     * only when the packed id actually changes.
     */
    public void updateSelectItem(long childId) {
        mDefaultCategoryId = -1;
        if (childId != mCheckedChildId) {
            mCheckedChildId = childId;
            notifyDataSetChanged();
        }
    }

    public static class SelectCategoryChildViewHolder {

        public CheckBox checkBox;
        public View panelChild;
        public CheckedTextView textChildName;

        public SelectCategoryChildViewHolder(View itemView) {
            panelChild = itemView.findViewById(R.id.panel_child_item);
            textChildName = itemView.findViewById(R.id.text_child_name);
            checkBox = itemView.findViewById(R.id.check_box);
        }

        /**
         * Checked rows get the highlight background, 15sp fake-bold text and a ticked box;
         * unchecked rows revert to white, 14sp regular text and an empty box.
         */
        public void updateCheckedStyle(boolean checked) {
            if (checked) {
                panelChild.setBackgroundResource(R.color.fprice_release_media_bg_color);
                textChildName.setChecked(true);
                textChildName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textChildName.getPaint().setFakeBoldText(true);
                checkBox.setChecked(true);
            } else {
                panelChild.setBackgroundResource(R.color.white);
                textChildName.setChecked(false);
                textChildName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textChildName.getPaint().setFakeBoldText(false);
                checkBox.setChecked(false);
            }
        }

    }

    public static class SelectCategoryGroupViewHolder {

        public TextView textGroupName;

        public SelectCategoryGroupViewHolder(View itemView) {
            textGroupName = itemView.findViewById(R.id.text_group_name);
        }

    }

}
