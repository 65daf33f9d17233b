/*
 * Drives the account page: on each resume, and again when the hidden fragment is shown, it reads
 * the login flag, role and cached profile from SPUtil, switches between logged-in and logged-out
 * sections, and sends several model requests. The replies come back through the InfoHint callbacks
 * and the shared successInfo, and they fill in the company name, membership state, unread message
 * count, line counts and configured complaint number. successInfo tells the message-count reply
 * from the line-list reply by request id. The last membership reply is kept in a field so that the
 * record screen and the membership dialog can read it later. Taps go through one id switch that
 * sends logged-out users to login, and EventBus handlers react to camera permission, avatar and
 * message-count events.
 */
package com.quabetor.ycgj.affairs.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.activity.CompanyInformationActivity;
import com.quabetor.ycgj.affairs.activity.FullScreenTipActivity;
import com.quabetor.ycgj.affairs.activity.LoginActivity;
import com.quabetor.ycgj.affairs.activity.MemberCenterActivity;
import com.quabetor.ycgj.affairs.activity.MessageCenterActivity;
import com.quabetor.ycgj.affairs.activity.PermissionCameraActivity;
import com.quabetor.ycgj.affairs.activity.PersonalInformationActivity;
import com.quabetor.ycgj.affairs.activity.PrivacyAgreementH5Activity;
import com.quabetor.ycgj.affairs.activity.ScanActivity;
import com.quabetor.ycgj.affairs.activity.SelectLoginRoleActivity;
import com.quabetor.ycgj.affairs.activity.SettingActivity;
import com.quabetor.ycgj.affairs.activity.VipCountRecordActivity;
import com.quabetor.ycgj.affairs.base.BaseFragment;
import com.quabetor.ycgj.affairs.beans.responsebeans.AppHomeInfoConfigBean;
import com.quabetor.ycgj.affairs.beans.responsebeans.CompanyInfoBean;
import com.quabetor.ycgj.affairs.beans.responsebeans.GetLineListBean;
import com.quabetor.ycgj.affairs.beans.responsebeans.GetVipAccountBean;
import com.quabetor.ycgj.affairs.beans.responsebeans.MsgCountResponseBean;
import com.quabetor.ycgj.affairs.beans.responsebeans.UserInfoBean;
import com.quabetor.ycgj.affairs.dialog.CommonDialog;
import com.quabetor.ycgj.affairs.dialog.MineVipDialog;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusCameraPermission;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusHandImagePath;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusMessageCountUpdate;
import com.quabetor.ycgj.affairs.model.AppHomeInfoConfigModel;
import com.quabetor.ycgj.affairs.model.CompanyInfoModel;
import com.quabetor.ycgj.affairs.model.GetLineListModel;
import com.quabetor.ycgj.affairs.model.GetVipAccountModel;
import com.quabetor.ycgj.affairs.model.MsgCountModel;
import com.quabetor.ycgj.affairs.model.UserInfoModel;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.views.RingCircleImageView;
import com.quabetor.ycgj.component.baseframework.mvc.BaseMVCModel;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.CommonUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.component.commonutils.ToastUtils;
import com.quabetor.ycgj.component.imageframework.utils.ImgManager;
import com.lzy.okgo.model.Response;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the model callback interfaces itself, so each model built in the field initializers
 * below reports its replies straight back to this fragment.
 */
