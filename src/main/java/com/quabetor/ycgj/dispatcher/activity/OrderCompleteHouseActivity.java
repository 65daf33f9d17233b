/*
 * Shows a three-tab order page in which each tab swaps its own fragment into one shared content
 * frame. initData adds a placeholder fragment, selects the first tab, then applies any tab request
 * left as a sticky EventBus event; the same handler is marked to run on the main thread for posted
 * events. Tab clicks and events both go through getViewOnClick, which calls cutFragment to hide
 * the current fragment and show or add the new one, then selectTitle to restyle the headers. The
 * fragment field holds the fragment currently on screen, and each switch uses it as the "from"
 * side.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quabetor.ycgj.affairs.activity.LoginActivity;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.base.BaseFragment;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusOrderCompletePageSwitch;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.fragment.DealCarFragment;
import com.quabetor.ycgj.dispatcher.fragment.PutCarFragment;
import com.quabetor.ycgj.dispatcher.fragment.TransportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:待完成首页
 */
public class OrderCompleteHouseActivity extends BaseActivity {
    private static final String TAG = "OrderCompleteHouseActivity";
    private ImageView ivLeftIcon, ivReported, ivSearch;
    private TextView tvPutCar, tvPutCarLine, tvTransport, tvTransportLin, tvDealCar, tvDealCarLine;
    /**
     * Starts as an empty placeholder that initData adds first, so the first cutFragment call has
     * something to hide; after that it tracks the visible fragment.
     */
    private Fragment fragment = new BaseH5Fragment();

