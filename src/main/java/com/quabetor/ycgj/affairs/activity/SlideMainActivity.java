/*
 * Hosts the main screen, showing either the boss fragment or the dispatcher fragment in one
 * container and swapping them when bus events arrive. initData picks the starting fragment from
 * the stored login state and role, clears fragments restored after recreation, and adds it.
 * cutFragment then hides and shows fragments, and the field fragment keeps track of the one on
 * screen. onResume starts a chain of requests: a version check, then the latest bulletin or the
 * membership promotion, where a closed, skipped or failed bulletin leads on to the promotion and
 * its result picks one of three dialogs. ProApplication.dialogIsShow and isUpdateVersion gate that
 * chain: the promotion is requested only while dialogIsShow is 0, and its dialog is shown only
 * when no update started in the current resume.
 */
package com.quabetor.ycgj.affairs.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.base.BaseBean;
import com.quabetor.ycgj.affairs.base.BaseFragment;
import com.quabetor.ycgj.affairs.beans.responsebeans.GetVipPropagandaBean;
import com.quabetor.ycgj.affairs.beans.responsebeans.LatestBulletinBean;
import com.quabetor.ycgj.affairs.config.ProApplication;
import com.quabetor.ycgj.affairs.dialog.APPNoticeDialog;
import com.quabetor.ycgj.affairs.dialog.MemberDiscountDialog;
import com.quabetor.ycgj.affairs.dialog.PatternIntroduceDialog;
import com.quabetor.ycgj.affairs.dialog.TrialMembershipDialog;
import com.quabetor.ycgj.affairs.dialog.ZeroElementDialog;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusAppAllPermission;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusAppNoLoginHome;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusAppSwitchRoles;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusInformPageSwitch;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusJpushDispatcherHome;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusJpushDispatcherOrder;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusMessageCountUpdate;
import com.quabetor.ycgj.affairs.fragment.PlaceholderFragment;
import com.quabetor.ycgj.affairs.jpush.utils.JPushUtils;
import com.quabetor.ycgj.affairs.model.ApplyTrialVipModel;
import com.quabetor.ycgj.affairs.model.GetVipPropagandaModel;
import com.quabetor.ycgj.affairs.model.LatestBulletinModel;
import com.quabetor.ycgj.affairs.model.SaveUserDeviceModel;
import com.quabetor.ycgj.affairs.model.VersionsModel;
import com.quabetor.ycgj.affairs.utils.MD5Util;
import com.quabetor.ycgj.affairs.utils.SystemUtil;
import com.quabetor.ycgj.component.baseframework.mvc.BaseMVCModel;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.component.commonutils.ToastUtils;
import com.quabetor.ycgj.component.upgrade.AppUtil;
import com.quabetor.ycgj.component.upgrade.EventBusUpdateProgressBean;
import com.quabetor.ycgj.component.upgrade.GetVerResponse;
import com.lzy.okgo.model.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面，按身份切换boss端与调度员端的fragment
 */
public class SlideMainActivity extends BaseActivity implements VersionsModel.InfoHint, BaseMVCModel.BaseInfoHint, SaveUserDeviceModel.InfoHint, GetVipPropagandaModel.InfoHint, ApplyTrialVipModel.InfoHint {

