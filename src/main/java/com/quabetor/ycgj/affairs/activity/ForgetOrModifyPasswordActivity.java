/*
 * Drives the phone-verification step shared by the forgot-password and change-password flows. The
 * intent's passwordType picks the captcha type sent to the server and decides whether the phone
 * field can be edited. Each edit in either field runs onTextChanged, which recolors the "get code"
 * and "next" buttons and sets the flags that gate their clicks. A code request goes through
 * VerificationVerifyModel; a response with code 1 stores the returned captcha and starts a
 * 60-second TimerUtil countdown that blocks new requests until timerStop, and "next" compares the
 * typed code with that stored captcha before opening SetPassWordActivity.
 */
package com.quabetor.ycgj.affairs.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.beans.responsebeans.VerificationBean;
import com.quabetor.ycgj.affairs.model.VerificationVerifyModel;
import com.quabetor.ycgj.affairs.utils.TimerUtil;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.pagestatus.LoadingUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码 或 修改密码 页面
 */
public class ForgetOrModifyPasswordActivity extends BaseActivity implements TextWatcher, TimerUtil.OnTimerCallBack, VerificationVerifyModel.InfoHint {
    private LinearLayout llAllContent;
    private EditText etPhoneSet;
    private ImageView ivClearPhone;
    private EditText etVerificationSet;
    private ImageView ivClearVerification;
    private TextView tvVerificationGet;
    private TextView tvNext;
    private int passwordType;   // 1=忘记密码、2=修改密码
    /**
     * Set to "FORGET" or "UPDATE" from passwordType in initTitleBar and sent with every code
     * request.
     */
    private String captchaType;
    private VerificationVerifyModel verifyModel;
    /**
     * True while the phone field has non-blank text, or when a prefilled 11-character number was
     * set in initData; one of two conditions for requesting a code.
     */
    private boolean isSendVerification = false;
    /**
     * Starts true so the first request is allowed; each countdown tick sets it false and timerStop
     * sets it true again, so only one request runs per countdown.
     */
    private boolean isSentVerification = true;
    private boolean isCanClick = false; // 记录"下一步"按钮是否可用
    /**
     * Updated by the focus listeners so onTextChanged shows a clear icon only for the field that
     * has focus; the phone field is assumed focused at start.
     */
    private boolean phoneIsGetFocus = true;
    private boolean verificationIsGetFocus = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_or_modify_password;
    }

    /** 设置顶部标题栏 */
    private void initTitleBar() {
        setAndroidNativeLightStatusBar(true);
        String headerContent = "";
        // A missing extra defaults to 1, forget mode; any value other than 1 or 2 leaves
        // captchaType null and the title empty.
        passwordType = getIntent().getIntExtra("passwordType", 1);
        if (passwordType == 1) {    // 忘记密码
            captchaType = "FORGET";
            headerContent = "忘记密码";
            etPhoneSet.setEnabled(true);
            etPhoneSet.setFocusable(true);
        } else if (passwordType == 2) { // 修改密码
            captchaType = "UPDATE";
            headerContent = "修改密码";
            // In change mode the phone field is locked, so it only holds a number set through the
            // "phone" extra in initData.
            etPhoneSet.setEnabled(false);
            etPhoneSet.setFocusable(false);
        }
        TitleBarView setActivityTb = getViewById(R.id.custom_title_bar);
        setActivityTb.setTitleBackground(R.color.color_FFFFFF);
        setActivityTb.setTitleContentColor(getResources().getColor(R.color.color_333333));
        setActivityTb.setLeftImage(R.drawable.affairs_nav_back_b);
        setActivityTb.setTitleContent(headerContent);
        setActivityTb.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        setAndroidNativeLightStatusBar(true);
        llAllContent = getViewById(R.id.ll_all_content_ForgetOrModifyPasswordActivity);
        etPhoneSet = getViewById(R.id.et_phoneSet_ForgetOrModifyPasswordActivity);
        ivClearPhone = getViewById(R.id.iv_clearPhone_ForgetOrModifyPasswordActivity);
        etVerificationSet = getViewById(R.id.et_verificationSet_ForgetOrModifyPasswordActivity);
        ivClearVerification = getViewById(R.id.iv_clearVerification_ForgetOrModifyPasswordActivity);
        tvVerificationGet = getViewById(R.id.tv_verificationGet_ForgetOrModifyPasswordActivity);
        tvNext = getViewById(R.id.tv_next_ForgetOrModifyPasswordActivity);

        // Must run after etPhoneSet is looked up, because it enables or disables that field.
        initTitleBar();

        LoadingUtils.getInstance().initLoading(ForgetOrModifyPasswordActivity.this, llAllContent);
    }

    @Override
    protected void initData() {
        etPhoneSet.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etVerificationSet.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // This replaces the filter array set two lines above for the phone field, so its final
        // filters are the symbol filter and the 11-character limit; the code field keeps only its
        // 6-character limit.
        etPhoneSet.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(11)});

        etPhoneSet.setInputType(InputType.TYPE_CLASS_PHONE);
        etVerificationSet.setInputType(InputType.TYPE_CLASS_PHONE);

        String phoneSet = getIntent().getStringExtra("phone");
        // Prefills only a number of exactly 11 characters and turns on the get-code button right
        // away by color and flag.
        if (phoneSet != null && phoneSet.length() == 11){
            etPhoneSet.setText(phoneSet);
            etPhoneSet.setSelection(etPhoneSet.length());

            tvVerificationGet.setTextColor(getResources().getColor(R.color.color_2062E6));
            isSendVerification = true;
        }
    }

    // 禁止输入特殊符号，并限制长度为11位
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left after the edit: 11 minus the current length without the replaced range.
            // With 10 characters and nothing selected, i = 1 and the insert is kept; with 11, i =
            // 0 and it is dropped.
            int i = 11 - (dest.length() - (dend - dstart));
            Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\-\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
            Matcher matcher = pattern.matcher(source.toString());
            // Returning null keeps the inserted text unchanged and "" discards it; one matching
            // symbol anywhere rejects the whole insert, so pasting "138-0000" adds nothing.
            if (!matcher.find() && i > 0) {
                return null;
            } else {
                return "";
            }
        }
    };

    @Override
    protected void initListener() {
        etVerificationSet.addTextChangedListener(this);
        etVerificationSet.addTextChangedListener(this);
        etPhoneSet.addTextChangedListener(this);

        ivClearPhone.setOnClickListener(this);
        tvVerificationGet.setOnClickListener(this);
        ivClearVerification.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        etPhoneSet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    phoneIsGetFocus = true;
                    // The clear icon is shown only in forget mode, since the field is locked in
                    // change mode.
                    if (etPhoneSet.getText().toString().trim().length() > 0 && passwordType == 1){
                        ivClearPhone.setVisibility(View.VISIBLE);
                    }
                } else {
                    phoneIsGetFocus = false;
                    ivClearPhone.setVisibility(View.GONE);
                }
            }
        });

        etVerificationSet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    verificationIsGetFocus = true;
                    if (etVerificationSet.getText().toString().trim().length() > 0){
                        ivClearVerification.setVisibility(View.VISIBLE);
                    }
                } else {
                    verificationIsGetFocus = false;
                    ivClearVerification.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void getViewOnClick(int id) {
        if (id == R.id.iv_clearPhone_ForgetOrModifyPasswordActivity) {  // 清除输入的手机号
            etPhoneSet.setText("");

        } else if (id == R.id.iv_clearVerification_ForgetOrModifyPasswordActivity) {    // 清除输入的验证码
            etVerificationSet.setText("");

        } else if (id == R.id.tv_verificationGet_ForgetOrModifyPasswordActivity) {   // 获取验证码
            // Requires a non-blank phone and no countdown running; the phone text is sent as
            // typed.
            if (isSendVerification && isSentVerification) {
                LoadingUtils.getInstance().show(ForgetOrModifyPasswordActivity.this, 4);
                verifyRequest(etPhoneSet.getText().toString().trim(), captchaType);
            }

        } else if (id == R.id.tv_next_ForgetOrModifyPasswordActivity) {  // 下一步
            // isCanClick is true only when both fields are non-blank, as set in onTextChanged.
            if (isCanClick) {
                String phoneSet = etPhoneSet.getText().toString().trim();
                String verificationSet = etVerificationSet.getText().toString().trim();
                if (phoneSet.length() != 11) {
                    mToast(getResources().getString(R.string.set_phone_toast));
                    return;
                }
                // getCaptcha stays "" until a successful response, and a 6-character input never
                // equals "", so "next" fails until a code has been received.
                if (verificationSet.length() == 6 && getCaptcha.equals(verificationSet)) {
                    Intent it = new Intent(ForgetOrModifyPasswordActivity.this, SetPassWordActivity.class);
                    it.putExtra("phone", phoneSet);
                    it.putExtra("captcha", verificationSet);
                    it.putExtra("passwordType", passwordType);
                    startActivity(it);
                } else {
                    mToast(getResources().getString(R.string.set_verification_toast));
                }
            }
        }
    }

    /** 请求验证码 */
    private void verifyRequest(String phone, String captchaType) {
        // The model is built on first request and reused afterwards.
        if (verifyModel == null) {
            verifyModel = new VerificationVerifyModel(ForgetOrModifyPasswordActivity.this);
        }
        verifyModel.verifyRequest(phone, captchaType);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this listener, so it ignores s and rechecks both fields' current text.
        // For example, phone "138" with an empty code turns get-code on and keeps "next" off.
        if (etPhoneSet.getText().toString().trim().length() > 0) {
            if (phoneIsGetFocus && passwordType == 1){
                ivClearPhone.setVisibility(View.VISIBLE);
            }
            tvVerificationGet.setTextColor(getResources().getColor(R.color.color_2062E6));
            isSendVerification = true;

            if (etVerificationSet.getText().toString().trim().length() > 0) {
                tvNext.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                isCanClick = true;

                if (verificationIsGetFocus){
                    ivClearVerification.setVisibility(View.VISIBLE);
                }

            } else if (etVerificationSet.getText().toString().trim().length() <= 0) {
                tvNext.setTextColor(getResources().getColor(R.color.color_80FFFFFF));
                isCanClick = false;
                ivClearVerification.setVisibility(View.GONE);
            }

        } else if (etPhoneSet.getText().toString().trim().length() <= 0) {
            ivClearPhone.setVisibility(View.GONE);
            tvVerificationGet.setTextColor(getResources().getColor(R.color.color_7F2062E6));
            isSendVerification = false;

            tvNext.setTextColor(getResources().getColor(R.color.color_80FFFFFF));
            isCanClick = false;
            ivClearVerification.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * The captcha from the latest successful response; "next" compares typed input against it.
     */
    private String getCaptcha = "";

    @Override
    public void timerCallBack(long millisUntilFinished) {
        // Integer division of the remaining milliseconds, so 59500 shows as "59s".
        tvVerificationGet.setText(millisUntilFinished / 1000 + "s");
        isSentVerification = false;
    }

    @Override
    public void timerStop() {
        // Restores the label and allows a new request once the countdown ends.
        tvVerificationGet.setText(getResources().getText(R.string.reacquire));
        isSentVerification = true;
    }


    @Override
    public void verifyInfoSuccessInfo(VerificationBean verificationBean) {
        // Both callbacks set the same overlay state before handling the outcome.
        LoadingUtils.getInstance().show(ForgetOrModifyPasswordActivity.this, 0);

        // Only code 1 stores the captcha and starts a 60000 ms countdown with 1000 ms ticks; any
        // other code shows the server message and starts no countdown, so the user can ask again
        // at once.
        if (verificationBean.body.code == 1) {
            getCaptcha = verificationBean.body.response.captcha;
            TimerUtil.start(60000L, 1000L, ForgetOrModifyPasswordActivity.this);
        } else {
            mToast(verificationBean.body.msg);
        }
    }

    @Override
    public void verifyInfoFailedInfo(ApiException apiException) {
        LoadingUtils.getInstance().show(ForgetOrModifyPasswordActivity.this, 0);
        // isSentVerification is left unchanged, so after a failure the user can request a code
        // again.
        mToast(apiException.message);
    }

}
