/*
 * Switches the dispatch order-grabbing screen between a general-member list and a bidding list,
 * with a record button that opens a record page for the current type. selectType tracks the active
 * type and drives tab styling, the record destination and the red-dot logic. When logged in,
 * NewBidTipModel is queried in initData and again when the page is shown on types 1 or 2.
 * newBidTipSuccess then shows a red dot when the latest bid order id differs from the id stored in
 * SPUtil for that type. Opening the record page stores the latest id, which clears the dot on
 * later checks.
 */
package com.quabetor.ycgj.dispatcher.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quabetor.ycgj.affairs.activity.FullScreenTip3Activity;
import com.quabetor.ycgj.affairs.activity.LoginActivity;
import com.quabetor.ycgj.affairs.base.BaseFragment;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.activity.AcceptRecordActivity;
import com.quabetor.ycgj.dispatcher.activity.CustomerRecordActivity;
import com.quabetor.ycgj.dispatcher.bean.NewBidTipBean;
import com.quabetor.ycgj.dispatcher.model.NewBidTipModel;

/**
 * 功能：派单 抢单
 */
public class OrderReceivingFragment extends BaseFragment implements NewBidTipModel.InfoHint {

    /**
     * Stays null until initData sets it to the bidding child; cutFragment then updates it on each
     * switch.
     */
    private Fragment fragment = null;
    private BaseFragment generalFragment = new MemberRecordFragment();   //普通
    private BaseFragment carefreeFragment = new CareFreeFragment(); //无忧
    private BaseFragment biddingFragment = new BiddingFragment();  // 单子竞标

