/*
 * Exercises the H5-backed selection, search and special-line screens by playing the page's side of
 * the web bridge. A screen opens with a message in the INTENT_H5_MESSAGE extra. The test calls
 * bridge methods such as openLink, closeWithCallback, getDataAsyn and close through
 * DWebView.callFromPage. follow builds each newly started screen from the intent the app made, so
 * one chain of screens stays linked through that intent queue. The checks cover which screens
 * finish and what the lower page receives through its nativeSendToH5 handler. The special-line
 * list tests also drive the new-bid dot from SPUtil keys and the backend's enquiry orders, and
 * check tab state across a recreation.
 */
package com.quabetor.ycgj.affairs;

import static com.quabetor.ycgj.affairs.FormsHost.json;
import static com.quabetor.ycgj.affairs.FormsHost.lastHandlerCall;
import static com.quabetor.ycgj.affairs.FormsHost.page;
import static com.quabetor.ycgj.affairs.AppHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quabetor.ycgj.affairs.activity.FullScreenTipActivity;
import com.quabetor.ycgj.affairs.activity.PaymentActivity;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.dispatcher.activity.AddSpecialLineActivity;
import com.quabetor.ycgj.dispatcher.activity.CarefreeRecordActivity;
import com.quabetor.ycgj.dispatcher.activity.CityListActivity;
import com.quabetor.ycgj.dispatcher.activity.ConfirmAcceptOrderActivity;
import com.quabetor.ycgj.dispatcher.activity.CreateWaybillActivity;
import com.quabetor.ycgj.dispatcher.activity.EditSpecialLineActivity;
import com.quabetor.ycgj.dispatcher.activity.GeneralRecordActivity;
import com.quabetor.ycgj.dispatcher.activity.LogisticsSelectAddressActivity;
import com.quabetor.ycgj.dispatcher.activity.MapAddressActivity;
import com.quabetor.ycgj.dispatcher.activity.MatchingBoardActivity;
import com.quabetor.ycgj.dispatcher.activity.MatchingSearchCityActivity;
import com.quabetor.ycgj.dispatcher.activity.SearchAddressActivity;
import com.quabetor.ycgj.dispatcher.activity.SearchCityActivity;
import com.quabetor.ycgj.dispatcher.activity.SearchContactsActivity;
import com.quabetor.ycgj.dispatcher.activity.SearchDriverActivity;
import com.quabetor.ycgj.dispatcher.activity.SelectBoardCityActivity;
import com.quabetor.ycgj.dispatcher.activity.SelectCityActivity;
import com.quabetor.ycgj.dispatcher.activity.SelectContactsActivity;
import com.quabetor.ycgj.dispatcher.activity.SelectDriverActivity;
import com.quabetor.ycgj.dispatcher.activity.SelectVehicleActivity;
import com.quabetor.ycgj.dispatcher.activity.SettingCarIsPeopleActivity;
import com.quabetor.ycgj.dispatcher.activity.SpecialListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import wendu.dsbridge.DWebView;

/** Selection and search screens hand the user's choice back; special lines. */
@RunWith(RobolectricTestRunner.class)
public class SelectionJobsTest {

    @Before
    public void setUp() {
        AppHost.logInAs(1);
    }

    /**
     * Builds the activity from the intent and runs setup, so it is created, started, resumed and
     * visible before the caller uses it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type, String message) {
        // Puts the message under INTENT_H5_MESSAGE, the extra these screens read their page url,
        // title and data from.
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("INTENT_H5_MESSAGE", message));
    }

    private static DWebView web(Activity activity) {
        // H5 activities expose their web view as a field; other screens hold a DWebView under
        // R.id.wv. A screen with neither yields null, and the caller would then fail on it.
        return activity instanceof BaseH5Activity ? ((BaseH5Activity) activity).webView
                : activity.findViewById(R.id.wv);
    }

    /** The page's openLink: the screen it opens, built from the intent the program made. */
    private static <T extends Activity> T follow(Activity from, String message, Class<T> next) {
        // The page asks to open a link; the next screen is built from the intent the app made for
        // it, so it runs with exactly the extras the app put in.
        web(from).callFromPage("openLink", message);
        return open(next, started(next));
    }

    private static String sentToPage(Activity page) {
        // Takes the most recent nativeSendToH5 call on this screen's web view; its JSON arguments
        // are what the native side handed back to the page.
        DWebView.HandlerCall call = lastHandlerCall(web(page), "nativeSendToH5");
        assertNotNull("nothing was handed to the page", call);
        return call.getArgsJson();
    }

