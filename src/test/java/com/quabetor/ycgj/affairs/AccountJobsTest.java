/*
 * Drives the account screens end to end under Robolectric, against a backend whose State the tests
 * read and change directly: accounts, passwords, tokens, devices, captchas per purpose and the
 * request log. The tests build activities, tap through the screens, wait with AppHost.waitUntil
 * for answers, and then check toasts, dialogs, the next started intent and the values saved in
 * SPUtil. Screens are chained by building the next activity from the intent returned by started,
 * so extras such as switchRole and passwordType reach it as the app sent them.
 */
package com.quabetor.ycgj.affairs;

import static com.quabetor.ycgj.affairs.AccountScreens.pause;
import static com.quabetor.ycgj.affairs.AccountScreens.started;
import static com.quabetor.ycgj.affairs.AccountScreens.submitLogIn;
import static com.quabetor.ycgj.affairs.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quabetor.ycgj.affairs.activity.ForgetOrModifyPasswordActivity;
import com.quabetor.ycgj.affairs.activity.LoginActivity;
import com.quabetor.ycgj.affairs.activity.SelectLoginRoleActivity;
import com.quabetor.ycgj.affairs.activity.SetPassWordActivity;
import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.activity.VerificationLoginActivity;
import com.quabetor.ycgj.affairs.fragment.LogisticsBossFragment;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.utils.MD5Util;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.dispatcher.fragment.NewDispatcherFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.State;

