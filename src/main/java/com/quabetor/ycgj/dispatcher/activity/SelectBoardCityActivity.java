/*
 * Hosts a web page for choosing a board city and passes data both ways. getOpenData reads the
 * launch JSON for url, title and data. The title goes into the title bar and the url into the page
 * address, while data is kept so the page can fetch it later through getDataAsyn. When the page
 * finishes with closeWithCallback, its message is posted as EventBusSendToCreateWayBillBean and
 * the screen closes. Hardware back walks the page history first, while the title bar's left button
 * closes at once.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.eventbusbean.EventBusSendToCreateWayBillBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 更换板块/公司城市
 */
public class SelectBoardCityActivity extends BaseH5Activity implements
        BaseDsBridgeApiInterface
{

    /**
     * Set only by getOpenData; each stays null when the extra is missing or its key is absent.
     */
    private String h5Url, h5Title;
    /**
     * Kept as whatever JSON value "data" holds, and handed to the page through SendH5Model on each
     * getDataAsyn call.
     */
    private Object h5JsonData;
    private String TAG = "SelectBoardCityActivity:  " + hashCode();

    @Override
    protected void initData()
    {
        super.initData();
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String URL = DispatchH5Url.getSelectBoardCityUrl(h5Url);
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(URL);
    }

    private void getOpenData()
    {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // A missing or empty extra returns early with all three fields null, so the title bar gets
        // null and the URL is built from null.
        if (IsNullOrEmpty.checkIsStringIsNull(dataString))
        {
            return;
        }
        try
        {
            JSONObject sObj = new JSONObject(dataString);
            h5Url = sObj.getString("url");
            // The keys are read in order url, title, data; if "title" is missing, the exception
            // skips the data read, so h5JsonData stays null even when "data" exists.
            h5Title = sObj.getString("title");
            h5JsonData = sObj.get("data");

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener()
    {
        // The left button finishes directly, without stepping back through the page's history as
        // the back key does.
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener()
        {
            @Override
            public void onLeftButtonClick(View v)
            {
                finish();
            }
        });
    }


    @Override
    public void close(Object msg)
    {

    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler)
    {

    }

    @Override
    public void sendNativeData(Object msg)
    {

    }

    @Override
    public void setToken(Object msg)
    {

    }

    /**
     * 选择城市
     *
     * @param msg
     */
    @Override
    public void closeWithCallback(Object msg)
    {
        LogUtil.i(TAG, ",selectBordCityClick: " + msg.toString());
        // The message is posted before finish, and only this screen is closed.
        EventBus.getDefault().post(new EventBusSendToCreateWayBillBean(msg));
        finish();
    }

    /**
     * 获取选择的版块id
     */
    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler)
    {
        SendH5Model model = new SendH5Model();
        // The page's async call is answered with the launch data each time it asks, so repeated
        // calls get the same value.
        handler.complete(model.sendH5(h5JsonData));
    }

    @Override
    public void goBackMainPage(Object msg)
    {

    }

    @Override
    public void openLink(Object msg)
    {

    }

    @Override
    public void sendToLog(Object msg)
    {
        LogUtil.i(TAG, ",sendToLog: " + msg);
    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first and closes the screen only when none is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
