/*
 * Static operations on the resume-upload table, which links a file's base64 MD5 and an optional
 * module to the object key it was uploaded under. Insert records a key; query returns the newest
 * key for a digest; delete removes matching records. Each call opens its own helper and database
 * and closes them before returning, so calls share no state and need no particular order. Errors
 * are printed and reported through sentinel return values rather than thrown.
 */
package com.nortatec.lib.oss.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 断点续传功能的数据库及操作
 */
public class OSSDBManager implements OSSDBConstants{

    public static final String TAG = "OSSDBManager";

    /**
     * 新增数据
     * @param module  对应哪个模块
     * @param objectKey 在服务器的路径
     * @param base64md5 本地文件md5
     */
     public static long insertResumeUpload(Context context,String module,@NonNull String objectKey,@NonNull String base64md5){
        // 参数1：所要插入数据的表名
        // 参数2：nullColumnHack，只有在【参数3】contentValues为空时才有意义，这里总是设为null。
        // 参数3：这是ContentValues类型变量，存放要插入的数据。

         ContentValues contentValues = new ContentValues();
         contentValues.put(TABLE_RESUME_UPLOAD_FIELD_MODULE, module);
         contentValues.put(TABLE_RESUME_UPLOAD_FIELD_OBJECTKEY, objectKey);
         contentValues.put(TABLE_RESUME_UPLOAD_FIELD_BASE64MD5, base64md5);

         // Stays -1 if an exception occurs; db.insert also returns -1 when the row cannot be
         // inserted.
         long rowID = -1;
         // Opening a writable database may run onCreate or the version-change clearing first.
         SQLiteDatabase db = new OSSDBHelper(context).getWritableDatabase();
         try {
             db.beginTransaction(); // 用一个事务执行
             rowID = db.insert(TABLE_NAME_RESUME_UPLOAD, null, contentValues);
             db.setTransactionSuccessful(); // 事务成功
         } catch (Exception e) {
             e.printStackTrace();
         } finally {
             db.endTransaction();// 在finally结束事务
             // Closed only after endTransaction, so the commit or rollback finishes before the
             // connection goes away.
             db.close();
         }

         return rowID;

     }


    /**
     * 删除数据
     * @param module 为空时只按base64md5删除
     * @param base64md5 本地文件md5
     */
    public static int deleteResumeUpload(Context context,String module,@NonNull String base64md5){

        String whereClause = null;
        String [] whereArgs = null;//只有whereClause中有占位符才需要赋值给whereArgs，否则把这个参数设为null
        // A null or empty module matches every row with this digest whatever its module; for
        // example, digest "abc" with module "" deletes rows for "abc" in all modules.
        if (TextUtils.isEmpty(module)){
            whereClause = TABLE_RESUME_UPLOAD_FIELD_BASE64MD5 +" = ? ";
            whereArgs = new String[]{base64md5};
        }else {
            whereClause = TABLE_RESUME_UPLOAD_FIELD_BASE64MD5 +" = ? " +
                    " and "+ TABLE_RESUME_UPLOAD_FIELD_MODULE +" = ? ";
            whereArgs = new String[]{base64md5,module};
        }

        // Returned unchanged if an exception occurs; otherwise it holds the number of deleted
        // rows, which can be 0.
        int count = -1;
        SQLiteDatabase db = new OSSDBHelper(context).getWritableDatabase();
        try {
            db.beginTransaction(); // 用一个事务执行
            // 返回值表示已删除行的个数
            count = db.delete(TABLE_NAME_RESUME_UPLOAD,whereClause,whereArgs);
            db.setTransactionSuccessful(); // 事务成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();// 在finally结束事务
            db.close();
        }

        return count;
    }




    /**
     * 查询数据
     * 通过module + base64md5 查询最新的1条数据
     * @param module  哪个模块的断点续传
     * @param base64md5 本地文件md5
     */
    public static String queryResumeUploadObjectKey(Context context, String module, @NonNull String base64md5){

        // Returned as is when no row matches or the query fails, so callers get "" rather than
        // null.
        String objectKey = "";

        // 所要查询的字段
        String[] columns = new String[]{
                TABLE_RESUME_UPLOAD_FIELD_OBJECTKEY,
                TABLE_RESUME_UPLOAD_FIELD_DATE,
        };

        // selection：所要查询的条件
        // selectionArgs：所要查询的条件对应的值
        // groupBy、having：不使用，设为null
        // orderBy：按日期倒序
        String[] selectionArgs ;//只有selection中有占位符才需要赋值给selectionArgs，否则把这个参数设为null

        String selection = null;
        // With a module both digest and module must match; without one, any module's record for
        // the digest qualifies.
        if (!TextUtils.isEmpty(module)){
            selection = TABLE_RESUME_UPLOAD_FIELD_BASE64MD5 +" = ?  and "+ TABLE_RESUME_UPLOAD_FIELD_MODULE +" = ? ";
            selectionArgs = new String[]{base64md5, module};

        }else {
            //只通过base64md5 查询最近添加的1条记录
            selection = TABLE_RESUME_UPLOAD_FIELD_BASE64MD5 +" = ? ";
            selectionArgs = new String[]{base64md5};

        }

        // datetime() text such as "2000-01-02 03:04:05" sorts lexically in time order, so the
        // first row is the newest record; rows stamped in the same second have no defined order.
        String orderBy = TABLE_RESUME_UPLOAD_FIELD_DATE +" desc";

        // Try-with-resources closes the cursor and then the database, even when reading fails.
        try (SQLiteDatabase db =  new OSSDBHelper(context).getReadableDatabase();
             Cursor cursor = db.query(TABLE_NAME_RESUME_UPLOAD, columns, selection, selectionArgs, null, null,orderBy)) {
            // 游标从第一条查询出的数据的前一个位置开始移动，
            // 如果table中没有任何数据，将返回一个空的Cursor，其中元素即元素的数量都是0。
            // 所以查询结果中没有任何数据时，cursor.moveToFirst()为false。但cursor并不为null。
            if (cursor != null && cursor.moveToFirst()){
                // The break leaves after the first row, so only the newest matching key is read.
                do {
                    objectKey = cursor.getString(cursor.getColumnIndex(TABLE_RESUME_UPLOAD_FIELD_OBJECTKEY));
                    break;
                }while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objectKey;
    }



}
