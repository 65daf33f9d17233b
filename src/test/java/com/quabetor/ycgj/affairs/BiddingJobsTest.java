/*
 * Drives the dispatcher's bid and quote screens under Robolectric, usually from the dispatcher
 * home built by H5Pages. Each test acts the way a page or a push does: a bridge call through
 * callFromPage, a click, or a notification-opened broadcast. It then takes the started intent,
 * opens it, and checks the URL loaded and the JSON data handed to the page. The effects of saving
 * or closing a child page are read as counts taken before and after the call (handler calls on a
 * parent page, reloads of its WebView), together with which activities are finishing.
 */
package com.quabetor.ycgj.affairs;

import static com.quabetor.ycgj.affairs.H5Pages.data;
import static com.quabetor.ycgj.affairs.H5Pages.fragment;
import static com.quabetor.ycgj.affairs.H5Pages.handlerCalls;
import static com.quabetor.ycgj.affairs.H5Pages.json;
import static com.quabetor.ycgj.affairs.H5Pages.message;
import static com.quabetor.ycgj.affairs.H5Pages.open;
import static com.quabetor.ycgj.affairs.H5Pages.pageData;
import static com.quabetor.ycgj.affairs.H5Pages.pageUrl;
import static com.quabetor.ycgj.affairs.H5Pages.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quabetor.ycgj.affairs.activity.MemberCenterActivity;
import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.utils.ProgressWebView;
import com.quabetor.ycgj.dispatcher.activity.AcceptRecordActivity;
import com.quabetor.ycgj.dispatcher.activity.AtOnceGeneralBiddingActivity;
import com.quabetor.ycgj.dispatcher.activity.BiddingDetailsActivity;
import com.quabetor.ycgj.dispatcher.activity.CarLevelActivity;
import com.quabetor.ycgj.dispatcher.activity.CareFreeDetailsActivity;
import com.quabetor.ycgj.dispatcher.activity.ChangeBiddingActivity;
import com.quabetor.ycgj.dispatcher.activity.GeneralChangeBiddingActivity;
import com.quabetor.ycgj.dispatcher.activity.GeneralDetailsActivity;
import com.quabetor.ycgj.dispatcher.activity.GeneralRecordActivity;
import com.quabetor.ycgj.dispatcher.activity.ImmediatelyBiddingActivity;
import com.quabetor.ycgj.dispatcher.activity.MessageControllerActivity;
import com.quabetor.ycgj.dispatcher.fragment.BiddingFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** Bid and quote screens: opened from their pages or pushes, loading their pages with the data. */
@RunWith(RobolectricTestRunner.class)
public class BiddingJobsTest {

    @Before
    public void setUp() {
        // Without this, answers and started screens left by an earlier test in the same JVM would
        // show up in this test's assertions.
        AppHost.prepare();
    }