    private static final String TAG = "SlideMainActivity";
    //boss端
    private BaseFragment bossFragment = new PlaceholderFragment();
    //调度员端
    private BaseFragment dispatcherFragment = new PlaceholderFragment();
    /**
     * The fragment chosen for the current role; a bus handler sets it and then passes it to
     * cutFragment as the new fragment.
     */
    private BaseFragment mainfragment;
    /**
     * The fragment currently on screen, which cutFragment receives as the old fragment to hide, so
     * it must always match what is visible.
     */
    private Fragment fragment;
    private FragmentTransaction fragmentTransaction;
    /**
     * 保存设备信息
     */
    private SaveUserDeviceModel saveUserDeviceModel = new SaveUserDeviceModel(this);
    private LatestBulletinModel latestBulletinModel = new LatestBulletinModel(this);
    private GetVipPropagandaModel getVipPropagandaModel = new GetVipPropagandaModel(this);
    private ApplyTrialVipModel applyTrialVipModel = new ApplyTrialVipModel(this);
    private APPNoticeDialog appNoticeDialog;//公告dialog
    private MemberDiscountDialog memberDiscountDialog;//会员优惠提醒
    private PatternIntroduceDialog patternIntroduceDialog;//数据稳定
    private ZeroElementDialog zeroElementDialog;
    private TrialMembershipDialog trialMembershipDialog;//试用会员弹框
    /**
     * Time in milliseconds of the last back press that showed the exit toast; with 0, the first
     * press only shows the toast.
     */
    private long exitTime = 0;
    /**
     * Login phone read from preferences; it is the suffix of the stored notice id key and the
     * source of the push tag.
     */
    private String phone = "";
    /**
     * app前后台状态
     */
    public boolean appOnForeground = false;
    /**
     * 是否更新了版本
     */
    private int isUpdateVersion = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_slider_main;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The routed fragments replace the placeholders created at field initialisation, so
        // the field defaults are never shown.
        bossFragment = (BaseFragment) ARouter.getInstance().build("/componentBoss/LogisticsBossFragment").navigation();
        dispatcherFragment = (BaseFragment) ARouter.getInstance().build("/componentDispatcher/NewDispatcherFragment").navigation();
        phone = SPUtil.instance().getStringKey("loginPhone", "");
        // A loginUserPost of 0 or 1 is copied into loginRole; any other value, including the -1
        // default, leaves the stored loginRole as it was.
        if (SPUtil.instance().getIntKey("loginUserPost", -1) == 0) {
            SPUtil.instance().setIntKey("loginRole", 0);
        } else if (SPUtil.instance().getIntKey("loginUserPost", -1) == 1) {
            SPUtil.instance().setIntKey("loginRole", 1);
        }
        // A logged-out user starts on the dispatcher fragment; a logged-in one gets the boss
        // fragment only when loginRole is 0, which is also its default.
        if (SPUtil.instance().getBooleanKey("isLogin", false)) {
            if (SPUtil.instance().getIntKey("loginRole", 0) == 0) {
                mainfragment = bossFragment;
            } else {
                mainfragment = dispatcherFragment;
            }
        } else {
            mainfragment = dispatcherFragment;
        }
        // fragment must name the fragment added below, because the first role switch hides it
        // through cutFragment.
        fragment = mainfragment;
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // After a recreation the fragment manager has restored the earlier fragments into the
        // container; they go, so only the fragments tracked here run.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.content_frame) {
                fragmentTransaction.remove(restored);
            }
        }
        //保存设备信息
        if (SPUtil.instance().getBooleanKey("isLogin", false)) {
            // The device record is sent only for a logged-in user, keyed by the stored phone.
            saveUserDeviceModel.request(phone);
        }
        // commitAllowingStateLoss lets the add go through even after the state has been saved, at
        // the cost of the change not being kept in that saved state.
        fragmentTransaction.add(R.id.content_frame, mainfragment).commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (getIntent().getIntExtra("typeTop", 0) == 1) {

            EventBus.getDefault().post(new EventBusMessageCountUpdate(2));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PrivacyAgreement stays true until the user accepts the policy in SplashActivity, which
        // stores false, so the version check runs on every resume but only after acceptance.
        if (!SPUtil.instance().getBooleanKey("PrivacyAgreement", true)) {
            //每次都请求是否要更新版本
            VersionsModel versionsModel = new VersionsModel(this);
            versionsModel.versionsRequest();
        }
        // Reset on each resume so that a promotion result is shown unless versionsInfoSuccessInfo
        // starts an update first.
        isUpdateVersion = 0;
        if (SPUtil.instance().getBooleanKey("isLogin", false)) {
            // appOnForeground is false on the first resume and after a stop that left the app in
            // the background; then the bulletin is fetched, and its outcome leads on to the
            // promotion. When the stop left the app in front, as when another screen of the app
            // covered this one, the promotion is requested directly, and only while dialogIsShow
            // is 0.
            if (!appOnForeground) {
                //获取最新公告
                latestBulletinModel.getLatestBulletin();
            } else {
                if (ProApplication.dialogIsShow == 0) {
                    //获取会员宣传
                    getVipPropagandaModel.request();
                }
            }
            phone = SPUtil.instance().getStringKey("loginPhone", "");
            // The push tag is the md5Up digest of the phone and is set again on every resume of a
            // logged-in user with a stored phone.
            if (IsNullOrEmpty.checkIsStringNotNull(phone)) {
                JPushUtils.setTag(MD5Util.md5Up(phone));
                LogUtil.i(TAG, ",onResumesss: " + MD5Util.md5Up(phone));


            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        //系统方法，是否在前台运行
        appOnForeground = SystemUtil.isAppOnForeground();
    }

    /**
     * 切换fragment
     *
     * @param oldfragment
     * @param newfragment
     */
    public void cutFragment(Fragment oldfragment, Fragment newfragment) {
        // Does nothing when both arguments are the same object. The old fragment is hidden rather
        // than removed, so its views and state survive the switch. The new one is added on first
        // use and only shown afterwards. fragment is updated before the commit, so it names the
        // visible fragment for the next call.
        if (newfragment != oldfragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = newfragment;
            if (!newfragment.isAdded()) {
                transaction.hide(oldfragment).add(R.id.content_frame, newfragment).commitAllowingStateLoss();
            } else {
                transaction.hide(oldfragment).show(newfragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * 切换身份的回调
     *
     * @param eventBusAppSwitchRoles
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusSwitchRoles(EventBusAppSwitchRoles eventBusAppSwitchRoles) {
        // Role 0, also the default, means boss and posts page index 3; any other role means
        // dispatcher and posts page index 1.
        if (SPUtil.instance().getIntKey("loginRole", 0) == 0) {
            mainfragment = bossFragment;
            cutFragment(fragment, mainfragment);
            EventBus.getDefault().post(new EventBusInformPageSwitch(3));
        } else {
            mainfragment = dispatcherFragment;
            cutFragment(fragment, mainfragment);
            EventBus.getDefault().post(new EventBusInformPageSwitch(1));
        }
    }

    /**
     * 推送跳转到调度员端的回调
     *
     * @param eventBusJpushDispatcherHome
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusJpushDispatcherHome(EventBusJpushDispatcherHome eventBusJpushDispatcherHome) {
        // Goes to the dispatcher fragment whatever role is stored, then asks for page index 3.
        mainfragment = dispatcherFragment;
        cutFragment(fragment, mainfragment);
        EventBus.getDefault().post(new EventBusInformPageSwitch(3));
        LogUtil.i(TAG, ",onEventBusSwitchRoles: 走了2");
    }

    /**
     * 推送跳转到调度员端的回调,接单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusJpushDispatcherHome(EventBusJpushDispatcherOrder eventBusJpushDispatcherOrder) {
        // Same switch as the home push, but it asks for page index 4.
        mainfragment = dispatcherFragment;
        cutFragment(fragment, mainfragment);
        //运单
        EventBus.getDefault().post(new EventBusInformPageSwitch(4));

    }

    /**
     * 切换到首页的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusAppNoLoginHome(EventBusAppNoLoginHome eventBusAppNoLoginHome) {
        // Type 1 follows the stored role, with -1 as the default so that only an explicit 0 gives
        // boss, and both branches post page index 1. Any other type goes to the dispatcher
        // fragment with page index 3.
        if (eventBusAppNoLoginHome.getType() == 1) {
            if (SPUtil.instance().getIntKey("loginRole", -1) == 0) {
                mainfragment = bossFragment;
                cutFragment(fragment, mainfragment);
                EventBus.getDefault().post(new EventBusInformPageSwitch(1));
            } else {
                mainfragment = dispatcherFragment;
                cutFragment(fragment, mainfragment);
                EventBus.getDefault().post(new EventBusInformPageSwitch(1));

            }

        } else {
            mainfragment = dispatcherFragment;
            cutFragment(fragment, mainfragment);
            EventBus.getDefault().post(new EventBusInformPageSwitch(3));

        }
    }

    /**
     * 接收下载进度的消息
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUpdateProgressBean bean) {
        // Index 1 carries download progress for the update dialog, and index 2 means the download
        // finished and closes it; any other index is ignored.
        if (bean.getIndex() == 1) {
            AppUtil.getAppUpdateUtil().setProgressValue(bean.getProgress());
        }
        if (bean.getIndex() == 2) {
            ToastUtils.show("下载完成");
            AppUtil.getAppUpdateUtil().hideProgressDialog();
        }
    }

    @Override
    public void versionsInfoSuccessInfo(GetVerResponse mUpDate) {
        // An update starts only when the response code is the string "1"; isUpdateVersion then
        // suppresses the promotion dialog until the next onResume resets it.
        if (TextUtils.equals(String.valueOf(1), mUpDate.body.code)) {
            isUpdateVersion = 1;
            AppUtil.getAppUpdateUtil().doNewVersionUpdate(mUpDate, this);
        }
    }

    @Override
    public void versionsInfoFailedInfo(ApiException e) {
        e.printStackTrace();
    }

    @Override
    public void successInfo(int requestId, Response response) {

        // Only the bulletin request id is handled; any other request id reaching this callback is
        // ignored.
        if (requestId == latestBulletinModel.requestId) {
            LatestBulletinBean latestBulletinBean = (LatestBulletinBean) response.body();
            LatestBulletinBean.BodyBean.ResponseBean latestResponse = latestBulletinBean.body.response;
            // With no stored phone nothing follows, not even the promotion request.
            if (IsNullOrEmpty.checkIsStringNotNull(phone)) {
                String noticeSpId = SPUtil.instance().getStringKey("SP_NOTICE_ID" + phone, "");
                // A bulletin is shown only if its message id is non-empty and differs from the one
                // stored under SP_NOTICE_ID plus the phone. For example, stored id 7 and new id 8
                // shows it, while equal ids skip straight to the promotion.
                if (IsNullOrEmpty.checkIsStringNotNull(latestResponse.messageId) && !noticeSpId.equals(latestResponse.messageId)) {
                    if (appNoticeDialog == null) {
                        appNoticeDialog = new APPNoticeDialog(SlideMainActivity.this);
                    }
                    // A notice that is already open is left alone, and the promotion is not
                    // requested from this result.
                    if (appNoticeDialog.isShowing()) {
                        return;
                    }
                    appNoticeDialog = new APPNoticeDialog(SlideMainActivity.this);
                    appNoticeDialog.show();
                    appNoticeDialog.setMessageContext(latestResponse.messageDesc, latestResponse.messageTitle);
                    // Only a bulletin with isForce 1 hands its forceTime to the dialog.
                    if (latestResponse.isForce == 1) {
                        appNoticeDialog.initData(latestResponse.forceTime);
                    }
                    if (IsNullOrEmpty.checkIsStringNotNull(latestResponse.attachmentPath)) {
                        appNoticeDialog.setVisibleAttachment(View.VISIBLE);
                    } else {
                        appNoticeDialog.setVisibleAttachment(View.GONE);
                    }
                    appNoticeDialog.setOnHintDialogListener(new APPNoticeDialog.HintDialogListener() {
                        @Override
                        public void onClick(View view) {
                            // Any click records the message id, so this bulletin is not shown
                            // again for this phone. Only the dismiss button closes the dialog and
                            // moves on to the promotion request.
                            SPUtil.instance().setStringKey("SP_NOTICE_ID" + phone, latestResponse.messageId);
                            if (view.getId() == R.id.btn_dismiss) {
                                appNoticeDialog.dismiss();
                                if (ProApplication.dialogIsShow == 0) {
                                    //获取会员宣传
                                    getVipPropagandaModel.request();
                                }
                            }
                        }
                    });
                } else {
                    if (ProApplication.dialogIsShow == 0) {
                        //获取会员宣传
                        getVipPropagandaModel.request();
                    }
                }


            }
        }

    }

    @Override
    public void failedInfo(int requestId, ApiException exception) {
        // A failed bulletin request still moves on to the promotion, so the chain continues past
        // the bulletin.
        if (requestId == latestBulletinModel.requestId) {
            LogUtil.d(TAG, "latestBulletinModel请求失败");
            if (ProApplication.dialogIsShow == 0) {
                //获取会员宣传
                getVipPropagandaModel.request();
            }
        }
    }


    @Override
    public void saveUserDeviceSuccessInfo(BaseBean baseBean) {

    }

    @Override
    public void saveUserDeviceFailedInfo(ApiException e) {

    }

    /**
     * 获取权限的回调
     *
     * @param eventBusAppAllPermission
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusAppAllPermission eventBusAppAllPermission) {
        LogUtil.i(TAG, ",onEventMainThread: 获取权限的回调");
    }


    /**
     * 会员宣传类型 1：试用 2：续费优惠 3：数据稳定
     */
    //dialog数据稳定
    private void showPatternDialog(String content) {
        // The dialog is built once and reused; a call while it is open returns without changing
        // it. With setCancelable(false), back and outside taps do not close it, so only the close
        // or buy views do.
        if (patternIntroduceDialog == null) {
            patternIntroduceDialog = new PatternIntroduceDialog(SlideMainActivity.this);
        }
        if (patternIntroduceDialog.isShowing()) {
            return;
        }
        patternIntroduceDialog.setCancelable(false);
        patternIntroduceDialog.show();
        patternIntroduceDialog.setMessageContext(content, "");
        patternIntroduceDialog.setOnHintDialogListener(new PatternIntroduceDialog.HintDialogListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.tvClose_PatternIntroduceDialog) {
                    patternIntroduceDialog.dismiss();
                } else if (view.getId() == R.id.tvSubscribeBuy_PatternIntroduceDialog) {
                    Intent intent = new Intent(SlideMainActivity.this, MemberCenterActivity.class);
                    startActivity(intent);
                    patternIntroduceDialog.dismiss();
                }
            }


        });
    }

    //dialog会员优惠提醒
    private void showMemberDialog(String titleText, String message, int pkId) {
        // Follows the same reuse and non-cancelable rules as the pattern dialog; pkId is handed to
        // the dialog with the title and message.
        if (memberDiscountDialog == null) {
            memberDiscountDialog = new MemberDiscountDialog(SlideMainActivity.this);
        }
        if (memberDiscountDialog.isShowing()) {
            return;
        }
        memberDiscountDialog.setCancelable(false);
        memberDiscountDialog.show();
        memberDiscountDialog.setMessageContext(titleText, message, pkId);
        memberDiscountDialog.setOnHintDialogListener(new MemberDiscountDialog.HintDialogListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.tvClose_MemberDiscountDialog) {
                    memberDiscountDialog.dismiss();
                } else if (view.getId() == R.id.tvSubscribeBuy_MemberDiscountDialog) {
                    Intent intent = new Intent(SlideMainActivity.this, MemberCenterActivity.class);
                    startActivity(intent);
                    memberDiscountDialog.dismiss();
                }
            }

        });


    }

    //dialog试用会员
    private void showTrialDialog(int shipperNum, int lineNum) {
        // Follows the same reuse rule. The show-back view applies for the trial without closing
        // the dialog, and getApplyTrialVipSuccessInfo closes it once the request succeeds.
        if (trialMembershipDialog == null) {
            trialMembershipDialog = new TrialMembershipDialog(SlideMainActivity.this);
        }
        if (trialMembershipDialog.isShowing()) {
            return;
        }
        trialMembershipDialog.setCancelable(false);
        trialMembershipDialog.show();
        trialMembershipDialog.setMessageContext(shipperNum, lineNum);
        trialMembershipDialog.setOnHintDialogListener(new TrialMembershipDialog.HintDialogListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.tvShowBack_TrialMembershipDialog) {
                    applyTrialVipModel.applyTrialVip();
                } else if (view.getId() == R.id.ivCancel_TrialMembershipDialog) {
                    trialMembershipDialog.dismiss();
                }
            }


        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTimeMillis = System.currentTimeMillis();
            // A second back press within 2000 ms exits the app through AppStackManager. For
            // example, presses at 10000 and 11500 ms exit, while presses at 10000 and 12500 ms
            // only show the toast again and restart the window from 12500.
            if (currentTimeMillis - exitTime > 2000) {
                ToastUtils.show(getResources().getString(R.string.tips_exit));
                exitTime = currentTimeMillis;
            } else {
                AppStackManager.getAppStackManager().AppExit();
            }
            // Consuming the back key means back never finishes this activity on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void getVipPropagandaSuccessInfo(GetVipPropagandaBean bean) {
        // Rows are read only when both the bean and its response are non-null.
        if (IsNullOrEmpty.checkBeanNotNull(bean)&&IsNullOrEmpty.checkBeanNotNull(bean.body.response)){
            List<GetVipPropagandaBean.BodyBean.ResponseBean.RowsBean> rowsBeans = bean.body.response.rows;
            // Set to 1 on every non-null response, even when no dialog follows, so the requests in
            // this class that need dialogIsShow to be 0 stop while it stays 1.
            ProApplication.dialogIsShow = 1;
            //是否更新了app
            if (isUpdateVersion == 0) {
                //1  试用  2  续费优惠  3  数据稳定
                if (IsNullOrEmpty.checkListNotNull(rowsBeans)) {
                    // Only the first row is used, chosen by type: 1 shows the trial dialog with
                    // its clue and line counts, 2 the renewal offer, 3 the pattern dialog, and any
                    // other type shows nothing.
                    if (rowsBeans.get(0).type == 1) {
                        //显示试用dialog
                        showTrialDialog(rowsBeans.get(0).clueNum, rowsBeans.get(0).lineNum);

                    } else if (rowsBeans.get(0).type == 2) {
                        //续费优惠的dialog
                        boolean showTimeDis = SPUtil.instance().getBooleanKey("SP_MEMBER_ID" + rowsBeans.get(0).pkId, false);
                        // A renewal offer is skipped when the flag SP_MEMBER_ID plus its pkId is
                        // stored true; this class only reads that flag.
                        if (!showTimeDis) {
                            showMemberDialog(rowsBeans.get(0).title, rowsBeans.get(0).content, rowsBeans.get(0).pkId);
                        }

                    } else if (rowsBeans.get(0).type == 3) {
                        showPatternDialog(rowsBeans.get(0).content);
                    }
                }

            }
        }

    }

    @Override
    public void getVipPropagandaFailedInfo(ApiException e) {
        ToastUtils.show(e.message);
    }

    @Override
    public void getApplyTrialVipSuccessInfo(BaseBean bean) {
        ToastUtils.show("申请成功");
        // The trial dialog is closed only after the application succeeds; a failure leaves it open
        // with the error toast.
        trialMembershipDialog.dismiss();
    }

    @Override
    public void getApplyTrialVipFailedInfo(ApiException e) {
        ToastUtils.show(e.message);
    }





}
