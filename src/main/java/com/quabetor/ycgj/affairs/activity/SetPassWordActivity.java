/*
 * Collects a new password twice and submits it with the phone and captcha from the intent, for
 * either a forgotten-password or a change-password flow chosen by the "passwordType" extra. The
 * activity is its own TextWatcher and click listener. Every edit in either field re-reads both
 * fields, updates the clear and show-password icons, and sets isAccomplish, which gates the submit
 * button. Focus listeners keep passwordFocus and confirmPasswordFocus current so that
 * onTextChanged shows icons for the focused field. On submit the password is checked for length
 * and for a match, then sent through SetPassWordModel, whose InfoHint callbacks hide the loading
 * overlay and, when the server returns code 1, close these screens, mark the user logged out and
 * open the login page.
 */
package com.quabetor.ycgj.affairs.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.base.BaseBean;
import com.quabetor.ycgj.affairs.model.SetPassWordModel;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.pagestatus.LoadingUtils;

/**
 * 类描述：设置密码界面
 */
// passwordType 1 ，忘记密码 2，修改密码
public class SetPassWordActivity extends BaseActivity implements TextWatcher, SetPassWordModel.InfoHint {
    /**
     * Root layout handed to LoadingUtils.initLoading as the container for the loading overlay.
     */
    private LinearLayout llSetPassedFather;
    private EditText etSetPassword,
            etConfirmPasswordSet;
    private ImageView ivClearPassword,
            ivPasswordToView,
            ivClearConfirmPassword,
            ivConfirmPasswordToView;
    private TextView tvAccomplist;
    private SetPassWordModel setPassedModel;
    /**
     * passwordFocus starts true so typing into the password field shows its icons even before any
     * focus-change event has fired; isAccomplish is recomputed on every text change.
     */
    private boolean passwordFocus = true,
            confirmPasswordFocus = false,
            isAccomplish = false;  // 整个界面是否完成输入,输入完成为true

