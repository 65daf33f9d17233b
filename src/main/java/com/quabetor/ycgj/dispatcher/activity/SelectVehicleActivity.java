/*
 * Shows a vehicle-list web page and answers its bridge calls. initData parses the
 * INTENT_H5_MESSAGE launch JSON for url and title, registers a BaseDsBridgeApi built around this
 * activity and loads the URL from getSelectVehicleUrl. openLink reads the page's target name and
 * opens CreateWaybillActivity only for "createWaybill". When an EventBusSelectVehicleRefresh event
 * arrives, the page's listRefresh handler is called on the main thread.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusSelectVehicleRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class SelectVehicleActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
	private String TAG = "SelectVehicleActivity:  "+this.hashCode();
	private String h5Title;
	private String h5Url;

	@Override
	protected void initData() {
		super.initData();

		// h5Title and h5Url are only set here, so this has to precede the title and URL steps.
		getOpenData();
		titleBar.setTitleContent(h5Title);
		String	tempUrl = DispatchH5Url.getSelectVehicleUrl(h5Url);
		// Registered before loadUrl with an empty namespace, so the page can call the bridge as
		// soon as it loads.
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
			// If "url" is present but "title" is not, h5Url is kept and h5Title stays null.
			h5Title = jsonObject.getString("title");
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

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBusSelectVehicleRefresh busRefresh) {
		// Calls the page's listRefresh handler with a single empty-string argument. The value it
		// returns is only logged.
		webView.callHandler("listRefresh",new Object[]{""}, new OnReturnValue<String>() {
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

	}

	@Override
	public void closeWithCallback(Object o) {

	}

	@Override
	public void goBackMainPage(Object o) {

	}

	@Override
	public void getDataAsyn(Object str, CompletionHandler<Object> completionHandler) {
		SendH5Model sendH5Model = new SendH5Model();
		// The request argument is ignored. The page always gets sendH5 applied to an empty string.
		completionHandler.complete(sendH5Model.sendH5(""));
	}

	@Override
	public void openLink(Object data) {
		String linkPage = parsing(data.toString());
		// Any other page name, including the empty string from a failed parse, does nothing.
		if(linkPage.equals("createWaybill")){
			Intent intent = new Intent(SelectVehicleActivity.this,CreateWaybillActivity.class);
			intent.putExtra("INTENT_H5_MESSAGE", data.toString());
			// Request code 1 identifies results coming back from CreateWaybillActivity.
			startActivityForResult(intent,1);
		}
	}

	/**
	 * Never returns null. It gives "" for input that IsNullOrEmpty reports as empty, and for
	 * unparsable JSON or a missing url key, since url starts as "". For example,
	 * {"url":"createWaybill"} yields createWaybill.
	 */
	private String parsing(String dataString) {
		String url="";
		LogUtil.i(TAG,",getOpenData: dataString:   "+dataString);
		if(IsNullOrEmpty.checkIsStringIsNull(dataString)){
			return "";
		}else{
			try {
				JSONObject jsonObject = new JSONObject(dataString);
				url = jsonObject.getString("url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return url;
		}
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
		// Back walks the page history while there is any. Only after that does the superclass
		// handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
