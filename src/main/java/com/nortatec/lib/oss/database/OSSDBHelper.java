/*
 * Opens the resume-upload database and ties its schema version to the app's version code. Opening
 * it creates the table if it is missing. Any change of version, up or down, empties the table
 * rather than migrating it. Records saved for resuming uploads therefore last only within one
 * installed app version.
 */
package com.nortatec.lib.oss.database;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 数据库创建与升级
 */
public class OSSDBHelper extends SQLiteOpenHelper implements OSSDBConstants{

    public static final String TAG = "OSS数据库";

    public OSSDBHelper(@Nullable Context context) {
        // The long version code is cast to int and used as the schema version, so installing a
        // build with a different version code triggers onUpgrade or onDowngrade the next time the
        // database is opened.
        super(context, DB_OSS, null, context == null ? 0 : (int) getAppVersionCode(context));
    }

    /**
     * 获取APP版本号
     */
    public static long getAppVersionCode(@NonNull Context context){
        long versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // getLongVersionCode exists from API 28; older releases only have the int versionCode
            // field.
            if (Build.VERSION.SDK_INT >= 28){
                versionCode = pInfo.getLongVersionCode();
            } else {
                versionCode = pInfo.versionCode;
            }
        } catch (Exception e) { }
        return versionCode;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        //断点续传上传表
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_NAME_RESUME_UPLOAD +
                "("+TABLE_FIELD_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                TABLE_RESUME_UPLOAD_FIELD_MODULE+" VARCHAR(10), "+
                TABLE_RESUME_UPLOAD_FIELD_OBJECTKEY +" VARCHAR(100), "+
                TABLE_RESUME_UPLOAD_FIELD_BASE64MD5 +" VARCHAR(50),"+
                TABLE_RESUME_UPLOAD_FIELD_DATE +" TIMESTAMP NOT NULL DEFAULT (datetime('now', 'localtime'))"+
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Clears every row instead of migrating, since the table layout itself does not change
        // between versions.
        if (oldVersion != newVersion) {
            try {
                // 清空表数据
                db.beginTransaction(); // 用一个事务执行
                int deleteCount = db.delete(TABLE_NAME_RESUME_UPLOAD,null,null);
                db.setTransactionSuccessful(); // 事务成功
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();// 在finally结束事务
            }
        }

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reuses the clearing logic because SQLiteOpenHelper's default onDowngrade throws, which
        // would block opening after an older build is installed.
        onUpgrade(db, oldVersion, newVersion);
    }



}
