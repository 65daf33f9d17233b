/*
 * Robolectric tests of the app's start, driven from a launcher intent into SplashActivity. The
 * privacy tips dialog is accepted or declined, and the intents the app starts show where it goes
 * next. The agreement is kept under the "PrivacyAgreement" key of SPUtil. The first test relies on
 * that stored value for its second launch, which must skip the tips. AppHost.prepare runs before
 * each test.
 */
package com.quabetor.ycgj.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quabetor.ycgj.affairs.activity.LoginActivity;
import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.activity.SplashActivity;
import com.quabetor.ycgj.affairs.activity.WelcomeActivity;
import com.quabetor.ycgj.component.commonutils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Launch, privacy tips, welcome pages, and the logged-out home that leads to log-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    private ActivityController<SplashActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // The wait ends on whichever comes first: the tips dialog on a first launch, or the splash
        // finishing after an earlier agreement. Waiting for the dialog alone would never end on
        // the second launch.
        AppHost.waitUntil("the splash animation", () -> ShadowDialog.getLatestDialog() != null
                || splash.get().isFinishing());
        return splash;
    }

    @Test
    public void agreeingGoesToWelcomeThenTheLoggedOutHomeLeadsToLogIn() {
        ActivityController<SplashActivity> splash = launch();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.btn_confirm).performClick();

        assertEquals(WelcomeActivity.class.getName(), AppHost.nextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // After agreeing, the key reads false even though true is the default asked for.
        assertFalse(SPUtil.instance().getBooleanKey("PrivacyAgreement", true));

        // the next launch remembers the agreement: no tips, straight to the main screen
        ShadowDialog.reset();
        ActivityController<SplashActivity> again = launch();
        // This check only means something because ShadowDialog.reset above dropped the first
        // launch's tips dialog, which getLatestDialog would otherwise still return.
        assertNull(ShadowDialog.getLatestDialog());
        Intent main = AppHost.nextStartedActivity();
        assertEquals(SlideMainActivity.class.getName(), main.getComponent().getClassName());

        // The home is built from the very intent the splash started, so it gets whatever extras
        // the splash put there.
        SlideMainActivity home = Robolectric.buildActivity(SlideMainActivity.class, main).setup().get();
        // The go-to-login view may still be missing right after setup, so the test polls for it
        // before clicking.
        AppHost.waitUntil("the home page", () -> home.findViewById(R.id.tv_goLogin_NoLogin) != null);
        View goLogin = home.findViewById(R.id.tv_goLogin_NoLogin);
        assertNotNull(goLogin);
        goLogin.performClick();
        assertEquals(LoginActivity.class.getName(), AppHost.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningThePrivacyTipsCloses() {
        ActivityController<SplashActivity> splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dismiss).performClick();
        assertTrue(splash.get().isFinishing());
        // Declining starts no other screen.
        assertNull(AppHost.nextStartedActivity());
        // Declining leaves the key reading the default true.
        assertTrue(SPUtil.instance().getBooleanKey("PrivacyAgreement", true));
    }
}
