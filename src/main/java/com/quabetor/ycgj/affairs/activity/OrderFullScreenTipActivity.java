/*
 * Shows a full-screen tip image and closes when its next view is tapped, recording in shared
 * preferences under SP_IS_SHOW_DISPATCH_TIP that the tip has been shown.
 */
package com.quabetor.ycgj.affairs.activity;

import android.view.View;
import android.view.WindowManager;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.component.commonutils.SPUtil;

//UI为第一次启动订单列表页时显示的那张图片
public class OrderFullScreenTipActivity extends BaseActivity {
    private static final String TAG = "OrderFullScreenTipActivity";

    private View vNext;

    @Override
    protected int getLayoutId() {
        // The fullscreen flag hides the status bar so the tip image covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_order_full_screen_tip;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        vNext = findViewById(R.id.v_next_OrderFullScreenTipActivity);
    }

    @Override
    protected void initListener() {
        // The activity itself is the listener; getViewOnClick below acts on this view's id.
        vNext.setOnClickListener(this);
    }

    @Override
    protected void getViewOnClick(int viewId) {
        switch (viewId) {
            case R.id.v_next_OrderFullScreenTipActivity:

                // finish does not return from the method, so the preference write below still
                // runs.
                finish();

                //设置订单全屏提示activity为显示
                SPUtil.instance().setBooleanKey("SP_IS_SHOW_DISPATCH_TIP", true);

                break;
        }
    }
}