    /** The special-line board, as the user opens it (its one-time tip shown first). */
    private static MatchingBoardActivity board() {
        MatchingBoardActivity board = Robolectric.buildActivity(MatchingBoardActivity.class).setup().get();
        // Collects the one-time tip screen's start, so that follow calls made on the board
        // afterwards find the board's own links.
        started(FullScreenTipActivity.class);
        assertTrue(web(board).getUrl().endsWith("#/specialLine"));
        return board;
    }

    @Test
    public void aCityChosenInTheSearchReachesTheNewSpecialLine() {
        AddSpecialLineActivity add = follow(board(), page("addSpecialLine", "新增专线", json("lineType", 1)),
                AddSpecialLineActivity.class);
        SelectCityActivity select = follow(add, page("selectCity", "选择城市", json("type", "start")), SelectCityActivity.class);
        MatchingSearchCityActivity search = follow(select, page("searchCity2", "搜索城市", json()),
                MatchingSearchCityActivity.class);
        assertTrue(web(search).getUrl().endsWith("#/searchCity2"));

        // Closing the search with a choice must also close the city list under it and deliver the
        // chosen city to the new-special-line page below both.
        web(search).callFromPage("closeWithCallback", json("cityName", "杭州市", "cityCode", "330100").toString());

        assertTrue(search.isFinishing());
        assertTrue(select.isFinishing());
        // sentToPage reads the last nativeSendToH5 call, so this checks the choice that reached
        // the page, not the page's own data.
        assertTrue(sentToPage(add).contains("杭州市"));
    }

    @Test
    public void aContactChosenInTheSearchReachesTheReceivingPeoplePage() {
        SettingCarIsPeopleActivity setting = open(SettingCarIsPeopleActivity.class,
                page("settingCarIsPeople", "设置提车人", json("orderNo", "W20240001")));
        SelectContactsActivity select = follow(setting, page("selectDriver", "选择提车人", json()), SelectContactsActivity.class);
        SearchContactsActivity search = follow(select, page("searchDriver", "搜索", json()), SearchContactsActivity.class);

        // The same close-through chain as for cities: the search screen and the contact list both
        // finish, and the page that opened them receives the contact.
        web(search).callFromPage("closeWithCallback",
                json("userName", "王对接", "phone", "13600136000").toString());

        assertTrue(search.isFinishing());
        assertTrue("the contact list stays open over the page", select.isFinishing());
        assertTrue(sentToPage(setting).contains("王对接"));
    }

    @Test
    public void aDriverChosenInTheSearchReachesTheNewWaybill() {
        CreateWaybillActivity waybill = open(CreateWaybillActivity.class,
                page("createWaybill", "创建运单", json("vehicleId", "V100")));
        SelectDriverActivity select = follow(waybill, page("selectDriver", "选择司机", json()), SelectDriverActivity.class);
        SearchDriverActivity search = follow(select, page("searchDriver", "搜索司机", json()), SearchDriverActivity.class);

        web(search).callFromPage("closeWithCallback", json("driverName", "赵司机", "phone", "13500135000").toString());

        assertTrue(search.isFinishing());
        assertTrue(select.isFinishing());
        assertTrue(sentToPage(waybill).contains("赵司机"));
    }

    @Test
    public void aVehicleAndABoardCityChosenReachTheNewWaybill() {
        SelectVehicleActivity vehicles = open(SelectVehicleActivity.class, page("selectVehicle", "选择车辆", json()));
        CreateWaybillActivity waybill = follow(vehicles,
                page("createWaybill", "创建运单", json("vehicleId", "V100", "plateNo", "浙A12345")), CreateWaybillActivity.class);
        // Data put in the openLink message comes back to the opened page through getDataAsyn, so
        // the plate number chosen on the vehicle list reaches the new waybill.
        String data = web(waybill).callFromPage("getDataAsyn", "{}");
        assertTrue(data.contains("浙A12345"));

        SelectBoardCityActivity city = follow(waybill, page("selectBoardCity", "选择城市", json("boardId", "B1")),
                SelectBoardCityActivity.class);
        assertTrue(web(city).callFromPage("getDataAsyn", "{}").contains("B1"));
        web(city).callFromPage("closeWithCallback", json("cityName", "宁波市").toString());
        assertTrue(city.isFinishing());
        assertTrue(sentToPage(waybill).contains("宁波市"));

        // the new waybill's page closes: the vehicle list refreshes
        web(waybill).callFromPage("close", "{}");
        assertNotNull(lastHandlerCall(web(vehicles), "listRefresh"));
    }

