/*
 * Drives the app's main screen under Robolectric, one scenario per test. Each test logs in through
 * AppHost, opens the home through MainScreenHost or by building SlideMainActivity, then clicks
 * views and calls into H5 web views as a user or page would. Assertions read the fragments and
 * texts on screen, the keys the app writes through SPUtil, and the backend state's records and
 * request log. Server answers arrive on later looper turns, so checks that follow a click go
 * through AppHost.waitUntil rather than reading the screen at once.
 */
package com.quabetor.ycgj.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.activity.LoginActivity;
import com.quabetor.ycgj.affairs.activity.SelectLoginRoleActivity;
import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.config.ProApplication;
import com.quabetor.ycgj.affairs.dialog.APPNoticeDialog;
import com.quabetor.ycgj.affairs.fragment.LogisticsBossFragment;
import com.quabetor.ycgj.affairs.fragment.MineFragment;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.dispatcher.fragment.BiddingFragment;
import com.quabetor.ycgj.dispatcher.fragment.NewDispatcherFragment;
import com.quabetor.ycgj.dispatcher.fragment.OrderFragment;
import com.quabetor.ycgj.dispatcher.fragment.OrderReceivingFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.State;

/** The main screen, its tabs and routed fragments, its counts, the bulletin and the logged-out home. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * dialogIsShow is a static on the application class, so a value left by an earlier test in the
     * same run could otherwise change which dialogs the home shows on launch.
     */
    @Before
    public void setUp() {
        // a new process: no membership dialog has been shown yet
        ProApplication.dialogIsShow = 0;
    }

    @Test
    public void dispatcherHomeSwitchesTabsAndTheRoleSwitchShowsTheBossHome() {
        // Logging in with 1 gives the dispatcher home, as the asserts below show; the last test
        // gets the boss home with 0.
        AppHost.logInAs(1);
        SlideMainActivity home = MainScreenHost.launchHome();
        assertNotNull(MainScreenHost.shown(home, NewDispatcherFragment.class));
        assertNotNull(MainScreenHost.shown(home, OrderReceivingFragment.class));
        assertTrue(AppHost.visibleTexts(home).containsAll(java.util.Arrays.asList("接单", "订单", "我的", "速达订单")));

        // The second tab swaps OrderReceivingFragment for OrderFragment; shown() needs the
        // fragment's view to be on screen, so a fragment that is only hidden gives null.
        home.findViewById(R.id.llItem2_NewDispatcherFragment).performClick();
        AppHost.waitUntil("the order tab", () -> MainScreenHost.shown(home, OrderFragment.class) != null);
        assertEquals(null, MainScreenHost.shown(home, OrderReceivingFragment.class));

        home.findViewById(R.id.llItem4_NewDispatcherFragment).performClick();
        AppHost.waitUntil("the mine tab", () -> MainScreenHost.shown(home, MineFragment.class) != null);
        // The company name comes from a server answer after the tab opens, so it is waited for
        // instead of asserted at once.
        AppHost.waitUntil("the company name", () -> AppHost.visibleTexts(home).contains("示例物流有限公司"));
        assertTrue(AppHost.visibleTexts(home).contains("调度"));

        // an account with both posts switches to the boss role from the mine tab
        home.findViewById(R.id.ll_switchRoles_MineFragment).performClick();
        // The role switch only records an intent for SelectLoginRoleActivity, because Robolectric
        // starts nothing by itself; the test builds that activity from the intent and clicks
        // through it.
        Intent select = AppHost.nextStartedActivity();
        assertEquals(SelectLoginRoleActivity.class.getName(), select.getComponent().getClassName());
        SelectLoginRoleActivity roles = Robolectric.buildActivity(SelectLoginRoleActivity.class, select).setup().get();
        roles.findViewById(R.id.iv_bossSelect_SelectLoginRoleActivity).performClick();
        roles.findViewById(R.id.tv_sure_SelectLoginRoleActivity).performClick();
        // Confirming the boss role changes the fragment inside this same home, which is why the
        // existing home activity is polled.
        AppHost.waitUntil("the boss home", () -> MainScreenHost.shown(home, LogisticsBossFragment.class) != null);
        assertEquals(null, MainScreenHost.shown(home, NewDispatcherFragment.class));
        LogisticsBossFragment boss = MainScreenHost.shown(home, LogisticsBossFragment.class);
        assertEquals(Constants.getBossH5Url(), boss.webView.getUrl());
        // The role is stored per phone under "role" plus the number; the boss choice writes 0, and
        // the default of -1 makes a missing key fail.
        assertEquals(0, SPUtil.instance().getIntKey("role" + State.SEED_PHONE, -1));
    }

    @Test
    public void homeShowsTheServersUnreadWaitingAndNewBidNumbers() {
        State state = AppHost.backend().state();
        AppHost.logInAs(1);
        state.addOrder("W20240003", State.SEED_COMPANY_ID, 0);
        state.addMessage(State.SEED_PHONE, 1, "新询价单", "广州 → 成都");
        SlideMainActivity home = MainScreenHost.launchHome();
        TextView waiting = home.findViewById(R.id.tv_waitConfirmListCount_NewDispatcherFragment);
        AppHost.waitUntil("the waiting count", () -> waiting.isShown());
        // The wait is on the badge becoming visible, then its text is compared with the server's
        // count.
        assertEquals("2", waiting.getText().toString());

        home.findViewById(R.id.llItem4_NewDispatcherFragment).performClick();
        AppHost.waitUntil("the mine tab", () -> MainScreenHost.shown(home, MineFragment.class) != null);
        TextView unread = home.findViewById(R.id.tv_messageNum_MineFragment);
        AppHost.waitUntil("the unread count", () -> unread.isShown());
        assertEquals("4", unread.getText().toString());

        // new-bid tip: once the quote records were seen, a newer enquiry lights the dot
        home.findViewById(R.id.llItem1_NewDispatcherFragment).performClick();
        AppHost.waitUntil("the order receiving tab", () -> MainScreenHost.shown(home, OrderReceivingFragment.class) != null);
        home.findViewById(R.id.tvSpeedyOrder_OrderReceivingFragment).performClick();
        home.findViewById(R.id.tvOfferRecord_OrderReceivingFragment).performClick();
        // Opening the quote records stores the pkId of E20240002, the newest enquiry seen, under
        // INTENT_RED_CIRCLE; the dot stays hidden right after because nothing newer exists.
        assertEquals(state.enquiryOrders.get("E20240002").pkId, SPUtil.instance().getStringKey("INTENT_RED_CIRCLE", ""));
        View dot = home.findViewById(R.id.ivRightIconCircle_BaseH5Activity);
        assertFalse(dot.isShown());
        state.addEnquiryOrder("E20240003", 4, 0);
        // Leaving the tab and returning makes the home check again; E20240003 is newer than the
        // stored pkId, so the dot turns on.
        home.findViewById(R.id.llItem2_NewDispatcherFragment).performClick();
        home.findViewById(R.id.llItem1_NewDispatcherFragment).performClick();
        AppHost.waitUntil("the new-bid dot", () -> dot.isShown());
    }

    @Test
    public void latestBulletinShowsOnceAndTheHomeConfigIsCachedForThePages() throws Exception {
        AppHost.logInAs(1);
        State.Bulletin bulletin = AppHost.backend().state().addBulletin("春节放假通知", "春节期间客服暂停服务", 0, 0, "");
        SlideMainActivity home = MainScreenHost.launchHome();
        // The bulletin dialog shows only after the server answers, so the wait polls Robolectric's
        // latest dialog for the APPNoticeDialog type.
        AppHost.waitUntil("the bulletin", () -> ShadowDialog.getLatestDialog() instanceof APPNoticeDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(AppHost.visibleTexts(notice.getWindow().getDecorView()).contains("春节放假通知"));
        notice.findViewById(R.id.btn_dismiss).performClick();
        assertFalse(notice.isShowing());
        // Dismissing stores the bulletin's messageId under SP_NOTICE_ID plus the phone; the second
        // launch below depends on this key to skip the same bulletin.
        assertEquals(bulletin.messageId, SPUtil.instance().getStringKey("SP_NOTICE_ID" + State.SEED_PHONE, ""));

        // the home config is cached and handed to the home's H5 pages
        AppHost.waitUntil("the home config", () -> !SPUtil.instance().getStringKey("SP_APP_HOME_INFO_CONFIG_WULIU", "").isEmpty());
        BiddingFragment bidding = MainScreenHost.shown(home, BiddingFragment.class);
        // getDataAsyn is the page asking for native data; the answer's body carries the config
        // cached under SP_APP_HOME_INFO_CONFIG_WULIU, which is where the hotline comes from.
        bidding.webView.callFromPage("getDataAsyn", "{}");
        JSONObject config = new JSONObject(bidding.webView.lastAnswerTo("getDataAsyn")).getJSONObject("body")
                .getJSONObject("appHomeInfoConfig");
        assertEquals("400-123-789", config.getString("complaintHotline"));

        // the next launch does not show the same bulletin again
        ShadowDialog.reset();
        MainScreenHost.launchHome();
        // A second request to message/latestBulletin means the second launch's answer has come;
        // showing nothing leaves nothing else to wait for, so settle runs before the check.
        AppHost.waitUntil("the second bulletin answer", () -> java.util.Collections.frequency(
                AppHost.backend().state().requestLog, "message/latestBulletin") == 2);
        MainScreenHost.settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof APPNoticeDialog);
    }

    @Test
    public void aRecreatedHomeRunsOneHomeFragment() {
        AppHost.logInAs(1);
        org.robolectric.android.controller.ActivityController<SlideMainActivity> main =
                Robolectric.buildActivity(SlideMainActivity.class).setup();
        AppHost.settle();
        // recreate rebuilds the activity as a configuration change does, and the fragment manager
        // restores its fragments; if the home also added a new one, content_frame would hold two
        // visible fragments and the count would reach 2.
        main.recreate();
        AppHost.settle();
        int shown = 0;
        for (androidx.fragment.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            shown += f.getId() == R.id.content_frame && f.isVisible() ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void aSessionEndedOnTheBossPageShowsTheLoggedOutDispatcherHome() {
        AppHost.logInAs(0);
        SlideMainActivity home = MainScreenHost.launchHome();
        LogisticsBossFragment boss = MainScreenHost.shown(home, LogisticsBossFragment.class);
        assertNotNull(boss);

        // The page reports an empty token with code 3003 and a message; the app shows that message
        // in a CommonDialog, and confirming it ends the session.
        boss.webView.callFromPage("setToken", "{\"token\":\"\",\"code\":3003,\"msg\":\"您的账号已在其他设备登录\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(dialog.getWindow().getDecorView()).contains("您的账号已在其他设备登录"));
        dialog.findViewById(R.id.btn_sure_CommonDialog).performClick();
        AppHost.waitUntil("the dispatcher home", () -> MainScreenHost.shown(home, NewDispatcherFragment.class) != null);
        // isLogin is read with true as its default, so a missing key also fails; after log-out a
        // new SlideMainActivity must have been started.
        assertFalse(SPUtil.instance().getBooleanKey("isLogin", true));
        assertNotNull(AppHost.startedAmong(SlideMainActivity.class));
        assertEquals(null, MainScreenHost.shown(home, LogisticsBossFragment.class));
        BaseH5Fragment list = MainScreenHost.shown(home, BiddingFragment.class);
        // The logged-out home keeps the list fragment but shows its no-login panel, whose button
        // starts LoginActivity.
        assertTrue(list.ll_noLogin.isShown());
        home.findViewById(R.id.tv_goLogin_NoLogin).performClick();
        assertNotNull(AppHost.startedAmong(LoginActivity.class));
    }
}
