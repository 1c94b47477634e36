/*
 * Shared names for the SQLite file, the resume-upload table and its columns, used by the helper
 * that creates the table and the manager that reads and writes it.
 */
package com.nortatec.lib.oss.database;

public interface OSSDBConstants {

    String DB_OSS = "OSS.db";

    String TABLE_FIELD_ID = "_id";
    /**
     * 表名
     */
    String TABLE_NAME_RESUME_UPLOAD = "RESUME_UPLOAD";

    String TABLE_RESUME_UPLOAD_FIELD_MODULE = "module";
    String TABLE_RESUME_UPLOAD_FIELD_OBJECTKEY = "object_key";
    String TABLE_RESUME_UPLOAD_FIELD_BASE64MD5 = "base64md5";
    String TABLE_RESUME_UPLOAD_FIELD_DATE = "date";

}
