/*
 * Lets the user pick one attribute from an expandable list of groups and children, with the group
 * headers hidden. Each child is identified by an id that packs its group and child indexes.
 * mCheckedChildId records the single chosen child. A preset attribute id in mDefaultAttributeId
 * becomes the choice when its row is first bound. updateSelectItem changes the choice, and
 * getCheckedItem decodes it back into a group and a child index, or searches for the preset when
 * nothing is checked yet.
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
import com.nortatec.fprice.model.FPriceAttributeModel;

import java.util.List;

public class FPriceReleaseSelectAttributeAdapter extends BaseExpandableListAdapter {
    /**
     * Fixed at false, so getGroupView always hides the group name and only child rows carry
     * content.
     */
    public final static boolean IS_VISIBLE_GROUP = false;

    public List<FPriceAttributeModel> mData;
    /**
     * Encoded id of the single checked child, or -1 when none is chosen.
     */
    public long mCheckedChildId = -1;
    /**
     * Attribute id to preselect. It is reset to -1 once applied to a bound child or when the user
     * picks another item.
     */
    public int mDefaultAttributeId;


    public FPriceReleaseSelectAttributeAdapter(List<FPriceAttributeModel> data, int defaultAttributeId) {
        mData = data;
        mDefaultAttributeId = defaultAttributeId;
    }

    /**
     * Ids come from positions through getGroupId and getChildId, so they stay stable only while
     * the data list is unchanged.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero children.
        List<FPriceAttributeModel> childList = getGroup(groupPosition).getChild();
        return childList == null ? 0 : childList.size();
    }

    @Override
    public FPriceAttributeModel getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public FPriceAttributeModel getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both indexes into one id; for example, group 2, child 7 gives 2007. getCheckedItem
        // splits the id back with / and % 1000, so ids stay distinct only while every group has
        // fewer than 1000 children.
        return groupPosition * 1000 + childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        SelectAttributeGroupViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fprice_release_select_category_group_layout, parent, false);
            viewHolder = new SelectAttributeGroupViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SelectAttributeGroupViewHolder) view.getTag();
        }

        if (!IS_VISIBLE_GROUP) {
            viewHolder.groupNameView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        SelectAttributeChildViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fprice_release_select_category_item_layout, parent, false);
            viewHolder = new SelectAttributeChildViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SelectAttributeChildViewHolder) view.getTag();
        }

        FPriceAttributeModel attributeModel = getChild(groupPosition, childPosition);
        String attributeName = attributeModel.getName();
        viewHolder.nameView.setText(attributeName);

        // The preset is applied when its child row is first bound, which needs its group to be
        // expanded. Clearing mDefaultAttributeId stops later binds from overriding a newer
        // selection.
        if (mDefaultAttributeId == attributeModel.getId()) {
            mCheckedChildId = getChildId(groupPosition, childPosition);
            mDefaultAttributeId = -1;
        }

        // Every bind sets the full state, since a recycled row may carry the look of a previously
        // checked child.
        viewHolder.setSelectedState(mCheckedChildId == getChildId(groupPosition, childPosition));

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Clearing the preset first stops its row, if not yet bound, from taking the selection back
     * when shown later. The list refreshes only when the choice actually changes.
     */
    public void updateSelectItem(long childId) {
        mDefaultAttributeId = -1;

        if (childId != mCheckedChildId) {
            mCheckedChildId = childId;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the group and the child index within it, or null when nothing is checked and there
     * are no groups.
     */
    public Pair<FPriceAttributeModel, Integer> getCheckedItem() {
        if (mCheckedChildId >= 0) {
            // 根据选中子项目的id，解析出group和child的index
            int groupIndex = (int) (mCheckedChildId / 1000);
            // The cast applies before %, which gives the same result as long as the id fits in an
            // int. Example: 2007 yields group 2 and child 7.
            int childIndex = (int) mCheckedChildId % 1000;
            return new Pair<>(getGroup(groupIndex), childIndex);
        } else {
            // 获取默认选中项目
            if (getGroupCount() > 0) {
                // Searches every group for the preset id and stops at the first match. If nothing
                // matches, index stays -1 and model is the last group visited.
                int index = -1;
                FPriceAttributeModel model = null;
                int groupCount = mData.size();
                for (int i = 0; i < groupCount; i++) {
                    model = mData.get(i);

                    List<FPriceAttributeModel> children = model.getChild();
                    int childCount = children == null ? 0 : children.size();
                    for (int j = 0; j < childCount; j++) {
                        FPriceAttributeModel childModel = children.get(j);
                        if (mDefaultAttributeId == childModel.getId()) {
                            // 找到选中的类别
                            index = j;
                            break;
                        }
                    }
                    if (index >= 0) {
                        break;
                    }
                }
                return new Pair<>(model, index);
            }
        }

        return null;
    }

    public static class SelectAttributeChildViewHolder {
        public View panel;
        public CheckedTextView nameView;
        public CheckBox checkBox;

        public SelectAttributeChildViewHolder(View view) {
            panel = view.findViewById(R.id.panel_child_item);
            nameView = view.findViewById(R.id.text_child_name);
            checkBox = view.findViewById(R.id.check_box);
        }


        /**
         * Selected rows get the highlight background, 15 sp bold text and a checked box. Others
         * return to a white background, 14 sp plain text and an unchecked box.
         */
        public void setSelectedState(boolean selected) {
            if (selected) {
                panel.setBackgroundResource(R.color.fprice_release_media_bg_color);
                nameView.setChecked(true);
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                nameView.getPaint().setFakeBoldText(true);
                checkBox.setChecked(true);
            } else {
                panel.setBackgroundResource(R.color.white);
                nameView.setChecked(false);
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                nameView.getPaint().setFakeBoldText(false);
                checkBox.setChecked(false);
            }
        }

    }


    public static class SelectAttributeGroupViewHolder {
        public TextView groupNameView;


        public SelectAttributeGroupViewHolder(View view) {
            groupNameView = view.findViewById(R.id.text_group_name);
        }


    }

}
