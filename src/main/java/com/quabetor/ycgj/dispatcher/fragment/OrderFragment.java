/*
 * Hosts the four order-stage tabs (accept, put car, transport, deal car) and swaps one child
 * fragment per tab into a shared container. Clicks and EventBus events all go through
 * getViewOnClick, which calls cutFragment to hide the current child and show the chosen one, then
 * selectTitle to restyle the tab bar. The field fragment is the shared state that records which
 * child is showing. On resume a WaitConfirmListCountModel request is made when logged in, and its
 * success callback sets the pending-count badge on the accept tab.
 */
package com.quabetor.ycgj.dispatcher.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quabetor.ycgj.affairs.activity.LoginActivity;
import com.quabetor.ycgj.affairs.base.BaseFragment;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusInformPageSwitch;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusOrderCompletePageSwitch;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.activity.EnRouteActivity;
import com.quabetor.ycgj.dispatcher.activity.OrderCompleteActivity;
import com.quabetor.ycgj.dispatcher.activity.SearchWaybillActivity;
import com.quabetor.ycgj.dispatcher.bean.WaitConfirmListCountBean;
import com.quabetor.ycgj.dispatcher.eventbusbean.EventBusToAccetOrder;
import com.quabetor.ycgj.dispatcher.model.WaitConfirmListCountModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：派单接单 管家订单fragment
 */

public class OrderFragment extends BaseFragment implements WaitConfirmListCountModel.InfoHint {

    private static final String TAG = "OrderCompleteHouseActivity";

    /**
     * Child currently in the container. It starts as a BaseH5Fragment, which initData adds and
     * then hides at once by switching to the accept tab; cutFragment replaces this value on every
     * tab switch.
     */
    private Fragment fragment = new BaseH5Fragment(); // 当前显示的fragment

    private BaseFragment acceptOrderFragment = new OrderCarrieringFragment(); // 待接单
    private BaseFragment putCarFragment = new PutCarFragment();
    private BaseFragment transportFragment = new TransportFragment(); // 运输
    private BaseFragment dealCarFragment = new DealCarFragment(); // 交车

    private TextView tvAcceptOrder;
    private TextView tvAcceptOrderCount;
    private TextView tvAcceptOrderLine;
    private TextView tvPutCar;
    private TextView tvPutCarLine;
    private TextView tvTransport;
    private TextView tvTransportLin;
    private ImageView ivSearch;
    private TextView tvDealCar;
    private TextView tvDealCarLine;
    private ImageView ivReported;

