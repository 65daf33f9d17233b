/*
 * Provides one shared AMap location helper that turns continuous fixes into a single EventBus
 * result. initLocation must run first to create the client and the geocoder. startLocation then
 * begins fixes and records the caller's onlyId, which tags each EventBusGPS posted.
 * onLocationChanged posts a successful fix that has an address, or requests a reverse geocode for
 * onRegeocodeSearched to post. When more than three callbacks have been counted without a success,
 * it posts a fix with error code -100. Every post is followed by stopLocation, which resets onlyId
 * to -1.
 */
package com.quabetor.ycgj.affairs.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusGPS;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 高德定位工具类
 */
public class GaoDeLocationUtil implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {
    private AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Created when the class loads; all callers share its client, onlyId, retry counter and last
     * fix.
     */
    private static GaoDeLocationUtil instance = new GaoDeLocationUtil();
    private GeocodeSearch geocodeSearch;
    /**
     * Holds -1 while idle; each posted event carries whatever value the field holds at that
     * moment.
     */
    private int onlyId = -1;
    /**
     * Counts callbacks since the last reset; only a success or giving up resets it, so neither
     * startLocation nor stopLocation clears it between sessions.
     */
    private int retryTime = 0;//定位失败的时候，重复3次
    /**
     * The most recent fix received; kept so the reverse-geocode callback can fill in its address
     * and post it.
     */
    private AMapLocation mAMapLocation = null;

    public static GaoDeLocationUtil getInstance() {
        return instance;
    }


    public void initLocation(Context context) {
        //声明AMapLocationClient类对象
        try {
            mLocationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mLocationClient.setLocationListener(this);
        //设置定位模式为Hight_Accuracy高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
        //设置是否使用缓存定位,默认为true
        mLocationOption.setLocationCacheEnable(false);
        //设置是否单次定位。
        mLocationOption.setOnceLocationLatest(false);
        //给定位客户端对象设置定位参数
        if (null != mLocationOption) {
            mLocationClient.setLocationOption(mLocationOption);
        }
        //地址查询
        try {
            geocodeSearch = new GeocodeSearch(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registers this object so that lookups started by getAddressByLatlng are answered in
        // onRegeocodeSearched.
        geocodeSearch.setOnGeocodeSearchListener(this);
    }


    /**
     * 把经纬度转换为地址
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public void getAddressByLatlng(double latitude, double longitude) {
        LogUtil.i("TAG", ",getAddressByLatlng: 走了");
        //逆序地理编码查询条件：
        //第一个参数表示一个Latlng（经纬度），第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500f, GeocodeSearch.AMAP);
        // The answer arrives asynchronously in onRegeocodeSearched, not as a return value.
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 开始连续定位
     */
    public void startLocation(int onlyId) {
        if (mLocationClient != null) {
            LogUtil.i("utils", ",onLocationChanged: 555555");
            mLocationClient.startLocation();
        }
        // Stored after the client starts; a second call while fixes are running only replaces the
        // tag used by later events.
        this.onlyId = onlyId;
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        // -1 marks that no request is active.
        onlyId = -1;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Counted before the outcome is known. The first failure leaves retryTime at 1, and the
        // fourth failure, at 4, is the first to exceed 3 and give up.
        retryTime++;
        mAMapLocation = aMapLocation;
        if (aMapLocation != null) {
            LogUtil.i("utils", ",onLocationChanged: " + aMapLocation.getLatitude());
            LogUtil.i("utils", ",onLocationChanged: " + aMapLocation.getLongitude());
            LogUtil.i("utils", ",onLocationChanged: " + aMapLocation.getAddress());
            // Error code 0 is handled as success; any other code only adds to the retry count.
            if (aMapLocation.getErrorCode() == 0) {
                if (IsNullOrEmpty.checkIsStringNotNull(aMapLocation.getAddress())) {
                    // Rounds to six decimals by formatting and parsing back; for example,
                    // 31.2304161 becomes "31.230416" and then 31.230416. Locale.ROOT keeps a dot
                    // as the decimal separator, so Double.valueOf can parse the text in locales
                    // that use commas.
                    aMapLocation.setLatitude(Double.valueOf(new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(aMapLocation.getLatitude())));
                    aMapLocation.setLongitude(Double.valueOf(new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(aMapLocation.getLongitude())));
                    EventBus.getDefault().post(new EventBusGPS(onlyId, aMapLocation));
                    stopLocation();
                } else {// 地址为空的时候，去通过经纬度
                    // Location is not stopped here, so fixes keep arriving during the lookup, and
                    // each one with an empty address starts another lookup.
                    getAddressByLatlng(Double.valueOf(new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(aMapLocation.getLatitude())), Double.valueOf(new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(aMapLocation.getLongitude())));
                }
                // Reset on success even on the geocode path, where nothing has been posted yet.
                retryTime = 0;
            } else {
                if (retryTime > 3) {
                    retryTime = 0;
                    // Subscribers see error code -100 whenever the retry limit is exceeded, both
                    // for failed fixes and for null callbacks.
                    aMapLocation.setErrorCode(-100);
                    EventBus.getDefault().post(new EventBusGPS(onlyId, aMapLocation));
                    stopLocation();
                }
            }
        } else {
            // A null callback counts toward the same limit as a failed fix.
            if (retryTime > 3) {
                retryTime = 0;
                // No answer came: a failed location with the -100 code goes out instead.
                aMapLocation = new AMapLocation(-100);
                EventBus.getDefault().post(new EventBusGPS(onlyId, aMapLocation));
                stopLocation();
            }
        }
    }

    /**
     * 地理编码查询回调
     *
     * @param result
     * @param i
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {
    }

    /**
     * 逆地理编码查询回调
     *
     * @param result
     * @param i
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int i) {
        // Writes into the last fix received, which may be newer than the one that started this
        // lookup.
        // A failed lookup (another code, or no result) leaves the fix without an address.
        RegeocodeAddress address = i == GeocodeSearch.CODE_SUCCESS && result != null ? result.getRegeocodeAddress() : null;
        //返回结构化地址信息
        String formatAddress = address != null ? address.getFormatAddress() : null;
        if (address != null) {
            // The fix stays unchanged when no address is found; it is still posted below.
            mAMapLocation.setAddress(formatAddress);
            mAMapLocation.setCity(address.getCity());
            mAMapLocation.setProvince(address.getProvince());
            mAMapLocation.setDistrict(address.getDistrict());
        }
        // On the empty-address path only the copies passed to the lookup were rounded, so the
        // stored fix's own coordinates are rounded here before posting.
        mAMapLocation.setLatitude(Double.valueOf(new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(mAMapLocation.getLatitude())));
        mAMapLocation.setLongitude(Double.valueOf(new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(mAMapLocation.getLongitude())));
        LogUtil.i("TAG", ",onRegeocodeSearched: " + formatAddress);
        // Posted whether or not an address was found, tagged with the onlyId current at this
        // moment.
        EventBus.getDefault().post(new EventBusGPS(onlyId, mAMapLocation));
        stopLocation();
    }
}