    @Test
    public void anAddressChosenOnTheMapReachesTheLogisticsPointsAndTheOrder() {
        ConfirmAcceptOrderActivity order = open(ConfirmAcceptOrderActivity.class,
                page("confirmAcceptOrder", "确认接单", json("orderNo", "W20240001")));
        LogisticsSelectAddressActivity points = follow(order,
                page("logisticsSelectAddress", "选择物流点", json("orderNo", "W20240001")), LogisticsSelectAddressActivity.class);
        // The title's right button starts the city list, so its intent is looked up from the
        // started queue rather than through follow.
        points.findViewById(R.id.title_right_layout).performClick();
        CityListActivity cities = open(CityListActivity.class, started(CityListActivity.class));
        MapAddressActivity map = follow(cities, page("mapAddress", "地图选点", json("cityName", "杭州市")), MapAddressActivity.class);
        SearchAddressActivity search = follow(map, page("searchAddress", "搜索地址", json("cityName", "杭州市")),
                SearchAddressActivity.class);

        // One close with a choice unwinds three screens (search, map, city list) and hands the
        // address to the logistics-points page that started the city list.
        web(search).callFromPage("closeWithCallback", json("address", "杭州市西湖区文三路1号", "lat", "30.27").toString());
        assertTrue(search.isFinishing());
        assertTrue(map.isFinishing());
        assertTrue(cities.isFinishing());
        assertTrue(sentToPage(points).contains("文三路1号"));

        // The points page then closes with its own choice, which reaches the order page one level
        // lower.
        web(points).callFromPage("closeWithCallback", json("pointName", "文三路物流点").toString());
        assertTrue(points.isFinishing());
        assertTrue(sentToPage(order).contains("文三路物流点"));
    }

    @Test
    public void theSpecialLineListAsksTheServerForNewBids() {
        // Seeds the stored bid id with a value that differs from the backend's, so the server's
        // answer counts as a new bid and the dot is shown.
        SPUtil.instance().setStringKey("INTENT_RED_CIRCLE", "an-older-bid");
        SpecialListActivity list = follow(board(), page("generalList", "行业专线", json("lineId", "L1")), SpecialListActivity.class);
        View dot = list.findViewById(R.id.ivRightIconCircle_SpecialListActivity);
        AppHost.waitUntil("the new-bid answer", () -> dot.getVisibility() == View.VISIBLE);
        assertTrue(AppHost.backend().state().requestLog.contains("vehicle/newBidTip"));

        list.findViewById(R.id.tvOfferRecord_SpecialListActivity).performClick();
        started(GeneralRecordActivity.class);
        assertEquals(View.GONE, dot.getVisibility());
        // Opening the offer record hides the dot and stores the pkId of enquiry order E20240001
        // under the same key, so the dot stays off until a different bid arrives.
        assertEquals(AppHost.backend().state().enquiryOrders.get("E20240001").pkId,
                SPUtil.instance().getStringKey("INTENT_RED_CIRCLE", ""));
    }

    @Test
    public void addingAndEditingASpecialLineHandTheLineToItsPages() throws Exception {
        MatchingBoardActivity board = board();
        AddSpecialLineActivity add = follow(board, page("addSpecialLine", "新增专线", json("lineType", 1)),
                AddSpecialLineActivity.class);
        // The page title from the message is the first visible text of the new screen.
        assertEquals("新增专线", AppHost.visibleTexts(add).get(0));
        // getDataAsyn answers with a JSON object whose body holds the message's data; lineType 1
        // must survive the round trip as an int.
        JSONObject sent = new JSONObject(web(add).callFromPage("getDataAsyn", "{}"));
        assertEquals(1, sent.getJSONObject("body").getInt("lineType"));
        web(add).callFromPage("openLink", page("payment", "支付", json("lineNum", 1)));
        started(PaymentActivity.class);

        // The board is reused after the add page, so the edit page is opened from the same board
        // screen.
        EditSpecialLineActivity edit = follow(board, page("editSpecialLine", "编辑专线", json("lineId", "L7")),
                EditSpecialLineActivity.class);
        assertTrue(web(edit).callFromPage("getDataAsyn", "{}").contains("L7"));
        SelectCityActivity select = follow(edit, page("selectCity", "选择城市", json("type", "end")), SelectCityActivity.class);
        web(select).callFromPage("closeWithCallback", json("cityName", "成都市").toString());
        assertTrue(select.isFinishing());
        assertTrue(sentToPage(edit).contains("成都市"));
    }

