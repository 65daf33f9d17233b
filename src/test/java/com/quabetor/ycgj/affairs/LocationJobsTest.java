/*
 * Robolectric tests that drive the location screens the way their H5 pages would: each screen is
 * opened with an intent, usually carrying an INTENT_H5_MESSAGE extra, and then bridge methods are
 * called on its DWebView from the page side. What native code sends back is read either as handler
 * calls or as direct answers. Permission screens are checked by answering the last system
 * permission request and catching the EventBus events in Listener. Location tests seed a last
 * known GPS position and a geocoder address through deviceAt before any screen asks. Results that
 * come later are awaited with AppHost.waitUntil.
 */
package com.quabetor.ycgj.affairs;

import static com.quabetor.ycgj.affairs.FormsHost.json;
import static com.quabetor.ycgj.affairs.FormsHost.lastHandlerCall;
import static com.quabetor.ycgj.affairs.FormsHost.page;
import static com.quabetor.ycgj.affairs.AppHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.quabetor.ycgj.affairs.activity.PermissionAppAllActivity;
import com.quabetor.ycgj.affairs.activity.PermissionExternalStorageActivity;
import com.quabetor.ycgj.affairs.activity.PermissionLocationActivity;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusAppAllPermission;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusExternalStoragePermission;
import com.quabetor.ycgj.affairs.utils.GaoDeLocationUtil;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.dispatcher.activity.ArriveSelectVehicleActivity;
import com.quabetor.ycgj.dispatcher.activity.CityListActivity;
import com.quabetor.ycgj.dispatcher.activity.DeliveryDetailsActivity;
import com.quabetor.ycgj.dispatcher.activity.EnRouteActivity;
import com.quabetor.ycgj.dispatcher.activity.MapAddressActivity;
import com.quabetor.ycgj.dispatcher.activity.SelectCityActivity;
import com.quabetor.ycgj.dispatcher.activity.UploadLocationActivity;
import com.quabetor.ycgj.dispatcher.activity.UploadLocationSelectVehicleActivity;
import com.quabetor.ycgj.dispatcher.fragment.InRoadHandcartMapFragment;
import com.quabetor.ycgj.dispatcher.fragment.InRoadVehiclesListFragment;
import com.quabetor.ycgj.dispatcher.fragment.InRoadVehiclesMapFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Locale;

import wendu.dsbridge.DWebView;

