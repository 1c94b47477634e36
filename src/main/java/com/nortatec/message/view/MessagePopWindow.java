/*
 * Shows a small popup menu of strings, a ListView inside a CardView, at a touch point, moved so it
 * opens away from the nearer screen edges. The window width is set once at construction by
 * measuring the card, and the screen size is cached for placement. Picking a row closes the popup
 * and then passes the click to the listener, if one is set.
 */
package com.nortatec.message.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.nortatec.message.R;

import java.util.List;

public class MessagePopWindow extends PopupWindow {

    public Context context;
    public int screenWidth;
    public int screenHeight;
    public OnItemClickListener onItemClickListener;
    public List<String> data;

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public MessagePopWindow(Context context, List<String> data) {
        super(context);
        this.context = context;
        this.data = data;
        init();
        setAnimationStyle(R.style.XUI_Animation_PopDownMenu_Center);
    }

    private void init() {
        CardView cardView = new CardView(context);
        cardView.setUseCompatPadding(true);
        ListView listView = new ListView(context);
        cardView.addView(listView);

        setContentView(cardView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and touchable outside, with a transparent background, lets a touch
        // outside the window close it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        listView.setAdapter(new ListViewAdapter(context, data));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, id);
            }
        });

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Measured with no limits so the card's natural width becomes the fixed window width.
        cardView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setWidth(cardView.getMeasuredWidth());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void showPopWindow(View targetView, float x, float y) {
        // A call while the popup is showing closes it instead.
        if (!isShowing()) {
            boolean right = (x > screenWidth / 2.0F);
            boolean down = (y > screenHeight / 2.0F);

            int windowWidth = getContentView().getMeasuredWidth();
            // The height is the measured content height times the item count.
            int windowHeight = getContentView().getMeasuredHeight() * data.size();

            // Past the middle of the screen the window is moved left or up by its own size. On a
            // 1080×1920 screen, a touch at (800, 1500) with width 300, measured height 100 and 3
            // items shows it at (500, 1200).
            if (right && down) {
                x -= windowWidth;
                y -= windowHeight;
            } else if (right) {
                x -= windowWidth;
            } else if (down) {
                y -= windowHeight;
            }
            showAtLocation(targetView, Gravity.NO_GRAVITY, (int) x, (int) y);
        } else {
            dismiss();
        }
    }


    public static class ListViewAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public List<String> listStr;

        private ListViewAdapter(Context context, List<String> listStr) {
            this.listStr = listStr;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listStr.size();
        }

        @Override
        public String getItem(int position) {
            return listStr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are reused, with their ViewHolder kept in the view's tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_message_popwindow_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(getItem(position));
            return convertView;
        }

        public static class ViewHolder {
            public TextView textView;

            public ViewHolder(View view) {
                textView = view.findViewById(R.id.text_view);
            }
        }
    }
}
