/*
 * Runs a bottom bar of three tabs that swap child fragments in one content frame, and shows a
 * badge with the number of orders awaiting confirmation. Taps and EventBus page-switch events both
 * go through getViewOnClick. It records the chosen tab in selectBottomNum, switches fragments
 * through cutFragment and redraws the bar and badge. While logged in, each resume asks two models
 * for data; their success callbacks update the badge count or cache a config string in SPUtil.
 */
package com.quabetor.ycgj.dispatcher.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quabetor.ycgj.affairs.base.BaseFragment;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.beans.responsebeans.AppHomeInfoConfigBean;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusInformPageSwitch;
import com.quabetor.ycgj.affairs.fragment.MineFragment;
import com.quabetor.ycgj.affairs.model.AppHomeInfoConfigModel;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.GsonUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.bean.WaitConfirmListCountBean;
import com.quabetor.ycgj.dispatcher.eventbusbean.EventBusToAccetOrder;
import com.quabetor.ycgj.dispatcher.model.WaitConfirmListCountModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/componentDispatcher/NewDispatcherFragment")
public class NewDispatcherFragment extends BaseFragment implements WaitConfirmListCountModel.InfoHint, AppHomeInfoConfigModel.InfoHint {

    private LinearLayout llBottomItem1, llBottomItem2, llBottomItem4;
    private TextView tvWaitConfirmListCount;

