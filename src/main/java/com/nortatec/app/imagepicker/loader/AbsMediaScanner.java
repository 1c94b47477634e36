/*
 * Template for one MediaStore query. Subclasses supply the content URI, the projection, the
 * selection with its arguments, the sort order and the mapping of a cursor row to T. queryMedia()
 * runs the query through mContext's ContentResolver and collects one T per row, in cursor order.
 */
package com.nortatec.app.imagepicker.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * MediaScanner的基类，查询媒体资源，抽取公共部分
 */
public abstract class  AbsMediaScanner<T> {

    public Context mContext;

    public AbsMediaScanner(Context context) {
        this.mContext = context;
    }

    public abstract T readRow(Cursor cursor);

    public abstract Uri getContentUri();

    public abstract String[] getProjection();

    public abstract String getSelection();

    public abstract String[] getSelectionArgs();

    public abstract String getSortOrder();

    public ArrayList<T> queryMedia() {
        //存放结果的集合
        ArrayList<T> mResults = new ArrayList<>();
        //内容解析者
        ContentResolver resolver = mContext.getContentResolver();
        /**
         * uri ： 地址
         * projection : 要查询的字段
         * selection ： 查询的条件（Where后面的）
         * selectionArgs： 条件里号码的占位符参数
         * sortOrder ： 排序规则
         */
        //执行查询，得到cursor
        Cursor cursor = resolver.query(getContentUri(), getProjection(), getSelection(), getSelectionArgs(), getSortOrder());
        // ContentResolver.query can return null, in which case the list comes back empty.
        if (cursor != null) {
            //遍历cursor
            while (cursor.moveToNext()) {
                mResults.add(readRow(cursor));
            }
            // Closing releases the cursor once all rows are mapped, so readRow must not keep a
            // reference to it.
            cursor.close();
        }
        return mResults;
    }
}