    /**
     * 1 means forgot password and 2 means change password; any other value leaves captchaType null
     * and the title empty.
     */
    private int passwordType;          //跳转该页面有两种功能
    private String phone;              //手机号
    /**
     * Taken from the intent as is and passed unchanged into the request.
     */
    private String captcha;
    /**
     * Derived from passwordType in initTitleBar: "FORGET" for 1, "UPDATE" for 2.
     */
    private String captchaType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_a_password;
    }

    private void initTitleBar() {
        setAndroidNativeLightStatusBar(true);
        // A missing extra falls back to 1, the forgot-password flow.
        passwordType = getIntent().getIntExtra("passwordType", 1);  //默认为1，忘记密码
        phone = getIntent().getStringExtra("phone");
        captcha = getIntent().getStringExtra("captcha");

        String title = "";
        if (passwordType == 1) {
            captchaType = "FORGET";
            title = "忘记密码";
        } else if (passwordType == 2) {
            captchaType = "UPDATE";
            title = "修改密码";
        }

        TitleBarView titleBarView = getViewById(R.id.custom_title_bar);
        titleBarView.setLeftTextVisible(true);
        titleBarView.setTitleBackground(R.color.color_FFFFFF);
        titleBarView.setTitleContentColor(getResources().getColor(R.color.color_333333));
        titleBarView.setLeftImage(R.drawable.affairs_nav_back_b);
        titleBarView.setTitleContent(title);
        // The back button only finishes this screen; nothing is saved.
        titleBarView.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void initView() {
        // Runs first because it reads the intent extras (type, phone, captcha) that request()
        // later uses.
        initTitleBar();

        llSetPassedFather = getViewById(R.id.ll_setPassedFather_SetPassWordActivity);
        etSetPassword = getViewById(R.id.et_setPassword_SetAPasswordActivity);
        ivClearPassword = getViewById(R.id.iv_clearPassword_SetAPasswordActivity);
        ivPasswordToView = getViewById(R.id.iv_passwordToView_SetAPasswordActivity);
        etConfirmPasswordSet = getViewById(R.id.et_confirmPasswordSet_SetAPasswordActivity);
        ivClearConfirmPassword = getViewById(R.id.iv_clearConfirmPassword_SetAPasswordActivity);
        ivConfirmPasswordToView = getViewById(R.id.iv_confirmPasswordToView_SetAPasswordActivity);
        tvAccomplist = getViewById(R.id.tv_accomplist_SetAPasswordActivity);
    }

    @Override
    protected void initData() {
        // LengthFilter(20) caps both fields at 20 characters, the same upper bound checked on
        // submit; the lower bound of 6 is enforced only when the button is tapped.
        etSetPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        etConfirmPasswordSet.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        // This exact flag combination is what the show/hide toggle compares against, so both
        // places must use the same value.
        etSetPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etConfirmPasswordSet.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        LoadingUtils.getInstance().initLoading(this, llSetPassedFather);

    }

    @Override
    protected void initListener() {
        // Both fields share one watcher, so onTextChanged re-evaluates both fields no matter which
        // one changed.
        etSetPassword.addTextChangedListener(this);
        etConfirmPasswordSet.addTextChangedListener(this);

        // The activity itself is the listener for all five views; getViewOnClick branches on their
        // ids.
        ivClearPassword.setOnClickListener(this);
        ivPasswordToView.setOnClickListener(this);
        ivClearConfirmPassword.setOnClickListener(this);
        ivConfirmPasswordToView.setOnClickListener(this);
        tvAccomplist.setOnClickListener(this);

        etSetPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus the clear icon appears only if the trimmed text is non-empty;
                // on losing focus the clear icon hides but the show-password icon keeps its state.
                if (hasFocus) {
                    passwordFocus = true;
                    if (etSetPassword.getText().toString().trim().length() > 0) {
                        ivClearPassword.setVisibility(View.VISIBLE);
                    }
                } else {
                    passwordFocus = false;
                    ivClearPassword.setVisibility(View.GONE);
                }
            }
        });
        etConfirmPasswordSet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    confirmPasswordFocus = true;
                    if (etConfirmPasswordSet.getText().toString().trim().length() > 0) {
                        ivClearConfirmPassword.setVisibility(View.VISIBLE);
                    }
                } else {
                    confirmPasswordFocus = false;
                    ivClearConfirmPassword.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void getViewOnClick(int viewId) {
        if (viewId == R.id.iv_clearPassword_SetAPasswordActivity) {              //清除全部   没有密码显示
            // setText("") fires onTextChanged, which hides both icons; input type and eye icon are
            // reset so the next entry starts masked.
            etSetPassword.setText("");
            etSetPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPasswordToView.setImageResource(R.drawable.affairs_login_btn_mimaon);
        } else if (viewId == R.id.iv_passwordToView_SetAPasswordActivity) {    //设置密码是否能被看到
            // An exact match of the combined flags means masked. Switching to VISIBLE_PASSWORD
            // alone shows the text, and any other type falls into the else branch and masks it
            // again.
            if (etSetPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                etSetPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivPasswordToView.setImageResource(R.drawable.affairs_login_btn_mimaoff);
            } else {
                etSetPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivPasswordToView.setImageResource(R.drawable.affairs_login_btn_mimaon);
            }
            // Changing the input type can move the cursor, so it is placed after the trimmed text.
            etSetPassword.setSelection(etSetPassword.getText().toString().trim().length());
        } else if (viewId == R.id.iv_clearConfirmPassword_SetAPasswordActivity) { //清除确认密码
            etConfirmPasswordSet.setText("");
            etConfirmPasswordSet.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivConfirmPasswordToView.setImageResource(R.drawable.affairs_login_btn_mimaon);

        } else if (viewId == R.id.iv_confirmPasswordToView_SetAPasswordActivity) { //确认密码是否能被看到
            if (etConfirmPasswordSet.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                etConfirmPasswordSet.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivConfirmPasswordToView.setImageResource(R.drawable.affairs_login_btn_mimaoff);
            } else {
                etConfirmPasswordSet.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivConfirmPasswordToView.setImageResource(R.drawable.affairs_login_btn_mimaon);
            }
            etConfirmPasswordSet.setSelection(etConfirmPasswordSet.getText().toString().trim().length());
        } else if (viewId == R.id.tv_accomplist_SetAPasswordActivity) {
            // isAccomplish is true only after both trimmed fields are non-empty, so taps on an
            // incomplete form do nothing.
            if (isAccomplish) {  // 设置密码界面已经完成全部输入
                String password = etSetPassword.getText().toString().trim();
                String confirmPassword = etConfirmPasswordSet.getText().toString().trim();
                // Uses trimmed lengths. For example, "abc12" (5) shows the length error; "abc123"
                // with confirm "abc124" shows the mismatch toast; equal six-character values
                // proceed to request.
                if (6 <= password.length() && password.length() <= 20) {  //判断输入密码长度的
                    if (!TextUtils.equals(password, confirmPassword)) {   //判断两次输入的密码是否一样
                        mToast(getResources().getString(R.string.inconsistent_password));
                        return;
                    }
                    request(phone, password, captcha, captchaType); //请求接口
                } else {
                    mToast(getResources().getString(R.string.passwd_length_error));
                }
            }
        }
    }


    //接口请求
    private void request(String phone, String password, String captcha, String captchaType) {
        // The model is created on the first submit and reused on later ones, with this activity as
        // its InfoHint listener.
        if (setPassedModel == null) {
            setPassedModel = new SetPassWordModel(this);
        }
        // Loading state 4 is set here, and both result callbacks set it back to 0.
        LoadingUtils.getInstance().show(this, 4);
        setPassedModel.setPassedRequest(phone, password, captcha, captchaType);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recomputes everything from the current text of both fields, not from s, because either
        // field may have triggered the call.
        String passwordText = etSetPassword.getText().toString().trim();
        String confirmPassword = etConfirmPasswordSet.getText().toString().trim();
        // A field that is non-empty but unfocused falls through both branches, so its icons keep
        // their previous visibility.
        if (passwordText.length() > 0 && passwordFocus) {
            ivClearPassword.setVisibility(View.VISIBLE);
            ivPasswordToView.setVisibility(View.VISIBLE);
        } else if (passwordText.length() <= 0) {
            ivClearPassword.setVisibility(View.GONE);
            ivPasswordToView.setVisibility(View.GONE);
        }
        if (confirmPassword.length() > 0 && confirmPasswordFocus) {
            ivClearConfirmPassword.setVisibility(View.VISIBLE);
            ivConfirmPasswordToView.setVisibility(View.VISIBLE);
        } else if (confirmPassword.length() <= 0) {
            ivClearConfirmPassword.setVisibility(View.GONE);
            ivConfirmPasswordToView.setVisibility(View.GONE);
        }
        // The else-if condition is the exact negation of the if, so one of the two branches runs
        // on every change and the button background always matches isAccomplish.
        if (passwordText.length() > 0 && confirmPassword.length() > 0) {
            isAccomplish = true;
            tvAccomplist.setBackground(getResources().getDrawable(R.drawable.login_btn_bg_click));
        } else if (passwordText.length() <= 0 || confirmPassword.length() <= 0) {
            tvAccomplist.setBackground(getResources().getDrawable(R.drawable.login_btn_bg_default));
            isAccomplish = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void setPassedInfoSuccessInfo(BaseBean body) {
        // The overlay is reset first; a null body, or a null body.body, then returns with no
        // toast.
        LoadingUtils.getInstance().show(this, 0);
        if (body != null) {
            if (body.body == null) {
                return;
            }
            // Code 1 is success: this activity and ForgetOrModifyPasswordActivity are closed
            // through AppStackManager, the phone is stored as loginPhone and isLogin is set to
            // false, so the user must sign in again at LoginActivity; any other code shows the
            // server's msg.
            if (body.body.code == 1) {
                AppStackManager.getAppStackManager().finishActivity();
                AppStackManager.getAppStackManager().finishActivity(ForgetOrModifyPasswordActivity.class);
                SPUtil.instance().setStringKey("loginPhone", phone);
                SPUtil.instance().setBooleanKey("isLogin", false);

                mToast("修改密码成功");
                startActivity(LoginActivity.class);
            } else {
                mToast(body.body.msg);
            }
        }
    }

    @Override
    public void setPassedInfoFailedInfo(ApiException e) {
        // A transport or API failure only resets the overlay and shows the exception message; the
        // fields keep their text, so the user can retry.
        LoadingUtils.getInstance().show(this, 0);
        mToast(e.message);
    }
}
