/*
 * Runs a login screen where the user enters a phone number, requests an SMS code and signs in with
 * it. Typing in either field goes through onTextChanged, which recomputes the isSendVerification
 * and isCanLogIn flags and the colors of the clear icons and buttons; the click handler checks
 * those flags before calling a model. The models report back through the InfoHint callbacks: a
 * successful code request starts a 60 second TimerUtil countdown that blocks resending, and a
 * successful login writes the user's profile and role to SPUtil before routing to the next screen.
 * The phone number is kept under "loginPhone" so the field can be prefilled on the next visit.
 */
package com.quabetor.ycgj.affairs.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.base.BaseBean;
import com.quabetor.ycgj.affairs.beans.responsebeans.LoginBean;
import com.quabetor.ycgj.affairs.beans.responsebeans.VerificationBean;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusAppNoLoginHome;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusFragmentShowView;
import com.quabetor.ycgj.affairs.model.LoginModel;
import com.quabetor.ycgj.affairs.model.SaveUserDeviceModel;
import com.quabetor.ycgj.affairs.model.VerificationVerifyModel;
import com.quabetor.ycgj.affairs.utils.TimerUtil;
import com.quabetor.ycgj.affairs.utils.UMConfigHelp;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.CommonUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.component.commonutils.ToastUtils;
import com.quabetor.ycgj.pagestatus.LoadingUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class VerificationLoginActivity extends BaseActivity implements TextWatcher, VerificationVerifyModel.InfoHint, TimerUtil.OnTimerCallBack, LoginModel.InfoHint, SaveUserDeviceModel.InfoHint {

    private LinearLayout llVerificationFather;
    //手机号
    private EditText etPhoneSet;
    private ImageView ivClearPhone;
    //验证码
    private EditText etVerification;
    private ImageView ivClearVerification;
    //获取验证码
    private TextView tvGetVerification;
    //密码登录
    private TextView tvPasswordLogin;
    //协议
    private TextView tvPrivacyAgreement;
    private TextView tvAgreement;

    //登录
    private TextView tvLogin;
    //是否准备好登陆
    private boolean isCanLogIn = false;
    //是否准备好发送验证码
    private boolean isSendVerification = false;

    private LinearLayout llIsSelect;
    private CheckBox cb_isSelect;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verification_login;
    }

    @Override
    protected void initView() {
        llVerificationFather = findViewById(R.id.ll_verificationFather_VerificationLoginActivity);
        etPhoneSet = findViewById(R.id.et_phoneSet_VerificationLoginActivity);
        ivClearPhone = findViewById(R.id.iv_clearPhone_VerificationLoginActivity);
        etVerification = findViewById(R.id.et_verification_VerificationLoginActivity);
        ivClearVerification = findViewById(R.id.iv_clearVerification_VerificationLoginActivity);
        tvGetVerification = findViewById(R.id.tv_getVerification_VerificationLoginActivity);
        tvPasswordLogin = findViewById(R.id.tv_passwordLogin_VerificationLoginActivity);
        tvPrivacyAgreement = findViewById(R.id.tv_privacyAgreement_VerificationLoginActivity);
        tvAgreement = findViewById(R.id.tv_agreement_VerificationLoginActivity);
        tvLogin = findViewById(R.id.tv_login_VerificationLoginActivity);
        cb_isSelect = getViewById(R.id.cb_isSelect_LoginActivity);
        llIsSelect = findViewById(R.id.ll_isSelect_LoginActivity);
    }

    @Override
    protected void initData() {
        LoadingUtils.getInstance().initLoading(this, llVerificationFather);
        //限制手机号
        etPhoneSet.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        //限制验证码
        etVerification.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        //过滤特殊符号并限制长度（替换上面的长度限制）
        etPhoneSet.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(11)});
        //过滤特殊符号并限制长度（替换上面的长度限制）
        etVerification.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(6)});

        //设置输入模式（数字）
        etPhoneSet.setInputType(InputType.TYPE_CLASS_PHONE);

        // A phone number saved by an earlier code request or login prefills the field and enables
        // the get-code button at once, without waiting for the user to type.
        String loginPhone = SPUtil.instance().getStringKey("loginPhone", "");
        if (IsNullOrEmpty.checkIsStringNotNull(loginPhone)){
            etPhoneSet.setText(loginPhone);
            etPhoneSet.setSelection(etPhoneSet.length());
            tvGetVerification.setTextColor(getResources().getColor(R.color.color_3E76FF));
            isSendVerification = true;
        }
    }

    @Override
    protected void initListener() {
        // The clear icons and the text buttons route their clicks to getViewOnClick by id. Both
        // EditTexts share this activity as TextWatcher, so a change in either one reruns
        // onTextChanged.
        ivClearPhone.setOnClickListener(this);
        ivClearVerification.setOnClickListener(this);
        tvGetVerification.setOnClickListener(this);
        tvPasswordLogin.setOnClickListener(this);
        tvPrivacyAgreement.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        etPhoneSet.addTextChangedListener(this);
        etVerification.addTextChangedListener(this);

        // The whole agreement row toggles the checkbox, so the user can tap anywhere on it. The
        // login click refuses to continue while the box is unchecked.
        llIsSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_isSelect.setChecked(!cb_isSelect.isChecked());
            }
        });
        // A clear icon shows only while its field has focus and holds non-blank text. Leaving the
        // field always hides the icon, so at most the focused field shows one.
        etPhoneSet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (etPhoneSet.getText().toString().trim().length() > 0) {
                        ivClearPhone.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    ivClearPhone.setVisibility(View.GONE);
                }
            }
        });
        etVerification.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (etVerification.getText().toString().trim().length() > 0) {
                        ivClearVerification.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    ivClearVerification.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void getViewOnClick(int viewId) {
        if (viewId == R.id.iv_clearPhone_VerificationLoginActivity) {
            etPhoneSet.setText("");
        }
        else if (viewId == R.id.iv_clearVerification_VerificationLoginActivity) {
            etVerification.setText("");
        }
        else if (viewId == R.id.tv_getVerification_VerificationLoginActivity) {//获取验证码
            // While the countdown is running, isSendVerification stays false, so taps are ignored.
            // The purpose string "LOGIN" goes to verifyRequest along with the trimmed number, and
            // the reply arrives in verifyInfoSuccessInfo or verifyInfoFailedInfo.
            if (isSendVerification) {
                if (IsNullOrEmpty.checkIsStringNotNull(etPhoneSet.getText().toString().trim())){
                    verificationVerifyModel.verifyRequest(etPhoneSet.getText().toString().trim(),"LOGIN");
                }
                else{
                    mToast("手机号无效");
                }
            }
        }
        else if (viewId == R.id.tv_login_VerificationLoginActivity) {//验证码登陆
            // isCanLogIn only proves that both fields are non-blank, so the exact lengths are
            // checked here. For example, "1380013800" has 10 digits and stops at the phone toast,
            // and a 5-digit code stops at the code toast; neither reaches the server.
            if (isCanLogIn) {
                String phoneStr = etPhoneSet.getText().toString().trim();
                String verificationStr = etVerification.getText().toString().trim();
                if (phoneStr.length() != 11){
                    mToast(getResources().getString(R.string.set_phone_toast));
                    return;
                }
                if (verificationStr.length() != 6){
                    mToast(getResources().getString(R.string.driverId_error));
                    return;
                }
                if (!cb_isSelect.isChecked()){
                    mToast("请同意协议");
                    return;
                }
                // The loading view is shown before the request; both login callbacks call show
                // with 0 before handling the result.
                LoadingUtils.getInstance().show(this, 4);
                loginModel.verificationLoginRequest(phoneStr, verificationStr);
            }
        }
        else if (viewId == R.id.tv_passwordLogin_VerificationLoginActivity) {//密码登录
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        else if (viewId == R.id.tv_privacyAgreement_VerificationLoginActivity) {//隐私政策
            Intent intent = new Intent(this, PrivacyAgreementH5Activity.class);
            intent.putExtra("agreement_or_help", 1);
            startActivity(intent);
        }
        else if (viewId == R.id.tv_agreement_VerificationLoginActivity) {//用户服务
            Intent intent = new Intent(this, PrivacyAgreementH5Activity.class);
            intent.putExtra("agreement_or_help", 3);
            startActivity(intent);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Both fields are read again on every change, whichever one fired, so the flags always reflect
     * the current pair. For example, phone "138" with an empty code gives isSendVerification true,
     * a visible phone clear icon, a hidden code clear icon and isCanLogIn false.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = etPhoneSet.getText().toString().trim();
        String verification = etVerification.getText().toString().trim();
        if (phone.length() > 0) {
            isSendVerification = true;
            ivClearPhone.setVisibility(View.VISIBLE);
            tvGetVerification.setTextColor(getResources().getColor(R.color.color_2062E6));
        }
        else if (phone.length() <= 0) {
            isSendVerification = false;
            ivClearPhone.setVisibility(View.GONE);
            tvGetVerification.setTextColor(getResources().getColor(R.color.color_7F2062E6));
        }
        if (verification.length() > 0) {
            ivClearVerification.setVisibility(View.VISIBLE);
        }
        else if (verification.length() <= 0) {
            ivClearVerification.setVisibility(View.GONE);
        }

        if (phone.length() > 0 && verification.length() > 0) {
            isCanLogIn = true;
            tvLogin.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        }
        else if (phone.length() <= 0 || verification.length() <= 0) {
            tvLogin.setTextColor(getResources().getColor(R.color.color_80FFFFFF));
            isCanLogIn = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //拒绝特殊字符，最多11位
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Example: dest "1380013800" has 10 chars and nothing is selected, so dstart equals
            // dend and keepLength = 11 - 10 = 1. A typed "8" is accepted. With 11 chars already
            // present, keepLength is 0 and the input is dropped.
            int keepLength = 11 - (dest.length() - (dend - dstart));//剩余可输入的长度
            String speak = "[`~!@#$%^&*()+=|{}':;',\\-\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            Pattern pattern = Pattern.compile(speak);
            Matcher matcher = pattern.matcher(source.toString());
            // Returning null keeps the source unchanged, and the LengthFilter that follows in the
            // array can still trim it. Returning "" discards the insertion entirely, so a paste of
            // "138-0013" is rejected as a whole rather than cleaned.
            if (!matcher.find() && keepLength > 0) {
                return null;
            }
            return "";
        }
    };

    //验证码
    VerificationVerifyModel verificationVerifyModel = new VerificationVerifyModel(this);

    /**
     * 验证码验证返回
     *
     * @param verificationBean
     */
    @Override
    public void verifyInfoSuccessInfo(VerificationBean verificationBean) {
        if (verificationBean != null && verificationBean.body != null) {
            // Only body code 1 counts as sent. The number is saved for later prefilling, and the
            // timer is started for 60000 ms with a 1000 ms tick. Any other code shows the server
            // message and leaves the button usable.
            if (verificationBean.body.code == 1) {
                SPUtil.instance().setStringKey("loginPhone", etPhoneSet.getText().toString().trim());
                TimerUtil.start(60 * 1000L, 1000L, this);
            }
            else {
                mToast(verificationBean.body.msg);
            }
        }
    }

    @Override
    public void verifyInfoFailedInfo(ApiException message) {
        mToast(message.message);
    }

    /**
     * Both models report back to this activity, through the login and the device callbacks below.
     */
    private LoginModel loginModel = new LoginModel(this);
    private SaveUserDeviceModel saveUserDeviceModel = new SaveUserDeviceModel(this);

    @Override
    public void loginInfoSuccessInfo(LoginBean loginBean) {
        LoadingUtils.getInstance().show(this, 0);
        if (loginBean != null && loginBean.body != null) {
            // A first-time login (isFirst == 1) records a profile sign-in under the returned phone
            // number.
            if (loginBean.body.response.isFirst == 1){
                UMConfigHelp.onProfileSignIn(loginBean.body.response.phone);
            }
            SPUtil.instance().setStringKey("SP_UPDATE_VERSION", CommonUtil.getAppVersionName());
            //根据岗位保存角色
            if (IsNullOrEmpty.checkListNotNull(loginBean.body.response.userPost)) {
                //2种角色都有
                if (loginBean.body.response.userPost.size() == 2) {
                    SPUtil.instance().setIntKey("loginUserPost", 2);
                }
                //只有1个角色
                if (loginBean.body.response.userPost.size() == 1) {
                    if (loginBean.body.response.userPost.get(0).postName.contains("4-1")) {
                        SPUtil.instance().setIntKey("loginUserPost", 0);
                    }
                    else if (loginBean.body.response.userPost.get(0).postName.contains("4-2")) {
                        SPUtil.instance().setIntKey("loginUserPost", 1);
                    }
                }
            }
            else {//没有角色
                SPUtil.instance().setIntKey("loginUserPost", -1);
            }
            /** 上传用户设备信息 */
            saveUserDeviceModel.request(loginBean.body.response.phone);

            // These keys are written before any navigation, so the next screen can read the
            // logged-in state and company data.
            SPUtil.instance().setBooleanKey("isLogin", true);
            SPUtil.instance().setStringKey("loginPhone", loginBean.body.response.phone);
            SPUtil.instance().setStringKey("loginCompanyName", loginBean.body.response.companyName);
            SPUtil.instance().setStringKey("loginCompanyId", loginBean.body.response.companyId);
            SPUtil.instance().setStringKey("loginHeadImg", loginBean.body.response.headImg);
            //2种角色都有
            if (IsNullOrEmpty.checkListNotNull(loginBean.body.response.userPost)
                    && loginBean.body.response.userPost.size() == 2) {
                //是否默认选中过角色
                int lastTimeRole = SPUtil.instance().getIntKey("role" + loginBean.body.response.phone, -1);
                //没选过
                if (lastTimeRole == -1) {
                    // This path does not call finish, so this screen stays under the role picker.
                    Intent intent = new Intent(this, SelectLoginRoleActivity.class);
                    intent.putExtra("switchRole", 1);
                    startActivity(intent);
                }
                else {//默认选中了角色
                    //本地保存了该用户上次选择的角色，则进入上次角色
                    SPUtil.instance().setIntKey("loginRole", lastTimeRole);
                    // The main screen is started, and the no-login event is posted, only for role
                    // 0. Any other saved role just sets loginRole and finishes.
                    if (lastTimeRole == 0){
                        startActivity(SlideMainActivity.class);
                        EventBus.getDefault().post(new EventBusAppNoLoginHome(1));
                    }
                    finish();
                }
            }
            else {
                // With fewer than two posts, routing uses whatever loginRole is already stored.
                // The default -1 leads straight to finish.
                if (SPUtil.instance().getIntKey("loginRole", -1) == 0){
                    startActivity(SlideMainActivity.class);
                    EventBus.getDefault().post(new EventBusAppNoLoginHome(1));
                }
                finish();
            }
            // This event is posted in every branch where the response body is non-null.
            EventBus.getDefault().post(new EventBusFragmentShowView(true));
        }
    }

    @Override
    public void loginInfoFailedInfo(ApiException message) {
        LoadingUtils.getInstance().show(this, 0);
        mToast(message.message);
    }

    @Override
    public void timerCallBack(long millisUntilFinished) {
        // The remaining time is shown in whole seconds by integer division. For example, 45300 ms
        // left shows "45s". Each tick also sets isSendVerification to false again.
        String time = (millisUntilFinished / 1000) + "s";
        tvGetVerification.setText(time);
        isSendVerification = false;
    }

    @Override
    public void timerStop() {
        // At the end of the countdown, the button shows the reacquire text and sending is allowed
        // again.
        tvGetVerification.setText(getResources().getText(R.string.reacquire));
        isSendVerification = true;
    }

    @Override
    public void saveUserDeviceSuccessInfo(BaseBean response) {
        finish();
    }

    @Override
    public void saveUserDeviceFailedInfo(ApiException message) {

    }

    //返回键监听
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press shows an exit tip and records the time. Another press within
            // 2000 ms exits the whole app. For example, presses at 10000 and 11500 ms exit, while
            // a second press at 12500 ms only shows the tip again. Returning true consumes the
            // key, so the default back handling never runs.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.show(getResources().getString(R.string.tips_exit));
                exitTime = System.currentTimeMillis();
            }
            else {
                AppStackManager.getAppStackManager().AppExit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