    private TextView tvSpeedyOrder;
    private TextView tvSpeedyOrderLine;
    private TextView tvHouseOder;
    private TextView tvHouseOderLine;
    private TextView tvOfferRecord;
    private ImageView ivRightIconCircl;
    // 1：普通，2：无忧，3：竞标
    private int selectType = 3;
    private NewBidTipModel newBidTipModel = new NewBidTipModel(this);
    /**
     * Last successful tip response, kept so the record click can store its bidOrderId.
     */
    private NewBidTipBean newBidTipBean;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_layout_order_receiving;
    }

    @Override
    protected void initView(View contentView) {
        tvSpeedyOrder = contentView.findViewById(R.id.tvSpeedyOrder_OrderReceivingFragment);
        tvSpeedyOrderLine = contentView.findViewById(R.id.tvSpeedyOrderLine_OrderReceivingFragment);
        tvHouseOder = contentView.findViewById(R.id.tvHouseOder_OrderReceivingFragment);
        tvHouseOderLine = contentView.findViewById(R.id.tvHouseOderLine_OrderReceivingFragment);
        tvOfferRecord = contentView.findViewById(R.id.tvOfferRecord_OrderReceivingFragment);
        ivRightIconCircl = contentView.findViewById(R.id.ivRightIconCircle_BaseH5Activity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when this fragment becomes visible. The change is forwarded to the current
        // child because hiding or showing this fragment does not call the children's own
        // onHiddenChanged.
        if (!hidden) {
            if ((selectType == 1
                    || (selectType == 2))) {
                if (SPUtil.instance().getBooleanKey("isLogin", false)) {
                    newBidTipModel.newBidTip(0, 1);
                }
            }
            if (fragment != null) {
                fragment.onHiddenChanged(hidden);
            }
        }
    }

    @Override
    protected void initData() {
        // Must run before the first tab is set up so the one-time tip page can open.
        isLoginShowView();
        fragment = biddingFragment;
        // Shows the bidding child directly, matching the default selectType of 3, without going
        // through cutFragment.
        getActivity().getSupportFragmentManager().beginTransaction().
                add(R.id.contentFrame_OrderReceivingFragment, biddingFragment).commitAllowingStateLoss();
        selectTitle(selectType);
        if (SPUtil.instance().getBooleanKey("isLogin", false)) {
            newBidTipModel.newBidTip(0, 1);
        }
    }

    private void isLoginShowView() {
        // The flag is stored before the tip activity starts, so the full-screen tip opens only the
        // first time on this device's stored preferences.
        if (!SPUtil.instance().getBooleanKey("SP_IS_SHOW_BID_TIP", false)) {
            SPUtil.instance().setBooleanKey("SP_IS_SHOW_BID_TIP", true);
            startActivity(FullScreenTip3Activity.class);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initListener() {
        tvSpeedyOrder.setOnClickListener(this);
        tvHouseOder.setOnClickListener(this);
        tvOfferRecord.setOnClickListener(this);
    }

    @Override
    protected void getViewOnClick(int viewID) {
        // The general tab sets type 1 and the house-order tab sets type 3; no branch here sets
        // type 2.
        if (viewID == R.id.tvSpeedyOrder_OrderReceivingFragment) {
            cutFragment(fragment, generalFragment);
            selectType = 1;
            selectTitle(1);
        } else if (viewID == R.id.tvHouseOder_OrderReceivingFragment) {
            cutFragment(fragment, biddingFragment);
            selectType = 3;
            selectTitle(3);
        } else if (viewID == R.id.tvOfferRecord_OrderReceivingFragment) {
            // The record button requires login. Types 1 and 2 open CustomerRecordActivity, and any
            // other type opens AcceptRecordActivity.
            if (!SPUtil.instance().getBooleanKey("isLogin", false)) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }
            if (selectType == 1 || selectType == 2) {
                // Opening the record page hides the dot right away. Storing the latest id under
                // the type's key makes the next newBidTipSuccess find equal ids and keep the dot
                // hidden.
                ivRightIconCircl.setVisibility(View.GONE);
                if (IsNullOrEmpty.checkBeanNotNull(newBidTipBean) && IsNullOrEmpty.checkBeanNotNull(newBidTipBean.body.response)
                        && IsNullOrEmpty.checkIsStringNotNull(newBidTipBean.body.response.bidOrderId)) {
                    if (selectType == 1) {
                        SPUtil.instance().setStringKey("INTENT_RED_CIRCLE", newBidTipBean.body.response.bidOrderId);
                    }
                    if (selectType == 2) {
                        SPUtil.instance().setStringKey("INTENT_RED_CIRCLE_carefree", newBidTipBean.body.response.bidOrderId);
                    }
                }
                startActivity(new Intent(getActivity(), CustomerRecordActivity.class));
            } else {
                startActivity(new Intent(getActivity(), AcceptRecordActivity.class));
            }
        }
    }

    private void selectTitle(int index) {
        // Index 1 highlights the general tab with the y36 dimension and bold text. The middle
        // branch tests selectType rather than index and dims both tabs. The last branch highlights
        // the house-order tab and hides the red dot.
        if (index == 1) {
            tvSpeedyOrder.setAlpha(1.0f);
            tvSpeedyOrderLine.setVisibility(View.VISIBLE);
            tvSpeedyOrder.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.y36));
            tvSpeedyOrder.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvHouseOder.setAlpha(0.5f);
            tvHouseOderLine.setVisibility(View.GONE);
            tvHouseOder.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.y30));
            tvHouseOder.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else if (selectType == 2) {
            tvSpeedyOrder.setAlpha(0.5f);
            tvSpeedyOrder.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.y30));
            tvSpeedyOrder.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvSpeedyOrderLine.setVisibility(View.GONE);
            tvHouseOder.setAlpha(0.5f);
            tvHouseOderLine.setVisibility(View.GONE);
            tvHouseOder.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.y30));
            tvHouseOder.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            tvSpeedyOrder.setAlpha(0.5f);
            tvSpeedyOrder.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.y30));
            tvSpeedyOrder.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvSpeedyOrderLine.setVisibility(View.GONE);
            tvHouseOder.setAlpha(1f);
            tvHouseOderLine.setVisibility(View.VISIBLE);
            ivRightIconCircl.setVisibility(View.GONE);
            tvHouseOder.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.y36));
            tvHouseOder.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }


    /**
     * Same switching rule as in the order fragment: the first argument is hidden, the second is
     * shown or added and becomes the current child.
     */
    public void cutFragment(Fragment show, Fragment hidden) {
        if (hidden != show) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            //记录当前显示的Fragment
            fragment = hidden;
            if (!hidden.isAdded()) { // 先判断是否被add过
                transaction.hide(show).add(R.id.contentFrame_OrderReceivingFragment, hidden).commitAllowingStateLoss();
            } else {
                transaction.hide(show).show(hidden).commitAllowingStateLoss();
            }

        }
    }

    @Override
    public void newBidTipSuccess(NewBidTipBean bean) {
        // The bean is cached before the response check, so the record click always sees the latest
        // response.
        newBidTipBean = bean;
        if (IsNullOrEmpty.checkBeanNotNull(bean.body.response)) {
            // Only types 1 and 2 read a stored id, each under its own key; on type 3 idLocal stays
            // the initial string.
            String idLocal = "";
            if (selectType == 1) {
                idLocal = SPUtil.instance().getStringKey("INTENT_RED_CIRCLE", "");
            }
            if (selectType == 2) {
                idLocal = SPUtil.instance().getStringKey("INTENT_RED_CIRCLE_carefree", "");
            }
            // 本地记录的订单号与最新的不同时显示红点
            if (IsNullOrEmpty.checkIsStringNotNull(idLocal)
                    && IsNullOrEmpty.checkIsStringNotNull(newBidTipBean.body.response.bidOrderId)
                    && !idLocal.equals(newBidTipBean.body.response.bidOrderId)) {
                // Example: on type 1 with a stored id A and a latest id B, the dot shows. After
                // the record click stores B, the next result finds equal ids and hides it.
                if (selectType == 1 || selectType == 2) {
                    ivRightIconCircl.setVisibility(View.VISIBLE);
                } else {
                    ivRightIconCircl.setVisibility(View.GONE);
                }
            } else {
                ivRightIconCircl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void newBidTipFailed(ApiException e) {
        // A failed request hides the dot instead of leaving an earlier state visible.
        ivRightIconCircl.setVisibility(View.GONE);
    }
}
