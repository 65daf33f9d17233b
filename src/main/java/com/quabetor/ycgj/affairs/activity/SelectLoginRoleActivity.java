/*
 * Lets the user choose a role after login, with 1 selected at start and 0 as the only alternative.
 * Confirming saves the role in SPUtil under "role" plus the login phone and under "loginRole",
 * then finishes the page. When the "switchRole" extra is 0, the page shows a back arrow, posts
 * EventBusAppSwitchRoles on confirm, and the back key just closes the page. Otherwise, confirming
 * role 1 finishes LoginActivity from the app stack, role 0 starts SlideMainActivity, and both post
 * EventBusAppNoLoginHome(1). In this mode a second back press within 2000 ms exits the app.
 */
package com.quabetor.ycgj.affairs.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusAppNoLoginHome;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusAppSwitchRoles;
import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.component.commonutils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

//登录之后选择车主还是承运商页面
public class SelectLoginRoleActivity extends BaseActivity {
    private ImageView ivBack, ivDispatchSelect, ivBossSelect;
    private TextView tvSure;
    private int roleType = 1;//角色选择：0车主,1承运商
    private int switchRole = -1;//角色选择：0切换角色,-1不是切换角色
    /**
     * This holds the time of the back press that last showed the exit toast. Its starting value of
     * 0 means the first press always shows the toast.
     */
    private long exitTime = 0;
    /**
     * The phone is appended to the "role" key so each login phone keeps its own saved role.
     */
    private String phone = "";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_login_role;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back_SelectLoginRoleActivity);
        ivDispatchSelect = findViewById(R.id.iv_dispatchSelect_SelectLoginRoleActivity);
        ivBossSelect = findViewById(R.id.iv_bossSelect_SelectLoginRoleActivity);
        tvSure = findViewById(R.id.tv_sure_SelectLoginRoleActivity);
    }

    @Override
    protected void initData() {
        phone = SPUtil.instance().getStringKey("loginPhone","");
        switchRole = getIntent().getIntExtra("switchRole", -1);
        if (switchRole == 0) {
            ivBack.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(View.GONE);
        }

        // Selecting 1 up front means that confirming without tapping either option saves role 1.
        selectRole(1);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        ivDispatchSelect.setOnClickListener(this);
        ivBossSelect.setOnClickListener(this);
    }

    @Override
    protected void getViewOnClick(int vId) {
        if (vId == R.id.iv_back_SelectLoginRoleActivity) {
            finish();
        } else if (vId == R.id.iv_dispatchSelect_SelectLoginRoleActivity) {
            selectRole(1);
        } else if (vId == R.id.iv_bossSelect_SelectLoginRoleActivity) {
            selectRole(0);
        } else if (vId == R.id.tv_sure_SelectLoginRoleActivity) {
            // For a stored phone p, this writes the key "role"+p. The second call overwrites the
            // shared "loginRole" key whichever phone is logged in.
            SPUtil.instance().setIntKey("role"+phone, roleType);
            SPUtil.instance().setIntKey("loginRole", roleType);
            if (switchRole == 0) {
                EventBus.getDefault().post(new EventBusAppSwitchRoles());
            } else {
                if (roleType == 1) {
                    // For role 1 no new screen is started; the LoginActivity is closed instead.
                    AppStackManager.getAppStackManager().finishActivity(LoginActivity.class);
                } else {
                    startActivity(SlideMainActivity.class);
                }
                EventBus.getDefault().post(new EventBusAppNoLoginHome(1));
            }
            // finish runs in both modes, after the role has been saved and the event posted.
            finish();
        }
    }

    private void selectRole(int flag) {
        // Any flag other than 1 takes the else branch, so the two icons always show exactly one of
        // them as selected.
        roleType = flag;
        if (roleType == 1) {
            ivDispatchSelect.setImageResource(R.drawable.seljs_ico_sel);
            ivBossSelect.setImageResource(R.drawable.seljs_ico_nor);
        } else {
            ivBossSelect.setImageResource(R.drawable.seljs_ico_sel);
            ivDispatchSelect.setImageResource(R.drawable.seljs_ico_nor);
        }
    }

    //点击返回按钮时生效
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In switch mode back closes the page.
        if (switchRole == 0) {
            // No true is returned in this branch, so after finish the key also reaches
            // super.onKeyDown.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // For example, with exitTime 0, a press at 10000 ms shows the toast and sets
                // exitTime to 10000. A press at 11500 (gap 1500) exits the app, while one at 12500
                // (gap 2500) would show the toast again.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    ToastUtils.show(getResources().getString(R.string.tips_exit));
                    exitTime = System.currentTimeMillis();
                } else {
                    //退出APP执行的操作
                    AppStackManager.getAppStackManager().AppExit();
                }
                // Returning true consumes the back key, so in this mode the page never closes
                // through the default back handling.
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
