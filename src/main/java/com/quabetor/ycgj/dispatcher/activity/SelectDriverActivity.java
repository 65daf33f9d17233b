/*
 * Shows a driver-picking web page in this activity's WebView and answers the page's bridge calls.
 * initData reads a JSON launch string from the INTENT_H5_MESSAGE extra, sets the title, registers
 * a BaseDsBridgeApi built around this activity, then loads the URL made from the extra's url.
 * Through openLink the page opens SearchDriverActivity. Through closeWithCallback it closes this
 * screen and posts its result as an EventBusSelectDriverShow event.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusSelectDriverShow;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class SelectDriverActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
	private String TAG = "SelectDriverActivity:  "+this.hashCode();
	private String h5Title;
	private String h5Url;
	private Object h5JsonData;

	@Override
	protected void initData() {
		super.initData();
		// Fills h5Title and h5Url, which the next lines read, so it must come first.
		getOpenData();

		titleBar.setTitleContent(h5Title);
		String	tempUrl = DispatchH5Url.getSelectDriverUrl(h5Url);
		// The empty namespace and the registration before loadUrl let the page reach the bridge
		// from its first script.
		webView.addJavascriptObject(new BaseDsBridgeApi(this,this), "");
		webView.loadUrl(tempUrl);
	}

	/**
	 * 获取启动数据
	 */
	private void getOpenData() {
		String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
		LogUtil.i(TAG,",getOpenData: dataString:   "+dataString);
		// Any JSONException leaves the fields not yet assigned as null. If "data" is missing, url
		// and title are still set, because they are read first.
		try {
			JSONObject jsonObject = new JSONObject(dataString);
			h5Url= jsonObject.getString("url");
			h5Title = jsonObject.getString("title");
			h5JsonData = jsonObject.get("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void initListener() {
		titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
			@Override
			public void onLeftButtonClick(View view) {
				finish();
			}
		});
	}
	@Override
	protected void getViewOnClick(int i) {

	}

	@Override
	public void close(Object o) {

	}

	@Override
	public void closeWithCallback(Object o) {
		// The event carries the page's argument unchanged to any subscriber, for example
		// SettingCarIsPeopleActivity, which hands it back to its own page.
		finish();
		EventBus.getDefault().post(new EventBusSelectDriverShow(o));
	}

	@Override
	public void goBackMainPage(Object o) {

	}

	@Override
	public void getDataAsyn(Object o, CompletionHandler<Object> completionHandler) {

	}

	@Override
	public void openLink(Object o) {
		Intent intent = new Intent(SelectDriverActivity.this, SearchDriverActivity.class);
		// The raw JSON text is forwarded, so SearchDriverActivity can read the same url and title
		// keys.
		intent.putExtra("INTENT_H5_MESSAGE",o.toString());
		startActivity(intent);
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
		// Consumes Back while the WebView has history. Otherwise it defers to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
