/*
 * Adapts a list of CustomServerModel entries to a BaseAdapter, inflating one row per entry and
 * showing its avatar image and username. Rows are recycled: getView inflates a row only when no
 * convertView is supplied, keeps a CustomServerViewHolder in the view's tag, and reuses that
 * holder on later calls.
 */
package com.nortatec.message.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortatec.message.R;
import com.nortatec.message.http.response.CustomServerModel;
import com.xuexiang.xui.utils.ViewUtils;

import java.util.List;

/**
 * <p>
 * 客服列表
 * <p>
 */
public class CustomServersListAdapter extends BaseAdapter {
    public List<CustomServerModel> mData;

    public CustomServersListAdapter(List<CustomServerModel> data) {
        // The list is stored as given, not copied.
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public CustomServerModel getItem(int position) {
        // Unlike getCount, there is no null or range check here, so callers must pass a position
        // below getCount.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomServerViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_servers_item, parent, false);
            viewHolder = new CustomServerViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // Every recycled row came from the inflate branch above, so its tag holds a
            // CustomServerViewHolder.
            viewHolder = (CustomServerViewHolder) convertView.getTag();
        }
        CustomServerModel item = getItem(position);
        ViewUtils.setViewOutlineProvider(viewHolder.avatar, 2);
        Glide.with(parent.getContext()).load(item.getAvatar())
                .into(viewHolder.avatar);
        String nickname = item.getUsername();
        // A null username is shown as an empty string, so a recycled row never keeps the previous
        // entry's name.
        viewHolder.name.setText(nickname == null ? "" : nickname);


        return convertView;
    }


    public static class CustomServerViewHolder {
        public ImageView avatar;
        public TextView name;

        public CustomServerViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.image_avatar);
            name = (TextView) view.findViewById(R.id.text_name);
        }
    }
}
