/*
 * Checks the dispatcher home's H5 pages and the native bridge they call. Each test reaches a
 * page's ProgressWebView in the home or in a separate H5 screen. It calls bridge methods as the
 * page script would, through callFromPage or by reflection on the AndroidJs interface. It then
 * checks what the native side answered, started, stored in SPUtil or sent back with callHandler.
 * Several calls are repeated on the bridge's own thread, so the dialogs and toasts they cause are
 * shown from off the main thread. The splash and log-in screens lead to the agreement pages.
 */
package com.quabetor.ycgj.affairs;

import static com.quabetor.ycgj.affairs.H5Pages.fragment;
import static com.quabetor.ycgj.affairs.H5Pages.handlerCalls;
import static com.quabetor.ycgj.affairs.H5Pages.json;
import static com.quabetor.ycgj.affairs.H5Pages.message;
import static com.quabetor.ycgj.affairs.H5Pages.pageData;
import static com.quabetor.ycgj.affairs.H5Pages.pageUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quabetor.ycgj.affairs.activity.LoginActivity;
import com.quabetor.ycgj.affairs.activity.PrivacyAgreementH5Activity;
import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.activity.SplashActivity;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusBiddingListRefresh;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusBiddingListSelectItemBean;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusPutCarRefresh;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusTransportRefresh;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.utils.ProgressWebView;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.dispatcher.activity.AtOnceGeneralBiddingActivity;
import com.quabetor.ycgj.dispatcher.activity.BidOrderDetailActivity;
import com.quabetor.ycgj.dispatcher.activity.DispatcherH5Activity;
import com.quabetor.ycgj.dispatcher.activity.UploadPicturesH5Activity;
import com.quabetor.ycgj.dispatcher.fragment.CareFreeFragment;
import com.quabetor.ycgj.dispatcher.fragment.CarefreeOrderListFragment;
import com.quabetor.ycgj.dispatcher.fragment.SpeedyOrderListFragment;
import com.quabetor.ycgj.dispatcher.fragment.GeneralFragment;
import com.quabetor.ycgj.dispatcher.fragment.GrabSingleFragment;
import com.quabetor.ycgj.dispatcher.fragment.MatchingBoardFragment;
import com.quabetor.ycgj.dispatcher.fragment.OldDispatcherGrabFragment;
import com.quabetor.ycgj.dispatcher.fragment.OrderCompleteFragment;
import com.quabetor.ycgj.dispatcher.fragment.BiddingFragment;
import com.quabetor.ycgj.dispatcher.fragment.DealCarFragment;
import com.quabetor.ycgj.dispatcher.fragment.MemberRecordFragment;
import com.quabetor.ycgj.dispatcher.fragment.OrderCarrieringFragment;
import com.quabetor.ycgj.dispatcher.fragment.PutCarFragment;
import com.quabetor.ycgj.dispatcher.fragment.TransportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The H5 pages of the dispatcher home, their JS bridge, and the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class H5BridgeJobsTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    private static <T extends BaseH5Fragment> T show(SlideMainActivity home, int tab, Class<T> type) {
        // A fragment of the right type that exists but is hidden does not end the wait; the
        // fragment is looked up again after the wait.
        home.findViewById(tab).performClick();
        AppHost.waitUntil(type.getSimpleName(), () -> {
            T f = fragment(home, type);
            return f != null && f.isVisible();
        });
        return fragment(home, type);
    }

    @Test
    public void eachDispatcherTabLoadsItsPageWithTheUsersData() throws Exception {
        SlideMainActivity home = H5Pages.dispatcherHome();
        // The home config arrives asynchronously and is kept in SPUtil; waiting for it means the
        // bidding page data read below already carries the complaint hotline.
        AppHost.waitUntil("the home config", () -> !SPUtil.instance()
                .getStringKey("SP_APP_HOME_INFO_CONFIG_WULIU", "").isEmpty());
        String hotline = AppHost.backend().state().complaintHotline;

        BaseH5Fragment bidding = fragment(home, BiddingFragment.class);
        assertEquals(pageUrl("biddingList"), bidding.webView.getUrl());
        // pageData is the JSON the native side handed the page: a common part with the token and a
        // body part with the home config.
        JSONObject sent = pageData(bidding.webView);
        assertEquals(H5Pages.userToken(), sent.getJSONObject("common").getString("token"));
        assertEquals(hotline, sent.getJSONObject("body").getJSONObject("appHomeInfoConfig").getString("complaintHotline"));

        BaseH5Fragment member = show(home, R.id.tvSpeedyOrder_OrderReceivingFragment, MemberRecordFragment.class);
        assertEquals(pageUrl("memberRecord"), member.webView.getUrl());
        assertEquals(H5Pages.userToken(), pageData(member.webView).getJSONObject("common").getString("token"));

        // Each row is the tab view id, the fragment class it shows and the route its web view must
        // load. The rows run in order and begin with llItem2, the tab the location test also taps
        // before reaching the put-car tab.
        Object[][] orderTabs = {
                {R.id.llItem2_NewDispatcherFragment, OrderCarrieringFragment.class, "orderCarriering"},
                {R.id.tvPutCar_OrderCompleteHouseActivity, PutCarFragment.class, "deliveryVehicle"},
                {R.id.tvTransport_OrderCompleteHouseActivity, TransportFragment.class, "transportList"},
                {R.id.tvDealCar_OrderCompleteHouseActivity, DealCarFragment.class, "dealList"}};
        for (Object[] tab : orderTabs) {
            @SuppressWarnings("unchecked")
            BaseH5Fragment page = show(home, (Integer) tab[0], (Class<BaseH5Fragment>) tab[1]);
            assertEquals(pageUrl((String) tab[2]), page.webView.getUrl());
            assertEquals(H5Pages.userToken(), pageData(page.webView).getJSONObject("common").getString("token"));
        }
        // The deal page's body must also carry the complaint hotline.
        JSONObject dealData = pageData(fragment(home, DealCarFragment.class).webView).getJSONObject("body");
        assertEquals(hotline, dealData.getJSONObject("appHomeInfoConfig").getString("complaintHotline"));
    }

    @Test
    public void aPageReadsAndRenewsTheTokenAndReadsNativeData() throws Exception {
        SlideMainActivity home = H5Pages.dispatcherHome();
        ProgressWebView page = fragment(home, BiddingFragment.class).webView;

        // getNativeCache answers with the logged-in user's seeded phone and company.
        JSONObject cache = json(page.callFromPage("getNativeCache", "{}"));
        assertTrue(cache.has("phone") && cache.has("name") && cache.has("companyNo") && cache.has("companyUser"));
        assertEquals(standin.backend.State.SEED_PHONE, cache.getString("phone"));
        assertEquals(standin.backend.State.SEED_COMPANY_ID, cache.getString("companyNo"));
        assertEquals("android", json(page.callFromPage("getPhoneSystemInfo", "{}")).getString("systemType"));
        // The argument is a JSON string literal, hence the quotes; its text lands on the
        // clipboard.
        page.callFromPage("sendCopyData", "\"W20240001\"");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) home.getSystemService(
                android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("W20240001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // the page renewed the token with its own request: native requests carry it from now on
        page.callFromPage("setToken", "{\"token\":\"page-token-1\",\"code\":1,\"msg\":\"ok\"}");
        assertEquals("page-token-1", SPUtil.instance().getStringKey("Token", ""));
        // Page data built after the renewal carries the new token too.
        assertEquals("page-token-1", pageData(page).getJSONObject("common").getString("token"));
    }

    @Test
    public void thePagesGetTheUsersLocation() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // A GPS last-known location and a geocoder answer for the same point are set before the
        // home opens, so both location paths below read them.
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(31.230416);
        here.setLongitude(121.473701);
        here.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
        android.location.Address address = new android.location.Address(java.util.Locale.CHINA);
        address.setAddressLine(0, "上海市黄浦区人民大道200号");
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        address.setSubLocality("黄浦区");
        address.setLatitude(31.230416);
        address.setLongitude(121.473701);
        shadowOf(com.amap.api.services.geocoder.GeocodeSearch.getGeocoder(app))
                .setFromLocation(java.util.Collections.singletonList(address));
        SlideMainActivity home = H5Pages.dispatcherHome();

        // the bidding list gets the location after asking for its data
        ProgressWebView bidding = fragment(home, BiddingFragment.class).webView;
        bidding.callFromPage("getDataAsyn", "{}");
        AppHost.waitUntil("the location", () -> handlerCalls(bidding, "nativeSendLocation") > 0);
        // The loop keeps the last nativeSendLocation call; its latitude and longitude strings must
        // parse back to the set point within 1e-6.
        JSONObject sent = null;
        for (wendu.dsbridge.DWebView.HandlerCall call : bidding.getHandlerCalls()) {
            if (call.method.equals("nativeSendLocation")) {
                sent = (JSONObject) call.getArgs()[0];
            }
        }
        assertEquals(31.230416, Double.parseDouble(sent.getString("latitude")), 1e-6);
        assertEquals(121.473701, Double.parseDouble(sent.getString("longitude")), 1e-6);

        // the put-car page asks for the location with its address
        show(home, R.id.llItem2_NewDispatcherFragment, OrderCarrieringFragment.class);
        ProgressWebView page = show(home, R.id.tvPutCar_OrderCompleteHouseActivity, PutCarFragment.class).webView;
        page.callFromPage("getLocation", "{}");
        // getLocation answers the page's own call: lat and lng as strings, the geocoded first
        // address line, and the sub-locality as areaName.
        AppHost.waitUntil("the location answer", () -> page.lastAnswerTo("getLocation") != null);
        JSONObject answer = json(page.lastAnswerTo("getLocation"));
        assertEquals("31.230416", answer.getString("lat"));
        assertEquals("121.473701", answer.getString("lng"));
        assertEquals("上海市黄浦区人民大道200号", answer.getString("address"));
        assertEquals("黄浦区", answer.getString("areaName"));
    }

    @Test
    public void aSessionEndReportedByAPageLogsOut() {
        SlideMainActivity home = H5Pages.dispatcherHome();
        ProgressWebView page = fragment(home, BiddingFragment.class).webView;

        // Code 2005 only shows its message as a toast.
        page.callFromPage("setToken", "{\"token\":\"\",\"code\":2005,\"msg\":\"请重新登录\"}");
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());

        // on a device the page's call runs on the bridge's thread
        AppHost.onBridgeThread(() -> page.callFromPage("setToken", "{\"token\":\"\",\"code\":3003,\"msg\":\"账号已在其他设备登录\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppHost.visibleTexts(dialog.getWindow().getDecorView()).contains("账号已在其他设备登录"));
        dialog.findViewById(R.id.btn_sure_CommonDialog).performClick();
        // isLogin is read with default true, so this passes only if false was written.
        assertFalse(SPUtil.instance().getBooleanKey("isLogin", true));
        H5Pages.started(SlideMainActivity.class);
    }

    @Test
    public void aLoggedOutUserGetsTheLogInPromptInsteadOfThePageUntilLoggedIn() {
        AppHost.agreedEarlier();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AtOnceGeneralBiddingActivity.class)
                .putExtra("INTENT_H5_MESSAGE", message("atOnceGeneralBidding", "立即报价", H5Pages.data("pkId", "P1")));
        ActivityController<AtOnceGeneralBiddingActivity> controller = Robolectric.buildActivity(
                AtOnceGeneralBiddingActivity.class, intent).setup();
        AtOnceGeneralBiddingActivity quote = controller.get();
        // Without a login the quote screen loads no URL and shows its log-in prompt.
        assertNull(quote.webView.getUrl());
        assertEquals(View.VISIBLE, quote.ll_noLogin.getVisibility());

        // Earlier started activities are cleared, so started(LoginActivity) finds the one this
        // button started.
        H5Pages.forgetStartedActivities();
        quote.findViewById(R.id.tv_goLogin_NoLogin).performClick();
        LoginActivity login = H5Pages.open(H5Pages.started(LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_phoneSet_LoginActivity)).setText(standin.backend.State.SEED_PHONE);
        ((EditText) login.findViewById(R.id.et_passwordSet_LoginActivity)).setText(standin.backend.State.SEED_PASSWORD);
        login.findViewById(R.id.ll_isSelect_LoginActivity).performClick();
        login.findViewById(R.id.tv_login_LoginActivity).performClick();
        AppHost.waitUntil("the log-in answer", () -> SPUtil.instance().getBooleanKey("isLogin", false));

        // Pausing and resuming makes the quote screen look at the login again: the prompt goes and
        // its route loads.
        controller.pause().resume();
        assertEquals(View.GONE, quote.ll_noLogin.getVisibility());
        assertEquals(pageUrl("atOnceGeneralBidding"), quote.webView.getUrl());
    }

    @Test
    public void aPageOpensANativeScreenWithItsJsonAndClosesIt() {
        SlideMainActivity home = H5Pages.dispatcherHome();
        ProgressWebView page = fragment(home, BiddingFragment.class).webView;

        String msg = message("bidOrderDetail", "订单详情", H5Pages.data("orderNo", "E20240001"));
        page.callFromPage("openLink", msg);
        Intent intent = H5Pages.started(BidOrderDetailActivity.class);
        // openLink passes the page's message unchanged as the INTENT_H5_MESSAGE extra.
        assertEquals(msg, intent.getStringExtra("INTENT_H5_MESSAGE"));

        BidOrderDetailActivity detail = H5Pages.open(intent);
        assertEquals(pageUrl("bidOrderDetail"), detail.webView.getUrl());
        // close with an empty object finishes only this screen.
        detail.webView.callFromPage("close", "{}");
        assertTrue(detail.isFinishing());

        // a count closes that many screens from the top
        BidOrderDetailActivity first = H5Pages.open(intent);
        BidOrderDetailActivity second = H5Pages.open(intent);
        // A count of 2 finishes both detail screens and leaves the home open.
        second.webView.callFromPage("close", "2");
        assertTrue(first.isFinishing() && second.isFinishing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void refreshEventsReachTheListPages() {
        SlideMainActivity home = H5Pages.dispatcherHome();
        ProgressWebView bidding = fragment(home, BiddingFragment.class).webView;
        ProgressWebView member = show(home, R.id.tvSpeedyOrder_OrderReceivingFragment, MemberRecordFragment.class).webView;
        ProgressWebView carrying = show(home, R.id.llItem2_NewDispatcherFragment, OrderCarrieringFragment.class).webView;
        ProgressWebView putCar = show(home, R.id.tvPutCar_OrderCompleteHouseActivity, PutCarFragment.class).webView;
        ProgressWebView transport = show(home, R.id.tvTransport_OrderCompleteHouseActivity, TransportFragment.class).webView;

        // Counts are taken before each post, so calls made while the pages opened do not matter;
        // each event must add exactly one call to each listening page.
        int b = handlerCalls(bidding, "biddingListRefresh");
        int m = handlerCalls(member, "biddingListRefresh");
        EventBus.getDefault().post(new EventBusBiddingListRefresh());
        assertEquals(b + 1, handlerCalls(bidding, "biddingListRefresh"));
        assertEquals(m + 1, handlerCalls(member, "biddingListRefresh"));

        int c = handlerCalls(carrying, "listRefresh");
        int p = handlerCalls(putCar, "listRefresh");
        EventBus.getDefault().post(new EventBusPutCarRefresh());
        assertEquals(c + 1, handlerCalls(carrying, "listRefresh"));
        assertEquals(p + 1, handlerCalls(putCar, "listRefresh"));

        int t = handlerCalls(transport, "listRefresh");
        EventBus.getDefault().post(new EventBusTransportRefresh(1));
        assertEquals(t + 1, handlerCalls(transport, "listRefresh"));

        // a filter record chosen on another screen goes to the bidding list page
        EventBus.getDefault().post(new EventBusBiddingListSelectItemBean("{\"city\":\"上海\"}"));
        // The bean's JSON text goes to the page as one string argument, so the args JSON is an
        // array holding that string with its quotes escaped.
        assertEquals("[\"{\\\"city\\\":\\\"上海\\\"}\"]",
                bidding.getHandlerCalls().get(bidding.getHandlerCalls().size() - 1).getArgsJson());
    }

    @Test
    public void thePrivacyAndServiceAgreementPagesOpen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // As the launcher activity, the splash shows the privacy tips dialog; the first clickable
        // span in its text opens the privacy page.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        AppHost.waitUntil("the privacy tips", () -> ShadowDialog.getLatestDialog() != null);
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.message_content);
        ClickableSpan link = ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class)[0];
        link.onClick(tips);
        PrivacyAgreementH5Activity privacy = H5Pages.open(H5Pages.started(PrivacyAgreementH5Activity.class));
        ProgressWebView privacyPage = privacy.findViewById(R.id.wv_h5Activity);
        assertEquals(Constants.getPrivacyAgreementH5Url(), privacyPage.getUrl());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Cleared so that only the page this tap starts is found.
        H5Pages.forgetStartedActivities();
        login.findViewById(R.id.tv_agreement_LoginActivity).performClick();
        PrivacyAgreementH5Activity service = H5Pages.open(H5Pages.started(PrivacyAgreementH5Activity.class));
        ProgressWebView servicePage = service.findViewById(R.id.wv_h5Activity);
        assertEquals(Constants.getServiceH5Url(), servicePage.getUrl());
        // Opening the agreement page must not finish the splash.
        assertFalse(splash.isFinishing());
    }

    /** A call of the page's script on the web view's "AndroidJs" interface (a plain JavaScript interface). */
    private static void androidJs(ProgressWebView webView, String method, String... args) throws Exception {
        // Looks up the object registered as AndroidJs and calls the named method with one String
        // parameter per argument. setAccessible allows calling into a non-public class.
        // NoSuchMethodException and the InvocationTargetException wrapping a failure inside the
        // method reach the test.
        Object js = shadowOf((android.webkit.WebView) webView.getView()).getJavascriptInterface("AndroidJs");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = js.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(js, (Object[]) args);
    }

    /** Hosts a fragment in the home's content frame, as the home switches its own fragments. */
    private static <T extends Fragment> T host(SlideMainActivity home, T fragment) {
        // commitNow adds the fragment at once, so it is attached before the caller reads its
        // views.
        home.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commitNow();
        AppHost.waitUntil("the page", () -> true);
        return fragment;
    }

    // Nothing in the program shows the older grab home page (OldDispatcherGrabFragment): the test hosts it.
    @Test
    public void theGrabHomePageCarriesTheEncodedHeaderAndOpensDispatcherPages() throws Exception {
        SlideMainActivity home = H5Pages.dispatcherHome();
        OldDispatcherGrabFragment grab = host(home, new OldDispatcherGrabFragment());
        ProgressWebView page = grab.getView().findViewById(R.id.wv);
        // After ?mobileUrl= the URL carries the header as Base64 of AES/ECB ciphertext; the test
        // decrypts it with the same key and checks the token in its common part.
        String prefix = Constants.getSchedulingWaitBiddingGrabH5Url() + "?mobileUrl=";
        assertTrue(page.getUrl().startsWith(prefix));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8), "AES"));
        String header = new String(aes.doFinal(Base64.decode(page.getUrl().substring(prefix.length()), Base64.NO_WRAP)),
                StandardCharsets.UTF_8);
        assertEquals(H5Pages.userToken(), json(header).getJSONObject("common").getString("token"));

        // the page (loaded again when shown) asks for a dispatcher page, once
        shadowOf((android.webkit.WebView) page.getView()).performSuccessfulPageLoadClientCallbacks();
        home.getSupportFragmentManager().beginTransaction().hide(grab).commitNow();
        home.getSupportFragmentManager().beginTransaction().show(grab).commitNow();
        AppHost.waitUntil("the page load", () -> true);
        String setCarrier = "http://www.logi-app.example/item_h5/LogisticsHome/setCarrier.html";
        androidJs(page, "sendString", setCarrier);
        Intent intent = H5Pages.started(DispatcherH5Activity.class);
        assertEquals(setCarrier, intent.getStringExtra("h5Url"));
        // An identical second sendString must start nothing.
        androidJs(page, "sendString", setCarrier);
        assertNull(AppHost.nextStartedActivity());

        DispatcherH5Activity dispatcherPage = H5Pages.open(intent);
        ProgressWebView wv = dispatcherPage.findViewById(R.id.wv);
        assertEquals(setCarrier, wv.getUrl());
        // The code arrives here as a string, not a number; the token still lands in SPUtil.
        androidJs(wv, "getHtmlToken", "{\"token\":\"page-token-2\",\"code\":\"1\",\"msg\":\"\"}");
        assertEquals("page-token-2", SPUtil.instance().getStringKey("Token", ""));
        String ticket = "http://www.logi-app.example/item_h5/LogisticsHome/schedulingUploadAndSubmitTheTicket.html";
        androidJs(wv, "sendString", ticket);
        assertEquals(ticket, H5Pages.started(UploadPicturesH5Activity.class).getStringExtra("h5Url"));

        // a second page sends its result to the first one's script function and closes
        String addCarrier = "http://www.logi-app.example/item_h5/LogisticsHome/addCarrier.html";
        DispatcherH5Activity addPage = H5Pages.open(new Intent(home, DispatcherH5Activity.class).putExtra("h5Url", addCarrier));
        // urlData is sent as its JSON text in single quotes inside a javascript: URL loaded into
        // the setCarrier screen's web view. The screen named in closeHtmlList finishes, the
        // receiving one stays open until closeCurrentPageCallback.
        androidJs(addPage.findViewById(R.id.wv), "h5DataCallback", "{\"acceptHtmlName\":\"setCarrier\","
                + "\"closeHtmlList\":[\"addCarrier\"],\"urlData\":{\"name\":\"王五\"},\"funName\":\"refresh\",\"isFinishNowPage\":0}");
        assertEquals("javascript:refresh('{\"name\":\"王五\"}')",
                shadowOf((android.webkit.WebView) wv.getView()).getLastLoadedUrl());
        assertTrue(addPage.isFinishing());
        assertFalse(dispatcherPage.isFinishing());
        androidJs(wv, "closeCurrentPageCallback");
        assertTrue(dispatcherPage.isFinishing());
    }

    // Nothing in the program shows these list fragments: the test hosts each and checks its page.
    @Test
    public void theUnshownListFragmentsLoadTheirPages() {
        SlideMainActivity home = H5Pages.dispatcherHome();
        assertEquals(pageUrl("memberList"), host(home, new GeneralFragment()).webView.getUrl());
        assertEquals(pageUrl("grabList"), host(home, new GrabSingleFragment()).webView.getUrl());
        assertEquals(pageUrl("specialLine"), host(home, new MatchingBoardFragment()).webView.getUrl());
        assertEquals(pageUrl("carefreeOrderList"), host(home, new OrderCompleteFragment()).webView.getUrl());
        assertEquals(pageUrl("carefreeList"), host(home, new CareFreeFragment()).webView.getUrl());
    }

    @Test
    public void theCarrierPagesSendOutsideLinksToTheSystemAndCloseOnBackOnly() {
        SlideMainActivity home = H5Pages.dispatcherHome();
        String own = "http://www.logi-app.example/item_h5/LogisticsHome/addCarrier.html";
        // Both screen types keep the same rules: an outside URL stays out of the web view and goes
        // to the system as ACTION_VIEW; volume up does nothing, back finishes the screen.
        for (Class<?> type : new Class<?>[] {DispatcherH5Activity.class, UploadPicturesH5Activity.class}) {
            android.app.Activity screen = H5Pages.open(new Intent(home, type).putExtra("h5Url", own));
            android.webkit.WebView web = (android.webkit.WebView) ((ProgressWebView) screen.findViewById(R.id.wv)).getView();
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://outside.example/x.html");
            assertEquals(own, shadowOf(web).getLastLoadedUrl());
            Intent system = AppHost.nextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, system.getAction());
            assertEquals("http://outside.example/x.html", system.getDataString());

            screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertFalse(screen.isFinishing());
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(screen.isFinishing());
            // the app's own pages still open in the web view
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Constants.getDispatcherH5Url());
            assertNull(AppHost.nextStartedActivity());
        }
    }

    /** A call of the page's script on "AndroidJs" as the web view makes it: on its own thread. */
    private static void androidJsFromPage(ProgressWebView webView, String method, String... args) {
        AppHost.onBridgeThread(() -> {
            try {
                androidJs(webView, method, args);
            } catch (Exception e) {
                // The call runs on another thread, so failures are printed, not thrown; a failed
                // call shows only through the later assertions.
                e.printStackTrace();
            }
        });
    }

    @Test
    public void theCarrierPagesShowTheSessionEndAndThePictureChoiceFromTheBridgeThread() throws Exception {
        SlideMainActivity home = H5Pages.dispatcherHome();
        String own = "http://www.logi-app.example/item_h5/LogisticsHome/schedulingUploadAndSubmitTheTicket.html";
        for (Class<?> type : new Class<?>[] {DispatcherH5Activity.class, UploadPicturesH5Activity.class}) {
            ProgressWebView wv = H5Pages.<android.app.Activity>open(new Intent(home, type).putExtra("h5Url", own)).findViewById(R.id.wv);
            androidJsFromPage(wv, "getHtmlToken", "{\"token\":\"\",\"code\":\"2005\",\"msg\":\"请重新登录\"}");
            assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
            // Toasts and dialogs are reset between steps, so each later check sees only what the
            // next call showed.
            ShadowToast.reset();
            androidJsFromPage(wv, "getHtmlToken", "{\"token\":\"\",\"code\":\"3003\",\"msg\":\"账号已在其他设备登录\"}");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(AppHost.visibleTexts(dialog.getWindow().getDecorView()).contains("账号已在其他设备登录"));
            ShadowDialog.reset();
            // Only the upload screen is asked to capture an image; its choice dialog must appear
            // from the bridge thread.
            if (type == UploadPicturesH5Activity.class) {
                androidJsFromPage(wv, "captureImage", "1");
                FormsHost.chooseInDialog(0);
            }
        }
    }

    // With no fix the pages that send no location get no call; the two list pages get one with no arguments.
    @Test
    public void withoutAFixTheListPagesGetNoLocation() {
        SlideMainActivity home = H5Pages.dispatcherHome();
        SpeedyOrderListFragment speedy = host(home, new SpeedyOrderListFragment());
        CarefreeOrderListFragment carefree = host(home, new CarefreeOrderListFragment());
        // Both list fragments get an open message with an empty data object before their pages ask
        // for data.
        speedy.getOpenData("{\"data\":{}}");
        carefree.getOpenData("{\"data\":{}}");
        // These four pages, unlike the two list pages, must get no nativeSendLocation call at all.
        ProgressWebView[] silent = {fragment(home, BiddingFragment.class).webView,
                show(home, R.id.tvSpeedyOrder_OrderReceivingFragment, MemberRecordFragment.class).webView,
                host(home, new GeneralFragment()).webView, host(home, new CareFreeFragment()).webView};
        for (ProgressWebView page : silent) {
            page.callFromPage("getDataAsyn", "{}");
        }
        speedy.webView.callFromPage("getDataAsyn", "{}");
        carefree.webView.callFromPage("getDataAsyn", "{}");
        // The wait covers only the list pages; the silent pages were asked first, before the list
        // pages.
        AppHost.waitUntil("the list pages' calls", () -> handlerCalls(speedy.webView, "nativeSendLocation") > 0
                && handlerCalls(carefree.webView, "nativeSendLocation") > 0);
        for (ProgressWebView page : silent) {
            assertEquals(0, handlerCalls(page, "nativeSendLocation"));
        }
        for (ProgressWebView page : new ProgressWebView[]{speedy.webView, carefree.webView}) {
            // An empty argument array: the call is made with no location.
            assertEquals("[]", FormsHost.lastHandlerCall(page, "nativeSendLocation").getArgsJson());
        }
    }

    @Test
    public void aSessionEndSentToTheGrabHomePageFromTheBridgeThreadShowsTheDialog() throws Exception {
        SlideMainActivity home = H5Pages.dispatcherHome();
        OldDispatcherGrabFragment grab = host(home, new OldDispatcherGrabFragment());
        ProgressWebView page = grab.getView().findViewById(R.id.wv);
        shadowOf((android.webkit.WebView) page.getView()).performSuccessfulPageLoadClientCallbacks();
        home.getSupportFragmentManager().beginTransaction().hide(grab).commitNow();
        home.getSupportFragmentManager().beginTransaction().show(grab).commitNow();
        AppHost.waitUntil("the page load", () -> true);
        // Code 9100 with a message must show the common dialog with that message; several dialogs
        // may have been shown, so any one that is showing with that text in tv_message passes.
        androidJsFromPage(page, "getHtmlToken", "{\"token\":\"t2\",\"code\":\"9100\",\"msg\":\"账号已在别处登录\"}");
        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.widget.TextView message = dialog.findViewById(R.id.tv_message_CommonDialog);
            shown |= dialog.isShowing() && message != null && "账号已在别处登录".equals(message.getText().toString());
        }
        assertTrue(shown);
    }
}
