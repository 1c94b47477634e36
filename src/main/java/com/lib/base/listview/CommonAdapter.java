/*
 * Generic ListView adapter that binds a list of items to one item layout. getView gets a recycled
 * or freshly inflated ViewHolder, resets its position, lets the subclass fill it through convert,
 * and returns its root view. The list is kept by reference, so setData and addData change the same
 * list the callers hold.
 */
package com.lib.base.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用adapter
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    public LayoutInflater mInflater;
    public Context context;
    public List<T> mData;
    public final int mItemLayoutId;

    /**
     * Addapter构造函数
     * 
     * @param context Context对象
     * @param mData 数据
     * @param itemLayoutId itemlayout资源id
     */
    public CommonAdapter(Context context, List<T> mData, int itemLayoutId) {
        this.context = context;
        this.mInflater = LayoutInflater.from(this.context);
        this.mData = mData;
        this.mItemLayoutId = itemLayoutId;
    }

    /** 获取缓存视图 */
    private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        // A null convertView yields a newly inflated row; otherwise the holder stored in its tag
        // is reused.
        return ViewHolder.get(context, convertView, parent, this.mItemLayoutId, position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = getViewHolder(position, convertView, parent);

        // A recycled holder still carries the position it was last bound to, so it is reset before
        // convert runs.
        viewHolder.setPosition(position);

        convert(viewHolder, getItem(position), position);

        return viewHolder.getConvertView();
    }

    /**
     * 各组件更新
     */
    public abstract void convert(ViewHolder helper, T item, int position);

    /**
     * 数据改变
     * 
     * @param list
     */
    public void setData(List<T> list) {
        this.mData = list;
        this.notifyDataSetChanged();
    }

    /**
     * 添加数据
     * 
     * @param list
     */
    public void addData(List<T> list) {
        // Appends into the held list object, so that list must be mutable and non-null.
        this.mData.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    public List<T> getData() {
        return mData;
    }

    /**
     * 获取inflater
     */
    public LayoutInflater getInflater() {
        return mInflater;
    }

    public void clear() {
        // Empties the list without notifying; call notifyDataSetChanged afterwards to refresh the
        // view.
        if (this.mData != null) {
            this.mData.clear();
        }
    }
}