public class MineFragment extends BaseFragment implements UserInfoModel.InfoHint, CompanyInfoModel.InfoHint,
        GetVipAccountModel.InfoHint, AppHomeInfoConfigModel.InfoHint, BaseMVCModel.BaseInfoHint {

    private static final String TAG = "MineFragment";
    /**
     * Number dialed from the customer hotline row in both login states; the complaint row uses the
     * server-configured number instead.
     */
    private static final String DEFAULT_HOTLINE = "4001234567";

    private LinearLayout llSwitchRoles;
    private ImageView ivScanButton;
    private ImageView ivSettingButton;

    private LinearLayout llLogin;
    private LinearLayout llNoLogin;
    private RingCircleImageView ivHeadImage;
    private LinearLayout llAuthStatus;
    private TextView tvAuthStatus;
    private ImageView ivMemberState; // 角色图标
    private TextView tvContactNumber; // 用户手机号
    private TextView tvChangeRole; // 切换角色

    private LinearLayout llShowNoLogin;
    private TextView tvCompanyName; // 公司名字

    /**
     * Wraps the two membership boxes; getVipAccountSuccessInfo shows at most one of ivNoVip or
     * clYesVip at a time, depending on level and balance.
     */
    private RelativeLayout rlSumVipLayout;
    private ImageView ivNoVip; // 购买会员布局
    private ConstraintLayout clYesVip; // 会员信息布局

    /**
     * Shows the clue balance, comma-grouped by addComma, or 0 when the balance is not positive.
     */
    private TextView tvPropertyNumber;
    private TextView tvRecord; // 开通记录
    private TextView tvTopUp; // 充值
    private LinearLayout llOfferRecord; // 报价记录

    private TextView tvSpeedyOrder;
    private TextView tvCarefreeOder;
    private TextView tvHouseOrder;

    private RelativeLayout rlvMyLine;
    private TextView tvMyLine;
    private RelativeLayout rlvMessage;
    /**
     * Unread badge; successInfo caps its text at 99+ and hides it when the count is zero.
     */
    private TextView tvMessageNum;

    // 设置
    private RelativeLayout rlvPersonalInformation; // 个人信息
    private RelativeLayout rlvCompanyInformation; // 公司信息
    private RelativeLayout rlTip; // 驾驶提示
    private RelativeLayout rlvHelpCenter; // 帮助中心
    private RelativeLayout rlvOfficialWelfareGroup; //官方福利群
    private RelativeLayout rlHotLine; // 官方热线
    private RelativeLayout rlvComplaintHotline;  //投诉举报电话
    /**
     * Displays the configured complaint number; it keeps its text until appHomeInfoConfigSuccess
     * sets it.
     */
    private TextView tvComplaintHotline;
    private TextView tvVersionName; // 当前版本名称

    /**
     * Created on the first tap of the member icon and then reused, so repeated taps do not stack
     * several dialogs.
     */
    private MineVipDialog mineVipDialog;

    /**
     * Read again from preferences on each isLoginShowView pass and passed to the company request.
     */
    private String companyId; // 公司id

    /**
     * Both of these models report through the shared successInfo, which tells them apart by their
     * requestId fields.
     */
    private MsgCountModel msgCountModel = new MsgCountModel(this); // 调度消息数量
    private GetLineListModel getLineListModel = new GetLineListModel(this); // 线路列表

    /**
     * Queried only from onHiddenChanged; its reply refreshes the masked phone number and the
     * avatar.
     */
    private UserInfoModel userInfoModel = new UserInfoModel(this);

    CompanyInfoModel companyInfoModel = new CompanyInfoModel(this);

    /**
     * Last membership reply body, null until the first success. It can be replaced by a null body,
     * and the record click and showVipDialog treat that the same as no reply.
     */
    private GetVipAccountBean.BodyBean.ResponseBean response;
    GetVipAccountModel getVipAccountModel = new GetVipAccountModel(this);

    /**
     * 获取B端app首页参数配置
     */
    private AppHomeInfoConfigModel appHomeInfoConfigModel = new AppHomeInfoConfigModel(this);

    /**
     * Empty until the config reply sets it; while it is empty, the complaint row shows a toast
     * instead of a dial dialog.
     */
    private String complaintHotline = ""; //投诉举报电话

    /**
     * Cached login phone, shown masked until a user info reply overwrites the display.
     */
    private String phone = "";

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_layout_mine;
    }

    /**
     * Binds every view once from the inflated layout; the other methods use these fields directly,
     * with no lookup of their own.
     */
    @Override
    protected void initView(View parentView) {
        llSwitchRoles = parentView.findViewById(R.id.ll_switchRoles_MineFragment);
        ivScanButton = parentView.findViewById(R.id.iv_scanButton_MineFragment);
        ivSettingButton = parentView.findViewById(R.id.iv_settingButton_MineFragment);

        llLogin = parentView.findViewById(R.id.ll_login_MineFragment);
        llNoLogin = parentView.findViewById(R.id.ll_noLogin_MineFragment);
        ivHeadImage = parentView.findViewById(R.id.iv_headImage_MineFragment);
        llAuthStatus = parentView.findViewById(R.id.ll_authStatus_MineFragment);
        tvAuthStatus = parentView.findViewById(R.id.tv_authStatus_MineFragment);
        ivMemberState = parentView.findViewById(R.id.iv_memberState_MineFragment);
        tvContactNumber = parentView.findViewById(R.id.tv_contactNumber_MineFragment);
        tvChangeRole = parentView.findViewById(R.id.tv_changeRole_MineFragment);

        llShowNoLogin = parentView.findViewById(R.id.ll_showNoLogin_MineFragment);
        tvCompanyName = parentView.findViewById(R.id.tv_companyName_MineFragment);

        rlSumVipLayout = parentView.findViewById(R.id.rl_SumVipLayout_MineFragment);
        ivNoVip = parentView.findViewById(R.id.ivNoVip_MineFragment);
        clYesVip = parentView.findViewById(R.id.clYesVip_mineFragment);
        tvPropertyNumber = parentView.findViewById(R.id.tvPropertyNumber_MineFragment);
        tvRecord = parentView.findViewById(R.id.tv_record_MineFragment);
        tvTopUp = parentView.findViewById(R.id.tv_topUp_MineFragment);

        llOfferRecord = parentView.findViewById(R.id.llOfferRecord_MineFragment);
        tvSpeedyOrder = parentView.findViewById(R.id.tvSpeedyOrder_MineFragment);
        tvCarefreeOder = parentView.findViewById(R.id.tvCarefreeOder_MineFragment);
        tvHouseOrder = parentView.findViewById(R.id.tvHouseOrder_MineFragment);

        rlvMyLine = parentView.findViewById(R.id.rlv_myLine_MineFragment);
        tvMyLine = parentView.findViewById(R.id.tv_myLine_MineFragment);
        rlvMessage = parentView.findViewById(R.id.rlv_message_MineFragment);
        tvMessageNum = parentView.findViewById(R.id.tv_messageNum_MineFragment);

        rlvPersonalInformation = parentView.findViewById(R.id.rlv_personalInformation_MineFragment);
        rlvCompanyInformation = parentView.findViewById(R.id.rlv_companyInformation_MineFragment);
        rlTip = parentView.findViewById(R.id.rl_tip_MineFragment);
        rlvHelpCenter = parentView.findViewById(R.id.rlv_helpCenter_MineFragment);
        rlvOfficialWelfareGroup = parentView.findViewById(R.id.rlv_officialWelfareGroup_MineFragment);
        rlHotLine = parentView.findViewById(R.id.rlv_hotLine_MineFragment);
        rlvComplaintHotline = parentView.findViewById(R.id.rlv_complaintHotline_MineFragment);
        tvComplaintHotline = parentView.findViewById(R.id.tv_complaintHotline_MineFragment);
        tvVersionName = parentView.findViewById(R.id.tv_versionName_MineFragment);
    }

    /**
     * First fill: applies the layout that matches the login state and writes the version label.
     */
    @Override
    protected void initData() {
        isLoginShowView();

        tvVersionName.setText("当前版本V" + CommonUtil.getAppVersionName());
    }

    /**
     * Rebuilds the page from stored preferences. It is called from initData, onResume and
     * onHiddenChanged, so each call re-sends the five requests while logged in.
     */
    private void isLoginShowView() {
        // 获取公司id
        companyId = SPUtil.instance().getStringKey("loginCompanyId", "");

        // Hidden first on every pass; only appHomeInfoConfigSuccess shows it again, and only when
        // the config reply has isShow set.
        rlvOfficialWelfareGroup.setVisibility(View.GONE);

        // 是否登录
        if (SPUtil.instance().getBooleanKey("isLogin", false)) {
            ivSettingButton.setVisibility(View.VISIBLE);
            llShowNoLogin.setVisibility(View.VISIBLE);
            llNoLogin.setVisibility(View.GONE);
            llLogin.setVisibility(View.VISIBLE);
            rlSumVipLayout.setVisibility(View.VISIBLE);
            llOfferRecord.setVisibility(View.VISIBLE);
            llSwitchRoles.setVisibility(View.VISIBLE);
            ivScanButton.setVisibility(View.VISIBLE);

            // Cached values let the header show at once, before any network reply arrives.
            phone = SPUtil.instance().getStringKey("loginPhone", "");
            String headImage = SPUtil.instance().getStringKey("loginHeadImg", "");

            // Maps the stored post to the active role: post 0 forces role 0 and post 1 forces role
            // 1. Any other post, such as 2 (the only post allowed to switch roles), keeps the role
            // already stored.
            if (SPUtil.instance().getIntKey("loginUserPost", 0) == 0) {
                SPUtil.instance().setIntKey("loginRole", 0);
            } else if (SPUtil.instance().getIntKey("loginUserPost", 0) == 1) {
                SPUtil.instance().setIntKey("loginRole", 1);
            }

            // type 0 老板端 1 调度
            if (SPUtil.instance().getIntKey("loginRole", 0) == 0) {
                // Role 0 hides the line and message rows; any other role shows them. The requests
                // below are sent for both roles.
                tvChangeRole.setText("老板");
                rlvMyLine.setVisibility(View.GONE);
                rlvMessage.setVisibility(View.GONE);
            } else {
                tvChangeRole.setText("调度");
                rlvMyLine.setVisibility(View.VISIBLE);
                rlvMessage.setVisibility(View.VISIBLE);
            }

            // The phone number is masked before display; an empty avatar path keeps the image
            // already shown.
            setContactNumber(phone);
            setMainLeftImage(headImage);

            // 获取公司信息
            companyInfoModel.getCompanyInfo(companyId);
            // Replies may arrive in any order. They land in getVipAccountSuccessInfo, successInfo
            // (message count and line list) and appHomeInfoConfigSuccess, and each callback
            // updates its own views.
            getVipAccountModel.getVipAccount();
            msgCountModel.getMSGCount();
            getLineListModel.getLineList();
            appHomeInfoConfigModel.getAppHomeInfoConfig();
        } else {
            // Logged out: hides every section that depends on data, including the rows the
            // logged-in branch shows by role, and sends no requests.
            llNoLogin.setVisibility(View.VISIBLE);
            ivSettingButton.setVisibility(View.GONE);
            llLogin.setVisibility(View.GONE);
            llShowNoLogin.setVisibility(View.GONE);
            llSwitchRoles.setVisibility(View.GONE);
            ivScanButton.setVisibility(View.GONE);
            rlSumVipLayout.setVisibility(View.GONE);
            llOfferRecord.setVisibility(View.GONE);
            rlvMyLine.setVisibility(View.GONE);
            rlvMessage.setVisibility(View.GONE);
            rlvOfficialWelfareGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 登录状态下重新显示时刷新数据
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when a hidden fragment is shown again, a path that does not call onResume. Besides
        // the full refresh, it requests user info, and this is the only place that request is
        // made.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (SPUtil.instance().getBooleanKey("isLogin", false)) {
                isLoginShowView();
                userInfoModel.getUserInfo();
                getVipAccountModel.getVipAccount();
                msgCountModel.getMSGCount();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so a login, logout or role change stored in preferences while
        // away shows up here.
        isLoginShowView();
    }

    @Override
    protected void initListener() {
        // Every row shares this fragment as its listener; getViewOnClick then dispatches on the
        // clicked view's id.
        rlTip.setOnClickListener(this);
        llSwitchRoles.setOnClickListener(this); // 切换角色
        ivSettingButton.setOnClickListener(this); // 设置
        rlHotLine.setOnClickListener(this); // 客服热线
        rlvPersonalInformation.setOnClickListener(this); // 个人信息
        rlvCompanyInformation.setOnClickListener(this); // 公司信息
        rlvHelpCenter.setOnClickListener(this); // 帮助中心
        rlvOfficialWelfareGroup.setOnClickListener(this); // 官方福利群
        ivHeadImage.setOnClickListener(this);

        ivScanButton.setOnClickListener(this);
        llNoLogin.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
        tvTopUp.setOnClickListener(this);
        ivNoVip.setOnClickListener(this);
        ivMemberState.setOnClickListener(this);
        tvSpeedyOrder.setOnClickListener(this);
        tvCarefreeOder.setOnClickListener(this);
        tvHouseOrder.setOnClickListener(this);
        rlvMyLine.setOnClickListener(this);
        rlvMessage.setOnClickListener(this);
        rlvComplaintHotline.setOnClickListener(this);
    }

    /**
     * 菜单按钮点击功能
     *
     * @param v
     */
    @Override
    protected void getViewOnClick(int v) {
        // Logged-in users get the real actions. The else branch sends every tap except the
        // customer hotline to the login screen.
        if (SPUtil.instance().getBooleanKey("isLogin", false)) {
            if (v == R.id.ll_switchRoles_MineFragment) { // 切换角色
                // Only post 2 may switch roles; the role screen is opened with switchRole set to
                // 0.
                if (SPUtil.instance().getIntKey("loginUserPost", 0) == 2) {
                    Intent intent = new Intent(getActivity(), SelectLoginRoleActivity.class);
                    intent.putExtra("switchRole", 0);
                    startActivity(intent);
                } else {
                    ToastUtils.show("无法切换角色");
                }
            } else if (v == R.id.iv_settingButton_MineFragment) { // 设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
            } else if (v == R.id.rlv_personalInformation_MineFragment) { // 个人信息
                startActivity(new Intent(getActivity(), PersonalInformationActivity.class));
            } else if (v == R.id.rlv_companyInformation_MineFragment) { // 公司信息
                startActivity(new Intent(getActivity(), CompanyInformationActivity.class));
            } else if (v == R.id.rl_tip_MineFragment) {
                startActivity(FullScreenTipActivity.class);
            } else if (v == R.id.rlv_helpCenter_MineFragment) { // 帮助中心
                Intent intent = new Intent(getActivity(), PrivacyAgreementH5Activity.class);
                // Opens the shared web screen with agreement_or_help set to 2, the value it reads
                // to choose its page.
                intent.putExtra("agreement_or_help", 2);
                startActivity(intent);
            } else if (v == R.id.rlv_officialWelfareGroup_MineFragment) { // 官方福利群
                ARouter.getInstance().build("/componentDispatcher/OfficialWelfareGroupActivity")
                        .navigation();
            } else if (v == R.id.rlv_hotLine_MineFragment) { // 客服热线
                // The customer hotline always uses the fixed number; the complaint row below
                // depends on the config reply.
                initCommonDialog(DEFAULT_HOTLINE);
            } else if (v == R.id.rlv_complaintHotline_MineFragment) { // 客服综合投诉举报电话
                if (IsNullOrEmpty.checkIsStringNotNull(complaintHotline)) {
                    initCommonDialog(complaintHotline);
                } else {
                    ToastUtils.show("未配置投诉举报电话");
                }
            } else if (v == R.id.iv_headImage_MineFragment) {
                startActivity(new Intent(getActivity(), PersonalInformationActivity.class));
            } else if (v == R.id.iv_scanButton_MineFragment) {
                Intent intent = new Intent(getActivity(), PermissionCameraActivity.class);
                // Tags the permission request with this fragment's hashCode; the
                // EventBusCameraPermission handler compares it so that only the fragment that
                // asked opens the scanner.
                intent.putExtra(PermissionCameraActivity.PERMISSION_CONTAINER_ID, hashCode());
                startActivity(intent);
            } else if (v == R.id.ivNoVip_MineFragment) { // 开通会员
                startActivity(new Intent(getActivity(), MemberCenterActivity.class));
            } else if (v == R.id.tv_record_MineFragment) { // 开通会员记录
                Intent intent = new Intent(getActivity(), VipCountRecordActivity.class);
                // Passes the current balance read from the last membership response, 0 without one.
                intent.putExtra("clueNum", response == null ? 0 : response.clueNum);
                startActivity(intent);
            } else if (v == R.id.tv_topUp_MineFragment) { // 充值个数
                startActivity(new Intent(getActivity(), MemberCenterActivity.class));
            } else if (v == R.id.iv_memberState_MineFragment) {
                // Opens the membership detail dialog; it does nothing when there is no reply yet
                // or the level is 0.
                showVipDialog();
            } else if (v == R.id.tvSpeedyOrder_MineFragment) { // 速达订单
                // The order and line screens are opened by ARouter path strings rather than by
                // class references.
                ARouter.getInstance().build("/componentDispatcher/GeneralRecordActivity")
                        .navigation();
            } else if (v == R.id.tvCarefreeOder_MineFragment) { // 省心订单
                ARouter.getInstance().build("/componentDispatcher/CarefreeRecordActivity")
                        .navigation();
            } else if (v == R.id.tvHouseOrder_MineFragment) { // 上门订单
                ARouter.getInstance().build("/componentDispatcher/AcceptRecordActivity")
                        .navigation();
            } else if (v == R.id.rlv_myLine_MineFragment) { // 我的线路
                ARouter.getInstance().build("/componentDispatcher/MatchingBoardActivity")
                        .navigation();
            } else if (v == R.id.rlv_message_MineFragment) { // 调度消息数量
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
            }
        } else {
            if (v == R.id.rlv_hotLine_MineFragment) { // 客服热线
                initCommonDialog(DEFAULT_HOTLINE);
            } else if (v == R.id.rlv_complaintHotline_MineFragment) { // 客服综合投诉举报电话
                // When logged out, the complaint row also leads to login, because the complaint
                // number is only loaded for signed-in users.
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        }
    }

    /**
     * 接收调度消息数量更新
     *
     * @param eventBusMessageCountUpdate
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusMessageCountUpdate eventBusMessageCountUpdate) {
        // Only events for the dispatch side (value 1) trigger a recount; any other value is
        // ignored.
        if (eventBusMessageCountUpdate.getBossOrDispatch() == 1) {
            msgCountModel.getMSGCount();
        }
    }

    /**
     * 设置联系人手机号
     *
     * @param phone 手机
     */
    private void setContactNumber(String phone) {
        if (IsNullOrEmpty.checkIsStringNotNull(phone)) {
            // Masks the middle four of eleven digits: for example, 12345678901 becomes
            // 123****8901. A string with no such run of digits is shown unchanged.
            phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            tvContactNumber.setText(phone);
        } else {
            tvContactNumber.setText("");
        }
    }

    /**
     * 设置主界面显示头像
     *
     * @param headImg
     */
    private void setMainLeftImage(String headImg) {
        if (IsNullOrEmpty.checkIsStringNotNull(headImg)) {
            // The stored value is a relative path appended to the image base URL; the drawable is
            // the placeholder.
            ImgManager.glide(getActivity()).loadImageView(Constants.APi_ImageLink + headImg,
                    ivHeadImage, R.drawable.leftbar_ico_tx);
        }
    }

    /**
     * 拨打热线弹窗
     */
    private void initCommonDialog(String hotline) {
        // An empty number opens nothing, so a blank config value never yields a dialog with an
        // empty tel link.
        if (!IsNullOrEmpty.checkIsStringNotNull(hotline)) {
            return;
        }
        CommonDialog commonDialog = new CommonDialog(getActivity(), hotline);
        commonDialog.show();
        commonDialog.setDismiss("取消");
        commonDialog.setSure("确定");
        commonDialog.setOnHintDialogListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onDialogClick(View v) {
                if (v.getId() == R.id.btn_sure_CommonDialog) {
                    // ACTION_DIAL only fills the dialer with the number; the user still has to
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + hotline);
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 相机权限获取后开启扫描
     *
     * @param eventBusCameraPermission
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusCameraPermission eventBusCameraPermission) {
        // Events carrying another container id are ignored; the scan button click sets this id.
        if (eventBusCameraPermission.containerId == hashCode()) {
            Intent intent = new Intent(getActivity(), ScanActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 返回头像
     *
     * @param eventBusHandImagePath
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusHeadImage(EventBusHandImagePath eventBusHandImagePath) {
        // Updates the header after the avatar changes elsewhere; nothing is written to preferences
        // here.
        setMainLeftImage(eventBusHandImagePath.getHandImage());
    }


    @Override
    public void userInfoSuccessInfo(UserInfoBean userInfoBean) {
        // Saves the avatar path so that the next isLoginShowView pass shows it without waiting for
        // this request.
        UserInfoBean.BodyBean.ResponseBean response = userInfoBean.body.response;
        if (IsNullOrEmpty.checkBeanNotNull(response)) {
            setContactNumber(response.phone);
            SPUtil.instance().setStringKey("loginHeadImg", response.headImg);
            setMainLeftImage(response.headImg);
        }
    }

    @Override
    public void userInfoFailedInfo(ApiException apiException) {

    }

    @Override
    public void companyInfoSuccessInfo(CompanyInfoBean companyInfoBean) {
        // An empty name clears the label, so a previous company's name does not stay on screen.
        if (IsNullOrEmpty.checkIsStringNotNull(companyInfoBean.body.response.companyName)) {
            tvCompanyName.setText(companyInfoBean.body.response.companyName); // 公司名字
        } else {
            tvCompanyName.setText(""); // 公司名字
        }
    }

    @Override
    public void companyInfoFailedInfo(ApiException apiException) {

    }

    @Override
    public void getVipAccountSuccessInfo(GetVipAccountBean getVipAccountBean) {
        // Stored even when null, so later clicks always see the latest reply.
        response = getVipAccountBean.body.response;
        if (IsNullOrEmpty.checkBeanNotNull(response)) {
            ivMemberState.setVisibility(View.VISIBLE);
            // Level 0: the balance box appears only with a positive clue count, and the buy banner
            // appears otherwise. The badge stays visible only while trialStatus is 1.
            if (response.currVipLevel == 0) {
                if (response.clueNum > 0) {
                    ivNoVip.setVisibility(View.GONE);
                    clYesVip.setVisibility(View.VISIBLE);
                } else {
                    ivNoVip.setVisibility(View.VISIBLE);
                    clYesVip.setVisibility(View.GONE);
                }

                if (response.trialStatus == 1) {
                    ivMemberState.setImageResource(R.drawable.vip_shiysp);
                } else {
                    ivMemberState.setVisibility(View.GONE);
                }

                llLogin.setBackgroundResource(R.drawable.slider_head_backgroud_blue_blue);
            } else if (response.currVipLevel == 1) {
                ivNoVip.setVisibility(View.GONE);
                clYesVip.setVisibility(View.VISIBLE);
                ivMemberState.setImageResource(R.drawable.vip_put);
                llLogin.setBackgroundResource(R.drawable.slider_head_backgroud_blue_blue);
            } else if (response.currVipLevel == 2) {
                ivNoVip.setVisibility(View.GONE);
                clYesVip.setVisibility(View.VISIBLE);
                // Levels 2 to 4 each pick one of two icons by exact name match, set the level's
                // header background, and switch the header text and role chip to dark colors.
                if (response.currVipName.equals("白银会员")) {
                    ivMemberState.setImageResource(R.drawable.vip_baiy);
                } else {
                    ivMemberState.setImageResource(R.drawable.vip_baiysy);
                }
                llLogin.setBackgroundResource(R.drawable.bg_by);
                tvContactNumber.setTextColor(getActivity().getColor(R.color.color_333333));
                tvChangeRole.setTextColor(getActivity().getColor(R.color.color_333333));
                tvCompanyName.setTextColor(getActivity().getColor(R.color.color_333333));
                tvChangeRole.setBackgroundResource(R.drawable.button_radius_line_black_transparent_4radius_1line);
            } else if (response.currVipLevel == 3) {
                ivNoVip.setVisibility(View.GONE);
                clYesVip.setVisibility(View.VISIBLE);
                if (response.currVipName.equals("黄金会员")) {
                    ivMemberState.setImageResource(R.drawable.vip_huangj);
                } else {
                    ivMemberState.setImageResource(R.drawable.vip_huangjsy);
                }
                llLogin.setBackgroundResource(R.drawable.bg_hj);
                tvContactNumber.setTextColor(getActivity().getColor(R.color.color_333333));
                tvChangeRole.setTextColor(getActivity().getColor(R.color.color_333333));
                tvCompanyName.setTextColor(getActivity().getColor(R.color.color_333333));
                tvChangeRole.setBackgroundResource(R.drawable.button_radius_line_black_transparent_4radius_1line);
            } else if (response.currVipLevel == 4) {
                ivNoVip.setVisibility(View.GONE);
                clYesVip.setVisibility(View.VISIBLE);
                if (response.currVipName.equals("钻石会员")) {
                    ivMemberState.setImageResource(R.drawable.vip_zuans);
                } else {
                    ivMemberState.setImageResource(R.drawable.vip_zuanssy);
                }
                llLogin.setBackgroundResource(R.drawable.bg_zs);
                tvContactNumber.setTextColor(getActivity().getColor(R.color.color_333333));
                tvChangeRole.setTextColor(getActivity().getColor(R.color.color_333333));
                tvCompanyName.setTextColor(getActivity().getColor(R.color.color_333333));
                tvChangeRole.setBackgroundResource(R.drawable.button_radius_line_black_transparent_4radius_1line);
            } else if (response.currVipLevel == -1) {
                ivNoVip.setVisibility(View.GONE);
                clYesVip.setVisibility(View.VISIBLE);
                ivMemberState.setImageResource(R.drawable.vip_shiyong);
            } else {
                llLogin.setBackgroundResource(R.drawable.slider_head_backgroud_blue_blue);
            }

            // Zero or negative balances display as 0; a balance of 12345 is shown as 12,345.
            if (response.clueNum > 0) {
                tvPropertyNumber.setText(addComma(String.valueOf(response.clueNum)));
            } else {
                tvPropertyNumber.setText("0");
            }
        }
    }

    @Override
    public void getVipAccountFailedInfo(ApiException apiException) {
        // Only this request reports its failure to the user; the other failure callbacks are
        // empty.
        mToast(apiException.message);
    }

    /**
     * 解析B端app首页参数配置
     */
    @Override
    public void appHomeInfoConfigSuccess(AppHomeInfoConfigBean appHomeInfoConfigBean) {
        // A reply with no body is handled as a failure, which keeps the welfare group row hidden.
        if (appHomeInfoConfigBean == null || appHomeInfoConfigBean.body == null
                || appHomeInfoConfigBean.body.response == null) {
            appHomeInfoConfigFailed(null);
            return;
        }
        AppHomeInfoConfigBean.BodyBean.ResponseBean response =
                appHomeInfoConfigBean.body.response;
        rlvOfficialWelfareGroup.setVisibility(response.isShow ? View.VISIBLE : View.GONE);
        // A null number becomes empty, so the complaint click falls back to its toast.
        complaintHotline = response.complaintHotline == null ? "" : response.complaintHotline;
        tvComplaintHotline.setText(complaintHotline);
    }

    @Override
    public void appHomeInfoConfigFailed(ApiException apiException) {
        // Keeps the welfare group row hidden whenever the config cannot be read.
        rlvOfficialWelfareGroup.setVisibility(View.GONE);
    }


    /**
     * 展示调度消息数量和线路数量
     *
     * @param requestId
     * @param response
     */
    @Override
    public void successInfo(int requestId, Response response) {
        // Tells the two models that share this callback apart by comparing request ids.
        if (requestId == msgCountModel.requestId) {

            // Checks the login flag again, so a reply that arrives after logout leaves the badge
            // hidden.
            if (SPUtil.instance().getBooleanKey("isLogin", false)) {
                MsgCountResponseBean msgCountResponseBean = (MsgCountResponseBean) response.body();
                int unReadTotal = msgCountResponseBean.body.response.unReadTotal;

                if (unReadTotal > 0) {
                    // For example, 150 shows 99+, 7 shows 7, and 0 hides the badge.
                    if (unReadTotal > 99) {
                        tvMessageNum.setVisibility(View.VISIBLE);
                        tvMessageNum.setText("99+");
                    } else {
                        tvMessageNum.setVisibility(View.VISIBLE);
                        tvMessageNum.setText("" + unReadTotal);
                    }
                } else {
                    tvMessageNum.setVisibility(View.GONE);
                    tvMessageNum.setText("");
                }
            } else {
                tvMessageNum.setVisibility(View.GONE);
            }

        } else if (requestId == getLineListModel.requestId) {
            GetLineListBean lineListBean = (GetLineListBean) response.body();

            // With no VIP lines, the label counts only valid lines: 4 gives (4), and 0 gives no
            // count. With VIP lines, it shows used over quota: valid 3, pay 0, VIP 5 gives (3/5),
            // and valid 3, pay 2, VIP 5 gives (5/5+2).
            if (lineListBean.body.response.vipLineNum == 0) {
                if (lineListBean.body.response.validLineNum == 0) {
                    tvMyLine.setText("我的线路");
                } else {
                    tvMyLine.setText("我的线路(" + lineListBean.body.response.validLineNum + ")");
                }
            } else {
                if (lineListBean.body.response.payLineNum == 0) {
                    tvMyLine.setText("我的线路(" + (lineListBean.body.response.validLineNum +
                            lineListBean.body.response.payLineNum) + "/" + lineListBean.body.response.vipLineNum + ")");
                } else {
                    tvMyLine.setText("我的线路(" + (lineListBean.body.response.validLineNum +
                            lineListBean.body.response.payLineNum) + "/" + lineListBean.body.response.vipLineNum + "+" + lineListBean.body.response.payLineNum + ")");
                }
            }
        }
    }

    @Override
    public void failedInfo(int requestId, ApiException apiException) {

    }

    /**
     * 千分位格式化
     *
     * @param number 数据
     * @return 千分位数据
     */
    public static String addComma(String number) {
        // Groups digits in threes using the default locale's separator. The input is parsed as a
        // double, so "1234567" yields 1,234,567.
        DecimalFormat formater = new DecimalFormat();
        formater.applyPattern("#,###");
        return formater.format(Double.parseDouble(number));
    }

    private void showVipDialog() {
        // No membership answer yet, or level 0 (no membership): there is no detail dialog to show.
        if (response == null || response.currVipLevel == 0) {
            return;
        }

        // Created once and then reused; a dialog that is already showing is left alone.
        if (mineVipDialog == null) {
            mineVipDialog = new MineVipDialog(getActivity());
        }
        if (mineVipDialog.isShowing()) {
            return;
        }

        // Shown first, then filled from the stored reply with its level, name, clue count, line
        // count, discount, unit price and expiry.
        mineVipDialog.show();
        mineVipDialog.setMessageContext(response.currVipLevel, response.currVipName,
                response.currClueNum, response.vipLineNum, response.currDiscount, response.currUnitPrice
                , response.currExpireDate);
        mineVipDialog.setOnHintDialogListener(new MineVipDialog.HintDialogListener() {
            @Override
            public void onClick(View v) {
                // The close icon only dismisses; the upgrade button opens the member center and
                // then dismisses.
                if (v.getId() == R.id.ivClose_MineVipDialog) {
                    mineVipDialog.dismiss();
                } else if (v.getId() == R.id.tvPutVipButton_MineVipDialog) {
                    Intent intent = new Intent(getActivity(), MemberCenterActivity.class);
                    startActivity(intent);
                    mineVipDialog.dismiss();
                }
            }
        });
    }
}
