/*
 * Shows the member center as two tabs over one container. The VIP account is fetched at start, and
 * on success the tab bar and first page are chosen from the account's VIP level and trial status.
 * Switching hides the current fragment and adds or shows the next one, and the field fragment
 * always names the one on screen. Before a response arrives, or after a failure, no fragment is
 * placed.
 */
package com.quabetor.ycgj.affairs.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.base.BaseFragment;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.beans.responsebeans.GetVipAccountBean;
import com.quabetor.ycgj.affairs.fragment.OpenVipFragment;
import com.quabetor.ycgj.affairs.fragment.ServiceBrandEquityFragment;
import com.quabetor.ycgj.affairs.model.GetVipAccountModel;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;

/**
 * 会员中心
 */
public class MemberCenterActivity extends BaseActivity implements GetVipAccountModel.InfoHint {

    private String TAG = "MemberCenterActivity:  "+ hashCode();
    private ImageView ivLeftBack;
    private TextView tvOpenVip,ivOpenVip;
    private TextView tvServiceEquity,ivServiceEquity;
    private TextView tvOpenVipOne;

    GetVipAccountModel getVipAccountModel = new GetVipAccountModel(this);
    /**
     * Starts as an empty BaseH5Fragment added as a placeholder, so the first cutFragment has
     * something to hide; after that it tracks the fragment currently shown.
     */
    private Fragment fragment = new BaseH5Fragment();
    private BaseFragment openVipFragment = new OpenVipFragment();
    private BaseFragment serviceFragment = new ServiceBrandEquityFragment();

    private GetVipAccountBean.BodyBean.ResponseBean response;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_center;
    }

    @Override
    protected void initView() {
        ivLeftBack = findViewById(R.id.ivLeftBack_MemberCenterActivity);
        tvOpenVip = findViewById(R.id.tvOpenVip_MemberCenterActivity);
        ivOpenVip = findViewById(R.id.ivOpenVip_MemberCenterActivity);
        tvServiceEquity = findViewById(R.id.tvServiceEquity_MemberCenterActivity);
        ivServiceEquity = findViewById(R.id.ivServiceEquity_MemberCenterActivity);
        tvOpenVipOne = findViewById(R.id.tvOpenVipOne_MemberCenterActivity);
    }

    @Override
    protected void initData() {
        getVipAccountModel.getVipAccount();
    }

    @Override
    protected void initListener() {
        // tvOpenVipOne gets no listener here; its branch in getViewOnClick is reached only by the
        // direct call in getVipAccountSuccessInfo.
        ivLeftBack.setOnClickListener(this);
        tvOpenVip.setOnClickListener(this);
        tvServiceEquity.setOnClickListener(this);
    }

    @Override
    protected void getViewOnClick(int id) {
        if (id == R.id.ivLeftBack_MemberCenterActivity) {
            finish();
        } else if (id == R.id.tvOpenVip_MemberCenterActivity) {
            // Switching from the current fragment to itself does nothing, so a repeated tab tap
            // only reapplies the title styling.
            cutFragment(fragment,openVipFragment);
            selectTitle(1);
        } else if (id == R.id.tvServiceEquity_MemberCenterActivity) {
            cutFragment(fragment,serviceFragment);
            selectTitle(2);
        } else if (id == R.id.tvOpenVipOne_MemberCenterActivity) {
            cutFragment(fragment,openVipFragment);
        }
    }
    /**
     * 1 highlights the open-VIP tab and 2 the service tab. The chosen title gets full alpha and
     * the other half, and only the chosen indicator stays visible. Any other value changes
     * nothing.
     */
    private void selectTitle(int select) {
        if (select == 1) {
            tvOpenVip.setAlpha(1.0f);
            tvServiceEquity.setAlpha(0.5f);
            ivOpenVip.setVisibility(View.VISIBLE);
            ivServiceEquity.setVisibility(View.GONE);
        } else if (select == 2) {
            tvOpenVip.setAlpha(0.5f);
            tvServiceEquity.setAlpha(1.0f);
            ivOpenVip.setVisibility(View.GONE);
            ivServiceEquity.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getVipAccountSuccessInfo(GetVipAccountBean bean) {
        response = bean.body.response;
        if (IsNullOrEmpty.checkBeanNotNull(response)) {
            getSupportFragmentManager().beginTransaction().add(R.id.contentFrame_MemberCenterActivity,fragment).commitAllowingStateLoss();
            // With currVipLevel 0 and trialStatus 2, the tab bar is replaced by tvOpenVipOne and
            // only the open-VIP page is shown. Otherwise both tabs appear and the open-VIP tab is
            // selected, which hides the service indicator again.
            if (response.currVipLevel == 0 && response.trialStatus == 2) {
                tvOpenVip.setVisibility(View.GONE);
                ivOpenVip.setVisibility(View.GONE);
                tvServiceEquity.setVisibility(View.GONE);
                ivServiceEquity.setVisibility(View.GONE);
                tvOpenVipOne.setVisibility(View.VISIBLE);
                getViewOnClick(R.id.tvOpenVipOne_MemberCenterActivity);
            } else {
                tvOpenVip.setVisibility(View.VISIBLE);
                ivOpenVip.setVisibility(View.VISIBLE);
                tvServiceEquity.setVisibility(View.VISIBLE);
                ivServiceEquity.setVisibility(View.VISIBLE);
                tvOpenVipOne.setVisibility(View.GONE);
                getViewOnClick(R.id.tvOpenVip_MemberCenterActivity);
            }
        }
    }

    /**
     * Failures are ignored, which leaves the container empty.
     */
    @Override
    public void getVipAccountFailedInfo(ApiException e) {

    }

    /**
     * Does nothing when from and to are the same. The field is updated before commit, and
     * commitAllowingStateLoss lets the switch run even after state has been saved.
     */
    public void cutFragment(Fragment from, Fragment to) {
        if (to != from) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = to;
            // 先判断是否被添加过
            if (!to.isAdded()) {
                // 隐藏当前的fragment，add下一个到Activity中
                transaction.hide(from)
                        .add(R.id.contentFrame_MemberCenterActivity, to)
                        .commitAllowingStateLoss();
            } else {
                // 隐藏当前的fragment，显示下一个
                transaction.hide(from).show(to)
                        .commitAllowingStateLoss();
            }
        }
    }
}
