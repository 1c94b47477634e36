/*
 * Shows "加载中" followed by zero to three dots, cycling every 500 ms. A main-looper Handler rewrites
 * the text and then reposts itself, so one startAnim call keeps the loop running. Detaching from
 * the window clears the queue, so the loop stops until startAnim is called again.
 */
package com.lib.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

public class AnimTextView extends AppCompatTextView{

    public static final String showText = "加载中";
    /**
     * Reused on every tick; it is cleared first so text never accumulates.
     */
    public StringBuilder builder = new StringBuilder();
    public int number;

    public AnimTextView(Context context) {
        this(context,null);
    }

    public AnimTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            builder.delete(0,builder.length());
            builder.append(showText);
            // The remainder is taken before the increment: ticks 0, 1, 2, 3, 4 give "", ".", "..",
            // "...", "". The reset at MAX_VALUE keeps number from overflowing to a negative value,
            // whose remainder would match no case.
            int temp = number % 4;
            if (number == Integer.MAX_VALUE){
                number = 0;
            }
            number++;
            switch (temp){
                case 0:
                    break;
                case 1:
                    builder.append(".");
                    break;
                case 2:
                    builder.append("..");
                    break;
                case 3:
                    builder.append("...");
                    break;
            }
            setText(builder.toString());
            // Self-rescheduling is what keeps the animation going.
            handler.sendEmptyMessageDelayed(0, 500);
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    public void startAnim(){
        // Removing pending messages first keeps repeated calls from starting a second loop that
        // would double the update rate.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }
}
