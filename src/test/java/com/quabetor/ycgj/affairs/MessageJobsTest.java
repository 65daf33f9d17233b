/*
 * Drives the app's message screens and push handling under Robolectric, mostly starting from a
 * logged-in home whose mine tab badge must first read 3. Each test clicks a view or calls a page
 * bridge method, then open() builds the activity the app started from the recorded intent. The
 * test then talks to that activity's web view or reads its views. Push cases broadcast JPush
 * actions to the app's own package and follow which screen the app starts next. The server's State
 * for the seeded phone is both edited to set up a case and read afterwards to check what the app
 * changed. A static dialog flag is reset before each test.
 */
package com.quabetor.ycgj.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.activity.MessageCenterActivity;
import com.quabetor.ycgj.affairs.activity.MessageCenterChildActivity;
import com.quabetor.ycgj.affairs.activity.MessageDetailActivity;
import com.quabetor.ycgj.affairs.activity.SettingActivity;
import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.config.ProApplication;
import com.quabetor.ycgj.affairs.fragment.LogisticsBossFragment;
import com.quabetor.ycgj.affairs.fragment.MineFragment;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.ProgressWebView;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.dispatcher.activity.AtOnceGeneralBiddingActivity;
import com.quabetor.ycgj.dispatcher.activity.CareFreeDetailsActivity;
import com.quabetor.ycgj.dispatcher.activity.CarefreeOrderDetailActivity;
import com.quabetor.ycgj.dispatcher.activity.CarefreeUploadLocActivity;
import com.quabetor.ycgj.dispatcher.activity.MessageControllerActivity;
import com.quabetor.ycgj.dispatcher.activity.OrderCompleteHouseActivity;
import com.quabetor.ycgj.dispatcher.fragment.NewDispatcherFragment;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Collections;

import standin.backend.State;

