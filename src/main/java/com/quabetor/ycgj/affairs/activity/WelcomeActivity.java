/*
 * Runs a swipeable welcome guide. Each page of a SwitchLayout is paired with the indicator
 * ImageView at the same index in a LinearLayout, and the single disabled indicator marks the
 * current page. Tapping an indicator jumps to its page, and swiping updates the indicator through
 * the view change listener. A change to an index past the last page closes this screen.
 */
package com.quabetor.ycgj.affairs.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.views.SwitchLayout;

public class WelcomeActivity extends BaseActivity {
    SwitchLayout switchLayout;
    LinearLayout linearLayout;
    ImageView[] mImageView;
    int mViewCount;
    int mCurSel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        switchLayout = findViewById(R.id.switchLayoutID);
        linearLayout = findViewById(R.id.linerLayoutID);
    }

    @Override
    protected void initData() {
        switchLayout.setClass(SlideMainActivity.class);
        mViewCount = switchLayout.getChildCount();
        // One indicator is created per page. The row must hold at least as many ImageView children
        // as the SwitchLayout has pages, or the cast or the lookup fails.
        mImageView = new ImageView[mViewCount];
        for (int i = 0; i < mViewCount; i++) {
            mImageView[i] = (ImageView) linearLayout.getChildAt(i);
            mImageView[i].setEnabled(true);
            mImageView[i].setOnClickListener(new MOnClickListener());
            // The tag stores the page index, which the click listener reads back to choose the
            // page to snap to.
            mImageView[i].setTag(i);
        }
        mCurSel = 0;
        mImageView[mCurSel].setEnabled(false);
        switchLayout.setOnViewChangeListener(new MOnViewChangeListener());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    private class MOnViewChangeListener implements SwitchLayout.OnViewChangeListener {
        @Override
        public void onViewChange(int view) {
            if (view >= 0) {
                if (mCurSel != view) {
                    // With 3 pages, a change to view 3 finishes the activity. setCurPoint then
                    // ignores that index because it is out of range.
                    if (view > mViewCount - 1) {
                        finish();
                    }
                    setCurPoint(view);
                }
            }
        }
    }

    private class MOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int setToScreen = (Integer) v.getTag();//获得响应按钮对应的图片view的索引值
            setCurPoint(setToScreen);//点亮按钮
            switchLayout.snapToScreen(setToScreen);//使图片按钮对应的图片显示出来
        }
    }

    private void setCurPoint(int index) {
        // Out-of-range and repeated indexes are ignored. Otherwise the old indicator is enabled
        // and the new one disabled, so exactly one stays disabled.
        if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
            return;
        }
        mImageView[mCurSel].setEnabled(true);
        mImageView[index].setEnabled(false);
        mCurSel = index;
    }
}
