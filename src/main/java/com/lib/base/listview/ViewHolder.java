package com.lib.base.listview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * listview通用ViewHolder
 */
public class ViewHolder {
    /**
     * Caches child views by id, so findViewById runs once per id per row.
     */
    public final SparseArray<View> mViews;
    public int mPosition;
    public View mConvertView;

    /**
     * 初始化ViewHolder
     * 
     * @param context Context对象
     * @param parent 父布局
     * @param layoutId 布局资源id
     * @param position 位置
     */
    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<>();
        // attachToRoot is false. The list attaches the row itself, but the parent's layout params
        // still apply.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() finds this holder on a recycled view through this tag.
        mConvertView.setTag(this);
    }

    /**
     * 设置ViewHolder缓存
     * 
     * @param context Context对象
     * @param convertView itemview视图
     * @param parent 父布局
     * @param layoutId 布局资源id
     * @param position 视图位置
     * @return ViewHolder 视图Holder
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // Assumes convertView was created here. A view with another tag throws ClassCastException.
        return (ViewHolder) convertView.getTag();
    }

    /**
     * 获取内部视图
     */
    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * 获取视图
     * 
     * @param viewId 布局资源id
     * @param <T> 继承View的类型
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // An id that is not found is cached as null and searched for again on the next call.
            mViews.put(viewId, view);
        }
        // Unchecked cast, so the caller's type must match the actual view.
        return (T) view;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * 设置TextView种的文本
     * 
     * @param viewId 布局资源id
     * @param text 内容
     * @return 当前holder
     */
    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

}
