/*
 * Hosts the city selection page and serves it three things: the chosen city, a nested search
 * screen and the device location. Launch JSON gives the page url and the title. On getDataAsyn the
 * page gets an immediate empty answer, and a location request starts; when AMap reports, the
 * listener pushes the location to the page's "nativeSendLocation" handler and stops itself.
 * closeWithCallback posts the page result as EventBusSelectCityInfoBean and closes the selection
 * screen.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.beans.SendLocation;
import com.quabetor.ycgj.affairs.config.ProApplication;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.GsonUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.eventbusbean.EventBusSelectCityInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

/**
 * description：选择城市
 */
public class SelectCityActivity extends BaseH5Activity implements
        BaseDsBridgeApiInterface
{


    /**
     * The instance hash keeps log lines from separate copies of this screen apart.
     */
    private String TAG = "SelectCityActivity:  " + hashCode();
    /**
     * h5Url and h5Title come from launch data; itemH5Url is reset by every parsing call and read
     * only by openLink right after it.
     */
    private String h5Url, h5Title, itemH5Url;
    private Object h5JsonData;

    @Override
    protected void initData()
    {
        super.initData();
        // Must come before the title and URL lines, since both read fields it sets.
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String URL = DispatchH5Url.selectCityUrl(h5Url);
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(URL);
    }

    @Override
    protected void initListener()
    {
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener()
        {
            @Override
            public void onLeftButtonClick(View v)
            {
                finish();
            }
        });
    }

    private void getOpenData()
    {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // Bad JSON or a missing key is only printed; url is read before title, so a missing "url"
        // leaves h5Title null as well.
        try
        {
            JSONObject sObj = new JSONObject(dataString);
            h5Url = sObj.getString("url");
            h5Title = sObj.getString("title");

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void close(Object msg)
    {

    }

    // webview关闭
    @Override
    public void closeWithCallback(Object msg)
    {
        // The result is posted before any screen closes; finishActivity asks the stack manager to
        // close SelectCityActivity screens it holds, and finish closes this one directly.
        EventBus.getDefault().post(new EventBusSelectCityInfoBean(msg));
        AppStackManager.getAppStackManager().finishActivity(SelectCityActivity.class);
        finish();
    }


    @Override
    public void openLink(Object msg)
    {
        // If the message is empty or has no "url", itemH5Url is empty and nothing opens.
        parsing(msg.toString());
        // Only "searchCity2" opens a screen; MatchingSearchCityActivity gets the raw message under
        // the same extra key.
        if (itemH5Url.equals("searchCity2"))
        {
            Intent i = new Intent(this, MatchingSearchCityActivity.class);
            i.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(i);
        }
    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler)
    {

    }

    @Override
    public void setToken(Object msg)
    {

    }

    @Override
    public void goBackMainPage(Object msg)
    {

    }

    @Override
    public void sendToLog(Object msg)
    {

    }

    @Override
    public void sendNativeData(Object msg)
    {

    }

    private void parsing(String msg)
    {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + msg);
        // Cleared first, so a message that fails to parse never reuses the url from the previous
        // message.
        itemH5Url = "";
        if (IsNullOrEmpty.checkIsStringIsNull(msg))
        {
            return;
        }
        try
        {
            JSONObject sObj = new JSONObject(msg);
            // A JSONException from bad JSON or a missing "url" leaves itemH5Url as "".
            itemH5Url = sObj.getString("url");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler)
    {
        SendH5Model model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + msg);
        // The page's call is completed right away with an empty payload; the location arrives
        // later through a separate callHandler call, not through this handler.
        handler.complete(model.sendH5(""));
        // A new listener is made on every request; each one stops itself at its fix.
        myLocationListener = new MyLocationListener();
        // Location setup is run again on each request before starting.
        ProApplication.getInstance().initLocation();
        ProApplication.getInstance().startLocation(myLocationListener);

    }

    /**
     * Holds only the newest listener; earlier listeners are no longer referenced here but each
     * still stops itself at its own fix.
     */
    private MyLocationListener myLocationListener;

    /**
     * 定位监听
     */
    private class MyLocationListener implements AMapLocationListener
    {
        @Override
        public void onLocationChanged(AMapLocation loc)
        {
            // For a fix at latitude 31.23 and longitude 121.47, the strings become "31.23" and
            // "121.47".
            SendLocation sendLocation = new SendLocation();
            // Concatenating with "" always gives a non-empty string, so the no-location branch
            // below is reached by a failed fix (its error code), not by these values.
            sendLocation.latitude = "" + loc.getLatitude();
            sendLocation.longitude = "" + loc.getLongitude();
            sendLocation.province = loc.getProvince();
            sendLocation.city = loc.getCity();
            sendLocation.district = loc.getDistrict();
            if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS && IsNullOrEmpty.checkIsStringNotNull(sendLocation.latitude) &&
                    IsNullOrEmpty.checkIsStringNotNull(sendLocation.longitude))
            {
                try
                {
                    LogUtil.i(TAG, ",nativeSendLocation: " + GsonUtil.GsonString(loc));
                    LogUtil.i(TAG, ",nativeSendLocation: sendLocation:" + GsonUtil.GsonString(sendLocation));
                    String str = GsonUtil.GsonString(sendLocation);
                    // The Gson string is turned back into a JSONObject and passed as the single
                    // argument to the page handler.
                    JSONObject sObj = new JSONObject(str);
                    webView.callHandler("nativeSendLocation", new Object[]{sObj}, new OnReturnValue<String>()
                    {
                        @Override
                        public void onValue(String retValue)
                        {
                            // Only logs what the page returns; nothing depends on it.
                            LogUtil.i(TAG, "nativeSendLocation,onValue: " + retValue);
                        }
                    });
                } catch (JSONException e)
                {
                    e.printStackTrace();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else
            {
                // With no fix the handler is still called, with no arguments, so the page
                // can tell no fix arrived.
                webView.callHandler("nativeSendLocation", new Object[]{}, new OnReturnValue<String>()
                {
                    @Override
                    public void onValue(String retValue)
                    {
                        LogUtil.i(TAG, "nativeSendLocation,onValue: " + retValue);
                    }
                });
            }
            // Stopping inside the callback makes each request a single fix, so one location is
            // sent per getDataAsyn call.
            ProApplication.getInstance().stopLocation(this);
        }
    }

}