    /**
     * Tracks the child currently visible in the content frame: it starts as the H5 fragment added
     * in initData, and cutFragment replaces it on every tab switch.
     */
    private Fragment fragment = new BaseH5Fragment();
    private BaseFragment orderReceivingFragment = new OrderReceivingFragment();
    private BaseFragment orderCompleteFragment = new OrderFragment();
    private BaseFragment mineFragment = new MineFragment();
    private final WaitConfirmListCountModel waitConfirmListCountModel = new WaitConfirmListCountModel(this);
    private final AppHomeInfoConfigModel appHomeInfoConfigModel = new AppHomeInfoConfigModel(this);
    /**
     * Last known count, kept so the badge can be redrawn on tab switches without a new request;
     * the starting 0 hides the badge.
     */
    private int waitConfirmListCount = 0;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_layout_main_dispatcher;
    }

    @Override
    protected void initView(View view) {

        llBottomItem1 = view.findViewById(R.id.llItem1_NewDispatcherFragment);
        llBottomItem2 = view.findViewById(R.id.llItem2_NewDispatcherFragment);
        llBottomItem4 = view.findViewById(R.id.llItem4_NewDispatcherFragment);

        tvWaitConfirmListCount = view.findViewById(R.id.tv_waitConfirmListCount_NewDispatcherFragment);
        //未确认订单数
        updateWaitConfirmListCount(waitConfirmListCount);
    }

    @Override
    protected void initData() {
        // The H5 fragment is added first so that the following click has a visible child to hide;
        // that click then adds the order-receiving tab.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentFrame_NewDispatcherFragment, fragment).commitAllowingStateLoss();
        getViewOnClick(R.id.llItem1_NewDispatcherFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run only when logged in; their results arrive through the InfoHint
        // callbacks below.
        if (SPUtil.instance().getBooleanKey("isLogin", false)) {
            waitConfirmListCountModel.getWaitConfirmListCount();
            appHomeInfoConfigModel.getAppHomeInfoConfig();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusToAccetOrder eventBusToAccetOrder) {
        getViewOnClick(R.id.llItem2_NewDispatcherFragment);
    }

    @Override
    protected void initListener() {
        llBottomItem4.setOnClickListener(this);
        llBottomItem1.setOnClickListener(this);
        llBottomItem2.setOnClickListener(this);
    }

    /**
     * Codes the selected tab: 2 for item 1, 3 for item 2, 5 for item 4, and 0 before any choice.
     * Values 1 and 4 are never set here, yet the page-switch handler has cases for them.
     */
    private int selectBottomNum = 0;

    @Override
    protected void getViewOnClick(int id) {
        // Each branch sets selectBottomNum before switchBottomIcon, because the badge refresh
        // inside it reads that value to decide whether to hide.
        if (id == R.id.llItem1_NewDispatcherFragment) {
            selectBottomNum = 2;
            cutFragment(fragment, orderReceivingFragment);
            switchBottomIcon(llBottomItem1);
        } else if (id == R.id.llItem2_NewDispatcherFragment) {
            selectBottomNum = 3;
            cutFragment(fragment, orderCompleteFragment);
            switchBottomIcon(llBottomItem2);
        } else if (id == R.id.llItem4_NewDispatcherFragment) {//我的
            selectBottomNum = 5;
            cutFragment(fragment, mineFragment);
            switchBottomIcon(llBottomItem4);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusInformPageSwitch(EventBusInformPageSwitch switchData) {
        // Index 1 replays the current tab: with selectBottomNum 3 it clicks item 2 again, and with
        // 0 it falls to the default and picks item 1.
        if (switchData.index == 1) {
            // 重新切换到当前选中的底部项
            switch (selectBottomNum) {
                case 1:
                    break;
                case 2:
                    getViewOnClick(R.id.llItem1_NewDispatcherFragment);
                    break;
                case 3:
                    getViewOnClick(R.id.llItem2_NewDispatcherFragment);
                    break;
                case 4:
                    break;
                case 5:
                    getViewOnClick(R.id.llItem4_NewDispatcherFragment);
                    break;
                default:
                    getViewOnClick(R.id.llItem1_NewDispatcherFragment);
                    break;
            }
        }
        // Indexes 2 and 4 both open item 2 and index 3 opens item 1; other indexes do nothing.
        if (switchData.index == 2) {
            getViewOnClick(R.id.llItem2_NewDispatcherFragment);
        }
        if (switchData.index == 3) {
            getViewOnClick(R.id.llItem1_NewDispatcherFragment);
        }
        if (switchData.index == 4) {
            getViewOnClick(R.id.llItem2_NewDispatcherFragment);
        }
    }

    public void switchBottomIcon(View view) {
        llBottomItem4.setSelected(false);
        llBottomItem1.setSelected(false);
        llBottomItem2.setSelected(false);
        view.setSelected(true);
        // Redraws the badge so it hides while item 2 (selectBottomNum 3) is chosen and comes back
        // on other tabs.
        updateWaitConfirmListCount(waitConfirmListCount);
    }

    private void updateWaitConfirmListCount(int waitConfirmListCount) {
        this.waitConfirmListCount = waitConfirmListCount;
        updateWaitConfirmListCountView(tvWaitConfirmListCount, waitConfirmListCount, selectBottomNum == 3);
    }

    private void updateWaitConfirmListCountView(TextView tv, int count, boolean isHide) {
        if (tv == null) {
            return;
        }
        // Counts of zero or less hide the badge, and counts above 9 are capped: 3 shows "3", 12
        // shows "9+".
        if (count <= 0 || isHide) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(count > 9 ? "9+" : String.valueOf(count));
        }
    }

    @Override
    public void waitConfirmListCountSuccess(WaitConfirmListCountBean response) {
        // A missing level anywhere in the response gives 0, which hides the badge instead of
        // keeping a stale count.
        int waitConfirmListCount = 0;
        if (response != null && response.body != null && response.body.response != null) {
            waitConfirmListCount = response.body.response.waitConfirmListCount;
        }
        updateWaitConfirmListCount(waitConfirmListCount);
    }

    /**
     * Leaves the previous count and badge unchanged.
     */
    @Override
    public void waitConfirmListCountFailed(ApiException e) {
    }

    @Override
    public void appHomeInfoConfigSuccess(AppHomeInfoConfigBean response) {
        if (response != null && response.body != null && response.body.response != null) {
            // Turns the config object back into JSON and caches it under a fixed key; nothing is
            // written when the body is missing.
            String appHomeInfoConfigStr = GsonUtil.GsonString(response.body.response);
            SPUtil.instance().setStringKey("SP_APP_HOME_INFO_CONFIG_WULIU", appHomeInfoConfigStr);
        }
    }

    @Override
    public void appHomeInfoConfigFailed(ApiException e) {
        //ignore
    }

    public void cutFragment(Fragment from, Fragment to) {
        // Compares by identity, so tapping the active tab again runs no transaction. A fragment is
        // added once and afterwards only hidden or shown, so its state survives tab switches.
        if (to != from) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // Set before the commit so the next switch hides this fragment.
            this.fragment = to;
            if (!to.isAdded()) {
                ft.hide(from).add(R.id.contentFrame_NewDispatcherFragment, to).commitAllowingStateLoss();
            } else {
                ft.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }
}
