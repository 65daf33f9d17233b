/*
 * Shows the settings screen, whose rows change the password, clear the cache, dial customer
 * service, open the privacy agreement, cancel the account or log out. Each row click reaches
 * getViewOnClick, which either opens a confirmation dialog or starts another activity. Cache
 * clearing deletes at once, then a shared Timer re-measures the cache after 3000 ms and sends
 * message 1 or 2 through handlerHolder to handlerMessage, which updates the screen. Account
 * cancellation sends the confirmed password through CancelUserModel, whose results return to
 * successInfo or failedInfo and are matched by requestID. Both logout and successful cancellation
 * set isLogin to false, close and restart SlideMainActivity, and post the same two EventBus
 * events.
 */
package com.quabetor.ycgj.affairs.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.config.ProApplication;
import com.quabetor.ycgj.affairs.dialog.CommonDialog;
import com.quabetor.ycgj.affairs.dialog.SurePasswordDialog;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusAppNoLoginHome;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusFragmentShowView;
import com.quabetor.ycgj.affairs.model.CancelUserModel;
import com.quabetor.ycgj.affairs.utils.CleanMessageUtil;
import com.quabetor.ycgj.affairs.utils.UMConfigHelp;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.baseframework.mvc.BaseMVCModel;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.HandlerUtils;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.component.commonutils.ToastUtils;
import com.quabetor.ycgj.pagestatus.LoadingUtils;
import com.lzy.okgo.model.Response;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：设置界面
 */
public class SettingActivity extends BaseActivity implements HandlerUtils.OnReceiveMessageListener, BaseMVCModel.BaseInfoHint {
    private TitleBarView titleBar;
    /**
     * 修改密码
     */
    private TextView tvChangePassWord;
    /**
     * 清除缓存的相关布局
     */
    private LinearLayout llClearCache;
    private TextView tvClearCache;
    /**
     * 管家电话的
     */
    private LinearLayout llStewardPhone;
    /**
     * 隐私协议
     */
    private TextView tvPrivacyAgreement;
    /**
     * A new dialog is built on each tap of cancel-account; initDialogView then rebinds
     * et_password, bt_sure and bt_dismiss to that new instance.
     */
    private SurePasswordDialog passwordDialog;
    /**
     * 注销账户
     */
    private TextView tvCancelAccount;
    /**
     * 退出登入
     */
    private TextView tvExitLogin;
    private EditText et_password;
    private Button bt_sure,
            bt_dismiss;
    /**
     * Built when the field is initialised, with this activity as its BaseInfoHint listener; its
     * requestID is how successInfo recognises the cancellation response.
     */
    CancelUserModel cancelUserModel = new CancelUserModel(this);
    /**
     * One Timer serves every cache-clear tap. It is cancelled in onDestroy, after which
     * java.util.Timer rejects any further schedule call with IllegalStateException.
     */
    private Timer timer = new Timer();

