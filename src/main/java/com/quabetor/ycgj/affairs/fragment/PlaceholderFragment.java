package com.quabetor.ycgj.affairs.fragment;

import android.view.View;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseFragment;

/**
 * 空白占位页
 *
 * SlideMainActivity starts its boss and dispatcher tabs with this fragment and replaces them with
 * the routed fragments in initData; it has no content of its own.
 */
public class PlaceholderFragment extends BaseFragment {

    @Override
    protected int getFragmentLayoutId() {
        // fragment_1 only fills the tab until the routed fragment replaces it. No view in it is
        // looked up.
        return R.layout.fragment_1;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void getViewOnClick(int id) {

    }
}
