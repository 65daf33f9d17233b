/*
 * Runs the en-route screen, which swaps a single content frame between four fragments: vehicles or
 * handcarts, each shown as a map or as a list. Tab taps, the startup call in initData and the
 * popup's options all go through getViewOnClick. It picks a fragment from the active tab's mode
 * flag, swaps it in with cutFragment, then restyles the tabs with selectTitle. The field fragment
 * holds the fragment last shown, and cutFragment updates it so the next switch hides the right
 * one. The popup reads isSelect to know which tab's mode flag it changes.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.base.BaseFragment;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.utils.CommonPopupWindow;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.fragment.InRoadHandcartListFragment;
import com.quabetor.ycgj.dispatcher.fragment.InRoadHandcartMapFragment;
import com.quabetor.ycgj.dispatcher.fragment.InRoadVehiclesListFragment;
import com.quabetor.ycgj.dispatcher.fragment.InRoadVehiclesMapFragment;

public class EnRouteActivity extends BaseActivity {

    private static final String TAG = "EnRouteActivity";

    private ImageView ivLeftIcon;
    private TextView tvRoadVehicles;
    private TextView tvRoadVehiclesLine;
    private TextView tvRoadHandCart;
    private TextView tvRoadHandCartLine;
    private ImageView ivRightSelect;
    private ImageView ivRightSelectTips;
    private CommonPopupWindow popupWindow;
    /**
     * Display mode of the vehicles tab: 1 shows the map fragment, any other value the list
     * fragment. It starts at 1, so the vehicles map is the first thing shown.
     */
    private int tvRoadVehiclesSelect = 1;
    /**
     * Display mode of the handcart tab, with the same meaning: 1 shows the map, 2 shows the list.
     */
    private int tvRoadHandCartSelect = 1;
    private ImageView ivRightSearch;

    /**
     * Active tab as set by selectTitle: 1 is vehicles and 2 is handcart. showSelectPop and its
     * option handlers use it to decide which of the two mode flags to read and change.
     */
    private int isSelect = 1;


    //Fragment 各种形式
    private Fragment fragment = new BaseH5Fragment();
    /**
     * Each fragment is created once with the activity and then reused. cutFragment adds it on its
     * first display and later only hides or shows it, so switching tabs or modes does not rebuild
     * it.
     */
    private BaseFragment vehiclesListFragment = new InRoadVehiclesListFragment();
    private BaseFragment vehiclesMapFragment = new InRoadVehiclesMapFragment();
    private BaseFragment handcartListFragment = new InRoadHandcartListFragment();
    private BaseFragment handcartMapFragment = new InRoadHandcartMapFragment();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_en_route;
    }

    @Override
    protected void initView() {
        ivLeftIcon = findViewById(R.id.iv_leftIcon_EnRouteActivity);
        tvRoadVehicles = findViewById(R.id.tv_roadVehicles_EnRouteActivity);
        tvRoadVehiclesLine = findViewById(R.id.tv_roadVehicles_line_EnRouteActivity);
        tvRoadHandCart = findViewById(R.id.tv_roadHandCart_EnRouteActivity);
        tvRoadHandCartLine = findViewById(R.id.tv_roadHandCart_line_EnRouteActivity);
        ivRightSelect = findViewById(R.id.iv_rightSelect_EnRouteActivity);
        ivRightSelectTips = findViewById(R.id.iv_rightSelectTips_EnRouteActivity);
        ivRightSearch = findViewById(R.id.iv_rightSearch_EnRouteActivity);
    }

    @Override
    protected void initData() {

        // The placeholder in fragment is added first so the simulated vehicles-tab click that
        // follows has a fragment to hide. That click then replaces it with the vehicles tab in its
        // current mode.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.contentFrame_EnRouteActivity, fragment)
                .commitAllowingStateLoss();
        getViewOnClick(R.id.tv_roadVehicles_EnRouteActivity);
    }

    @Override
    protected void initListener() {
        ivLeftIcon.setOnClickListener(this);
        ivRightSelect.setOnClickListener(this);
        ivRightSearch.setOnClickListener(this);
        tvRoadVehicles.setOnClickListener(this);
        tvRoadHandCart.setOnClickListener(this);
    }

    /**
     * Central click dispatcher for the views wired in initListener. initData and the popup
     * handlers also call it directly to reuse the tab-switch logic.
     */
    @Override
    protected void getViewOnClick(int viewId) {
        if (viewId == R.id.iv_leftIcon_EnRouteActivity) {
            finish();
        } else if (viewId == R.id.tv_roadVehicles_EnRouteActivity) {
            // Mode 1 passes the map fragment and anything else the list. For example, after the
            // popup sets tvRoadVehiclesSelect to 2, this branch passes vehiclesListFragment.
            if (tvRoadVehiclesSelect == 1) {
                cutFragment(fragment, vehiclesMapFragment);
            } else {
                cutFragment(fragment, vehiclesListFragment);
            }
            selectTitle(1);
        } else if (viewId == R.id.tv_roadHandCart_EnRouteActivity) {
            if (tvRoadHandCartSelect == 1) {
                cutFragment(fragment, handcartMapFragment);
            } else {
                cutFragment(fragment, handcartListFragment);
            }
            selectTitle(2);

        } else if (viewId == R.id.iv_rightSelect_EnRouteActivity) {
            // The tips image is shown while the popup is open. Each of the popup's three click
            // handlers hides it again.
            ivRightSelectTips.setVisibility(View.VISIBLE);
            showSelectPop();
        } else if (viewId == R.id.iv_rightSearch_EnRouteActivity) {
            //跳到搜索页面
            startActivity(new Intent(this, SearchVehicleActivity.class));
        }

    }

    /**
     * Builds a new full-screen popup on every call and colors its two options to mark the active
     * tab's current mode. Each option is wired to set that mode and show the matching fragment.
     */
    private void showSelectPop() {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setContentView(R.layout.popupwindow_order_complete)
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setHeight(WindowManager.LayoutParams.MATCH_PARENT)
                .setFouse(true)
                .setOutSideCancel(true)
                .builder()
                .showAtLocation(R.layout.fragment_layout_order_complete, 0, 0, 0);
        TextView problemReport = (TextView) popupWindow.getItemView(R.id.tv_problemReport_OrderCompleteFragment);
        TextView inTransitReport = (TextView) popupWindow.getItemView(R.id.tv_InTransitReport_OrderCompleteFragment);
        RelativeLayout rlvPop = (RelativeLayout) popupWindow.getItemView(R.id.rlv_pop_OrderCompleteFragment);

        // The option for the current mode gets color_2062E6 and the other gets color_333333. In
        // mode 1 inTransitReport is marked, in mode 2 problemReport.
        if (isSelect == 1) {
            if (tvRoadVehiclesSelect == 1) {
                inTransitReport.setTextColor(getResources().getColor(R.color.color_2062E6));
                problemReport.setTextColor(getResources().getColor(R.color.color_333333));
            } else {
                inTransitReport.setTextColor(getResources().getColor(R.color.color_333333));
                problemReport.setTextColor(getResources().getColor(R.color.color_2062E6));
            }

        } else {
            if (tvRoadHandCartSelect == 1) {
                inTransitReport.setTextColor(getResources().getColor(R.color.color_2062E6));
                problemReport.setTextColor(getResources().getColor(R.color.color_333333));
            } else {
                inTransitReport.setTextColor(getResources().getColor(R.color.color_333333));
                problemReport.setTextColor(getResources().getColor(R.color.color_2062E6));
            }
        }

        // Sets the active tab to mode 2 (list), then replays that tab's click so the list fragment
        // appears at once.
        problemReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelect == 1) {
                    tvRoadVehiclesSelect = 2;
                    getViewOnClick(R.id.tv_roadVehicles_EnRouteActivity);
                } else {
                    tvRoadHandCartSelect = 2;
                    getViewOnClick(R.id.tv_roadHandCart_EnRouteActivity);
                }


                ivRightSelectTips.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });

        // The counterpart option: sets the active tab to mode 1 (map) and replays that tab's
        // click.
        inTransitReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelect == 1) {
                    tvRoadVehiclesSelect = 1;
                    getViewOnClick(R.id.tv_roadVehicles_EnRouteActivity);
                } else {
                    tvRoadHandCartSelect = 1;
                    getViewOnClick(R.id.tv_roadHandCart_EnRouteActivity);
                }


                ivRightSelectTips.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });

        // Tapping the popup's root layout closes it without changing either mode.
        rlvPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivRightSelectTips.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Stores the active tab in isSelect and shows the active title at full opacity and the other
     * at half. Only the active tab's underline stays visible. A tag other than 1 or 2 still
     * changes isSelect but leaves the views as they were.
     */
    private void selectTitle(int tag) {
        isSelect = tag;
        if (tag == 1) {
            tvRoadVehicles.setAlpha(1.0f);
            tvRoadHandCart.setAlpha(0.5f);
            tvRoadVehiclesLine.setVisibility(View.VISIBLE);
            tvRoadHandCartLine.setVisibility(View.GONE);
        } else if (tag == 2) {
            tvRoadVehicles.setAlpha(0.5f);
            tvRoadHandCart.setAlpha(1.0f);
            tvRoadVehiclesLine.setVisibility(View.GONE);
            tvRoadHandCartLine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 替换Fragment
     *
     * @param from 现在的Fragment
     * @param to   要变成的Fragment
     */
    public void cutFragment(Fragment from, Fragment to) {
        // Asking for the fragment already shown is skipped, so no transaction is started.
        if (to != from) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The field is updated before the commit so the next getViewOnClick passes this
            // fragment as the one to hide.
            fragment = to;
            // A fragment is added to the container only on its first display and shown afterwards,
            // so it is never added to the container twice.
            if (!to.isAdded()) {    // 先判断是否被add过
                ft.hide(from).add(R.id.contentFrame_EnRouteActivity, to).commitAllowingStateLoss();
            } else {
                ft.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }
}