    @Test
    public void pageDataThatIsNoObjectIsAnsweredAndALinkWithoutAUrlOpensNothing() {
        // The data here is a plain string, not an object; getDataAsyn must still answer and
        // include it. The edit screen's message has no data at all, yet it must still give a
        // non-null answer.
        CityListActivity cities = open(CityListActivity.class, "{\"url\":\"cityList\",\"title\":\"城市\",\"data\":\"杭州市\"}");
        assertTrue(web(cities).callFromPage("getDataAsyn", "{}").contains("杭州市"));
        EditSpecialLineActivity edit = open(EditSpecialLineActivity.class, "{\"url\":\"editSpecialLine\"}");
        assertNotNull(web(edit).callFromPage("getDataAsyn", "{}"));

        web(cities).callFromPage("openLink", page("searchCity", "搜索城市", json()));
        assertNotNull(AppHost.startedAmong(SearchCityActivity.class));
        // A link message without a url starts nothing, so startedAmong finds no search screen this
        // time.
        web(cities).callFromPage("openLink", "{\"title\":\"搜索城市\"}");
        assertNull(AppHost.startedAmong(SearchCityActivity.class));
        SelectCityActivity select = open(SelectCityActivity.class, page("selectCity", "选择城市", json()));
        // An empty link message on a selection screen must be taken without an exception; nothing
        // further is checked.
        web(select).callFromPage("openLink", "{}");
    }

    @Test
    public void theSpecialLineTabsTakeLineDataThatIsNoObjectAndStayApartAfterARecreation() {
        // The line data is a plain string here, and the carefree tab's page must still get an
        // answer that includes the login flag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialListActivity.class)
                .putExtra("INTENT_H5_MESSAGE", "{\"url\":\"generalList\",\"title\":\"行业专线\",\"data\":\"L1\"}");
        ActivityController<SpecialListActivity> controller = Robolectric.buildActivity(SpecialListActivity.class, intent).setup();
        controller.get().findViewById(R.id.tvCarefreeOder_SpecialListActivity).performClick();
        // The tab's fragment is added under the tag item2 only after the click is handled, so the
        // test polls for it.
        AppHost.waitUntil("the carefree tab", () -> controller.get().getSupportFragmentManager().findFragmentByTag("item2") != null);
        BaseH5Fragment carefree = (BaseH5Fragment) controller.get().getSupportFragmentManager().findFragmentByTag("item2");
        assertTrue(carefree.webView.callFromPage("getDataAsyn", "{}").contains("isLogin"));

        // After a recreation the restored fragments must not both show: the first tab (item1) is
        // visible and item2 stays hidden.
        controller.recreate();
        AppHost.waitUntil("the list", () -> true);
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("item2").isHidden());
        assertFalse(controller.get().getSupportFragmentManager().findFragmentByTag("item1").isHidden());
    }

    @Test
    public void aBidTipAnswerForTheTabLeftIsNotTakenForTheTabShown() throws Exception {
        standin.backend.State state = AppHost.backend().state();
        // The carefree tab's stored bid id already matches E20240002, so nothing new is waiting on
        // that tab.
        SPUtil.instance().setStringKey("INTENT_RED_CIRCLE_carefree", state.enquiryOrders.get("E20240002").pkId);
        SpecialListActivity list;
        // Opening the list while this thread holds the lock on state makes any backend work that
        // synchronizes on state wait, which controls when the speedy tab's bid answer can come in.
        synchronized (state) {
            list = follow(board(), page("generalList", "行业专线", json("lineId", "L1")), SpecialListActivity.class);
        }
        AppHost.answersArrived();
        // the speedy tab's answer is in, still unhandled, when the user switches to the carefree tab
        View dot = list.findViewById(R.id.ivRightIconCircle_SpecialListActivity);
        synchronized (state) {
            list.findViewById(R.id.tvCarefreeOder_SpecialListActivity).performClick();
            AppHost.waitUntil("the speedy answer", () -> true);
            // The speedy tab's answer arrives after the switch to the carefree tab, yet the dot
            // stays gone, so that answer is not applied to the tab now shown.
            assertEquals(View.GONE, dot.getVisibility());
            list.findViewById(R.id.tvOfferRecord_SpecialListActivity).performClick();
            // With the carefree tab shown, the offer record opens the carefree record screen.
            started(CarefreeRecordActivity.class);
        }
        // The carefree key still holds E20240002's pkId, so the late answer for the other tab did
        // not overwrite it.
        assertEquals(state.enquiryOrders.get("E20240002").pkId, SPUtil.instance().getStringKey("INTENT_RED_CIRCLE_carefree", ""));
    }
}
