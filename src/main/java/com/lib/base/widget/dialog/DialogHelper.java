/*
 * Shows and tracks XUI XDialog popups per screen: message dialogs, custom layouts, a loading
 * spinner and a progress dialog. Each open dialog is stored under the simple class name of the
 * Context that opened it. Ordinary dialogs go in hashMap and loading or progress ones in
 * hashMapLoading, so closeDialog and closeLoadingDialog can find a dialog again from that Context
 * alone. Creating a loading or progress dialog first closes both entries for its key. The progress
 * dialog's circle view is held in one shared field, which updateProgress drives until progress
 * reaches 100 or a close method clears it.
 */
package com.lib.base.widget.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.lib.base.R;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.widget.alpha.XUIAlphaTextView;
import com.xuexiang.xui.widget.dialogfragment.IDialog;
import com.xuexiang.xui.widget.dialogfragment.XDialog;
import com.xuexiang.xui.widget.progress.CircleProgressView;

import java.util.HashMap;

public class DialogHelper {

    /**
     * Created lazily by getInstance; it is volatile so the double-checked locking there publishes
     * a fully constructed instance.
     */
    public static volatile DialogHelper mSingleton = null;

    public static DialogHelper getInstance() {
        if (mSingleton == null) {
            synchronized (DialogHelper.class) {
                if (mSingleton == null) {
                    mSingleton = new DialogHelper();
                }
            }
        }
        return mSingleton;
    }


    /**
     * Keyed by getClass().getSimpleName() of the opening Context, so two live instances of one
     * Activity class share a key. A new dialog for a key replaces the earlier entry without
     * dismissing it.
     */
    public HashMap<String, XDialog> hashMap = new HashMap<>();
    /**
     * Uses the same keying for loading and progress dialogs; an entry stays here until
     * closeLoadingDialog runs for that key, since nothing in their dismiss path removes it.
     */
    public HashMap<String, XDialog> hashMapLoading = new HashMap<>();

    /**
     * 创建默认的dialog
     *
     * @param context Context
     * @param message 提示信息
     */
    public void createDefaultDialog(Context context, String message, boolean... bol) {
        // Makes a message-only dialog: title, OK and cancel texts are empty, so both buttons are
        // hidden. It closes by tapping outside or back (bol[0], true by default) or by the close
        // icon (bol[1]).
        createDefaultDialog(context, "", message, "", null, "", null, bol);
    }

    /**
     * Set when a progress dialog's view is built, and cleared by either close method or by
     * updateProgress at 100. It stays null for plain loading dialogs, so updateProgress then
     * changes no view.
     */
    public CircleProgressView mProgressView;

    /**
     * 加载中的dialog
     *
     * @param context Context
     */
    public void createLoadingDialog(Context context, String... msged) {
        createLoadingDialog(context, dialog -> {

        }, msged);
    }

    /**
     * 加载中的dialog
     *
     * @param context Context
     */
    public void createProgressDialog(Context context, IDialog.OnDismissListener listener, String... msged) {

        // Closing both kinds first means this Context has no other tracked dialog when the new one
        // appears.
        closeDialog(context);
        closeLoadingDialog(context);
        XDialog dialog = new XDialog.Builder(context)
                .setDialogView(R.layout.layout_progress_dialog)
                .setWindowBackgroundP(0f)
                .setCancelable(false)
                .setBuildChildListener((dialog1, v, position) -> {
                    TextView textView = v.findViewById(R.id.txt_msg);
                    if (msged != null && msged.length > 0) {
                        textView.setText(msged[0]);
                    } else {
                        // Without a message the text view is hidden, whereas createLoadingDialog
                        // keeps the layout's own text.
                        textView.setVisibility(View.GONE);
                    }

                    // Stored in the shared field that updateProgress writes to.
                    mProgressView = v.findViewById(R.id.progressView_circle_small);

                })
                .setOnDismissListener(listener)
                .setCancelableOutSide(false)
                .setCancelable(false)
                .show();
        // Stored under the Context's class name; isLodingShowing reports true until
        // closeLoadingDialog removes it.
        hashMapLoading.put(context.getClass().getSimpleName(), dialog);
    }


    /**
     * True while any Context has a loading or progress entry, not only the caller's.
     */
    public boolean isLodingShowing() {
        return hashMapLoading != null && hashMapLoading.size() > 0;
    }

    /**
     * A default dialog leaves the count when it is dismissed; custom dialogs stay counted until
     * closeDialog runs for their context.
     */
    public boolean isShowing() {
        return hashMap != null && hashMap.size() > 0;
    }

