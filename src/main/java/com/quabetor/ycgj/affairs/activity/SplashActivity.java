/*
 * Shows an animated logo and, when the animation ends, either asks for the privacy policy or moves
 * on to the next screen. Until the user accepts, PrivacyAgreement stays true (its default) and the
 * policy dialog is shown. Accepting stores false, initialises the app's modules and runs the same
 * routing that later launches run straight after the animation. That routing opens the welcome
 * screen on the first open, the role picker for a logged-in user with no stored role when
 * SP_UPDATE_VERSION matches the current version name, and the main screen in every other case.
 * Declining exits the app.
 */
package com.quabetor.ycgj.affairs.activity;

import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.config.ProApplication;
import com.quabetor.ycgj.affairs.dialog.PrivacyTipsDialog;
import com.quabetor.ycgj.affairs.utils.AnimationUtils;
import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.CommonUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;

public class SplashActivity extends BaseActivity implements PrivacyTipsDialog.OnClickListener {
    /**
     * 隐私政策dialog
     */
    private PrivacyTipsDialog privacyTipsDialog;
    private LinearLayout llLogo;

    @Override
    protected int getLayoutId() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return R.layout.activity_splash_layout;
    }

    @Override
    protected void initView() {
        llLogo = getViewById(R.id.ll_logo_AnimationActivity);
    }

    @Override
    protected void initData() {
        //当前Activity不是任务栈的根Activity时直接关闭
        if (!isTaskRoot()) {
            finish();
            return;
        }
        privacyTipsDialog = new PrivacyTipsDialog(this, this);
        AnimationUtils.setAnimation(llLogo).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Before acceptance, the stored password is cleared and the current version name
                // is stored under IS_UPDATE_VERSION, then the dialog opens; the splash stays open
                // until one of its buttons is clicked.
                if (SPUtil.instance().getBooleanKey("PrivacyAgreement", true)) {
                    SPUtil.instance().setStringKey("loginPassword", "");
                    SPUtil.instance().setStringKey("IS_UPDATE_VERSION", CommonUtil.getAppVersionName());
                    privacyTipsDialog.show();
                } else {
                    if (SPUtil.instance().getBooleanKey("SP_IS_FIRST_OPEN_WELCOME", true)) {//是否首次打开欢迎页
                        SPUtil.instance().setBooleanKey("SP_IS_FIRST_OPEN_WELCOME", false);
                        startActivity(WelcomeActivity.class);
                    } else {
                        // The role check happens only when SP_UPDATE_VERSION equals the current
                        // version name; otherwise the main screen opens directly.
                        if (SPUtil.instance().getStringKey("SP_UPDATE_VERSION", "").equals(CommonUtil.getAppVersionName())) {
                            if (SPUtil.instance().getBooleanKey("isLogin", false)) {//是否登录过
                                String phone = SPUtil.instance().getStringKey("loginPhone", "");
                                // A role stored under role plus the phone that equals the -1
                                // default means no role has been chosen yet, so the picker opens
                                // with switchRole 1.
                                if (SPUtil.instance().getIntKey("role" + phone, -1) == -1) {
                                    //还未选身份,需有用户身份选择页
                                    Intent intent = new Intent(SplashActivity.this, SelectLoginRoleActivity.class);
                                    intent.putExtra("switchRole", 1);
                                    startActivity(intent);
                                } else {
                                    startActivity(SlideMainActivity.class);
                                }
                            } else {
                                startActivity(SlideMainActivity.class);
                            }
                        } else {
                            startActivity(SlideMainActivity.class);
                        }
                    }
                    // finish runs after every route in this branch, so the splash leaves the back
                    // stack; in the dialog branch it stays until onConfirmClick or onDismissClick.
                    finish();
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    @Override
    public void onDismissClick() {
        AppStackManager.getAppStackManager().AppExit();
    }

    /**
     * 同意隐私政策
     */
    @Override
    public void onConfirmClick() {

        SPUtil.instance().setBooleanKey("PrivacyAgreement", false);
        // Modules are initialised only here, after acceptance, and before any screen is started.
        ProApplication.getInstance().initModule();
        // Repeats the post-animation routing so the first launch lands on the same screens as
        // later launches.
        if (SPUtil.instance().getBooleanKey("SP_IS_FIRST_OPEN_WELCOME", true)) {//是否首次打开欢迎页
            SPUtil.instance().setBooleanKey("SP_IS_FIRST_OPEN_WELCOME", false);
            startActivity(WelcomeActivity.class);
        } else {
            if (SPUtil.instance().getStringKey("SP_UPDATE_VERSION", "").equals(CommonUtil.getAppVersionName())) {
                if (SPUtil.instance().getBooleanKey("isLogin", false)) {//是否登录过
                    String phone = SPUtil.instance().getStringKey("loginPhone", "");
                    if (SPUtil.instance().getIntKey("role" + phone, -1) == -1) {
                        //还未选身份,需有用户身份选择页
                        Intent intent = new Intent(SplashActivity.this, SelectLoginRoleActivity.class);
                        intent.putExtra("switchRole", 1);
                        startActivity(intent);
                    } else {
                        startActivity(SlideMainActivity.class);
                    }
                } else {
                    startActivity(SlideMainActivity.class);
                }
            } else {
                startActivity(SlideMainActivity.class);
            }

        }
        finish();
    }
}
