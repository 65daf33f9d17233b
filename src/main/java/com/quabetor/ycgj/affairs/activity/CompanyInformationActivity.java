/*
 * Shows the company name of the logged-in user. initView binds the views. initData styles the
 * title bar, reads the stored company id, starts the request and puts the loading layer into its
 * loading state. CompanyInfoModel answers through the InfoHint callbacks: on success they hide the
 * layer and fill in the name, and on failure they show the error state with a reload button and a
 * toast. Reload repeats the same request with the same stored id.
 */
package com.quabetor.ycgj.affairs.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.beans.responsebeans.CompanyInfoBean;
import com.quabetor.ycgj.affairs.model.CompanyInfoModel;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.component.commonutils.ToastUtils;
import com.quabetor.ycgj.pagestatus.LoadingLayout;
import com.quabetor.ycgj.pagestatus.LoadingUtils;

/**
 * 公司信息页面：我的 → 公司信息
 *
 * Loads the company of the logged-in user (stored "loginCompanyId") through CompanyInfoModel.
 */
public class CompanyInformationActivity extends BaseActivity implements CompanyInfoModel.InfoHint {
    private LinearLayout llAllLayout;
    private TextView tvCompanyName;
    private TitleBarView titleBar;
    private String companyId;
    /**
     * Built with this activity as its InfoHint, so each answer comes back to
     * companyInfoSuccessInfo or companyInfoFailedInfo.
     */
    private CompanyInfoModel companyInfoModel = new CompanyInfoModel(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_information;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.custom_title_bar);
        llAllLayout = getViewById(R.id.ll_allLayout_CompanyInformationActivity);
        tvCompanyName = getViewById(R.id.tv_companyName_CompanyInformationActivity);
    }

    @Override
    protected void initData() {
        // The loading layer covers llAllLayout; it has to be set up here before show is called and
        // before initListener asks getLoading for it.
        LoadingUtils.getInstance().initLoading(this, llAllLayout);
        setAndroidNativeLightStatusBar(true);
        titleBar.setTitleBackground(R.color.color_FFFFFF);
        titleBar.setTitleContent("公司信息");
        titleBar.setTitleContentColor(getResources().getColor(R.color.color_333333));
        titleBar.setLeftImage(R.drawable.affairs_nav_back_b);
        // An empty string when no id is stored, and the request is still sent with that empty id.
        companyId = SPUtil.instance().getStringKey("loginCompanyId", "");
        companyInfoModel.getCompanyInfo(companyId);
        // 4 while the request runs, 0 once it answers, 2 (with reload) when it fails.
        LoadingUtils.getInstance().show(this, 4);
    }

    @Override
    protected void initListener() {
        LoadingUtils.getInstance().getLoading(this).setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Goes back to the loading state first, as initData does, and then asks again with
                // the same companyId.
                LoadingUtils.getInstance().show(CompanyInformationActivity.this, 4);
                companyInfoModel.getCompanyInfo(companyId);
            }
        });
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    @Override
    public void companyInfoSuccessInfo(CompanyInfoBean data) {
        LoadingUtils.getInstance().show(this, 0);
        // Checks each level of the nested answer, so a missing body, a missing response or an
        // empty name gives a blank text instead of an exception.
        if (data != null && data.body != null && IsNullOrEmpty.checkBeanNotNull(data.body.response)
                && IsNullOrEmpty.checkIsStringNotNull(data.body.response.companyName)) {
            tvCompanyName.setText(data.body.response.companyName);
        } else {
            tvCompanyName.setText("");
        }
    }

    @Override
    public void companyInfoFailedInfo(ApiException e) {
        LoadingUtils.getInstance().show(this, 2);
        // Shows the message carried by the ApiException, after the layer has switched to the
        // reloadable error state.
        ToastUtils.show(e.message);
    }
}
