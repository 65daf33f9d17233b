/*
 * Drives phone-and-password login. The two fields and their icons are kept in step by the shared
 * text watcher and by two focus listeners. A tap on the login button checks length and consent,
 * then calls the login model. The model's callbacks store the returned account data in SPUtil and
 * route to the next screen. The fields stringKey and passwordSetNumberCount link request() with
 * the failure callback, so that repeated wrong passwords for one phone lead to a recovery dialog.
 */
package com.quabetor.ycgj.affairs.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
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
import com.quabetor.ycgj.affairs.dialog.CommonDialog;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusAppNoLoginHome;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusFragmentShowView;
import com.quabetor.ycgj.affairs.model.LoginModel;
import com.quabetor.ycgj.affairs.model.SaveUserDeviceModel;
import com.quabetor.ycgj.affairs.utils.UMConfigHelp;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.CommonUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.pagestatus.LoadingUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the TextWatcher for both input fields and as the callback target for both models, so
 * results and edits all come back into this one class.
 */
public class LoginActivity extends BaseActivity implements TextWatcher, LoginModel.InfoHint, SaveUserDeviceModel.InfoHint {
    /**
     * Both models are built with this activity as their listener; their results arrive in
     * loginInfoSuccessInfo/loginInfoFailedInfo and
     * saveUserDeviceSuccessInfo/saveUserDeviceFailedInfo below.
     */
    private LoginModel loginModel = new LoginModel(this);
    private SaveUserDeviceModel saveUserDeviceModel = new SaveUserDeviceModel(this);
    /**
     * 是否可以登录
     */
    private boolean isCanLogIn = false;
    /*
     * 手机号获取焦点
     * */
    private boolean phoneIsGetFocus = true;
    /*
     * 密码获取焦点
     * */
    private boolean passwdIsGetFocus = false;
    /**
     * Container handed to LoadingUtils in initData as the area where its loading state is drawn.
     */
    private LinearLayout llPassedLoginFather;
    private EditText etPhoneSet;
    private ImageView ivClearPhone;
    private EditText etPasswordSet;
    private ImageView ivClearPassword;
    private ImageView ivPasswordToView;
    private TextView tvLogin;
    private TextView tvForgetThePassword;
    private TextView tvPrivacyAgreement;
    private TextView tvAgreement;
    private TextView tvVerificationLogin;
    private CheckBox cb_isSelect;
    private LinearLayout llIsSelect;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        llPassedLoginFather = getViewById(R.id.ll_passedLoginFather_LoginActivity);
        etPhoneSet = getViewById(R.id.et_phoneSet_LoginActivity);
        ivClearPhone = getViewById(R.id.iv_clearPhone_LoginActivity);
        etPasswordSet = getViewById(R.id.et_passwordSet_LoginActivity);
        ivClearPassword = getViewById(R.id.iv_clearPassword_LoginActivity);
        ivPasswordToView = getViewById(R.id.iv_passwordToView_LoginActivity);
        tvLogin = getViewById(R.id.tv_login_LoginActivity);
        tvForgetThePassword = getViewById(R.id.tv_forgetThePassword_LoginActivity);
        tvPrivacyAgreement = getViewById(R.id.tv_privacyAgreement_LoginActivity);
        tvAgreement = getViewById(R.id.tv_agreement_LoginActivity);
        tvVerificationLogin = getViewById(R.id.tv_verificationLogin_LoginActivity);
        cb_isSelect = getViewById(R.id.cb_isSelect_LoginActivity);
        llIsSelect = findViewById(R.id.ll_isSelect_LoginActivity);
    }

    @Override
    protected void initData() {
        SPUtil.instance().getStringKey("deviceId", "");
        SPUtil.instance().setStringKey("Token", "");//每次进来的时候需要置空
        setAndroidNativeLightStatusBar(true);

        // One dialog is shared by the first-login prompt and the wrong-password prompt; each
        // caller sets its own message, button texts and listener on it.
        commonDialog = new CommonDialog(this);
        commonDialog.isTitleDismiss(true);
        //设置 set-edittext输入长度
        etPhoneSet.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // Caps the password at 20 characters, the same upper bound that is checked when login is
        // tapped.
        etPasswordSet.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // setFilters swaps the whole array, so the 11-character LengthFilter goes with filter.
        etPhoneSet.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(11)});

        etPhoneSet.setInputType(InputType.TYPE_CLASS_PHONE);
        // Pre-fills the phone saved by the last successful non-first login, so a returning user
        // only has to type the password.
        String phone = SPUtil.instance().getStringKey("loginPhone", "");
        if (IsNullOrEmpty.checkIsStringNotNull(phone)) {
            etPhoneSet.setText(phone);
        }
        etPhoneSet.setSelection(etPhoneSet.length());//将光标移到EditText的文字末尾


        etPasswordSet.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The password field starts masked; this exact combined type is also the value the
        // visibility toggle compares against.
        etPasswordSet.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        LoadingUtils.getInstance().initLoading(LoginActivity.this, llPassedLoginFather);
        // The permission screen is launched as the last step, so this screen is fully set up
        // beneath it.
        startActivity(PermissionAppAllActivity.class);
    }

    @Override
    protected void initListener() {
        // Each of these views routes its clicks to getViewOnClick through this activity, and both
        // fields share the single onTextChanged below.
        tvPrivacyAgreement.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        etPhoneSet.addTextChangedListener(this);
        ivClearPhone.setOnClickListener(this);
        etPasswordSet.addTextChangedListener(this);
        ivClearPassword.setOnClickListener(this);
        ivPasswordToView.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvVerificationLogin.setOnClickListener(this);
        tvForgetThePassword.setOnClickListener(this);
        // Tapping anywhere in the row around the checkbox toggles it, so the row acts as a larger
        // tap target for consent.
        llIsSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb_isSelect.setChecked(!cb_isSelect.isChecked());
            }
        });


        // phoneIsGetFocus lets onTextChanged show the clear icon only for the focused field.
        // Losing focus always hides the icon, even when text remains.
        etPhoneSet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    phoneIsGetFocus = true;
                    if (etPhoneSet.getText().toString().trim().length() > 0) {
                        ivClearPhone.setVisibility(View.VISIBLE);
                    }
                } else {
                    phoneIsGetFocus = false;
                    ivClearPhone.setVisibility(View.GONE);
                }
            }
        });
        // Same rule for the password field. Only the clear icon is hidden on focus loss; the
        // visibility toggle icon stays as it was.
        etPasswordSet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    passwdIsGetFocus = true;
                    if (etPasswordSet.getText().toString().trim().length() > 0) {
                        ivClearPassword.setVisibility(View.VISIBLE);
                    }
                } else {
                    passwdIsGetFocus = false;
                    ivClearPassword.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void getViewOnClick(int id) {
        if (id == R.id.iv_clearPhone_LoginActivity) {   //清空手机号
            // Setting empty text fires onTextChanged, which hides the clear icon and turns login
            // off.
            etPhoneSet.setText("");
        } else if (id == R.id.iv_clearPassword_LoginActivity) {  //清空密码
            etPasswordSet.setText("");
            // Clearing also re-masks the field and resets the toggle icon, so the next password
            // typed starts hidden.
            etPasswordSet.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPasswordToView.setImageResource(R.drawable.affairs_login_btn_mimaon);
        } else if (id == R.id.iv_passwordToView_LoginActivity) {//密码可见
            // Exact equality test: any other input type, including the visible type set on the
            // next line, counts as visible and is switched back to masked.
            if (etPasswordSet.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                etPasswordSet.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                //修改为可见图标
                ivPasswordToView.setImageResource(R.drawable.affairs_login_btn_mimaoff);
            } else {
                //转换为非可见密码
                etPasswordSet.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                //修改为不可见图标
                ivPasswordToView.setImageResource(R.drawable.affairs_login_btn_mimaon);
            }
            //切换完成后，将光标所在的位置也改为EditText的文字末尾
            etPasswordSet.setSelection(etPasswordSet.getText().toString().trim().length());
        } else if (id == R.id.tv_verificationLogin_LoginActivity) {  //验证码登录
            // finish() after starting the code-login screen means going back does not return to
            // this one.
            startActivity(new Intent(LoginActivity.this, VerificationLoginActivity.class));
            finish();
        } else if (id == R.id.tv_login_LoginActivity) {  //登录
            // isCanLogIn only means both fields are non-empty, so taps while either is empty are
            // ignored without a message. The checks then run in order: the phone must be exactly
            // 11 characters after trim, the password must be 6 to 20 inclusive (5 characters gives
            // password_error), and the consent box must be ticked.
            if (isCanLogIn) {
                String phone = etPhoneSet.getText().toString().trim();
                String password = etPasswordSet.getText().toString().trim();
                if (phone.length() != 11) {
                    mToast(getResources().getString(R.string.set_phone_toast));
                } else if (6 > password.length() || password.length() > 20) {
                    mToast(getResources().getString(R.string.password_error));
                    //登录固定条件 6-20
                } else if (!cb_isSelect.isChecked()) {
                    mToast("请同意协议");
                } else {
                    request(phone, password);
                }
            }
        } else if (id == R.id.tv_forgetThePassword_LoginActivity) {  //忘记密码
            String afterTextChanged = etPhoneSet.getText().toString().trim();
            startActivity(new Intent(LoginActivity.this, ForgetOrModifyPasswordActivity.class));
        } else if (id == R.id.tv_privacyAgreement_LoginActivity) {  //隐私协议
            Intent intent = new Intent(LoginActivity.this, PrivacyAgreementH5Activity.class);
            // The extra selects the page PrivacyAgreementH5Activity shows: 1 here and 3 for the
            // user agreement below.
            intent.putExtra("agreement_or_help", 1);
            startActivity(intent);
        } else if (id == R.id.tv_agreement_LoginActivity) {   //用户协议
            Intent intent = new Intent(LoginActivity.this, PrivacyAgreementH5Activity.class);
            intent.putExtra("agreement_or_help", 3);
            startActivity(intent);
        }
    }

    /**
     * Shows loading, starts the login call, then records the phone. stringKey is read before the
     * stored value is updated, so it holds the phone from the previous attempt.
     * loginInfoFailedInfo compares it with the field to decide whether to reset the wrong-password
     * count.
     */
    private void request(String phone, String password) {
        //请求网络 登录
        LoadingUtils.getInstance().show(this, 4);
        loginModel.passedLoginRequest(phone, password);
        stringKey = SPUtil.instance().getStringKey("passWordPhone", "");
        //如果是第一次，或者手机号与上次不同，记录本次的手机号
        if (IsNullOrEmpty.checkIsStringIsNull(stringKey) || !stringKey.equals(etPhoneSet.getText().toString().trim())) {
            SPUtil.instance().setStringKey("passWordPhone", phone);
        }
    }

    private CommonDialog commonDialog;
    /**
     * 需要判断本地上次登录的用户和输入输入框用户是否为同一手机号
     */
    private String stringKey;
    /**
     * 设置输入次数的初值
     * 本地变量
     */
    private int passwordSetNumberCount = 0;

    /*
     长度及特殊字符过滤器
      */
    InputFilter filter = new InputFilter() {
        // Runs on every edit of the phone field. PR is the room left under 11 characters once the
        // replaced span is removed. With 8 characters and nothing selected, PR = 11 − 8 = 3, so
        // clean input passes (returning null keeps the source as typed). With 11 characters, PR =
        // 0 and the input is dropped (returning an empty string). Deletions always pass because PR
        // stays at least 1. A paste longer than PR passes here and is cut by the LengthFilter(11)
        // that follows in the array.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //EditText原本存在的字符长度
            int destLength = dest.length();
            //删除的字符长度
            int deleteLength = dend - dstart;
            //可添加的字符长度
            int PR = 11 - (destLength - deleteLength);

            // find() succeeds if any single character of the source is one of these ASCII or
            // full-width punctuation marks, and the whole source is then rejected whatever PR is.
            // Letters, digits and spaces are not in the class.
            String regex = "[`~!@#$%^&*()+=|{}':;',\\-\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(source.toString());
            if (!m.find() && PR > 0) {
                return null;
            }
            return "";
        }
    };

    /**
     * Called for edits in either field, so it rereads both fields instead of using the arguments.
     * The clear and toggle icons appear only for a non-empty focused field and hide when it
     * empties; a field with text but no focus keeps its icon state. Login is enabled (isCanLogIn
     * true, white text) only while both trimmed values are non-empty.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String afterTextChanged = etPhoneSet.getText().toString().trim();
        String password = etPasswordSet.getText().toString().trim();
        if (afterTextChanged.length() > 0 && phoneIsGetFocus) {
            ivClearPhone.setVisibility(View.VISIBLE);
        } else if (afterTextChanged.length() <= 0) {
            ivClearPhone.setVisibility(View.GONE);
        }
        if (password.length() > 0 && passwdIsGetFocus) {
            ivClearPassword.setVisibility(View.VISIBLE);
            ivPasswordToView.setVisibility(View.VISIBLE);
        } else if (password.length() <= 0) {
            ivClearPassword.setVisibility(View.GONE);
            ivPasswordToView.setVisibility(View.GONE);
        }
        if (afterTextChanged.length() > 0 && password.length() > 0) {
            isCanLogIn = true;
            tvLogin.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        } else if (afterTextChanged.length() <= 0 || password.length() <= 0) {
            tvLogin.setTextColor(getResources().getColor(R.color.color_80FFFFFF));
            isCanLogIn = false;
        }
    }

    /**
     * Only onTextChanged does work; this callback and afterTextChanged exist because TextWatcher
     * requires them.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }


    /**
     * Calls the loading helper with state 0 before any check, so that update happens even when
     * bean or body is null and the method returns early.
     */
    @Override
    public void loginInfoSuccessInfo(LoginBean bean) {
        LoadingUtils.getInstance().show(LoginActivity.this, 0);
        if (bean == null || bean.body == null) {
            return;
        }
        // Only code 1 is handled; any other code leaves the screen unchanged and shows no message.
        if (bean.body.code == 1) {
            SPUtil.instance().setStringKey("SP_UPDATE_VERSION", CommonUtil.getAppVersionName());
            // loginUserPost is set to 2 for two posts. For one post it is 0 if postName contains
            // "4-1", 1 if it contains "4-2", and otherwise left unchanged. It is -1 when
            // checkListNotNull fails.
            if (IsNullOrEmpty.checkListNotNull(bean.body.response.userPost)) {
                if (bean.body.response.userPost.size() == 2) {
                    SPUtil.instance().setIntKey("loginUserPost", 2);
                }
                if (bean.body.response.userPost.size() == 1) {
                    if (bean.body.response.userPost.get(0).postName.contains("4-1")) {
                        SPUtil.instance().setIntKey("loginUserPost", 0);
                    } else if (bean.body.response.userPost.get(0).postName.contains("4-2")) {
                        SPUtil.instance().setIntKey("loginUserPost", 1);
                    }
                }
            } else {
                SPUtil.instance().setIntKey("loginUserPost", -1);
            }
            // When isFirst is 1 the user is only offered a password change. isLogin, loginPhone
            // and the device save are skipped, and this screen stays open.
            if (bean.body.response.isFirst == 1) {
                //开启记录
                UMConfigHelp.onProfileSignIn(bean.body.response.phone);
                commonDialog.show();
                commonDialog.setDismiss("取消");
                commonDialog.setSure("修改密码");
                commonDialog.setMessageText("为了保证您账号的安全，建议您修改登录密码");
                commonDialog.setOnHintDialogListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onDialogClick(View v) {
                        if (v.getId() == R.id.btn_sure_CommonDialog) {
                            //携带标记passwordType = 2 意思是登录页面执行修改密码的标记
                            String afterTextChanged = etPhoneSet.getText().toString().trim();  //带参数到忘记密码页面
                            Intent intent = new Intent(LoginActivity.this, ForgetOrModifyPasswordActivity.class);
                            intent.putExtra("passwordType", 2);
                            // The phone sent on is taken from the input field, not from the
                            // response.
                            intent.putExtra("phone", afterTextChanged);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                //保存设备信息
                saveUserDeviceModel.request(bean.body.response.phone);
                // Login state and profile fields are stored before routing; loginPhone is the
                // value initData pre-fills on the next visit.
                SPUtil.instance().setBooleanKey("isLogin", true);
                SPUtil.instance().setStringKey("loginPhone", bean.body.response.phone);
                SPUtil.instance().setStringKey("loginCompanyName", bean.body.response.companyName);
                SPUtil.instance().setStringKey("loginCompanyId", bean.body.response.companyId);
                SPUtil.instance().setStringKey("loginHeadImg", bean.body.response.headImg);

                // For two-post users the role is remembered per phone under "role" + phone. With
                // none saved (-1), SelectLoginRoleActivity opens and this method does not finish
                // the screen. A saved role is copied to loginRole; only role 0 opens
                // SlideMainActivity and posts EventBusAppNoLoginHome(1), and other roles just
                // finish.
                if (bean.body.response.userPost != null && bean.body.response.userPost.size() == 2) {
                    int loginRole = SPUtil.instance().getIntKey("role" + bean.body.response.phone, -1);
                    if (loginRole == -1) {
                        startActivity(new Intent(LoginActivity.this, SelectLoginRoleActivity.class).putExtra("switchRole", 1));
                    } else {
                        SPUtil.instance().setIntKey("loginRole", loginRole);
                        if (loginRole == 0) {
                            startActivity(SlideMainActivity.class);
                            EventBus.getDefault().post(new EventBusAppNoLoginHome(1));
                        }
                        //关闭当前 登录 activity
                        finish();
                    }
                } else {
                    //如果是个人角色
                    if (SPUtil.instance().getIntKey("loginRole", -1) == 0) {
                        // Other users reuse whatever loginRole is already stored. Only 0 opens the
                        // main screen, and finish() runs either way.
                        startActivity(SlideMainActivity.class);
                        EventBus.getDefault().post(new EventBusAppNoLoginHome(1));
                    }
                    //关闭当前 登录 activity
                    finish();
                }
                // Posted on every non-first success, including the role-selection path.
                EventBus.getDefault().post(new EventBusFragmentShowView(true));
            }
        }
    }

    /**
     * Error 3005 counts wrong passwords per phone. The first two 3005 failures for the same phone
     * show the server message and raise the count to 1, then 2. The third shows the recovery
     * dialog, and the count is pinned at 2 so each later failure shows the dialog again. A phone
     * different from stringKey resets the count to 0 first. Any other code only shows the message.
     */
    @Override
    public void loginInfoFailedInfo(ApiException e) {
        LoadingUtils.getInstance().show(LoginActivity.this, 0);
        if (e.code == 3005) {
            //上次输入的和现在输入的是不是同一个手机号
            if (!stringKey.equals(etPhoneSet.getText().toString().trim())) {
                passwordSetNumberCount = 0;
            }
            if (passwordSetNumberCount >= 2) {
                passwordSetNumberCount = 2;
                commonDialog.show();
                commonDialog.setMessageText("密码错误，找回密码？");
                commonDialog.setSure("找回密码");
                commonDialog.setDismiss("取消");
                commonDialog.setOnHintDialogListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onDialogClick(View v) {
                        // This recovery path opens the password screen without passwordType or
                        // phone extras, unlike the first-login dialog.
                        if (v.getId() == R.id.btn_sure_CommonDialog) {
                            String afterTextChanged = etPhoneSet.getText().toString().trim();
                            Intent intent = new Intent(LoginActivity.this, ForgetOrModifyPasswordActivity.class);
                            startActivity(intent);
                        }
                    }
                });

            } else {
                passwordSetNumberCount++;
                //记录错误次数，提醒用户忘记次数
                mToast(e.message);
            }
        } else {
            mToast(e.message);
        }
    }

    /**
     * Ends the screen once the device save succeeds. This also closes it in the role-selection
     * path, which does not call finish() itself.
     */
    @Override
    public void saveUserDeviceSuccessInfo(BaseBean bean) {

        finish();
    }

    /**
     * A failed device save is ignored; the login state stored before the request stays in place.
     */
    @Override
    public void saveUserDeviceFailedInfo(ApiException e) {

    }
}
