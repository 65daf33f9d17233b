/*
 * Loads the vehicle search page into the web view set up by BaseH5Activity and turns the page's
 * requests for detail pages into native screens. initData lets the base class set up first, then
 * hides titleBar in favour of title_viewIsShow. It registers the bridge and loads a fixed search
 * URL that needs no launch data. close ends the screen, and openLink picks a detail screen by the
 * name parsed from the message; the remaining bridge methods do nothing.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.beans.H5ParseBean;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.H5ParseUtil;

import wendu.dsbridge.CompletionHandler;

public class SearchVehicleActivity extends BaseH5Activity implements
        BaseDsBridgeApiInterface
{


    private String TAG = "SearchVehicleActivity:  " + hashCode();

    @Override
    protected void initData()
    {
        super.initData();
        titleBar.setVisibility(View.GONE);
        title_viewIsShow.setVisibility(View.VISIBLE);
        String URL = DispatchH5Url.getSearchVehicle();

        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(URL);
    }


    @Override
    public void close(Object msg)
    {
        finish();
    }

    // webview关闭
    @Override
    public void closeWithCallback(Object msg)
    {
    }


    @Override
    public void openLink(Object msg)
    {
        H5ParseBean bean = H5ParseUtil.parsing(msg.toString());

        // The names are tested one after another with plain ifs; since they differ, at most one
        // screen opens, and an unknown name opens none.
        if (bean.h5Url.equals("deliveryDetails"))
        {
            Intent i = new Intent(this, DeliveryDetailsActivity.class);
            // The raw message, not the parsed bean, is passed on, so the detail screen parses the
            // same JSON itself.
            i.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(i);
        }
        if (bean.h5Url.equals("waybillCarDetail"))
        {
            Intent i = new Intent(this, WaybillCarDetailActivity.class);
            i.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(i);
        }
        if (bean.h5Url.equals("waybillDetail"))
        {
            Intent i = new Intent(this, WaybillDetailActivity.class);
            i.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(i);
        }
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
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler)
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
    public void sendToLog(Object msg)
    {

    }


}
