package com.quabetor.ycgj.affairs.config;

import android.app.Application;
import android.os.Build;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lzy.imagepicker.ImagePicker;
import com.quabetor.ycgj.affairs.imageloader.GlideImageLoader;
import com.quabetor.ycgj.affairs.jpush.JPushApplication;
import com.quabetor.ycgj.component.commonutils.CommonUtil;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.pagestatus.config.LoadingApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application. Routing, push and the other modules start in initModule, only once the
 * user has accepted the privacy policy: SplashActivity calls it on acceptance, and onCreate calls
 * it on later launches, when the acceptance is on record (PrivacyAgreement false).
 */
public class ProApplication extends Application {

    private static final String TAG = "ProApplication";

    /**
     * This is set in onCreate, and getInstance returns null before that.
     */
    private static ProApplication instance;

    /**
     * 0 until the membership promotion has been answered in this process; SettingActivity sets it
     * back to 0 on logout.
     */
    public static int dialogIsShow = 0;

    /**
     * Device and app facts handed to H5 pages (getPhoneSystemInfo).
     */
    public static SystemInfoBean systemInfoBean;

    /**
     * Which server environment the app talks to, handed to H5 pages (getApiState).
     */
    public static ApiStateBean apiStateBean;

    /**
     * One location client for the screens that ask through initLocation/startLocation; each fix
     * goes to the listeners started and not yet stopped.
     */
    private AMapLocationClient locationClient;
    private final List<AMapLocationListener> locationListeners = new ArrayList<>();

    public static ProApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Both beans are made even before privacy acceptance, because the H5 pages can ask for
        // them at any time.
        systemInfoBean = new SystemInfoBean();
        apiStateBean = new ApiStateBean();
        // The default of true makes a first launch, with nothing stored, count as not yet
        // accepted. Nothing starts until SplashActivity calls initModule.
        if (!SPUtil.instance().getBooleanKey("PrivacyAgreement", true)) {
            initModule();
        }
    }

    /**
     * Starts the modules that may run only after the privacy policy is accepted.
     */
    public void initModule() {
        ARouter.init(this);
        JPushApplication.registerApplication(this, false);
        LoadingApplication.registerApplication(this);
        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
    }

    /**
     * Makes the location client if there is none yet.
     */
    public void initLocation() {
        // Later calls keep the existing client and its listener list.
        if (locationClient != null) {
            return;
        }
        // If the constructor throws, locationClient stays null. startLocation then does nothing,
        // so callers get no fixes and no error.
        try {
            locationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            LogUtil.i(TAG, ",initLocation: " + e);
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Continuous high-accuracy fixes every 2000 ms, with the cache off, so each fix is fresh.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(false);
        option.setInterval(2000);
        option.setLocationCacheEnable(false);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A copy, because listeners usually stop themselves from inside the callback.
                for (AMapLocationListener listener : new ArrayList<>(locationListeners)) {
                    listener.onLocationChanged(aMapLocation);
                }
            }
        });
    }

    /**
     * Sends the coming fixes to listener until stopLocation(listener).
     */
    public void startLocation(AMapLocationListener listener) {
        if (locationClient == null) {
            return;
        }
        // A listener started twice is kept once, so it gets each fix once.
        if (!locationListeners.contains(listener)) {
            locationListeners.add(listener);
        }
        // This is called even when locating is already running.
        locationClient.startLocation();
    }

    /**
     * Stops sending fixes to listener; locating stops when no listener is left.
     */
    public void stopLocation(AMapLocationListener listener) {
        // Removing a listener that was never added changes nothing.
        locationListeners.remove(listener);
        // The client is stopped but kept, so initLocation returns early later and startLocation
        // works again.
        if (locationClient != null && locationListeners.isEmpty()) {
            locationClient.stopLocation();
        }
    }

    public static class SystemInfoBean {
        public String systemType = "android";
        public String systemVersion = Build.VERSION.RELEASE;
        public String deviceModel = Build.MODEL;
        public String appVersion = CommonUtil.getAppVersionName();
    }

    public static class ApiStateBean {
        /**
         * These are fixed values; nothing in this class changes them.
         */
        public String apiStateKey = "apiState";
        public String apiStateValue = "release";
    }
}