    /**
     * Progress goes to the last built progress view whatever context is passed; context only
     * chooses which loading entry the delayed close removes.
     */
    public void updateProgress(Context context, int progress) {
        if (mProgressView != null) {
            mProgressView.setProgress(progress);
        }

        // At 100 or more the view is dropped at once so later calls no longer touch it, and
        // closeLoadingDialog runs 500 ms later. new Handler() binds to the calling thread's Looper, so
        // this must be called from a thread that has one, such as the main thread.
        if (progress >= 100) {
            new Handler().postDelayed(() -> closeLoadingDialog(context), 500);
            mProgressView = null;
        }
    }

    /**
     * 加载中的dialog
     *
     * @param context Context
     */
    public void createLoadingDialog(Context context, IDialog.OnDismissListener listener, String... msged) {
        closeDialog(context);
        closeLoadingDialog(context);
        XDialog dialog = new XDialog.Builder(context)
                .setDialogView(R.layout.layout_loading_dialog)
                .setWindowBackgroundP(0f)
                .setCancelable(false)
                .setBuildChildListener((dialog1, v, position) -> {
                    TextView textView = v.findViewById(R.id.txt_msg);
                    if (msged != null && msged.length > 0) {
                        textView.setText(msged[0]);
                    }
                })
                .setOnDismissListener(listener)
                .setCancelableOutSide(false)
                .setCancelable(false)
                .show();
        hashMapLoading.put(context.getClass().getSimpleName(), dialog);
    }

    /**
     * 创建默认的dialog
     *
     * @param context Context
     * @param title   提示信息
     * @param message 确认按钮
     */
    public void createDefaultDialog(Context context, String title, String message, DialogBtnClick doLike, boolean... bol) {
        // Arguments shift one place: the parameter named title becomes the message, message
        // becomes the OK label and doLike its action. This leaves no title and no cancel button.
        createDefaultDialog(context, "", title, message, doLike, "", null, bol);
    }

    /**
     * 创建默认的dialog
     *
     * @param context  Context
     * @param title    标题
     * @param message  提示信息
     * @param doLikeOK 确定按钮点击事件
     */

    public void createDefaultDialog(Context context, String title,
                                    String message, String ok,
                                    DialogBtnClick doLikeOK, boolean... bol) {
        createDefaultDialog(context, title, message, ok, doLikeOK, "", null, bol);
    }

    /**
     * 创建默认的dialog
     *
     * @param context           Context
     * @param title             标题
     * @param message           提示信息
     * @param doOk              确定按钮点击事件
     * @param cancel            取消按钮
     * @param doCancelClickLike 取消点击事件
     * @param bol               dialog属性0位 点空白处能否消失 1位关闭按钮是否显示 2位是否默认模式
     */

    public void createDefaultDialog(Context context, String title,
                                    String message, String ok, DialogBtnClick doOk,
                                    String cancel, DialogBtnClick doCancelClickLike,
                                    boolean... bol) {
        XDialog.Builder builder = new XDialog.Builder(context);
        builder.setScreenWidthP(0.85f);
        // These are the defaults when bol is short: cancelable, close icon hidden, default (bold)
        // style on. Example: bol = {false, true} ignores outside taps and back, shows the close
        // icon, and keeps isDefault true.
        boolean cancelOutSide = true;
        boolean isDefault = true;
        boolean isClose = false;
        if (bol != null) {

            if (bol.length > 0) {
                cancelOutSide = bol[0];
            }
            if (bol.length > 1) {
                isClose = bol[1];
            }
            if (bol.length > 2) {
                isDefault = bol[2];
            }
        }

        final boolean finalIsDefault = isDefault;
        final boolean finalIsClose = isClose;
        builder
                .setDialogView(R.layout.layout_dialog_custom)
                .setBuildChildListener((dialog, v, position) -> {
                    TextView mTvTitle = v.findViewById(R.id.tv_dialog_title);
                    TextView mTvMessage = v.findViewById(R.id.tv_dialog_message);
                    XUIAlphaTextView mXTvOk = v.findViewById(R.id.xtv_dialog_ok);
                    XUIAlphaTextView mXtvCancel = v.findViewById(R.id.xtv_dialog_cancel);
                    Space mSpaceDialog = v.findViewById(R.id.space_dialog);

                    ImageView mIvDialogClose = v.findViewById(R.id.iv_dialog_close);
                    LinearLayout linearLayout = v.findViewById(R.id.ll_dialog_btn);

                    if (!TextUtils.isEmpty(title)) {
                        mTvTitle.setText(title);
                    } else {
                        mTvTitle.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(message)) {
                        mTvMessage.setText(message);
                        // Styling for a message without a title: 16 sp, bold in default mode, and
                        // a 12 dp top margin when the close icon shows. The cast needs the message
                        // view's parent to be a RelativeLayout.
                        if (mTvTitle.getVisibility() == View.GONE) {
                            mTvMessage.setTextSize(16);
                            if (finalIsDefault) {
                                mTvMessage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            }
                            if (finalIsClose) {
                                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mTvMessage.getLayoutParams();
                                lParams.setMargins(0, DensityUtils.dp2px(12), 0, 0);
                            }
                        }
                    } else {
                        mTvMessage.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(ok)) {
                        mXTvOk.setText(ok);
                        // When only one button shows, the button row is fixed at 168 dp wide; with
                        // both buttons it keeps the layout's width.
                        if (TextUtils.isEmpty(cancel)) {
                            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                            lParams.width = DensityUtils.dp2px(168);
                        }
                        // The click only calls doOk with the dialog and does not dismiss it, so
                        // the callback must do that if needed.
                        mXTvOk.setOnClickListener(v12 -> {
                            if (doOk != null) {
                                doOk.doLike(dialog);
                            }
                        });
                    } else {
                        mXTvOk.setVisibility(View.GONE);
                        // The spacer between the buttons goes whenever either button is hidden.
                        mSpaceDialog.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(cancel)) {
                        mXtvCancel.setText(cancel);
                        mXtvCancel.setOnClickListener(v1 -> {
                            if (doCancelClickLike != null) {
                                doCancelClickLike.doLike(dialog);
                            }
                        });
                        if (TextUtils.isEmpty(ok)) {
                            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                            lParams.width = DensityUtils.dp2px(168);
                        }

                    } else {
                        mXtvCancel.setVisibility(View.GONE);
                        mSpaceDialog.setVisibility(View.GONE);
                    }

                    // The close icon dismisses directly, which fires the dismiss listener that
                    // removes the entry by value.
                    if (finalIsClose) {
                        mIvDialogClose.setVisibility(View.VISIBLE);
                        mIvDialogClose.setOnClickListener(v13 -> dialog.dismiss());
                    }

                })
                .setCancelableOutSide(cancelOutSide)
                .setCancelable(cancelOutSide)
                .setOnDismissListener(dialog -> hashMap.values().remove(dialog));

        XDialog dialog = builder.show();
        hashMap.put(context.getClass().getSimpleName(), dialog);
    }

