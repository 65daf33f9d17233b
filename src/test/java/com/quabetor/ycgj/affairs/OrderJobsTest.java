/*
 * Robolectric tests that drive the dispatcher's order screens through their page bridge. Every
 * test starts from the dispatcher home that H5Pages.dispatcherHome returns. The test then plays
 * the page's side by calling bridge methods such as openLink, close and closeWithCallback on a
 * screen's ProgressWebView. Each step checks which activity is started next, what
 * INTENT_H5_MESSAGE it carries, which page its web view loads and what body it hands that page.
 * Refresh behaviour is measured as the change in listRefresh handler calls on the parent page from
 * just before a child screen closes to just after.
 */
package com.quabetor.ycgj.affairs;

import static com.quabetor.ycgj.affairs.H5Pages.data;
import static com.quabetor.ycgj.affairs.H5Pages.fragment;
import static com.quabetor.ycgj.affairs.H5Pages.handlerCalls;
import static com.quabetor.ycgj.affairs.H5Pages.message;
import static com.quabetor.ycgj.affairs.H5Pages.open;
import static com.quabetor.ycgj.affairs.H5Pages.pageData;
import static com.quabetor.ycgj.affairs.H5Pages.pageUrl;
import static com.quabetor.ycgj.affairs.H5Pages.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.utils.ProgressWebView;
import com.quabetor.ycgj.dispatcher.activity.*;
import com.quabetor.ycgj.dispatcher.fragment.BiddingFragment;
import com.quabetor.ycgj.dispatcher.fragment.MemberRecordFragment;
import com.quabetor.ycgj.dispatcher.fragment.OrderCarrieringFragment;
import com.quabetor.ycgj.dispatcher.fragment.OrderFragment;
import com.quabetor.ycgj.dispatcher.fragment.PutCarFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Order screens: accepting orders, order and waybill details, creating and searching
 * waybills, the order status checks, and the order, bid and record screens each loading its page.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the state AppHost.prepare sets up
        // rather than whatever an earlier test left behind.
        AppHost.prepare();
    }

    /**
     * Every tab switch or home entry in these tests goes through this helper, so the wait after
     * the click is never left out. AppHost.waitUntil gets a condition that is already true, so it
     * returns at its first check.
     */
    private static void click(SlideMainActivity home, int id) {
        home.findViewById(id).performClick();
        AppHost.waitUntil("the switch", () -> true);
    }

    @Test
    public void acceptingAnOrderSwitchesTheHomeToTheOrdersAndRefreshesThemWhenConfirmed() throws Exception {
        // The home is the root for all navigation below; the fragments are looked up on it, and it
        // is the screen the accept flow switches.
        SlideMainActivity home = H5Pages.dispatcherHome();
        click(home, R.id.tvSpeedyOrder_OrderReceivingFragment);
        ProgressWebView members = fragment(home, MemberRecordFragment.class).webView;
        // Kept in a variable because the started screen must carry this exact string as its
        // INTENT_H5_MESSAGE extra, checked two lines below.
        String msg = message("confirmAcceptOrder", "确认接单", data("orderNo", "W20240001"));
        members.callFromPage("openLink", msg);
        Intent intent = started(ConfirmAcceptOrderActivity.class);
        assertEquals(msg, intent.getStringExtra("INTENT_H5_MESSAGE"));
        // Accepting an order also switches the home to its orders. The carrying fragment may not
        // exist until that switch runs, so the condition tests for null before calling isVisible.
        AppHost.waitUntil("the orders tab", () -> fragment(home, OrderCarrieringFragment.class) != null
                && fragment(home, OrderCarrieringFragment.class).isVisible());
        // The outer orders tab must be visible as well, not just the carrying list inside the
        // switch.
        assertTrue(fragment(home, OrderFragment.class).isVisible());

        // open launches the captured intent as a live activity so that its web view actually loads
        // a page and can be inspected.
        ConfirmAcceptOrderActivity confirm = open(intent);
        assertEquals(pageUrl("confirmAcceptOrder"), confirm.webView.getUrl());
        // The orderNo put in the message's data reaches the page under body; for example W20240001
        // in data comes back as body.orderNo W20240001.
        assertEquals("W20240001", pageData(confirm.webView).getJSONObject("body").getString("orderNo"));
        confirm.webView.callFromPage("openLink", message("orderDetails", "订单详情", data("orderNo", "W20240001")));
        OrderDetailsActivity details = open(started(OrderDetailsActivity.class));
        assertEquals(pageUrl("orderDetails"), details.webView.getUrl());
        assertEquals("W20240001", pageData(details.webView).getJSONObject("body").getString("orderNo"));
        details.webView.callFromPage("openLink", message("carLevel", "车型等级", data("orderNo", "W20240001")));
        // Only the start of the car level screen is checked; it is never opened.
        started(CarLevelActivity.class);

        // Looked up only after the wait above, at which point the fragment is known to exist.
        ProgressWebView carrying = fragment(home, OrderCarrieringFragment.class).webView;
        // Taken as a baseline so the check below asks for exactly one new refresh, whatever
        // refreshes happened when the list first loaded.
        int refreshes = handlerCalls(carrying, "listRefresh");
        // Closing with a callback must finish the confirm screen and refresh the carrying list on
        // the home once: refreshes goes from n to n + 1.
        confirm.webView.callFromPage("closeWithCallback", "{}");
        assertTrue(confirm.isFinishing());
        assertEquals(refreshes + 1, handlerCalls(carrying, "listRefresh"));
    }

    @Test
    public void aBidOrderShowsItsDeliveryDetailsAndCarList() throws Exception {
        SlideMainActivity home = H5Pages.dispatcherHome();
        // The bid detail is opened straight from the bidding fragment's page, with no click on the
        // home.
        fragment(home, BiddingFragment.class).webView.callFromPage("openLink",
                message("bidOrderDetail", "订单详情", data("orderNo", "W20240002")));
        BidOrderDetailActivity order = open(started(BidOrderDetailActivity.class));
        assertEquals("W20240002", pageData(order.webView).getJSONObject("body").getString("orderNo"));

        order.webView.callFromPage("openLink", message("deliveryDetails", "交车详情", data("orderNo", "W20240002")));
        DeliveryDetailsActivity delivery = open(started(DeliveryDetailsActivity.class));
        assertEquals(pageUrl("deliveryDetails"), delivery.webView.getUrl());
        assertEquals("W20240002", pageData(delivery.webView).getJSONObject("body").getString("orderNo"));
        // The baseline is taken on the delivery details page because the confirm screen below is
        // opened from it, so its own list is the one refreshed.
        int refreshes = handlerCalls(delivery.webView, "listRefresh");
        delivery.webView.callFromPage("openLink", message("confirmAcceptOrder", "确认接单", data("orderNo", "W20240002")));
        // The explicit type argument is needed because the opened activity is used in the same
        // expression without a typed variable to infer it from.
        H5Pages.<ConfirmAcceptOrderActivity>open(started(ConfirmAcceptOrderActivity.class)).webView.callFromPage("closeWithCallback", "{}");
        assertEquals(refreshes + 1, handlerCalls(delivery.webView, "listRefresh"));

        order.webView.callFromPage("openLink", message("carefreeOrderCarList", "车辆信息", data("orderNo", "W20240002")));
        CarefreeOrderCarListActivity cars = open(started(CarefreeOrderCarListActivity.class));
        assertEquals(pageUrl("carefreeOrderCarList"), cars.webView.getUrl());
        assertEquals("W20240002", pageData(cars.webView).getJSONObject("body").getString("orderNo"));
        // A plain close finishes the car list; unlike closeWithCallback, no refresh is checked
        // here.
        cars.webView.callFromPage("close", "{}");
        assertTrue(cars.isFinishing());
    }

    @Test
    public void carefreeOrdersOpenFromTheOrdersTab() throws Exception {
        SlideMainActivity home = H5Pages.dispatcherHome();
        // Item 2 of the home brings up the orders tab whose title bar carries the button clicked
        // next.
        click(home, R.id.llItem2_NewDispatcherFragment);
        fragment(home, OrderFragment.class).titleBar.findViewById(R.id.title_right_layout).performClick();
        // The list is started from a button, not from a page message, and still loads the
        // carefreeOrderList page.
        OrderCompleteActivity list = open(started(OrderCompleteActivity.class));
        assertEquals(pageUrl("carefreeOrderList"), list.webView.getUrl());
        // The list refreshes by itself on opening; only more than zero is asserted because the
        // exact count is not fixed.
        assertTrue(handlerCalls(list.webView, "listRefresh") > 0);

        list.webView.callFromPage("openLink", message("carefreeOrderDetail", "订单详情", data("orderNo", "W20240001")));
        CarefreeOrderDetailActivity detail = open(started(CarefreeOrderDetailActivity.class));
        assertEquals(pageUrl("carefreeOrderDetail"), detail.webView.getUrl());
        assertEquals("W20240001", pageData(detail.webView).getJSONObject("body").getString("orderNo"));
        detail.webView.callFromPage("openLink", message("carefreeOrderCarList", "车辆信息", data("orderNo", "W20240001")));
        started(CarefreeOrderCarListActivity.class);
        // The in-transit report opens from the list page directly, not only from an order's
        // detail.
        list.webView.callFromPage("openLink", message("carefreeuploadLoc", "在途上报", data("orderNo", "W20240001")));
        started(CarefreeUploadLocActivity.class);
    }

    @Test
    public void theOrderStatusCheckOpensTheLocationReportOrTheOrderDetail() throws Exception {
        // The home is created for its side effects; the landing page below starts on its own.
        H5Pages.dispatcherHome();
        // W20240002 is in transit: report its location
        H5Pages.landing("通知_在途_未上报", data("orderNo", "W20240002"));
        // The landing page checks the order's status before choosing a screen, so the test waits
        // for whatever start follows instead of naming a class.
        Intent report = H5Pages.waitForStart();
        assertEquals(CarefreeUploadLocActivity.class.getName(), report.getComponent().getClassName());
        // The report screen gets a message built by the landing page: url carefreeuploadLoc and
        // the order number under data.
        JSONObject msg = H5Pages.json(report.getStringExtra("INTENT_H5_MESSAGE"));
        assertEquals("carefreeuploadLoc", msg.getString("url"));
        assertEquals("W20240002", msg.getJSONObject("data").getString("orderNo"));

        // W20240001 waits for confirmation: its detail
        H5Pages.landing("通知_在途_未上报", data("orderNo", "W20240001"));
        // For W20240001 the same notification leads to the detail screen instead, loaded with the
        // order number as its body.
        CarefreeOrderDetailActivity detail = open(H5Pages.waitForStart());
        assertEquals(pageUrl("carefreeOrderDetail"), detail.webView.getUrl());
        assertEquals("W20240001", pageData(detail.webView).getJSONObject("body").getString("orderNo"));

        // an order the server does not know: its message, and the landing page stays
        MessageControllerActivity unknown = H5Pages.landing("通知_在途_未上报", data("orderNo", "W29999999"));
        // For an unknown order nothing is started; the only answer is a toast, so the test waits
        // for a toast to appear.
        AppHost.waitUntil("the answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        // The landing screen stays open on that failure instead of finishing.
        assertFalse(unknown.isFinishing());
    }

    @Test
    public void waybillsAreSearchedOpenedAndRefreshed() throws Exception {
        SlideMainActivity home = H5Pages.dispatcherHome();
        // Without a prior switch on the receiving tab, the offer record entry starts the accept
        // record screen.
        click(home, R.id.tvOfferRecord_OrderReceivingFragment);
        AcceptRecordActivity records = open(started(AcceptRecordActivity.class));
        // gotoOrderPutCarList is a bridge method of its own, not an openLink message, and it needs
        // no arguments.
        records.webView.callFromPage("gotoOrderPutCarList", "{}");
        OrderCompleteHouseActivity orders = open(started(OrderCompleteHouseActivity.class));
        // The put-car list page lives in a fragment of the started screen, so its URL is read from
        // that fragment's web view.
        assertEquals(pageUrl("deliveryVehicle"), fragment(orders, PutCarFragment.class).webView.getUrl());

        // The search button sits on the native screen, not in a page.
        orders.findViewById(R.id.ivSearch_OrderCompleteHouseActivity).performClick();
        SearchWaybillActivity search = open(started(SearchWaybillActivity.class));
        assertEquals(pageUrl("searchWaybill"), search.webView.getUrl());
        search.webView.callFromPage("openLink", message("waybillDetail", "运单详情", data("waybillNo", "Y1")));
        WaybillDetailActivity waybill = open(started(WaybillDetailActivity.class));
        assertEquals(pageUrl("waybillDetail"), waybill.webView.getUrl());
        assertEquals("Y1", pageData(waybill.webView).getJSONObject("body").getString("waybillNo"));

        // The car detail keys on vin instead of an order or waybill number, and gets it as
        // body.vin.
        waybill.webView.callFromPage("openLink", message("waybillCarDetail", "车辆详情", data("vin", "V1")));
        WaybillCarDetailActivity car = open(started(WaybillCarDetailActivity.class));
        assertEquals(pageUrl("waybillCarDetail"), car.webView.getUrl());
        assertEquals("V1", pageData(car.webView).getJSONObject("body").getString("vin"));
        // Baseline on the waybill detail, which opened the car detail and is the page refreshed
        // when it closes.
        int refreshes = handlerCalls(waybill.webView, "listRefresh");
        // A plain close of the car detail still refreshes the waybill detail once, here n to n +
        // 1, and finishes the car screen.
        car.webView.callFromPage("close", "{}");
        assertEquals(refreshes + 1, handlerCalls(waybill.webView, "listRefresh"));
        assertTrue(car.isFinishing());

        // arriving closes the waybill detail
        waybill.webView.callFromPage("openLink", message("arriveSelectVehicle", "到达", data("waybillNo", "Y1")));
        // Closing the arrival screen finishes the waybill detail that opened it as well, which the
        // next assertion checks.
        H5Pages.<ArriveSelectVehicleActivity>open(started(ArriveSelectVehicleActivity.class)).webView.callFromPage("close", "{}");
        assertTrue(waybill.isFinishing());

        // The search page can also open delivery details by order number; only the start is
        // checked.
        search.webView.callFromPage("openLink", message("deliveryDetails", "交车详情", data("orderNo", "W20240001")));
        started(DeliveryDetailsActivity.class);
        search.webView.callFromPage("close", "{}");
        assertTrue(search.isFinishing());
    }

    @Test
    public void aWaybillIsCreatedFromTheVehicleSelectionWithTheChosenCityAndDriver() throws Exception {
        SlideMainActivity home = H5Pages.dispatcherHome();
        // The carrying fragment is taken from the orders tab, which this click brings up.
        click(home, R.id.llItem2_NewDispatcherFragment);
        fragment(home, OrderCarrieringFragment.class).webView.callFromPage("openLink",
                message("selectVehicle", "选择车辆", data("orderNo", "W20240001")));
        SelectVehicleActivity vehicles = open(started(SelectVehicleActivity.class));
        vehicles.webView.callFromPage("openLink", message("createWaybill", "创建运单", data("orderNo", "W20240001")));
        CreateWaybillActivity create = open(started(CreateWaybillActivity.class));
        assertEquals(pageUrl("createWaybill"), create.webView.getUrl());
        assertEquals("W20240001", pageData(create.webView).getJSONObject("body").getString("orderNo"));

        // The pickers are sent empty data; they need no order number.
        create.webView.callFromPage("openLink", message("selectBoardCity", "选择城市", data()));
        // The picker's closeWithCallback JSON is passed to the page that opened it as the argument
        // of a handler call, wrapped in a one-element array.
        H5Pages.<SelectBoardCityActivity>open(started(SelectBoardCityActivity.class)).webView.callFromPage("closeWithCallback", "{\"city\":\"上海\"}");
        create.webView.callFromPage("openLink", message("selectDriver", "选择司机", data()));
        H5Pages.<SelectDriverActivity>open(started(SelectDriverActivity.class)).webView.callFromPage("closeWithCallback", "{\"driver\":\"李四\"}");
        // The last two handler calls on the create page are the picker answers, in the order the
        // pickers closed: city second to last, driver last.
        java.util.List<wendu.dsbridge.DWebView.HandlerCall> sent = create.webView.getHandlerCalls();
        // For example, the city callback {"city":"上海"} arrives as the argument list
        // [{"city":"上海"}].
        assertEquals("[{\"city\":\"上海\"}]", sent.get(sent.size() - 2).getArgsJson());
        assertEquals("[{\"driver\":\"李四\"}]", sent.get(sent.size() - 1).getArgsJson());

        // Closing the created waybill refreshes the vehicle selection list that opened it, once.
        int refreshes = handlerCalls(vehicles.webView, "listRefresh");
        create.webView.callFromPage("close", "{}");
        assertEquals(refreshes + 1, handlerCalls(vehicles.webView, "listRefresh"));
        assertTrue(create.isFinishing());
    }

    @Test
    public void everyScreenOpensWithThePageDataAndLoadsItsPage() {
        H5Pages.dispatcherHome();
        // Each row has three columns: the screen; the url put in its message, with null meaning no
        // message is sent; and the page the screen must load. In most rows the message url and the
        // loaded page are the same.
        Object[][] screens = {
                // screen, the page's url in its message (null: the screen has its own page), the page it loads
                {AcceptRecordActivity.class, "acceptRecord", "acceptRecord"},
                {AtOnceGeneralBiddingActivity.class, "atOnceGeneralBidding", "atOnceGeneralBidding"},
                {AtOnceRobOrderActivity.class, "atOnceRobOrder", "atOnceRobOrder"},
                {BidOrderDetailActivity.class, "bidOrderDetail", "bidOrderDetail"},
                {BiddingDetailsActivity.class, "biddingDetails", "biddingDetails"},
                {ChangeBiddingActivity.class, "changeBidding", "changeBidding"},
                {GeneralChangeBiddingActivity.class, "generalChangeBidding", "generalChangeBidding"},
                {ImmediatelyBiddingActivity.class, "atOnceBidding", "atOnceBidding"},
                {ConfirmAcceptOrderActivity.class, "confirmAcceptOrder", "confirmAcceptOrder"},
                {GrabBillDetailsActivity.class, "grabBillDetails", "grabBillDetails"},
                {CareFreeDetailsActivity.class, "carefreeDetails", "carefreeDetails"},
                {CarefreeOrderCarListActivity.class, "carefreeOrderCarList", "carefreeOrderCarList"},
                {CarefreeOrderDetailActivity.class, "carefreeOrderDetail", "carefreeOrderDetail"},
                {CarefreeRecordActivity.class, null, "carefreeRecord"},
                {GeneralDetailsActivity.class, "generalDetails", "generalDetails"},
                {GeneralRecordActivity.class, null, "generalRecord"},
                {OrderDetailsActivity.class, "orderDetails", "orderDetails"},
                {OrderCompleteActivity.class, null, "carefreeOrderList"},
                {DeliveryDetailsActivity.class, "deliveryDetails", "deliveryDetails"},
                {WaybillCarDetailActivity.class, "waybillCarDetail", "waybillCarDetail"},
                {WaybillDetailActivity.class, "waybillDetail", "waybillDetail"},
                {CreateWaybillActivity.class, "createWaybill", "createWaybill"},
                {SearchWaybillActivity.class, null, "searchWaybill"},
                {MatchingBoardActivity.class, null, "specialLine"},
                {OfficialWelfareGroupActivity.class, null, "welfare"},
                {CustomerRecordActivity.class, null, "memberRecord"},
                {FilterRecordActivity.class, "filterRecord", "filterRecord"},
                {CarLevelActivity.class, "carLevel", "carLevel"}};
        // Each screen is opened with a fresh intent; screens from earlier rows are left open.
        for (Object[] screen : screens) {
            // The cast is unchecked because the table holds plain Objects; every first column is
            // an Activity class.
            @SuppressWarnings("unchecked")
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<? extends Activity>) screen[0]);
            // Rows with null get no extra at all, proving those screens load their own page
            // without a message.
            if (screen[1] != null) {
                // Every message carries orderNo W20240001 and the placeholder title T; only the
                // url differs per row.
                intent.putExtra("INTENT_H5_MESSAGE", message((String) screen[1], "T", data("orderNo", "W20240001")));
            }
            BaseH5Activity activity = open(intent);
            // The screen's simple name is the failure message, so a failing row names its screen.
            assertEquals(((Class<?>) screen[0]).getSimpleName(), pageUrl((String) screen[2]), activity.webView.getUrl());
        }
    }

    @Test
    public void aLinkWithoutAUrlOpensNothingOnTheDetailScreens() {
        H5Pages.dispatcherHome();
        // Each row gives a detail screen, the page name of one of its links, and the screen that
        // link must start.
        Object[][] screens = {
                {BiddingDetailsActivity.class, "lineNavigation", LineNavigationActivity.class},
                {CareFreeDetailsActivity.class, "lineNavigation", LineNavigationActivity.class},
                {GeneralDetailsActivity.class, "lineNavigation", LineNavigationActivity.class},
                {WaybillCarDetailActivity.class, "lineNavigation", LineNavigationActivity.class},
                {WaybillDetailActivity.class, "lineNavigation", LineNavigationActivity.class},
                {UploadLocationActivity.class, "cityList", CityListActivity.class}};
        for (Object[] screen : screens) {
            // Unchecked for the same reason as above: the table's columns are plain Objects.
            @SuppressWarnings("unchecked")
            BaseH5Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), (Class<? extends Activity>) screen[0])
                    .putExtra("INTENT_H5_MESSAGE", message("detail", "T", data("orderNo", "W20240001"))));
            // A message with no url must open nothing.
            activity.webView.callFromPage("openLink", "{}");
            activity.webView.callFromPage("openLink", message((String) screen[1], "T", data()));
            // A valid link on the same screen still starts its target, showing the bridge works
            // there.
            started((Class<? extends Activity>) screen[2]);
            // A title alone, without a url, must open nothing either, so no further start may be
            // queued after it.
            activity.webView.callFromPage("openLink", "{\"title\":\"T\"}");
            assertNull(AppHost.nextStartedActivity());
        }
    }

    @Test
    public void aScreenOpenedWithoutPageDataStillAnswersThePage() {
        H5Pages.dispatcherHome();
        // These screens are opened with messages that lack the data they usually expect.
        Class<?>[] screens = {UploadLocationActivity.class, GeneralDetailsActivity.class, LookHandSingleCarActivity.class,
                WaybillCarDetailActivity.class, WaybillDetailActivity.class, CreateWaybillActivity.class,
                GeneralChangeBiddingActivity.class, CompleteVinActivity.class, BiddingDetailsActivity.class,
                CareFreeDetailsActivity.class, UploadHandSingleCarActivity.class, CarefreeUploadDeliverActivity.class};
        for (Class<?> type : screens) {
            // Two cases: a message with no data field, and one whose data is the plain string W1
            // instead of an object.
            for (String msg : new String[] {"{\"url\":\"p\",\"title\":\"T\"}", "{\"url\":\"p\",\"title\":\"T\",\"data\":\"W1\"}"}) {
                BaseH5Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("INTENT_H5_MESSAGE", msg));
                // opt gives null when body is missing, and String.valueOf(null) is "null", which
                // the list below rejects, so a missing body fails.
                Object body = pageData(activity.webView).opt("body");
                // Accepted bodies are an empty string, an empty object or the raw string W1; a
                // missing body, read as "null", fails.
                assertTrue(type.getSimpleName() + " " + body, java.util.Arrays.asList("", "{}", "W1").contains(String.valueOf(body)));
            }
        }
    }
}