/** Permission screens, the device's location, vehicles en route, uploading a location. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

    /**
     * Shared by the intent builders and the Robolectric shadows below, so intents, granted
     * permissions and the location manager all belong to the same test application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the permission screens report back (they post to whoever asked). */
    public static class Listener {
        /**
         * Both fields stay null until the matching event is posted, which is what the
         * refused-permission test relies on.
         */
        public EventBusExternalStoragePermission storage;
        public EventBusAppAllPermission appAll;

        /**
         * EventBus chooses the subscriber by parameter type, so each overload only receives its
         * own event class.
         */
        @Subscribe
        public void on(EventBusExternalStoragePermission e) {
            storage = e;
        }

        /**
         * Receives only EventBusAppAllPermission events; the storage overload above is not called
         * for these.
         */
        @Subscribe
        public void on(EventBusAppAllPermission e) {
            appAll = e;
        }
    }

    @Before
    public void setUp() {
        // Every test starts logged in as role 1, the same role H5Pages.dispatcherHome uses for the
        // dispatcher.
        AppHost.logInAs(1);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() creates, starts and resumes the activity, so onCreate has already read the
        // intent when the activity is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private <T extends Activity> T open(Class<T> type, String message) {
        // Puts the page message under the same extra key that H5Pages.landing uses for
        // MessageControllerActivity.
        return open(type, new Intent(app, type).putExtra("INTENT_H5_MESSAGE", message));
    }

    private static DWebView web(Activity activity) {
        // Throws a ClassCastException when the screen is not a BaseH5Activity.
        return ((BaseH5Activity) activity).webView;
    }

    /** The user answers the system's permission question the screen asked. */
    private static void answer(Activity screen, boolean grant) {
        // Takes only the most recent request, so each call answers whatever the screen asked last.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertNotNull("no permission was asked for", asked);
        // Gives one result per requested permission, all set to the same answer.
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // On a grant the application-level permission is granted too, so a later permission
            // check by the screen agrees with the callback it receives.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        // Reuses the screen's own request code, so the screen recognises the result as the answer
        // to its request.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /** The device is at this place; its geocoder knows the address. */
    private void deviceAt(double lat, double lng) {
        // Without these permissions the screens could not read the seeded last known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // Gives the fix the current time instead of the default of zero.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The geocoder shadow returns this single address for every lookup; the tests look for its
        // parts, such as 文三路1号, 杭州市 and 西湖区.
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "浙江省杭州市西湖区文三路1号");
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setSubLocality("西湖区");
        shadowOf(GeocodeSearch.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    @Test
    public void thePermissionScreensAskAndReportTheAnswer() {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);

        // storage, for the screen that asked (its id): granted
        PermissionExternalStorageActivity storage = open(PermissionExternalStorageActivity.class,
                new Intent(app, PermissionExternalStorageActivity.class).putExtra(PermissionExternalStorageActivity.PERMISSION_CONTAINER_ID, 42));
        answer(storage, true);
        // The container id 42 goes from the intent extra into the posted event, which is how the
        // screen that asked is identified.
        assertEquals(42, listener.storage.containerId);
        assertTrue(storage.isFinishing());

        // the phone-state step that the log-in screen opens: granted
        PermissionAppAllActivity appAll = open(PermissionAppAllActivity.class, new Intent(app, PermissionAppAllActivity.class));
        answer(appAll, true);
        assertNotNull(listener.appAll);
        assertTrue(appAll.isFinishing());

        // location: asked, and the screen closes on either answer
        PermissionLocationActivity location = open(PermissionLocationActivity.class, new Intent(app, PermissionLocationActivity.class));
        // Only a grant is answered here; the screen is expected to be closing afterwards.
        answer(location, true);
        assertTrue(location.isFinishing());
    }

    @Test
    public void refusedPermissionsReportNothingAndTheStorageScreenPointsToTheSettings() {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);

        PermissionAppAllActivity appAll = open(PermissionAppAllActivity.class, new Intent(app, PermissionAppAllActivity.class));
        // On a refusal no event reaches the listener, yet the screen still finishes.
        answer(appAll, false);
        assertNull(listener.appAll);
        assertTrue(appAll.isFinishing());

        PermissionExternalStorageActivity storage = open(PermissionExternalStorageActivity.class,
                new Intent(app, PermissionExternalStorageActivity.class).putExtra(PermissionExternalStorageActivity.PERMISSION_CONTAINER_ID, 42));
        answer(storage, false);
        assertNull(listener.storage);
        // On a storage refusal the screen shows a dialog explaining that the permission is needed.
        assertTrue(AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("我们需要您的“手机存储权限”才能正常提供服务。"));
        // Confirming that dialog starts the system's app details settings screen, as the asserted
        // action shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_CommonDialog).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, AppHost.nextStartedActivity().getAction());
        assertTrue(storage.isFinishing());
    }

    @Test
    public void theCurrentLocationAndItsAddressReachThePagesThatAskForIt() throws Exception {
        deviceAt(30.274085, 120.15507);

        MapAddressActivity map = open(MapAddressActivity.class, page("mapAddress", "地图选点", json("cityName", "杭州市")));
        // Calling getDataAsyn on the map page is what starts the location lookup; the result
        // arrives later through the nativeSendLocation handler.
        web(map).callFromPage("getDataAsyn", "{}");
        AppHost.waitUntil("the map page's location", () -> lastHandlerCall(web(map), "nativeSendLocation") != null);
        // getArgsJson gives the arguments as a JSON array; the regex strips the outer brackets, so
        // "[{…}]" becomes "{…}", which holds only when there is a single argument.
        JSONObject sent = new JSONObject(lastHandlerCall(web(map), "nativeSendLocation").getArgsJson().replaceAll("^\\[|\\]$", ""));
        // The latitude is compared as the string "30.274085", not as a double.
        assertEquals("30.274085", sent.getString("latitude"));
        assertEquals("杭州市", sent.getString("city"));
        assertEquals("西湖区", sent.getString("district"));

        ArriveSelectVehicleActivity arrive = open(ArriveSelectVehicleActivity.class,
                page("arriveSelectVehicle", "到达", json("waybillNo", "W20240002")));
        // The arrival page gets its location as a direct answer to getLocation, with the keys lat,
        // cityName and address instead of the map page's latitude, city and district.
        web(arrive).callFromPage("getLocation", "{}");
        AppHost.waitUntil("the arrival page's location", () -> web(arrive).lastAnswerTo("getLocation") != null);
        JSONObject answer = new JSONObject(web(arrive).lastAnswerTo("getLocation"));
        assertEquals("30.274085", answer.getString("lat"));
        assertEquals("杭州市", answer.getString("cityName"));
        assertTrue(answer.getString("address").contains("文三路1号"));
    }

    @Test
    public void withoutAFixTheArrivalPageGetsAnEmptyAnswer() throws Exception {
        // deviceAt is not called here, so there is no last known location.
        ArriveSelectVehicleActivity arrive = open(ArriveSelectVehicleActivity.class,
                page("arriveSelectVehicle", "到达", json("waybillNo", "W20240002")));
        web(arrive).callFromPage("getLocation", "{}");
        AppHost.waitUntil("the arrival page's answer", () -> web(arrive).lastAnswerTo("getLocation") != null);
        // The answer is an empty JSON object, so its length is 0.
        assertEquals(0, new JSONObject(web(arrive).lastAnswerTo("getLocation")).length());
    }

    /**
     * EnRouteActivity can hold several fragments, so only one of the requested type that is not
     * hidden counts; when none is shown the test fails here instead of getting null.
     */
    private static DWebView shown(EnRouteActivity enRoute, Class<? extends Fragment> type) {
        for (Fragment f : enRoute.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) {
                return ((BaseH5Fragment) f).webView;
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    @Test
    public void vehiclesAndHandcartsEnRouteShowTheirMapAndListPages() {
        EnRouteActivity enRoute = open(EnRouteActivity.class, new Intent(app, EnRouteActivity.class));
        // Waits until at least one fragment is attached before looking for the shown one.
        AppHost.waitUntil("the first page", () -> !enRoute.getSupportFragmentManager().getFragments().isEmpty());
        DWebView vehicleMap = shown(enRoute, InRoadVehiclesMapFragment.class);
        // Each fragment loads its page under its own hash route, which identifies the page that is
        // shown.
        assertTrue(vehicleMap.getUrl().endsWith("#/vehicleMapMode"));
        vehicleMap.callFromPage("openLink", page("deliveryDetails", "交车详情", json("waybillNo", "W20240001")));
        assertNotNull(AppHost.startedAmong(DeliveryDetailsActivity.class));
        // The second lookup returning null shows that the first one consumed the started intent,
        // so exactly one details screen was started.
        assertNull(AppHost.startedAmong(DeliveryDetailsActivity.class));

        enRoute.findViewById(R.id.iv_rightSelect_EnRouteActivity).performClick();
        // The mode switch appears as a popup window; the item with id
        // tv_problemReport_OrderCompleteFragment selects the list mode.
        android.widget.PopupWindow modes = shadowOf(app).getLatestPopupWindow();
        modes.getContentView().findViewById(R.id.tv_problemReport_OrderCompleteFragment).performClick();
        // Idling the main looper lets the fragment switch finish before shown() checks which
        // fragment is visible.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DWebView vehicleList = shown(enRoute, InRoadVehiclesListFragment.class);
        assertTrue(vehicleList.getUrl().endsWith("#/vehicleListMode"));

        enRoute.findViewById(R.id.tv_roadHandCart_EnRouteActivity).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DWebView handcarts = shown(enRoute, InRoadHandcartMapFragment.class);
        assertTrue(handcarts.getUrl().endsWith("#/handcartMapMode"));
        assertNotNull(handcarts.callFromPage("getDataAsyn", "{}"));

        // openLink only records a started intent, because Robolectric does not launch activities,
        // so the next line builds the started screen by hand.
        handcarts.callFromPage("openLink", page("upLoadLocationSelectVehicle", "选择车辆", json("waybillNo", "W20240001")));
        UploadLocationSelectVehicleActivity select = open(UploadLocationSelectVehicleActivity.class,
                started(UploadLocationSelectVehicleActivity.class));
        assertTrue(web(select).getUrl().endsWith("#/upLoadLocationSelectVehicle"));
        // The data passed through openLink reaches the new page through its own getDataAsyn.
        assertTrue(web(select).callFromPage("getDataAsyn", "{}").contains("W20240001"));
    }

    @Test
    public void uploadingAVehicleLocationHandsThePlaceToTheUploadPage() {
        deviceAt(30.274085, 120.15507);
        EnRouteActivity enRoute = open(EnRouteActivity.class, new Intent(app, EnRouteActivity.class));
        AppHost.waitUntil("the first page", () -> !enRoute.getSupportFragmentManager().getFragments().isEmpty());
        DWebView vehicles = shown(enRoute, InRoadVehiclesMapFragment.class);
        // The page's carId and vin travel in the openLink data to the upload screen.
        vehicles.callFromPage("openLink", page("uploadLocation", "上传位置", json("carId", "C1", "vin", "LVIN0000000000001")));

        UploadLocationActivity upload = open(UploadLocationActivity.class, started(UploadLocationActivity.class));
        assertTrue(web(upload).callFromPage("getDataAsyn", "{}").contains("LVIN0000000000001"));
        // json() with no pairs gives an empty data object.
        web(upload).callFromPage("openLink", page("cityList", "位置信息选取", json()));
        CityListActivity cities = open(CityListActivity.class, started(CityListActivity.class));
        web(cities).callFromPage("openLink", page("mapAddress", "地图选点", json("cityName", "杭州市")));
        MapAddressActivity map = open(MapAddressActivity.class, started(MapAddressActivity.class));
        web(map).callFromPage("getDataAsyn", "{}");
        // The map page must have received the device's place before it is closed.
        AppHost.waitUntil("the device's place on the map page", () -> lastHandlerCall(web(map), "nativeSendLocation") != null);

        // closeWithCallback closes the map screen and also the city list screen between it and the
        // upload page.
        web(map).callFromPage("closeWithCallback", json("address", "浙江省杭州市西湖区文三路1号", "lat", "30.274085",
                "lng", "120.15507").toString());
        assertTrue(map.isFinishing());
        assertTrue(cities.isFinishing());
        // The chosen address reaches the upload page through its nativeSendToH5 handler.
        DWebView.HandlerCall toUpload = lastHandlerCall(web(upload), "nativeSendToH5");
        assertNotNull(toUpload);
        assertTrue(toUpload.getArgsJson().contains("文三路1号"));
    }

    @Test
    public void failedFixesReachTheNoLocationAnswersAndFixesAreReadInAnyLocale() throws Exception {
        // the device has no fix: the map and city pages are called with no location
        MapAddressActivity map = open(MapAddressActivity.class, page("mapAddress", "地图选点", json("cityName", "杭州市")));
        // The city picker asks for the location through the same nativeSendLocation path as the
        // map page.
        SelectCityActivity city = open(SelectCityActivity.class, page("selectCity", "选择城市", json("type", "start")));
        web(map).callFromPage("getDataAsyn", "{}");
        web(city).callFromPage("getDataAsyn", "{}");
        AppHost.waitUntil("the pages' answers", () -> lastHandlerCall(web(map), "nativeSendLocation") != null
                && lastHandlerCall(web(city), "nativeSendLocation") != null);
        // Without a fix both pages' handlers are called with no arguments, which shows as "[]".
        assertEquals("[]", lastHandlerCall(web(map), "nativeSendLocation").getArgsJson());
        assertEquals("[]", lastHandlerCall(web(city), "nativeSendLocation").getArgsJson());

        // the location SDK answers nothing four times; then a fix whose address lookup fails
        ArriveSelectVehicleActivity arrive = open(ArriveSelectVehicleActivity.class,
                page("arriveSelectVehicle", "到达", json("waybillNo", "W20240002")));
        web(arrive).callFromPage("getLocation", "{}");
        for (int i = 0; i < 4; i++) {
            // The location SDK callback is fed directly; after four null updates the arrival
            // page's last answer is an empty object.
            GaoDeLocationUtil.getInstance().onLocationChanged(null);
        }
        assertEquals(0, new JSONObject(web(arrive).lastAnswerTo("getLocation")).length());
        web(arrive).callFromPage("getLocation", "{}");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.230416);
        fix.setLongitude(121.473701);
        // A GPS fix is fed by hand, and then the reverse geocode reports CODE_NO_RESULT.
        GaoDeLocationUtil.getInstance().onLocationChanged(new AMapLocation(fix, AMapLocation.LOCATION_TYPE_GPS));
        GaoDeLocationUtil.getInstance().onRegeocodeSearched(null, GeocodeSearch.CODE_NO_RESULT);
        // Even though the address lookup fails, the latitude still reaches the page.
        assertEquals("31.230416", new JSONObject(web(arrive).lastAnswerTo("getLocation")).getString("lat"));
        // Runs any pending main-thread work before the locale is changed.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // a locale that writes a decimal comma
        Locale locale = Locale.getDefault();
        // The German locale writes 30.274085 as "30,274085", so this checks that the answer still
        // uses a decimal point.
        Locale.setDefault(Locale.GERMANY);
        try {
            deviceAt(30.274085, 120.15507);
            web(arrive).callFromPage("getLocation", "{}");
            // Waits for the answer that includes the geocoded address, not for the earlier answer
            // without one.
            AppHost.waitUntil("the fix", () -> web(arrive).lastAnswerTo("getLocation").contains("文三路1号"));
        } finally {
            // Restores the default locale so that later tests run under the original locale.
            Locale.setDefault(locale);
        }
        assertEquals("30.274085", new JSONObject(web(arrive).lastAnswerTo("getLocation")).getString("lat"));
    }

    @Test
    public void theTitleBarsRightIconsDiffer() {
        // The activity is only needed as the context for building the title bar.
        TitleBarView bar = new TitleBarView(open(EnRouteActivity.class, new Intent(app, EnRouteActivity.class)));
        android.widget.ImageView icon = bar.findViewById(R.id.title_right_Icon);
        // Each pair maps a right-icon constant to the drawable it should show.
        int[][] icons = {{TitleBarView.RIGHT_ICON_SEARCH, R.drawable.search}, {TitleBarView.RIGHT_ICON_ADD, R.drawable.add},
                {TitleBarView.RIGHT_ICON_CLOSE, R.drawable.close}};
        for (int[] i : icons) {
            bar.setRightImage(i[0]);
            assertEquals(i[1], shadowOf(icon.getDrawable()).getCreatedFromResId());
            // The two-argument overload with false must show the same drawable as the one-argument
            // call.
            bar.setRightImage(i[0], false);
            assertEquals(i[1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