    public void createCustomDialog(Context context, @LayoutRes int layoutRes,
                                   IDialog.OnBuildListener onBuildListener, boolean... bol) {

        // A zero resource id shows nothing and records nothing.
        if (layoutRes == 0) {
            return;
        }
        XDialog.Builder builder = new XDialog.Builder(context);
        builder.setDialogView(layoutRes);
        if (onBuildListener != null) {
            builder.setBuildChildListener(onBuildListener);
        }
        // bol[0] sets both outside-tap and back-key cancelling; without it the builder's defaults
        // apply.
        if (bol != null && bol.length > 0) {
            builder.setCancelableOutSide(bol[0]);
            builder.setCancelable(bol[0]);
        }
        XDialog dialog = builder.show();
        hashMap.put(context.getClass().getSimpleName(), dialog);
    }

    public void createCustomDialog(Context context, View layoutRes,
                                   IDialog.OnBuildListener onBuildListener, boolean... bol) {

        // A null view shows nothing.
        if (layoutRes == null) {
            return;
        }
        XDialog.Builder builder = new XDialog.Builder(context);
        builder.setDialogView(layoutRes);
        if (onBuildListener != null) {
            builder.setBuildChildListener(onBuildListener);
        }
        if (bol != null && bol.length > 0) {
            builder.setCancelableOutSide(bol[0]);
            builder.setCancelable(bol[0]);
        }
        XDialog dialog = builder.show();
        hashMap.put(context.getClass().getSimpleName(), dialog);
    }

    /**
     * Removes the entry before dismissing, so the default dialog's own dismiss listener finds
     * nothing left to remove. It also clears the shared progress view.
     */
    public void closeDialog(Context context) {
        String key = context.getClass().getSimpleName();
        XDialog xDialog = hashMap.get(key);
        if (xDialog != null) {
            hashMap.remove(key);
            xDialog.dismiss();
            mProgressView = null;
        }
    }

    /**
     * Returns an untracked builder: dialogs shown from it are in neither map, so the close methods
     * cannot reach them.
     */
    public XDialog.Builder with(Context context) {
        return new XDialog.Builder(context);
    }

    /**
     * Does nothing when no loading entry exists for this Context's class name.
     */
    public void closeLoadingDialog(Context context) {
        String key = context.getClass().getSimpleName();
        XDialog xDialog = hashMapLoading.get(key);
        if (xDialog != null) {
            hashMapLoading.remove(key);
            xDialog.dismiss();
            mProgressView = null;
        }
    }

    /**
     * 点击接口
     */
    public interface DialogBtnClick {
        /**
         * Receives the dialog so the handler can dismiss it.
         */
        void doLike(IDialog dialog);
    }

}
