/*
 * Keeps a process-wide record of alias operations sent to JPush, keyed by sequence number, so that
 * the JPush callback can find the matching operation. Callers put an entry under a sequence before
 * sending. handleAliasOperatorResult removes the entry when the answer arrives and logs success or
 * failure. Access to the pending map is synchronized on the single instance.
 */
package com.nortatec.lib.jpush;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import cn.jpush.android.api.JPushMessage;

/**
 * 别名操作记录：按 sequence 保存待处理的别名操作，并与 JPush 的回调对应
 *
 */
public class TagAliasOperatorHelper {

    public static final String TAG = "TagAliasOperatorHelper";

    /** 1: 设置别名 */
    public static final int ACTION_SET = 1;
    /** 2: 删除别名 */
    public static final int ACTION_DELETE = 2;

    /**
     * The key of the next operation; JPushManager takes it and then increments it.
     */
    public static int sequence = 1;

    /**
     * volatile is what makes the double-checked locking in getInstance work: a thread outside the
     * lock cannot see a half-built instance.
     */
    private static volatile TagAliasOperatorHelper sInstance = null;

    /** Operations sent to JPush and not answered yet. */
    private final SparseArray<TagAliasBean> pending = new SparseArray<>();

    public static TagAliasOperatorHelper getInstance() {
        if (sInstance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                if (sInstance == null) {
                    sInstance = new TagAliasOperatorHelper();
                }
            }
        }
        return sInstance;
    }

    public synchronized void put(int sequence, TagAliasBean tagAliasBean) {
        pending.put(sequence, tagAliasBean);
    }

    public synchronized TagAliasBean get(int sequence) {
        return pending.get(sequence);
    }

    /**
     * 别名操作回调：找到 sequence 对应的操作并移除，结果写入日志
     */
    public void handleAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        TagAliasBean tagAliasBean;
        synchronized (this) {
            tagAliasBean = pending.get(sequence);
            // The read and the remove happen under one lock, so a second callback with the same
            // sequence finds nothing and returns.
            pending.remove(sequence);
        }
        if (tagAliasBean == null) {
            // Not started by JPushManager (or already answered).
            return;
        }
        // Any action other than ACTION_SET is logged as a delete.
        String actionName = tagAliasBean.action == ACTION_SET ? "set alias" : "delete alias";
        if (jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, actionName + " success, sequence: " + sequence + ", alias: " + jPushMessage.getAlias());
        } else {
            // The failure log uses the alias stored with the operation, while the success log uses
            // the alias that JPush reports.
            Log.e(TAG, actionName + " failed, sequence: " + sequence + ", alias: " + tagAliasBean.alias
                    + ", errorCode: " + jPushMessage.getErrorCode());
        }
    }

    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;

        public TagAliasBean() {
        }

        @Override
        public String toString() {
            return "TagAliasBean{action=" + action + ", alias='" + alias + "', isAliasAction=" + isAliasAction + "}";
        }
    }
}