    public TitleBarView titleBar;
    /**
     * Passes this fragment as its InfoHint, so results arrive in waitConfirmListCountSuccess and
     * waitConfirmListCountFailed.
     */
    private final WaitConfirmListCountModel waitConfirmListCountModel = new WaitConfirmListCountModel(this);

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_layout_order_complete_house;
    }

    @Override
    protected void initView(View view) {
        titleBar = view.findViewById(R.id.custom_title_bar);
        tvAcceptOrder = view.findViewById(R.id.tvAcceptOrder_OrderCompleteHouseActivity);
        tvAcceptOrderCount = view.findViewById(R.id.tvAcceptOrderCount_OrderCompleteHouseActivity);
        tvAcceptOrderLine = view.findViewById(R.id.tvAcceptOrderLine_OrderCompleteHouseActivity);
        tvPutCar = view.findViewById(R.id.tvPutCar_OrderCompleteHouseActivity);
        tvPutCarLine = view.findViewById(R.id.tvPutCarLine_OrderCompleteHouseActivity);
        tvTransport = view.findViewById(R.id.tvTransport_OrderCompleteHouseActivity);
        tvTransportLin = view.findViewById(R.id.tvTransportLine_OrderCompleteHouseActivity);
        tvDealCar = view.findViewById(R.id.tvDealCar_OrderCompleteHouseActivity);
        tvDealCarLine = view.findViewById(R.id.tvDealCarLine_OrderCompleteHouseActivity);
        ivSearch = view.findViewById(R.id.ivSearch_OrderCompleteHouseActivity);
        ivReported = view.findViewById(R.id.ivReported_OrderCompleteHouseActivity);
        ivSearch.setVisibility(View.GONE);
        ivReported.setVisibility(View.GONE);
        // Hides the badge until a count has been fetched.
        updateWaitConfirmListCount(0);
    }

    @Override
    protected void initData() {
        initTitleStyle();
        // Children are added through the host activity's FragmentManager rather than a child
        // manager. commitAllowingStateLoss lets the commit go through even after state has been
        // saved, at the cost of losing it on restore.
        getActivity().getSupportFragmentManager().beginTransaction().
                add(R.id.contentFrame_OrderCompleteHouseActivity, fragment).commitAllowingStateLoss();
        // Simulates a click on the accept tab so it is the first tab selected and styled; this
        // hides the initial fragment added just above.
        getViewOnClick(R.id.tvAcceptOrder_OrderCompleteHouseActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login flag is read from SPUtil on every resume, so the badge refreshes each time the
        // page comes back. When logged out it is hidden without a request.
        if (SPUtil.instance().getBooleanKey("isLogin", false)) {
            waitConfirmListCountModel.getWaitConfirmListCount();
        } else {
            updateWaitConfirmListCount(0);
        }
    }

    private void initTitleStyle() {
        titleBar.setTitleContent("管家订单");
        titleBar.setLeftIconVisible(false);
        titleBar.setRightText("无忧订单");
        titleBar.setRightTextVisible(true);
    }

    @Override
    protected void initListener() {
        tvAcceptOrder.setOnClickListener(this);
        tvPutCar.setOnClickListener(this);
        tvTransport.setOnClickListener(this);
        tvDealCar.setOnClickListener(this);
        ivReported.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        titleBar.setOnButtonClickListener(new TitleBarView.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick(View view) {
                // The title bar's right text opens OrderCompleteActivity.
                startActivity(new Intent(getActivity(), OrderCompleteActivity.class));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusToAccetOrder action) {
        getViewOnClick(R.id.tvAcceptOrder_OrderCompleteHouseActivity);
    }

    @Override
    protected void getViewOnClick(int viewId) {
        if (viewId == R.id.tvAcceptOrder_OrderCompleteHouseActivity) {
            cutFragment(fragment, acceptOrderFragment);
            selectTitle(1);
        } else if (viewId == R.id.tvPutCar_OrderCompleteHouseActivity) {
            cutFragment(fragment, putCarFragment);
            selectTitle(2);
        } else if (viewId == R.id.tvTransport_OrderCompleteHouseActivity) {
            cutFragment(fragment, transportFragment);
            selectTitle(3);
        } else if (viewId == R.id.tvDealCar_OrderCompleteHouseActivity) {
            cutFragment(fragment, dealCarFragment);
            selectTitle(4);
        } else if (viewId == R.id.ivSearch_OrderCompleteHouseActivity) {
            //搜索
            if (SPUtil.instance().getBooleanKey("isLogin", false)) {
                startActivity(new Intent(getActivity(), SearchWaybillActivity.class));
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else if (viewId == R.id.ivReported_OrderCompleteHouseActivity) {
            //到达上报,跳转到途中页面
            if (SPUtil.instance().getBooleanKey("isLogin", false)) {
                Intent intent = new Intent(getActivity(), EnRouteActivity.class);
                startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        }
    }

    /**
     * 通过Eventbus实现切换子页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusInformPageSwitch(EventBusOrderCompletePageSwitch action) {
        // Index 1 to 4 select the matching tab; any other value is ignored.
        if (action.index == 1) {
            getViewOnClick(R.id.tvAcceptOrder_OrderCompleteHouseActivity);
        }
        if (action.index == 2) {
            getViewOnClick(R.id.tvPutCar_OrderCompleteHouseActivity);
        }
        if (action.index == 3) {
            getViewOnClick(R.id.tvTransport_OrderCompleteHouseActivity);
        }
        if (action.index == 4) {
            getViewOnClick(R.id.tvDealCar_OrderCompleteHouseActivity);
        }
    }

    //只切到接单界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusInformPageSwitch(EventBusInformPageSwitch action) {
        // Only index 4 has an effect here, and it selects the accept tab, not the deal-car tab.
        if (action.index == 4) {
            getViewOnClick(R.id.tvAcceptOrder_OrderCompleteHouseActivity);
        }
    }

    /**
     * The selected tab gets full opacity and a visible underline; every other tab is dimmed to 0.5
     * with its underline gone. An index outside 1 to 4 dims all four.
     */
    private void selectTitle(int index) {
        tvAcceptOrder.setAlpha(index == 1 ? 1.0f : 0.5f);
        tvPutCar.setAlpha(index == 2 ? 1.0f : 0.5f);
        tvTransport.setAlpha(index == 3 ? 1.0f : 0.5f);
        tvDealCar.setAlpha(index == 4 ? 1.0f : 0.5f);
        tvAcceptOrderLine.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        tvPutCarLine.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        tvTransportLin.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
        tvDealCarLine.setVisibility(index == 4 ? View.VISIBLE : View.GONE);
    }

    private void updateWaitConfirmListCount(int waitConfirmListCount) {
        // Zero or a negative count hides the badge. Example: 12 shows "9+", 5 shows "5", 0 hides
        // it.
        if (waitConfirmListCount <= 0) {
            tvAcceptOrderCount.setVisibility(View.GONE);
            return;
        }
        tvAcceptOrderCount.setVisibility(View.VISIBLE);
        tvAcceptOrderCount.setText(waitConfirmListCount > 9 ? "9+" : String.valueOf(waitConfirmListCount));
    }

    @Override
    public void waitConfirmListCountSuccess(WaitConfirmListCountBean bean) {
        // The count stays 0 when the bean, body or response is null, so a missing payload hides
        // the badge instead of throwing.
        int waitConfirmListCount = 0;
        if (null != bean && null != bean.body && null != bean.body.response) {
            LogUtil.i("OrderCompleteHouseActivity", ",waitConfirmListCountSuccess: " + bean.body.response.waitConfirmListCount);
            waitConfirmListCount = bean.body.response.waitConfirmListCount;
        }

        updateWaitConfirmListCount(waitConfirmListCount);
    }

    @Override
    public void waitConfirmListCountFailed(ApiException e) {

    }


    /**
     * Hides the first argument and shows or adds the second, despite the parameter names. Passing
     * the same instance twice does nothing.
     */
    public void cutFragment(Fragment show, Fragment hidden) {
        if (hidden != show) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            //记录当前显示的Fragment
            fragment = hidden;
            // A child that is already added is only shown again, so its view and state are reused
            // rather than added to the container a second time.
            if (!hidden.isAdded()) { // 先判断是否被add过
                transaction.hide(show).add(R.id.contentFrame_OrderCompleteHouseActivity, hidden).commitAllowingStateLoss();
            } else {
                transaction.hide(show).show(hidden).commitAllowingStateLoss();
            }
        }
    }
}
