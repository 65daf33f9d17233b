/*
 * Fragment base whose only addition is releasing LoadingUtils state for the fragment after the
 * framework's own onDestroy.
 */
package com.quabetor.ycgj.affairs.base;

import com.quabetor.ycgj.component.baseframework.mvc.BaseMVCFragment;
import com.quabetor.ycgj.pagestatus.LoadingUtils;

public abstract class BaseFragment extends BaseMVCFragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoadingUtils.getInstance().release(this);
    }

}
