/*
 * Shows a single full-screen tip page: the window is set to full screen when the layout is chosen,
 * and tapping the next area closes the page without opening another.
 */
package com.quabetor.ycgj.affairs.activity;

import android.view.View;
import android.view.WindowManager;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;

public class FullScreenTip3Activity extends BaseActivity {
    private final static String TAG = "FullScreenTipActivity";
    private View vNext;


    @Override
    protected int getLayoutId() {
        // The full-screen flag is set here, next to the layout choice, so the tip covers the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_full_screen_tip3;
    }

    @Override
    protected void initView() {
        vNext = findViewById(R.id.v_next_FullScreenTipActivity);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        vNext.setOnClickListener(this);
    }

    @Override
    protected void getViewOnClick(int viewId) {
        if (viewId == R.id.v_next_FullScreenTipActivity) { // 下一页
            finish();
        }
    }
}
