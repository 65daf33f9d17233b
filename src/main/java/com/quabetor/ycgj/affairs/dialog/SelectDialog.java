/*
 * Builds a bottom sheet entirely in code: a white ListView of the given names above a separate
 * cancel button, in a window pinned to the bottom edge at full width. NameAdapter reads the names
 * list each time it draws. Tapping a row passes parent, view, position and id on to the listener
 * and then dismisses. Cancel or a touch outside only dismisses. All sizes go through dp, so the 10
 * and 50 values are density-independent.
 */
package com.quabetor.ycgj.affairs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 底部选择弹框（例如：相册 / 拍照），最下方为“取消”
 *
 * The position given to the listener is the index in the list passed in. Choosing an item or
 * cancel closes the dialog. The views are built in code; the look of the window comes from the
 * theme passed in.
 */
public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_DIVIDER = Color.parseColor("#EEEEEE");
    private static final int COLOR_CANCEL = Color.parseColor("#2062E6");

    /**
     * Used as the context for every view built here and as the source of the screen density in dp.
     */
    private Activity mActivity;
    private SelectDialogListener mListener;
    /**
     * Kept by reference and read on every adapter call; null gives an empty list.
     */
    private List<String> mNames;

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mActivity = activity;
        mListener = listener;
        mNames = names;
        // A touch outside the sheet dismisses it without calling the listener.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title area, so the window holds only the root layout built below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        int margin = dp(10);
        root.setPadding(margin, margin, margin, margin);

        ListView listView = new ListView(mActivity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(new ColorDrawable(COLOR_DIVIDER));
        // 1 here is in pixels, not dp, so the divider stays one pixel thick on every screen.
        listView.setDividerHeight(1);
        listView.setAdapter(new NameAdapter());
        listView.setOnItemClickListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Uses the row style, then gets its own colour and background, because it sits apart from
        // the list with a gap above it.
        TextView tvCancel = createItemView();
        tvCancel.setText("取消");
        tvCancel.setTextColor(COLOR_CANCEL);
        tvCancel.setBackgroundColor(Color.WHITE);
        tvCancel.setOnClickListener(this);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        // The gap above cancel is the same 10 dp as the root padding.
        cancelParams.topMargin = margin;
        root.addView(tvCancel, cancelParams);

        setContentView(root);

        Window window = getWindow();
        // getWindow can return null, and the placement is skipped then.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            mListener.onItemClick(parent, view, position, id);
        }
        // Dismisses after the listener returns, so the listener runs while the dialog is still
        // showing.
        dismiss();
    }

    /**
     * 取消
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    private TextView createItemView() {
        TextView textView = new TextView(mActivity);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(COLOR_TEXT);
        return textView;
    }

    private int dp(float value) {
        // Converts dp to pixels and rounds to the nearest pixel: at density 3.0, dp(50) is 50·3 +
        // 0.5 = 150.5, which becomes 150; at density 1.5, dp(10) is 15.5, which becomes 15.
        return (int) (value * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class NameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list gives zero rows, so getItem and getView are then never called with it.
            return mNames == null ? 0 : mNames.size();
        }

        @Override
        public Object getItem(int position) {
            return mNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so the id the listener gets is the index in names.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is either null or a TextView made by this adapter, so the cast holds; a
            // reused view keeps the layout params set below.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = createItemView();
                // Fixed row height of 50 dp, the same as the cancel button.
                textView.setLayoutParams(new AdapterView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
            }
            textView.setText(mNames.get(position));
            return textView;
        }
    }
}