    /**
     * Counts the reload() calls that Robolectric recorded on the WebView inside the
     * ProgressWebView. Tests compare the count before and after an action, so reloads made while
     * loading do not matter.
     */
    private static int reloads(ProgressWebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView()).getReloadInvocations();
    }

    /**
     * The bid message from the list page reaches the bid screen unchanged as the INTENT_H5_MESSAGE
     * extra. Its data ends up under body in the page data, while common carries the user's token.
     */
    @Test
    public void aBidFromTheBiddingListLoadsItsPageWithTheOrderAndRefreshesTheListWhenSaved() throws Exception {
        SlideMainActivity home = H5Pages.dispatcherHome();
        ProgressWebView list = fragment(home, BiddingFragment.class).webView;
        String msg = message("atOnceBidding", "立即竞价", data("orderNo", "E20240001", "pkId", "P1"));
        list.callFromPage("openLink", msg);
        Intent intent = started(ImmediatelyBiddingActivity.class);
        assertEquals(msg, intent.getStringExtra("INTENT_H5_MESSAGE"));

        ImmediatelyBiddingActivity bid = open(intent);
        assertEquals(pageUrl("atOnceBidding"), bid.webView.getUrl());
        assertTrue(AppHost.visibleTexts(bid).contains("立即竞价"));
        JSONObject sent = pageData(bid.webView);
        assertEquals("E20240001", sent.getJSONObject("body").getString("orderNo"));
        assertEquals(H5Pages.userToken(), sent.getJSONObject("common").getString("token"));

        // Read before the save, so the assertion checks for exactly one more refresh of the list
        // page, whatever number of calls its own loading made.
        int refreshes = handlerCalls(list, "biddingListRefresh");
        bid.webView.callFromPage("saveBiddingInfoSuccess", "{}");
        assertTrue(bid.isFinishing());
        assertEquals(refreshes + 1, handlerCalls(list, "biddingListRefresh"));
    }

    /**
     * Follows the chain records, details, change, then a second bid from the details, and checks
     * which screens refresh and which close.
     */
    @Test
    public void aQuoteChangedFromTheQuoteRecordsRefreshesTheRecordsAndTheDetails() throws Exception {
        SlideMainActivity home = H5Pages.dispatcherHome();
        home.findViewById(R.id.tvOfferRecord_OrderReceivingFragment).performClick();
        AcceptRecordActivity records = open(started(AcceptRecordActivity.class));
        assertEquals(pageUrl("acceptRecord"), records.webView.getUrl());

        records.webView.callFromPage("openLink", message("biddingDetails", "竞价详情", data("bidId", "B7")));
        BiddingDetailsActivity details = open(started(BiddingDetailsActivity.class));
        assertEquals(pageUrl("biddingDetails"), details.webView.getUrl());
        // The body serialises to exactly the data sent, so the bid details page gets no keys
        // beyond bidId.
        assertEquals("{\"bidId\":\"B7\"}", pageData(details.webView).getString("body"));

        details.webView.callFromPage("openLink", message("changeBidding", "调价", data("bidId", "B7")));
        ChangeBiddingActivity change = open(started(ChangeBiddingActivity.class));
        assertEquals(pageUrl("changeBidding"), change.webView.getUrl());
        assertEquals("B7", pageData(change.webView).getJSONObject("body").getString("bidId"));

        // One save reaches two parents: the records page gets one more list refresh call and the
        // details page one more WebView reload. Both counts are read first, so only the change
        // from this save is checked.
        int recordRefreshes = handlerCalls(records.webView, "biddingListRefresh");
        int detailReloads = reloads(details.webView);
        change.webView.callFromPage("saveBiddingInfoSuccess", "{}");
        assertTrue(change.isFinishing());
        assertEquals(recordRefreshes + 1, handlerCalls(records.webView, "biddingListRefresh"));
        assertEquals(detailReloads + 1, reloads(details.webView));

        // bidding again from the details: saving closes the bid page and the details
        details.webView.callFromPage("openLink", message("atOnceBidding", "立即竞价", data("bidId", "B7")));
        ImmediatelyBiddingActivity bid = open(started(ImmediatelyBiddingActivity.class));
        bid.webView.callFromPage("saveBiddingInfoSuccess", "{}");
        // A bid opened from the details closes the details too when saved, while the records
        // screen that opened them stays open.
        assertTrue(bid.isFinishing() && details.isFinishing());
        assertFalse(records.isFinishing());
    }

    /**
     * The quick quote records open from the fourth bottom tab of the home. The wait is needed
     * because the mine page's views are not found right after the tab click.
     */
    @Test
    public void aQuickQuoteFromTheQuoteDetailsClosesThemWhenSent() throws Exception {
        SlideMainActivity home = H5Pages.dispatcherHome();
        home.findViewById(R.id.llItem4_NewDispatcherFragment).performClick();
        AppHost.waitUntil("the mine page", () -> home.findViewById(R.id.tvSpeedyOrder_MineFragment) != null);
        home.findViewById(R.id.tvSpeedyOrder_MineFragment).performClick();
        GeneralRecordActivity records = open(started(GeneralRecordActivity.class));
        assertEquals(pageUrl("generalRecord"), records.webView.getUrl());

        records.webView.callFromPage("openLink", message("generalDetails", "报价详情", data("pkId", "P9")));
        GeneralDetailsActivity details = open(started(GeneralDetailsActivity.class));
        assertEquals(pageUrl("generalDetails"), details.webView.getUrl());
        JSONObject body = pageData(details.webView).getJSONObject("body");
        assertEquals("P9", body.getString("pkId"));
        // Unlike the bid details, these quote details get an isLogin value of "1" in the body next
        // to the pkId.
        assertEquals("1", body.getString("isLogin"));

        details.webView.callFromPage("openLink", message("generalChangeBidding", "修改报价", data("pkId", "P9")));
        GeneralChangeBiddingActivity change = open(started(GeneralChangeBiddingActivity.class));
        assertEquals(pageUrl("generalChangeBidding"), change.webView.getUrl());
        int refreshes = handlerCalls(details.webView, "listRefresh");
        // Here closing the change page, not saving it, is what triggers one more listRefresh on
        // the details page.
        change.webView.callFromPage("close", "{}");
        assertTrue(change.isFinishing());
        assertEquals(refreshes + 1, handlerCalls(details.webView, "listRefresh"));

        details.webView.callFromPage("openLink", message("atOnceGeneralBidding", "立即报价", data("pkId", "P9")));
        AtOnceGeneralBiddingActivity quote = open(started(AtOnceGeneralBiddingActivity.class));
        assertEquals(pageUrl("atOnceGeneralBidding"), quote.webView.getUrl());
        assertEquals("P9", pageData(quote.webView).getJSONObject("body").getString("pkId"));
        // The openVip link starts MemberCenterActivity; started() takes that intent, so it does
        // not remain in the queue for later checks.
        quote.webView.callFromPage("openLink", message("openVip", "开通会员", data()));
        started(MemberCenterActivity.class);
        quote.webView.callFromPage("close", "{}");
        // Closing the quote after it was opened from the details also finishes the details, while
        // the records stay.
        assertTrue(quote.isFinishing() && details.isFinishing());
        assertFalse(records.isFinishing());
    }

    /**
     * Sends the broadcast a tapped JPush notification produces, limited to the app's package. The
     * path is nested as a JSON string inside the extras string, not as an object.
     */
    private static void openNotification(String pushType, JSONObject path) throws Exception {
        String extras = new JSONObject().put("pushType", pushType).put("path", path.toString()).toString();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
    }

    @Test
    public void aNewEnquiryNotificationOpensItsBiddingDetails() throws Exception {
        H5Pages.dispatcherHome();
        // With orderType 5 the push lands on MessageControllerActivity, which finishes itself once
        // it has routed to the carefree details. The later push with orderType 4 leads to the
        // general details instead.
        openNotification("通知_询价新单_撮合订单", data("pkId", "P5").put("orderType", 5));
        Intent landing = H5Pages.waitForStart();
        assertEquals(MessageControllerActivity.class.getName(), landing.getComponent().getClassName());
        MessageControllerActivity controller = open(landing);
        assertTrue(controller.isFinishing());
        CareFreeDetailsActivity details = open(started(CareFreeDetailsActivity.class));
        assertEquals(pageUrl("carefreeDetails"), details.webView.getUrl());
        assertEquals("P5", pageData(details.webView).getJSONObject("body").getString("pkId"));

        details.webView.callFromPage("openLink", message("carLevel", "车型等级", data("pkId", "P5")));
        CarLevelActivity level = open(started(CarLevelActivity.class));
        assertEquals(pageUrl("carLevel"), level.webView.getUrl());
        details.webView.callFromPage("openLink", message("atOnceGeneralBidding", "立即报价", data("pkId", "P5")));
        started(AtOnceGeneralBiddingActivity.class);

        openNotification("通知_询价新单_撮合订单", data("pkId", "P4").put("orderType", 4));
        open(H5Pages.waitForStart());
        GeneralDetailsActivity general = open(started(GeneralDetailsActivity.class));
        assertEquals(pageUrl("generalDetails"), general.webView.getUrl());
        assertEquals("P4", pageData(general.webView).getJSONObject("body").getString("pkId"));
    }

    @Test
    public void theEnquiryStatusCheckOpensTheQuoteOnlyWhileTheEnquiryIsOpen() throws Exception {
        H5Pages.dispatcherHome();
        JSONObject path = data("pkId", "P1", "orderType", "4", "orderNo", "E20240001");
        openNotification("通知_专线_订单", path);
        Intent intent = H5Pages.waitForStart();
        assertEquals(AtOnceGeneralBiddingActivity.class.getName(), intent.getComponent().getClassName());
        AtOnceGeneralBiddingActivity quote = open(intent);
        assertEquals(pageUrl("atOnceGeneralBidding"), quote.webView.getUrl());
        JSONObject body = pageData(quote.webView).getJSONObject("body");
        assertEquals("P1", body.getString("pkId"));
        // The source in the body takes the push's orderType, here "4"; the landing below checks
        // "5".
        assertEquals("4", body.getString("source"));

        // a closed enquiry, or one the server does not know, leads to the dispatcher home instead
        AppHost.backend().state().enquiryOrders.get("E20240001").status = 1;
        openNotification("通知_专线_订单", path);
        assertEquals(SlideMainActivity.class.getName(), H5Pages.waitForStart().getComponent().getClassName());
        // put changes the path object itself, so later uses keep E29999999 until it is put back.
        openNotification("通知_专线_订单", path.put("orderNo", "E29999999"));
        assertEquals(SlideMainActivity.class.getName(), H5Pages.waitForStart().getComponent().getClassName());

        // the same check from a message's landing page: an open enquiry opens the quote, a closed one nothing
        H5Pages.landing("通知_专线_订单", data("pkId", "P2", "orderType", "5", "orderNo", "E20240002"));
        Intent fromMessage = H5Pages.waitForStart();
        assertEquals(AtOnceGeneralBiddingActivity.class.getName(), fromMessage.getComponent().getClassName());
        assertEquals("5", json(fromMessage.getStringExtra("INTENT_H5_MESSAGE")).getJSONObject("data").getString("source"));
        // Puts the closed order number back on the same path object. The landing then finishes
        // after the answer and starts nothing, which nextStartedActivity returning null confirms.
        MessageControllerActivity closed = H5Pages.landing("通知_专线_订单", path.put("orderNo", "E20240001"));
        AppHost.waitUntil("the answer", closed::isFinishing);
        assertEquals(null, AppHost.nextStartedActivity());
    }
}
