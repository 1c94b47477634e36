// Stand-in for JPush's JPushInterface (cn.jpush.android, not served by any registry): only the
// members this app calls. Nothing is sent anywhere: the alias is kept locally and each alias
// operation is reported to the app's JPushMessageReceiver through the
// "cn.jpush.android.intent.RECEIVE_MESSAGE" broadcast, as the push service would.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    /** Extras of the RECEIVE_MESSAGE broadcast read by JPushMessageReceiver. */
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String OPERATION_ALIAS = "alias";

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_local";
    private static final String KEY_ALIAS = "alias";

    private static boolean sDebugMode;
    private static boolean sInited;

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static void init(Context context) {
        sInited = true;
        if (sDebugMode) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        sendAliasResult(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        SharedPreferences prefs = prefs(context);
        String alias = prefs.getString(KEY_ALIAS, null);
        prefs.edit().remove(KEY_ALIAS).apply();
        sendAliasResult(context, sequence, alias);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void sendAliasResult(Context context, int sequence, String alias) {
        if (sDebugMode) {
            Log.d(TAG, "alias operation " + sequence + " alias=" + alias + " inited=" + sInited);
        }
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_OPERATION, OPERATION_ALIAS);
        intent.putExtra(EXTRA_ALIAS, alias);
        intent.putExtra(EXTRA_SEQUENCE, sequence);
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        context.sendBroadcast(intent);
    }
}