/** The message center, push notifications and the push alias. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * ProApplication.dialogIsShow is a static field, so a value left by an earlier test in the
     * same process would otherwise carry into the next one.
     */
    @Before
    public void setUp() {
        ProApplication.dialogIsShow = 0;
    }

    /** The dispatcher's main screen on its mine tab, showing the server's unread count. */
    private static SlideMainActivity mineTab(String unread) {
        // Returns only when the tab is shown and its badge holds the expected text, so callers
        // start from counts that have already arrived from the server.
        SlideMainActivity home = MainScreenHost.launchHome();
        home.findViewById(R.id.llItem4_NewDispatcherFragment).performClick();
        AppHost.waitUntil("the mine tab", () -> MainScreenHost.shown(home, MineFragment.class) != null);
        TextView count = home.findViewById(R.id.tv_messageNum_MineFragment);
        // Visibility is checked together with the text, so a badge that holds the number but is
        // hidden does not satisfy the wait; mineTab("3") fails if the badge reads 2 or is hidden.
        AppHost.waitUntil("the unread count " + unread, () -> count.isShown() && unread.equals(count.getText().toString()));
        return home;
    }

    private static <T extends android.app.Activity> T open(Class<T> type) {
        // Builds the activity from the exact intent the app started, so it receives the extras the
        // app put in; the assertion message names the class when no such start was recorded.
        Intent intent = AppHost.startedAmong(type);
        assertNotNull(type.getSimpleName() + " opened", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String payload(String answer) throws Exception {
        // The bridge answer wraps its data in a body member, which the callers parse again as a
        // JSON object.
        return new JSONObject(answer).get("body").toString();
    }

    @Test
    public void messageCenterOpensAKindAndAMessageAndReadingTheKindDropsTheCount() throws Exception {
        // Follows the path center, then kind page, then detail page, then marks the kind read and
        // watches the count fall from 3 to 2 on the server and on the mine tab.
        AppHost.logInAs(1);
        SlideMainActivity home = mineTab("3");
        home.findViewById(R.id.rlv_message_MineFragment).performClick();
        MessageCenterActivity center = open(MessageCenterActivity.class);
        ProgressWebView list = center.findViewById(R.id.refresh_wb_MessageCenterFragment);
        // The center's web view must point at the message center H5 address before any page call
        // is made.
        assertEquals(DispatchH5Url.getMessageCenterH5Url(), list.getUrl());

        // the page lists the kinds; the user opens the enquiry messages (type 1)
        list.callFromPage("openLink", "{\"url\":\"messageCenterChild\",\"title\":\"询价消息\",\"data\":{\"type\":1}}");
        MessageCenterChildActivity kind = open(MessageCenterChildActivity.class);
        assertTrue(AppHost.visibleTexts(kind).containsAll(java.util.Arrays.asList("询价消息", "全部已读")));
        ProgressWebView kindPage = kind.findViewById(R.id.wv);
        // The kind page's address is the dispatch H5 base followed by the url value from the
        // openLink call.
        assertEquals(Constants.getDispatchH5UIUrl() + "messageCenterChild", kindPage.getUrl());
        kindPage.callFromPage("getDataAsyn", "{}");
        // getDataAsyn answers with the data object that came with the link, so type must be the 1
        // sent above.
        assertEquals(1, new JSONObject(payload(kindPage.lastAnswerTo("getDataAsyn"))).getInt("type"));

        // The first seeded message supplies the messageId for the detail link; its read flag is
        // checked after marking all read.
        State.Message first = AppHost.backend().state().account(State.SEED_PHONE).messages.get(0);
        kindPage.callFromPage("openLink", "{\"url\":\"messageDetail\",\"title\":\"消息详情\",\"data\":{\"messageId\":\""
                + first.messageId + "\"}}");
        MessageDetailActivity detail = open(MessageDetailActivity.class);
        assertTrue(AppHost.visibleTexts(detail).contains("消息详情"));
        ProgressWebView detailPage = detail.findViewById(R.id.wv);
        detailPage.callFromPage("getDataAsyn", "{}");
        // The detail page hands back the messageId it was opened with.
        assertEquals(first.messageId, new JSONObject(payload(detailPage.lastAnswerTo("getDataAsyn"))).getString("messageId"));

        // The title's right area of the kind screen marks this kind read; the server state is
        // checked only after the success toast appears.
        kind.findViewById(R.id.title_right_layout).performClick();
        AppHost.waitUntil("the read answer", () -> "全部已读成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(first.read);
        // Marking this kind read turns one message read, so the server's unread count for the
        // phone drops from 3 to 2.
        assertEquals(2, AppHost.backend().state().unreadCount(State.SEED_PHONE));
        assertEquals("nativeSendToH5", kindPage.getHandlerCalls().get(0).method);
        TextView count = home.findViewById(R.id.tv_messageNum_MineFragment);
        // The home's existing badge is read again, so the new count must reach the already open
        // mine tab without reopening it.
        AppHost.waitUntil("the lower count", () -> "2".equals(count.getText().toString()));
    }

    @Test
    public void markingAllReadShowsTheCentresLoadingUntilTheAnswer() {
        AppHost.logInAs(1);
        SlideMainActivity home = mineTab("3");
        home.findViewById(R.id.rlv_message_MineFragment).performClick();
        MessageCenterActivity center = open(MessageCenterActivity.class);
        // The center's own title button marks every kind read.
        center.findViewById(R.id.tv_titleRight_include).performClick();
        // Checked straight after the click, before any wait, so the loading text must appear at
        // once and stay until the answer.
        assertTrue(AppHost.visibleTexts(center).contains("加载中..."));
        AppHost.waitUntil("the read answer", () -> "全部已读成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppHost.visibleTexts(center).contains("加载中..."));
        assertEquals(0, AppHost.backend().state().unreadCount(State.SEED_PHONE));
        TextView count = home.findViewById(R.id.tv_messageNum_MineFragment);
        // With 0 unread, the badge is hidden rather than showing 0.
        AppHost.waitUntil("the count cleared", () -> !count.isShown());
    }

    @Test
    public void theCentreOpenedLoggedOutShowsTheMessagesAfterTheLogIn() {
        AppHost.agreedEarlier();
        // No log-in is made, so the center is built showing its go-to-login view, which is clicked
        // next.
        org.robolectric.android.controller.ActivityController<MessageCenterActivity> center =
                Robolectric.buildActivity(MessageCenterActivity.class).setup();
        center.get().findViewById(R.id.tv_goLogin_NoLogin).performClick();
        AccountScreens.started(com.quabetor.ycgj.affairs.activity.LoginActivity.class);
        // The center is paused and stopped as it would be behind the log-in screen; restart and
        // resume then let it react to the log-in when it returns.
        center.pause().stop();
        AccountScreens.submitLogIn(AccountScreens.logInScreen(), State.SEED_PHONE, State.SEED_PASSWORD);
        // The isLogin preference must be true before the center comes back, otherwise it would
        // still show the logged-out view.
        AppHost.waitUntil("the log-in", () -> SPUtil.instance().getBooleanKey("isLogin", false));
        center.restart().resume();
        ProgressWebView list = center.get().findViewById(R.id.refresh_wb_MessageCenterFragment);
        assertEquals(DispatchH5Url.getMessageCenterH5Url(), list.getUrl());
    }

    private static void push(String action, String extras) {
        // The broadcast is limited to the app's package and carries the extras JSON and an alert
        // text under the JPush extra keys.
        Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        intent.putExtra(JPushInterface.EXTRA_ALERT, "新消息");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The condition is always true; the call only gives pending work a chance to run before
        // the caller checks the result.
        AppHost.waitUntil("the broadcast", () -> true);
    }

    private static String openedPush(String pushType, JSONObject path) throws Exception {
        // path is stored as a string holding JSON, not as a nested object, e.g.
        // {"pushType":"…","path":"{\"orderNo\":\"W20240001\"}"}.
        JSONObject extras = new JSONObject().put("pushType", pushType).put("path", path.toString());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras.toString());
        return extras.toString();
    }

    @Test
    public void aPushRefreshesTheCountAndOpeningItRoutesThroughTheMessageController() throws Exception {
        AppHost.logInAs(1);
        SlideMainActivity home = mineTab("3");
        // A fourth unread message of type 1 is added on the server, so the received push must make
        // the app fetch the count again and show 4 with no click.
        AppHost.backend().state().addMessage(State.SEED_PHONE, 1, "新询价单", "广州 → 成都");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"pushType\":\"通知_询价新单_撮合订单\"}");
        TextView count = home.findViewById(R.id.tv_messageNum_MineFragment);
        AppHost.waitUntil("the new count", () -> "4".equals(count.getText().toString()));

        State.EnquiryOrder order = AppHost.backend().state().enquiryOrders.get("E20240002");
        // Opening the push with orderType 5 for enquiry E20240002 goes through
        // MessageControllerActivity. That activity finishes itself after starting the carefree
        // details screen with the order's pkId.
        openedPush("通知_询价新单_撮合订单", new JSONObject().put("pkId", order.pkId).put("orderType", 5));
        MessageControllerActivity controller = open(MessageControllerActivity.class);
        assertTrue(controller.isFinishing());
        Intent details = AppHost.startedAmong(CareFreeDetailsActivity.class);
        JSONObject message = new JSONObject(details.getStringExtra("INTENT_H5_MESSAGE"));
        assertEquals("carefreeDetails", message.getString("url"));
        assertEquals(order.pkId, message.getJSONObject("data").getString("pkId"));
    }

    @Test
    public void openedOrderPushesFollowTheServersOrderStatus() throws Exception {
        // Role 0 starts on LogisticsBossFragment, so the first push below must switch loginRole to
        // 1 before bidding opens.
        AppHost.logInAs(0);
        SlideMainActivity home = MainScreenHost.launchHome();
        assertNotNull(MainScreenHost.shown(home, LogisticsBossFragment.class));
        State state = AppHost.backend().state();

        // an open enquiry goes to bidding; the boss role is switched to the dispatcher's home first
        State.EnquiryOrder enquiry = state.enquiryOrders.get("E20240001");
        openedPush("通知_专线_订单", new JSONObject().put("pkId", enquiry.pkId).put("orderType", "4").put("orderNo", "E20240001"));
        assertEquals(1, SPUtil.instance().getIntKey("loginRole", -1));
        assertNotNull(MainScreenHost.shown(home, NewDispatcherFragment.class));
        Intent bidding = MainScreenHost.awaitStarted(AtOnceGeneralBiddingActivity.class);
        JSONObject data = new JSONObject(bidding.getStringExtra("INTENT_H5_MESSAGE")).getJSONObject("data");
        assertEquals(enquiry.pkId, data.getString("pkId"));
        assertEquals("4", data.getString("source"));

        // a closed enquiry goes back to the dispatcher's home
        enquiry.status = 1;
        // With the enquiry's status set to 1 on the server, the same push must start the home and
        // no bidding screen.
        openedPush("通知_专线_订单", new JSONObject().put("pkId", enquiry.pkId).put("orderType", "4").put("orderNo", "E20240001"));
        MainScreenHost.awaitStarted(SlideMainActivity.class);
        assertNull(AppHost.startedAmong(AtOnceGeneralBiddingActivity.class));

        // an order in transit asks for its location, another opens its detail
        openedPush("通知_在途_未上报", new JSONObject().put("orderNo", "W20240002"));
        // Both pushes have the same type and differ only in the order number, so the screen chosen
        // depends on the server's record for each order.
        MainScreenHost.awaitStarted(CarefreeUploadLocActivity.class);
        openedPush("通知_在途_未上报", new JSONObject().put("orderNo", "W20240001"));
        Intent detail = MainScreenHost.awaitStarted(CarefreeOrderDetailActivity.class);
        assertEquals("W20240001", new JSONObject(detail.getStringExtra("INTENT_H5_MESSAGE")).getJSONObject("data").getString("orderNo"));

        // any other push opens the main screen's messages
        openedPush("通知_其他", new JSONObject());
        // The default 0 makes the assertion fail if the home was started without the typeTop
        // extra.
        assertEquals(1, AppHost.startedAmong(SlideMainActivity.class).getIntExtra("typeTop", 0));
    }

    @Test
    public void theAliasIsSetForTheLoggedInUserAndLogOutClearsItsTag() throws Exception {
        AppHost.logInAs(1);
        // the push service times out once: the app tries again a minute later
        JPushInterface.setAliasAndTags(RuntimeEnvironment.getApplication(), "", Collections.emptySet(), null);
        JPushInterface.failNextChangeForTest(6002);
        SlideMainActivity home = mineTab("3");
        // The expected alias is the MD5 of the seeded phone as 32 uppercase hex digits.
        // BigInteger(1, …) reads the digest as positive, and %032X restores leading zeros it would
        // drop, e.g. a digest starting 0x0A yields "0A…" not "A…".
        String md5 = String.format("%032X", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(State.SEED_PHONE.getBytes(StandardCharsets.UTF_8))));
        // After the failed first attempt, no alias is set yet.
        assertNull(JPushInterface.currentAlias());
        // Moving the main looper on by one minute runs the delayed retry, after which the alias
        // must appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        AppHost.waitUntil("the alias", () -> md5.equals(JPushInterface.currentAlias()));
        // The tag set holds just the same MD5 string as the alias.
        assertEquals(Collections.singleton(md5), JPushInterface.currentTags());

        home.findViewById(R.id.iv_settingButton_MineFragment).performClick();
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.tv_exitLogin_SettingActivity).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_sure_CommonDialog).performClick();
        // Logging out empties the tag set, clears isLogin and starts the home; the alias itself is
        // not checked here.
        assertTrue(JPushInterface.currentTags().isEmpty());
        assertFalse(SPUtil.instance().getBooleanKey("isLogin", true));
        assertNotNull(AppHost.startedAmong(SlideMainActivity.class));
    }

    /** A message centre page's landing link for a message of the given kind. */
    private static MessageControllerActivity landing(String kind) throws Exception {
        // The controller is given an H5 message whose url is isLandingPage and whose data.url
        // names the kind; extras is the string of an empty JSON object.
        JSONObject message = new JSONObject().put("url", "isLandingPage").put("title", "着陆页")
                .put("data", new JSONObject().put("url", kind).put("extras", "{}"));
        return Robolectric.buildActivity(MessageControllerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MessageControllerActivity.class).putExtra("INTENT_H5_MESSAGE", message.toString())).setup().get();
    }

    @Test
    public void aWarningOpensItsOrderTabAndAnUnknownKindClosesTheLandingPage() throws Exception {
        AppHost.logInAs(1);
        // An unknown kind just finishes the controller.
        assertTrue(landing("通知_新的种类").isFinishing());
        // A timeout warning also finishes the controller, after starting
        // OrderCompleteHouseActivity with its transport line tab shown and its put-car line tab
        // gone.
        assertTrue(landing("预警_在途超时预警_即将超时").isFinishing());
        OrderCompleteHouseActivity orders = open(OrderCompleteHouseActivity.class);
        assertEquals(android.view.View.VISIBLE, orders.findViewById(R.id.tvTransportLine_OrderCompleteHouseActivity).getVisibility());
        assertEquals(android.view.View.GONE, orders.findViewById(R.id.tvPutCarLine_OrderCompleteHouseActivity).getVisibility());
    }
}