    /**
     * The three tab fragments are created once with the activity and reused; each is added on its
     * first display and only hidden or shown afterwards, so its state survives tab switches.
     */
    private BaseFragment putCarFragment = new PutCarFragment();
    private BaseFragment transportFragment = new TransportFragment();
    private BaseFragment dealCarFragment = new DealCarFragment();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_order_complete_house;
    }

    @Override
    protected void initView() {
        ivLeftIcon = findViewById(R.id.ivLeftIcon_OrderCompleteHouseActivity);
        tvPutCar = findViewById(R.id.tvPutCar_OrderCompleteHouseActivity);
        tvPutCarLine = findViewById(R.id.tvPutCarLine_OrderCompleteHouseActivity);
        tvTransport = findViewById(R.id.tvTransport_OrderCompleteHouseActivity);
        tvTransportLin = findViewById(R.id.tvTransportLine_OrderCompleteHouseActivity);
        tvDealCar = findViewById(R.id.tvDealCar_OrderCompleteHouseActivity);
        tvDealCarLine = findViewById(R.id.tvDealCarLine_OrderCompleteHouseActivity);
        ivSearch = findViewById(R.id.ivSearch_OrderCompleteHouseActivity);
        ivReported = findViewById(R.id.ivReported_OrderCompleteHouseActivity);

    }

    @Override
    protected void initData() {
        initTitleStyle();
        // commitAllowingStateLoss does not throw if state was already saved, at the cost of this
        // transaction possibly being lost on restore.
        getSupportFragmentManager().beginTransaction().add(R.id.contentFrame_OrderCompleteHouseActivity, fragment).commitAllowingStateLoss();
        // Replays a tap on the first tab so a tab is always selected before any sticky request
        // overrides it.
        getViewOnClick(R.id.tvPutCar_OrderCompleteHouseActivity);
        // A push landing page posts the tab to open as a sticky event before this page exists.
        EventBusOrderCompletePageSwitch pageSwitch = EventBus.getDefault().removeStickyEvent(EventBusOrderCompletePageSwitch.class);
        if (pageSwitch != null) {
            onEventBusInformPageSwitch(pageSwitch);
        }
    }

    @Override
    protected void initListener() {
        ivLeftIcon.setOnClickListener(this);
        tvPutCar.setOnClickListener(this);
        tvTransport.setOnClickListener(this);
        tvDealCar.setOnClickListener(this);
        ivReported.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
    }

    @Override
    protected void getViewOnClick(int viewId) {
        // Tab ids switch fragments and call selectTitle with 1, 2 or 3; the search and report
        // icons open their screens only when the stored "isLogin" flag is true, otherwise the
        // login screen.
        if (viewId == R.id.ivLeftIcon_OrderCompleteHouseActivity) {
            finish();
        } else if (viewId == R.id.tvPutCar_OrderCompleteHouseActivity) {
            //待放车
            cutFragment(fragment, putCarFragment);
            selectTitle(1);
        } else if (viewId == R.id.tvTransport_OrderCompleteHouseActivity) {
            //运输中
            cutFragment(fragment, transportFragment);
            selectTitle(2);
        } else if (viewId == R.id.tvDealCar_OrderCompleteHouseActivity) {
            //待放车回单
            cutFragment(fragment, dealCarFragment);
            selectTitle(3);
        } else if (viewId == R.id.ivSearch_OrderCompleteHouseActivity) {
            // The flag defaults to false, so a missing preference counts as logged out.
            if (SPUtil.instance().getBooleanKey("isLogin", false)) {
                startActivity(new Intent(this, SearchWaybillActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (viewId == R.id.ivReported_OrderCompleteHouseActivity) {
            if (SPUtil.instance().getBooleanKey("isLogin", false)) {
                startActivity(new Intent(this, EnRouteActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusInformPageSwitch(EventBusOrderCompletePageSwitch ebocps) {
        // Indexes 1, 2 and 3 replay the matching tab click; any other index is ignored. Example:
        // index 2 switches to the transport fragment and highlights the second header.
        if (ebocps.index == 1) {
            getViewOnClick(R.id.tvPutCar_OrderCompleteHouseActivity);
        }
        if (ebocps.index == 2) {
            getViewOnClick(R.id.tvTransport_OrderCompleteHouseActivity);
        }
        if (ebocps.index == 3) {
            getViewOnClick(R.id.tvDealCar_OrderCompleteHouseActivity);
        }
    }

    /**
     * The chosen tab gets full alpha and a visible underline; the other two drop to half alpha
     * with their underlines GONE. Positions outside 1 to 3 change nothing.
     */
    private void selectTitle(int position) {
        if (position == 1) {
            tvPutCar.setAlpha(1.0f);
            tvTransport.setAlpha(0.5f);
            tvDealCar.setAlpha(0.5f);
            tvPutCarLine.setVisibility(View.VISIBLE);
            tvTransportLin.setVisibility(View.GONE);
            tvDealCarLine.setVisibility(View.GONE);
        } else if (position == 2) {
            tvPutCar.setAlpha(0.5f);
            tvTransport.setAlpha(1.0f);
            tvDealCar.setAlpha(0.5f);
            tvPutCarLine.setVisibility(View.GONE);
            tvTransportLin.setVisibility(View.VISIBLE);
            tvDealCarLine.setVisibility(View.GONE);
        } else if (position == 3) {
            tvTransport.setAlpha(0.5f);
            tvPutCar.setAlpha(0.5f);
            tvDealCar.setAlpha(1.0f);
            tvPutCarLine.setVisibility(View.GONE);
            tvTransportLin.setVisibility(View.GONE);
            tvDealCarLine.setVisibility(View.VISIBLE);
        }
    }

    public void cutFragment(Fragment from, Fragment to) {
        // The same-instance check makes a repeat tap on the current tab a no-op, so no transaction
        // is committed for it.
        if (to != from) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Updated before the commit so the next switch hides this fragment as its "from" side.
            fragment = to;
            // Adding a fragment that is already added throws, so a fragment is added only on its
            // first display and merely shown after that.
            if (!to.isAdded()) {
                fragmentTransaction.hide(from).add(R.id.contentFrame_OrderCompleteHouseActivity, to).commitAllowingStateLoss();
            } else {
                fragmentTransaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }

    private void initTitleStyle() {
    }
}
