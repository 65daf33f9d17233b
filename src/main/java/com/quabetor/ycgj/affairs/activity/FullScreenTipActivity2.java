/*
 * Last page of the full-screen tip sequence; the window goes full screen when the layout is
 * chosen, and tapping the acknowledge area only closes the page.
 */
package com.quabetor.ycgj.affairs.activity;

import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;

public class FullScreenTipActivity2 extends BaseActivity {
    private final static String TAG = "FullScreenTipActivity2";
    private RelativeLayout rlKnow;


    @Override
    protected int getLayoutId() {
        // Sets the full-screen flag alongside the layout choice, as on the first tip page.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_full_screen_tip2;
    }

    @Override
    protected void initView() {
        rlKnow = findViewById(R.id.rl_know_FullScreenTipActivity2);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        rlKnow.setOnClickListener(this);
    }

    @Override
    protected void getViewOnClick(int viewId) {
        // Closing here ends the sequence, since the first page already finished before opening
        // this one.
        if (viewId == R.id.rl_know_FullScreenTipActivity2) { // 我知道了
            finish();
        }
    }
}