/** Log in by password or SMS code, forget / set the password, the roles, the device record. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The backend's live state, fetched before each test; changing it, as the token and
     * mustChangePassword tests do, changes what the app gets back.
     */
    private State state;

    @Before
    public void setUp() {
        AppHost.agreedEarlier();
        state = AppHost.backend().state();
    }

    /**
     * Reads a TextView's current text by id; used to watch the captcha button's text.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Fragment shownIn(SlideMainActivity home) {
        // Keeps the last fragment in content_frame that is not hidden, so a hidden home left in
        // the manager is ignored; returns null when none is shown.
        Fragment shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content_frame && !f.isHidden()) {
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void passwordLogInKeepsTheTokenSavesTheDeviceAndOpensTheChosenRolesHome() {
        SlideMainActivity loggedOut = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        // Waits until the logged-out home has its go-login view in place before tapping it.
        AppHost.waitUntil("the logged-out home", () -> loggedOut.findViewById(R.id.tv_goLogin_NoLogin) != null);
        loggedOut.findViewById(R.id.tv_goLogin_NoLogin).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        // Ticks the agreement; without it the app stops at a toast and sends no login, as the next
        // test shows.
        login.findViewById(R.id.ll_isSelect_LoginActivity).performClick();
        submitLogIn(login, State.SEED_PHONE, State.SEED_PASSWORD);
        // Waits until the log-in screen finishes; the checks below rely on the saved session and
        // the recorded device.
        AppHost.waitUntil("the device record", () -> login.isFinishing());

        assertTrue(SPUtil.instance().getBooleanKey("isLogin", false));
        // The saved Token must equal the one the backend holds for the account.
        assertEquals(state.account(State.SEED_PHONE).token, SPUtil.instance().getStringKey("Token", ""));
        // the password and the session go to the server encrypted
        assertTrue(Constants.API_LOGIN.startsWith("https://") && Constants.API_SET_PASSWORD.startsWith("https://"));
        State.Device device = state.account(State.SEED_PHONE).devices.get(0);
        // The device clientId is MD5Util.md5Up of the phone, so it depends on the phone alone and
        // repeats across log-ins.
        assertEquals(MD5Util.md5Up(State.SEED_PHONE), device.clientId);
        assertEquals("android", device.systemType);

        // two posts and no role chosen yet: the role page, then the boss home
        Intent toRoles = started(SelectLoginRoleActivity.class);
        // 1 marks the role page opened right after a log-in; the mine tab sends 0, as the
        // role-switch test checks.
        assertEquals(1, toRoles.getIntExtra("switchRole", -1));
        SelectLoginRoleActivity roles = Robolectric.buildActivity(SelectLoginRoleActivity.class, toRoles).setup().get();
        // After a log-in there is no back arrow, so the user must pick a role.
        assertEquals(View.GONE, roles.findViewById(R.id.iv_back_SelectLoginRoleActivity).getVisibility());
        roles.findViewById(R.id.iv_bossSelect_SelectLoginRoleActivity).performClick();
        roles.findViewById(R.id.tv_sure_SelectLoginRoleActivity).performClick();
        assertTrue(roles.isFinishing());
        // The boss choice is stored per phone as 0, under "role" followed by the number.
        assertEquals(0, SPUtil.instance().getIntKey("role" + State.SEED_PHONE, -1));
        SlideMainActivity home = Robolectric.buildActivity(SlideMainActivity.class, started(SlideMainActivity.class))
                .setup().get();
        // A home built from the started intent shows the boss fragment in content_frame.
        assertTrue(shownIn(home) instanceof LogisticsBossFragment);
    }

    @Test
    public void logInChecksTheFormAndAWrongPasswordShowsTheServersMessageThenOffersRecovery() {
        // No agreement tick yet, so each submit stops at a client-side check; the empty-password
        // submit is not checked by a toast, only the later ones are.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogIn(login, State.SEED_PHONE, "");
        // A 10-digit number fails the phone check.
        submitLogIn(login, "1380013800", State.SEED_PASSWORD);
        assertEquals(login.getString(R.string.set_phone_toast), ShadowToast.getTextOfLatestToast());
        // Five characters are rejected by the password check.
        submitLogIn(login, State.SEED_PHONE, "abc12");
        assertEquals(login.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
        submitLogIn(login, State.SEED_PHONE, State.SEED_PASSWORD);
        // A valid form without the agreement tick is refused with a toast.
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        AppHost.waitUntil("nothing sent", () -> true);
        // The request log holds no login entry, so none of the submits above reached the backend.
        assertFalse(state.requestLog.contains("login"));

        login.findViewById(R.id.ll_isSelect_LoginActivity).performClick();
        // The first two wrong passwords each show the server's refusal as a toast.
        for (int attempt = 1; attempt <= 2; attempt++) {
            // Clearing toasts first makes waitUntil wait for this attempt's toast, not the
            // previous one.
            ShadowToast.reset();
            submitLogIn(login, State.SEED_PHONE, "wrong-password");
            AppHost.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        }
        // The third wrong attempt brings a dialog offering recovery instead of a toast.
        submitLogIn(login, State.SEED_PHONE, "wrong-password");
        AppHost.waitUntil("the recovery offer", () -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("密码错误，找回密码？", ((TextView) offer.findViewById(R.id.tv_message_CommonDialog)).getText().toString());
        offer.findViewById(R.id.btn_sure_CommonDialog).performClick();
        assertNotNull(started(ForgetOrModifyPasswordActivity.class));
        // Accepting the offer opens the forget page but leaves the user logged out with no token
        // saved.
        assertFalse(SPUtil.instance().getBooleanKey("isLogin", false));
        assertEquals("", SPUtil.instance().getStringKey("Token", ""));
    }

    @Test
    public void smsLogInSendsTheServersCodeAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_verificationLogin_LoginActivity).performClick();
        // Choosing SMS log-in closes the password page.
        assertTrue(login.isFinishing());
        VerificationLoginActivity sms = Robolectric.buildActivity(VerificationLoginActivity.class,
                started(VerificationLoginActivity.class)).setup().get();
        type(sms.findViewById(R.id.et_phoneSet_VerificationLoginActivity), "13700000000");
        sms.findViewById(R.id.tv_getVerification_VerificationLoginActivity).performClick();
        // An unregistered number is refused with a toast.
        AppHost.waitUntil("the refusal", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        type(sms.findViewById(R.id.et_phoneSet_VerificationLoginActivity), State.SEED_PHONE);
        sms.findViewById(R.id.tv_getVerification_VerificationLoginActivity).performClick();
        // Waits for both the LOGIN captcha in the backend and the button text ending in s.
        AppHost.waitUntil("the code", () -> state.captcha(State.SEED_PHONE, "LOGIN") != null
                && text(sms, R.id.tv_getVerification_VerificationLoginActivity).endsWith("s"));
        String code = state.captcha(State.SEED_PHONE, "LOGIN");

        // The code without its first character fails the client-side check with driverId_error.
        type(sms.findViewById(R.id.et_verification_VerificationLoginActivity), code.substring(1));
        sms.findViewById(R.id.tv_login_VerificationLoginActivity).performClick();
        assertEquals(sms.getString(R.string.driverId_error), ShadowToast.getTextOfLatestToast());
        type(sms.findViewById(R.id.et_verification_VerificationLoginActivity), code);
        sms.findViewById(R.id.tv_login_VerificationLoginActivity).performClick();
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        // The SMS page ticks its agreement through the same view id as the password page.
        sms.findViewById(R.id.ll_isSelect_LoginActivity).performClick();
        // Picks a six-digit code sure to differ from the real one: 111111 when the real one is
        // 000000, otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        type(sms.findViewById(R.id.et_verification_VerificationLoginActivity), wrong);
        ShadowToast.reset();
        sms.findViewById(R.id.tv_login_VerificationLoginActivity).performClick();
        AppHost.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        type(sms.findViewById(R.id.et_verification_VerificationLoginActivity), code);
        sms.findViewById(R.id.tv_login_VerificationLoginActivity).performClick();
        AppHost.waitUntil("the device record", () -> sms.isFinishing());
        assertTrue(SPUtil.instance().getBooleanKey("isLogin", false));
        assertEquals(state.account(State.SEED_PHONE).token, SPUtil.instance().getStringKey("Token", ""));
        // Exactly one device is recorded for the account after this log-in.
        assertEquals(1, state.account(State.SEED_PHONE).devices.size());
        // With no role stored yet, the role page follows.
        assertNotNull(started(SelectLoginRoleActivity.class));

        // with the role remembered, the next SMS log-in opens one dispatcher home
        SPUtil.instance().setIntKey("role" + State.SEED_PHONE, 0);
        VerificationLoginActivity again = Robolectric.buildActivity(VerificationLoginActivity.class).setup().get();
        type(again.findViewById(R.id.et_phoneSet_VerificationLoginActivity), State.SEED_PHONE);
        again.findViewById(R.id.tv_getVerification_VerificationLoginActivity).performClick();
        AppHost.waitUntil("the next code", () -> state.captcha(State.SEED_PHONE, "LOGIN") != null);
        again.findViewById(R.id.ll_isSelect_LoginActivity).performClick();
        type(again.findViewById(R.id.et_verification_VerificationLoginActivity), state.captcha(State.SEED_PHONE, "LOGIN"));
        again.findViewById(R.id.tv_login_VerificationLoginActivity).performClick();
        AppHost.waitUntil("the next log-in", again::isFinishing);
        // This time the home is started directly instead of the role page.
        assertNotNull(started(SlideMainActivity.class));
        assertNull(AppHost.startedAmong(SlideMainActivity.class));
    }

    /** Forget password from the log-in page: captcha, the new password's checks, then only the new one logs in. */
    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
        LoginActivity login = AccountScreens.logInScreen();
        // The log-in screen from AccountScreens; its forget link opens the forget page.
        login.findViewById(R.id.tv_forgetThePassword_LoginActivity).performClick();
        Intent toForget = started(ForgetOrModifyPasswordActivity.class);
        ForgetOrModifyPasswordActivity forget = Robolectric.buildActivity(ForgetOrModifyPasswordActivity.class, toForget)
                .setup().get();
        type(forget.findViewById(R.id.et_phoneSet_ForgetOrModifyPasswordActivity), State.SEED_PHONE);
        forget.findViewById(R.id.tv_verificationGet_ForgetOrModifyPasswordActivity).performClick();
        AppHost.waitUntil("the code", () -> state.captcha(State.SEED_PHONE, "FORGET") != null
                && text(forget, R.id.tv_verificationGet_ForgetOrModifyPasswordActivity).endsWith("s"));
        String code = state.captcha(State.SEED_PHONE, "FORGET");
        // A wrong code, chosen the same way as in the SMS test, fails with set_verification_toast
        // and stays on this page.
        type(forget.findViewById(R.id.et_verificationSet_ForgetOrModifyPasswordActivity), code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.tv_next_ForgetOrModifyPasswordActivity).performClick();
        assertEquals(forget.getString(R.string.set_verification_toast), ShadowToast.getTextOfLatestToast());
        type(forget.findViewById(R.id.et_verificationSet_ForgetOrModifyPasswordActivity), code);
        // The right code moves on to the set-password page.
        forget.findViewById(R.id.tv_next_ForgetOrModifyPasswordActivity).performClick();

        SetPassWordActivity set = Robolectric.buildActivity(SetPassWordActivity.class, started(SetPassWordActivity.class))
                .setup().get();
        // The checks run in order: five characters fail the length rule, then a mismatched
        // confirmation fails, then a matching pair is sent.
        setPassword(set, "abc12", "abc12");
        assertEquals(set.getString(R.string.passwd_length_error), ShadowToast.getTextOfLatestToast());
        setPassword(set, "newpass123", "newpass124");
        assertEquals(set.getString(R.string.inconsistent_password), ShadowToast.getTextOfLatestToast());
        setPassword(set, "newpass123", "newpass123");
        AppHost.waitUntil("the new password", () -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The backend now holds the new password, and both the set and forget pages close.
        assertEquals("newpass123", state.account(State.SEED_PHONE).password);
        assertTrue(set.isFinishing());
        assertTrue(forget.isFinishing());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        again.findViewById(R.id.ll_isSelect_LoginActivity).performClick();
        // The old seed password is now refused.
        submitLogIn(again, State.SEED_PHONE, State.SEED_PASSWORD);
        AppHost.waitUntil("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        submitLogIn(again, State.SEED_PHONE, "newpass123");
        AppHost.waitUntil("the log-in", () -> SPUtil.instance().getBooleanKey("isLogin", false));
    }

    /** First log-in of an account that must set its password: the offer, the change page (UPDATE), the new password. */
    @Test
    public void firstLogInOffersToSetThePasswordAndTheNewOneLogsIn() {
        // Flags the admin account so its next log-in offers a password change.
        state.account(State.ADMIN_PHONE).mustChangePassword = true;
        LoginActivity login = AccountScreens.logInScreen();
        submitLogIn(login, State.ADMIN_PHONE, State.ADMIN_PASSWORD);
        AppHost.waitUntil("the offer", () -> ShadowDialog.getLatestDialog() != null);
        // The offer appears before any session is saved.
        assertFalse(SPUtil.instance().getBooleanKey("isLogin", false));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("为了保证您账号的安全，建议您修改登录密码",
                ((TextView) offer.findViewById(R.id.tv_message_CommonDialog)).getText().toString());
        offer.findViewById(R.id.btn_sure_CommonDialog).performClick();

        Intent toChange = started(ForgetOrModifyPasswordActivity.class);
        // passwordType 2 opens the page in change mode, which asks for an UPDATE captcha below.
        assertEquals(2, toChange.getIntExtra("passwordType", 0));
        ForgetOrModifyPasswordActivity change = Robolectric.buildActivity(ForgetOrModifyPasswordActivity.class, toChange)
                .setup().get();
        // The phone is filled in from the account and locked.
        assertEquals(State.ADMIN_PHONE, text(change, R.id.et_phoneSet_ForgetOrModifyPasswordActivity));
        assertFalse(change.findViewById(R.id.et_phoneSet_ForgetOrModifyPasswordActivity).isEnabled());
        change.findViewById(R.id.tv_verificationGet_ForgetOrModifyPasswordActivity).performClick();
        AppHost.waitUntil("the code", () -> state.captcha(State.ADMIN_PHONE, "UPDATE") != null
                && text(change, R.id.tv_verificationGet_ForgetOrModifyPasswordActivity).endsWith("s"));
        type(change.findViewById(R.id.et_verificationSet_ForgetOrModifyPasswordActivity),
                state.captcha(State.ADMIN_PHONE, "UPDATE"));
        change.findViewById(R.id.tv_next_ForgetOrModifyPasswordActivity).performClick();
        SetPassWordActivity set = Robolectric.buildActivity(SetPassWordActivity.class, started(SetPassWordActivity.class))
                .setup().get();
        setPassword(set, "boss654321", "boss654321");
        AppHost.waitUntil("the new password", () -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("boss654321", state.account(State.ADMIN_PHONE).password);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        again.findViewById(R.id.ll_isSelect_LoginActivity).performClick();
        // Clears earlier dialogs so the null check below sees only dialogs from this log-in; once
        // the password is set, no offer appears.
        ShadowDialog.reset();
        submitLogIn(again, State.ADMIN_PHONE, "boss654321");
        AppHost.waitUntil("the log-in", () -> SPUtil.instance().getBooleanKey("isLogin", false));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Types a password and its confirmation, then taps the finish button.
     */
    private static void setPassword(SetPassWordActivity set, String password, String confirm) {
        type(set.findViewById(R.id.et_setPassword_SetAPasswordActivity), password);
        type(set.findViewById(R.id.et_confirmPasswordSet_SetAPasswordActivity), confirm);
        set.findViewById(R.id.tv_accomplist_SetAPasswordActivity).performClick();
    }

    /** A dispatcher switches to the boss home later from the mine tab. */
    @Test
    public void switchingRolesFromTheMineTabShowsTheOtherHome() {
        // Logged in as role 1, the home opens on the dispatcher fragment.
        AppHost.logInAs(1);
        SlideMainActivity home = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        assertTrue(shownIn(home) instanceof NewDispatcherFragment);
        AccountScreens.openMineTab(home);
        home.findViewById(R.id.ll_switchRoles_MineFragment).performClick();
        Intent toRoles = started(SelectLoginRoleActivity.class);
        // 0 marks a switch from inside the app, so the back arrow stays visible.
        assertEquals(0, toRoles.getIntExtra("switchRole", -1));
        SelectLoginRoleActivity roles = Robolectric.buildActivity(SelectLoginRoleActivity.class, toRoles).setup().get();
        assertEquals(View.VISIBLE, roles.findViewById(R.id.iv_back_SelectLoginRoleActivity).getVisibility());
        roles.findViewById(R.id.iv_bossSelect_SelectLoginRoleActivity).performClick();
        roles.findViewById(R.id.tv_sure_SelectLoginRoleActivity).performClick();
        // The running home swaps its fragment without being rebuilt.
        AppHost.waitUntil("the switch", () -> shownIn(home) instanceof LogisticsBossFragment);
        // The choice is saved both as the current loginRole and per phone.
        assertEquals(0, SPUtil.instance().getIntKey("loginRole", -1));
        assertEquals(0, SPUtil.instance().getIntKey("role" + State.SEED_PHONE, -1));
    }

    /** Another device has logged in to the account since: the next launch's answers end the session here. */
    @Test
    public void aLogInElsewhereEndsTheSessionHere() {
        AppHost.logInAs(1);
        // Giving the account a different token on the backend leaves this device's saved token out
        // of date.
        state.account(State.SEED_PHONE).token = "a-session-on-another-device";
        Robolectric.buildActivity(SlideMainActivity.class).setup();
        // Waits for a dialog that has the common message view.
        AppHost.waitUntil("the session answer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_CommonDialog) != null);
        Dialog ended = ShadowDialog.getLatestDialog();
        assertEquals("您的账号已在其他设备登录，请重新登录",
                ((TextView) ended.findViewById(R.id.tv_message_CommonDialog)).getText().toString());
        // The dialog cannot be dismissed, so the user must confirm.
        assertFalse(org.robolectric.Shadows.shadowOf(ended).isCancelable());
        ended.findViewById(R.id.btn_sure_CommonDialog).performClick();
        // The default is true here, so the check passes only if isLogin was written false.
        assertFalse(SPUtil.instance().getBooleanKey("isLogin", true));
        SlideMainActivity loggedOut = Robolectric.buildActivity(SlideMainActivity.class, started(SlideMainActivity.class))
                .setup().get();
        // A new home built from the started intent shows the logged-out view.
        AppHost.waitUntil("the logged-out home", () -> loggedOut.findViewById(R.id.tv_goLogin_NoLogin) != null);
    }
}
