/*
 * Shows a car-and-person settings web page with a "新增" title button and answers its bridge calls.
 * getOpenData parses the INTENT_H5_MESSAGE launch JSON and also installs the title bar listeners;
 * initListener is empty. The page's launch "data" object is returned through getDataAsyn. openLink
 * opens SelectContactsActivity. When that screen's closeWithCallback posts
 * EventBusSelectDriverShow, onEventBusSelectDriverShow passes the item back into this page through
 * nativeSendToH5. The close bridge call posts EventBusPutCarRefresh without finishing this screen.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusPutCarRefresh;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusSelectDriverShow;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class SettingCarIsPeopleActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
	private String TAG = "SettingCarIsPeopleActivity:  "+this.hashCode();
	private String h5Title;
	private String h5Url;
	/**
	 * Holds whatever value "data" had: a JSONObject, another JSON type, or null if parsing stopped
	 * earlier.
	 */
	private Object h5JsonData;

	@Override
	protected void initData() {
		super.initData();
		// Must precede the title and URL steps, which read fields it sets.
		getOpenData();

		titleBar.setTitleContent(h5Title);
		titleBar.setRightText("新增");
		titleBar.setRightTextVisible(true);
		String	tempUrl = DispatchH5Url.getSettingCarIsPeopleUrl(h5Url);
		// Registered before loadUrl and with an empty namespace, so the page's first bridge calls
		// find it.
		webView.addJavascriptObject(new BaseDsBridgeApi(this,this), "");
		webView.loadUrl(tempUrl);
	}

	/**
	 * 获取启动数据
	 */
	private void getOpenData() {
		String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
		LogUtil.i(TAG,",getOpenData: dataString:   "+dataString);
		try {
			JSONObject jsonObject = new JSONObject(dataString);
			h5Url= jsonObject.getString("url");
			h5Title = jsonObject.getString("title");
			h5JsonData = jsonObject.get("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set after the try/catch, so both buttons work even when the launch JSON fails to parse.
		titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
			@Override
			public void onLeftButtonClick(View view) {
				finish();
			}
		}, new TitleBarView.OnRightButtonClickListener() {
			@Override
			public void onRightButtonClick(View view) {
				Intent intent = new Intent(SettingCarIsPeopleActivity.this, NewCarIsPeopleActivity.class);
				// h5Title is read at click time, so a failed parse sends null as title_content.
				intent.putExtra("title_content",h5Title);
				startActivity(intent);
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBusSelectDriverShow(EventBusSelectDriverShow busSelectDriverShow) {
		// The item is whatever object the contact page passed to closeWithCallback.
		Object o = busSelectDriverShow.getItem();
		LogUtil.i("sendto  yuansheng", o);
		// Passes the item to the page's nativeSendToH5 handler as its single argument. The reply
		// is only logged.
		webView.callHandler("nativeSendToH5",new Object[]{o}, new OnReturnValue<String>() {
			@Override
			public void onValue(String retValue) {
				LogUtil.i(TAG,",onValue: "+retValue);
			}
		});
	}

	@Override
	protected void getViewOnClick(int i) {
	}

	@Override
	public void close(Object o) {
		// Only notifies subscribers. This activity stays open.
		EventBus.getDefault().post(new EventBusPutCarRefresh());
	}

	@Override
	public void closeWithCallback(Object o) {

	}

	@Override
	public void goBackMainPage(Object o) {

	}

	@Override
	public void getDataAsyn(Object o, CompletionHandler<Object> completionHandler) {
		SendH5Model sendH5Model = new SendH5Model();
		LogUtil.i(TAG,",getDataAsyn: "+o);
		// Only a non-empty JSONObject is sent as is. For example, a JSON array or a missing "data"
		// key fails the instanceof check and the page gets sendH5("").
		if(h5JsonData instanceof JSONObject && IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())){
			JSONObject jsonObject = (JSONObject) h5JsonData;
			completionHandler.complete(sendH5Model.sendH5(jsonObject));
			return;
		}else{
			completionHandler.complete(sendH5Model.sendH5(""));
		}
	}

	@Override
	public void openLink(Object o) {
		Intent intent = new Intent(SettingCarIsPeopleActivity.this, SelectContactsActivity.class);
		// The string form of the page's argument becomes SelectContactsActivity's launch JSON,
		// which it reads for url and title.
		intent.putExtra("INTENT_H5_MESSAGE",o.toString());
		startActivity(intent);
	}

	@Override
	protected void initListener() {

	}

	@Override
	public void getNativeCache(Object o, CompletionHandler<Object> completionHandler) {

	}

	@Override
	public void sendNativeData(Object o) {

	}

	@Override
	public void sendToLog(Object str) {
		LogUtil.i(TAG, ",sendToLog: " + str);
	}

	@Override
	public void setToken(Object o) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back goes to the previous page while the WebView has history. Otherwise the superclass
		// handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