    private LinearLayout llAllLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.custom_title_bar);
        tvChangePassWord = getViewById(R.id.tv_changePassWord_SettingActivity);
        llClearCache = getViewById(R.id.ll_clearCache_SettingActivity);
        tvClearCache = getViewById(R.id.tv_clearCache_SettingActivity);
        llStewardPhone = getViewById(R.id.ll_stewardPhone_SettingActivity);
        tvPrivacyAgreement = getViewById(R.id.tv_privacyAgreement_SettingActivity);
        tvCancelAccount = getViewById(R.id.tv_cancelAccount_SettingActivity);
        tvExitLogin = getViewById(R.id.tv_exitLogin_SettingActivity);
        llAllLayout = getViewById(R.id.ll_allLayout_SettingActivity);
    }

    @Override
    protected void initData() {
        LoadingUtils.getInstance().initLoading(this, llAllLayout);
        setAndroidNativeLightStatusBar(true);
        titleBar.setTitleBackground(R.color.color_FFFFFF);
        titleBar.setTitleContent("系统设置");
        titleBar.setTitleContentColor(getResources().getColor(R.color.color_333333));
        titleBar.setLeftImage(R.drawable.affairs_nav_back_b);
        // The size is read once, at startup; if reading throws, the label keeps the text from the
        // layout.
        String cacheSize = "";
        try {
            cacheSize = CleanMessageUtil.getTotalCacheSize(getApplicationContext());
            tvClearCache.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initListener() {
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                finish();
            }
        });
        tvChangePassWord.setOnClickListener(this);
        llClearCache.setOnClickListener(this);
        llStewardPhone.setOnClickListener(this);
        tvPrivacyAgreement.setOnClickListener(this);
        tvCancelAccount.setOnClickListener(this);
        tvExitLogin.setOnClickListener(this);
    }

    @Override
    protected void getViewOnClick(int viewId) {
        if (viewId == R.id.ll_stewardPhone_SettingActivity) {//拨打客服电话
            initCommonDialog();
        } else if (viewId == R.id.tv_privacyAgreement_SettingActivity) { //隐私协议  1为隐私协议
            Intent intent = new Intent(this, PrivacyAgreementH5Activity.class);
            intent.putExtra("agreement_or_help", 1);
            startActivity(intent);
        } else if (viewId == R.id.tv_changePassWord_SettingActivity) {  //修改密码    2为修改密码
            // Sends passwordType 2, the value SetPassWordActivity treats as change password,
            // together with the stored loginPhone, or "" if none is stored.
            Intent intent = new Intent(this, ForgetOrModifyPasswordActivity.class);
            intent.putExtra("passwordType", 2);
            intent.putExtra("phone", SPUtil.instance().getStringKey("loginPhone", ""));
            startActivity(intent);
        } else if (viewId == R.id.ll_clearCache_SettingActivity) { //清除缓存
            clearAPPCache();
        } else if (viewId == R.id.tv_cancelAccount_SettingActivity) { //注销账户
            passwordDialog = new SurePasswordDialog(this);
            // The layout must be set before initDialogView, because findViewById on the dialog
            // returns nothing until its content exists.
            passwordDialog.setContentView(R.layout.dialog_sure_password);
            initDialogView();
            passwordDialog.show();

        } else if (viewId == R.id.tv_exitLogin_SettingActivity) { //退出登入
            exitLogin();
        }
    }

    //退出登入提示框
    private void exitLogin() {
        CommonDialog commonDialog = new CommonDialog(this, "确定退出登录吗？");
        commonDialog.show();
        commonDialog.setSure("确认");
        commonDialog.setDismiss("取消");
        commonDialog.setOnHintDialogListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onDialogClick(View view) {
                // Only the confirm button acts. Logout clears Token, signs off analytics, resets
                // dialogIsShow and clears push tags, then replaces SlideMainActivity with a fresh
                // instance and posts the logged-out events; unlike cancellation, loginPhone is
                // kept.
                if (view.getId() == R.id.btn_sure_CommonDialog) {
                    SPUtil.instance().setStringKey("Token", "");
                    UMConfigHelp.onProfileSignOff();
                    ProApplication.dialogIsShow = 0;
                    JPushInterface.cleanTags(ProApplication.getInstance(), 0);
                    AppStackManager.getAppStackManager().finishActivity(SlideMainActivity.class);
                    Intent intent1 = new Intent(SettingActivity.this, SlideMainActivity.class);
                    SPUtil.instance().setBooleanKey("isLogin", false);
                    startActivity(intent1);
                    EventBus.getDefault().post(new EventBusAppNoLoginHome(2));
                    EventBus.getDefault().post(new EventBusFragmentShowView(false));
                    finish();
                }
            }
        });

    }

    //确认输入密码的dialog
    private void initDialogView() {
        et_password = passwordDialog.findViewById(R.id.et_surePassword_SurePasswordDialog);

        bt_sure = passwordDialog.findViewById(R.id.bt_sure_SurePasswordDialog);
        bt_dismiss = passwordDialog.findViewById(R.id.bt_dismiss_SurePasswordDialog);
        bt_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordDialog.dismiss();
            }
        });
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is sent untrimmed once checkIsStringNotNull accepts it. The dialog
                // closes right away, and the outcome arrives later in successInfo or failedInfo.
                String password = et_password.getText().toString();
                if (IsNullOrEmpty.checkIsStringNotNull(password)) {
                    LoadingUtils.getInstance().show(SettingActivity.this, 4);
                    cancelUserModel.cancelUser(password);
                    passwordDialog.dismiss();
                } else {
                    mToast("请输入登录密码");
                }
            }
        });
    }

    /**
     * 拨打电话的提示框
     */
    private void initCommonDialog() {
        // The text shown in the dialog and the tel: URI below are separate literals, so changing
        // the number means editing both.
        CommonDialog commonDialog = new CommonDialog(this, "4000-123-456");
        commonDialog.show();
        commonDialog.setDismiss("取消");
        commonDialog.setSure("确定");
        commonDialog.setOnHintDialogListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onDialogClick(View view) {
                if (view.getId() == R.id.btn_sure_CommonDialog) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:4000123456");
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Bridges the Timer thread back to this activity: messages sent on it arrive in
     * handlerMessage.
     */
    private HandlerUtils.HandlerHolder handlerHolder = new HandlerUtils.HandlerHolder(this);

    //清除缓存的dialog
    private void clearAPPCache() {
        CommonDialog commonDialog = new CommonDialog(this, "您是否确认清除缓存信息?");
        commonDialog.show();
        commonDialog.setDismiss("取消");
        commonDialog.setSure("确定");
        commonDialog.setOnHintDialogListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onDialogClick(View view) {
                if (view.getId() == R.id.btn_sure_CommonDialog) {
                    // clearAllCache runs at once on the click; the TimerTask only checks the
                    // result afterwards.
                    LoadingUtils.getInstance().show(SettingActivity.this, 4);
                    CleanMessageUtil.clearAllCache(getApplicationContext());
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                String cacheSize = CleanMessageUtil.getTotalCacheSize(SettingActivity.this);
                                // Message 1 when the size reported after 3000 ms starts with "0",
                                // otherwise message 2; either one ends the loading overlay.
                                if (cacheSize.startsWith("0")) {
                                    handlerHolder.sendEmptyMessage(1);
                                } else {
                                    handlerHolder.sendEmptyMessage(2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handlerHolder.sendEmptyMessage(2);
                            }
                        }
                    };
                    // The 3000 is a delay in milliseconds before the size check runs, not a repeat
                    // period.
                    timer.schedule(task, 3000);
                }
            }
        });

    }

    @Override
    public void handlerMessage(Message msg) {
        // Message 1 resets the overlay, reports success and sets the label to "0 M". Message 2
        // resets the overlay and reports failure, leaving the label unchanged.
        if (msg.what == 1) {
            LoadingUtils.getInstance().show(this, 0);
            ToastUtils.show("清除成功");
            tvClearCache.setText("0 M");
        } else if (msg.what == 2) {
            LoadingUtils.getInstance().show(this, 0);
            ToastUtils.show("清除失败");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a pending size check from sending a message after the
        // activity is gone.
        timer.cancel();
    }

    @Override
    public void successInfo(int id, Response response) {
        // Responses with other ids are ignored. Cancellation clears loginPhone as well as isLogin,
        // then restarts SlideMainActivity and posts the same events as logout.
        if (id == cancelUserModel.requestID) {
            AppStackManager.getAppStackManager().finishActivity(SlideMainActivity.class);
            LoadingUtils.getInstance().show(this, 0);
            SPUtil.instance().setBooleanKey("isLogin", false);
            SPUtil.instance().setStringKey("loginPhone", "");
            startActivity(new Intent(this, SlideMainActivity.class));
            EventBus.getDefault().post(new EventBusAppNoLoginHome(2));
            EventBus.getDefault().post(new EventBusFragmentShowView(false));
            finish();
        }
    }

    @Override
    public void failedInfo(int id, ApiException e) {
        LoadingUtils.getInstance().show(this, 0);
        // The overlay is reset first. Error code 9101 gets a dialog with a fixed message and a
        // single acknowledge button; every other error is shown as a toast of e.message.
        if (e.code == 9101) {
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.isTitleDismiss(true);
            commonDialog.show();
            commonDialog.setSure("我知道了");
            commonDialog.setDismissHint();
            commonDialog.setMessageText("当前账号为超级管理账号，请联系管家客服400-123-789申请注销");
        } else
            ToastUtils.show(e.message);
    }
}
