/*
 * Watches SMS content changes. For the newest inbox message from a matching sender whose body
 * holds a fixed shop name, it posts each standalone four-digit number to mHandler, with the given
 * code as what. The constructor passes the handler only to the superclass, so nothing is sent
 * until mHandler is assigned.
 */
package com.nortatec.login.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSContentObserver extends ContentObserver {

    public Context mContext;
    public Handler mHandler;
    public Cursor mCursor;
    public int mHandlerCode;

    public SMSContentObserver(Context context, Handler handler, int handlerCode) {
        super(handler);
        mContext = context;
        mHandlerCode = handlerCode;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange);
        // Changes on the raw SMS URI are skipped; only the inbox query below is read.
        if(uri.toString().equals("content://sms/raw"))
        {
            return;
        }
        Uri inboxUri = Uri.parse("content://sms/inbox");
        // Sorting by date descending puts the newest message first, and only that row is checked.
        mCursor = mContext.getContentResolver().query(inboxUri,null,null,null,"date desc");
        if(mCursor != null)
        {
            if(mCursor.moveToFirst())
            {
                String address = mCursor.getString(mCursor.getColumnIndex("address"));
                String smsBody = mCursor.getString(mCursor.getColumnIndex("body"));
                if(smsBody.contains("示例商城") && address.startsWith("1069") && address.endsWith("214992")){
                    // The lookarounds stop a match inside a longer number: in "code 1234, ref
                    // 567890" only 1234 matches.
                    Pattern pattern = Pattern.compile("(?<![0-9])([0-9]{4})(?![0-9])");
                    Matcher matcher = pattern.matcher(smsBody);
                    // Each such group sends its own message, so two groups post twice.
                    while (matcher.find()) {
                        if(mHandler!=null)
                        {
                            Message message = mHandler.obtainMessage();
                            message.what = mHandlerCode;
                            message.obj = matcher.group();
                            mHandler.sendMessage(message);
                        }
                    }
                }
            }
            mCursor.close();
        }
    }
}
