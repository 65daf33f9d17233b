/*
 * Shows the bidding list as an H5 page in a bridged web view. initData registers the bridge object
 * and loads the list URL once, after login; resuming or any visibility change retries that load
 * and asks the page to refresh. openLink parses url and title from the page's request and opens
 * the matching screen. getDataAsyn answers the page with cached config and starts a one-shot
 * location request whose result MyLocationListener pushes to the page. The bridge object also
 * keeps a history of saved filter requests in shared preferences.
 */
package com.quabetor.ycgj.dispatcher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.beans.SendLocation;
import com.quabetor.ycgj.affairs.config.ProApplication;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusBiddingListRefresh;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusBiddingListSelectItemBean;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.AppHomeInfoConfigUtil;
import com.quabetor.ycgj.component.commonutils.GsonUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.activity.BidOrderDetailActivity;
import com.quabetor.ycgj.dispatcher.activity.ImmediatelyBiddingActivity;
import com.quabetor.ycgj.dispatcher.activity.OfficialWelfareGroupActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

/**
 * 第二个底部的竞价列表fragment
 */

public class BiddingFragment extends BaseH5Fragment implements BaseDsBridgeApiInterface {

	private final static String TAG="BiddingFragment";
	private String h5Url;//h5跳转链接
	private String h5Title;//h5打开的界面的标题
	private Object h5JsonData;//h5传过来的需要传去下个界面的数据
	/**
	 * Only zero versus nonzero matters: once nonzero, webViewLoad never loads the list again for
	 * this fragment instance.
	 */
	private int isLoad=0;
	/**
	 * Replaced on each getDataAsyn call; each listener stops itself after its first location
	 * update.
	 */
	private MyLocationListener myLocationListener;

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_h5_main;
	}

	@Override
	protected void getViewOnClick(int id) {
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
	}

	@Override
	protected void initData() {
		super.initData();
		// The bridge object is added before the first load so it is in place when the page starts
		// calling native methods.
		webView.addJavascriptObject(new BiddingBridgeApi(getMyActivity(),this),"");
		webViewLoad();
	}

	@Override
	protected void initListener() {
	}
	//webView加载，登录后只加载一次
	private void webViewLoad() {
		// Without a login nothing loads and isLoad stays zero, so a later onResume or
		// onHiddenChanged retries after the user logs in.
		if (isLogin()) {
			if (isLoad == 0) {
				webView.loadUrl(DispatchH5Url.getBiddingListUrl());
				isLoad++;
			}
		}
	}
	/**
	 * 当 Fragment 展示或者隐藏，都会调用此方法
	 * hidden false为展示 true为不展示
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden){
			LogUtil.i(TAG, ",onHiddenChanged: 可见");
		}else{
			LogUtil.i(TAG, ",onHiddenChanged: 不可见");
		}
		webViewLoad();
		if (isLogin()){
			// hidden is not checked here, so a refresh is requested on both show and hide; the
			// subscriber is called directly rather than posted.
			onEventBusBiddingListRefresh(new EventBusBiddingListRefresh());
		}
	}

	/**
	 * 强制刷新竞价列表
	 */
	@Override
	public void onResume() {
		super.onResume();
		webViewLoad();
		if (isLogin()){
			onEventBusBiddingListRefresh(new EventBusBiddingListRefresh());
		}
	}

	@Override
	public void sendNativeData(Object jsonData) {

	}

	//处理h5的页面跳转请求
	@Override
	public void openLink(Object dataString) {
		// parsing sets h5Url and h5Title; if the string is empty or lacks a url key, h5Url keeps
		// its value from the previous call.
		parsing(dataString.toString());
		if ("atOnceBidding".equals(h5Url)){
			Intent intent=new Intent(getMyActivity(),ImmediatelyBiddingActivity.class);
			intent.putExtra("INTENT_H5_MESSAGE",dataString.toString());
			startActivityForResult(intent,1);
		}
		if ("biddingDetails".equals(h5Url)){
			Intent intent=new Intent(getMyActivity(),BidOrderDetailActivity.class);
			intent.putExtra("INTENT_H5_MESSAGE",dataString.toString());
			startActivityForResult(intent,1);
		}
		// biddingDetails and bidOrderDetail open the same activity; all three detail routes use
		// request code 1.
		if ("bidOrderDetail".equals(h5Url)){
			Intent intent=new Intent(getMyActivity(),BidOrderDetailActivity.class);
			intent.putExtra("INTENT_H5_MESSAGE",dataString.toString());
			startActivityForResult(intent,1);
		}
		//跳转福利公众号
		if ("welfare".equals(h5Url)){
			// Opened without extras or a request code, so no result comes back to this fragment.
			startActivity(new Intent(getMyActivity(),OfficialWelfareGroupActivity.class));
		}

	}


	//解析从h5中获取到的数据
	private void parsing(final String dataString) {
		LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
		if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
			return;
		}
		try {
			JSONObject params = new JSONObject(dataString);
			// getString throws if a key is missing; when url is present but title is not, only
			// h5Url is updated.
			h5Url = params.getString("url");
			h5Title = params.getString("title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	//通知h5刷新竞价列表
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBusBiddingListRefresh(final EventBusBiddingListRefresh event) {
		// The single empty-string argument carries no data; the page's reply is only logged.
		webView.callHandler("biddingListRefresh", new Object[]{""}, new OnReturnValue<String>() {
			@Override
			public void onValue(String retValue) {
				LogUtil.i(TAG, ",onValue: "+retValue);
			}
		});
	}

	//接收在列表中保存的数据
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBusBiddingListSelectItemBean(final EventBusBiddingListSelectItemBean event) {
		final Object data=event.msg;
		LogUtil.i(TAG, ",onEventBusBiddingListSelectItemBean: "+ GsonUtil.GsonString(data));

		webView.callHandler("selectSaveBiddingListRequest", new Object[]{data}, new OnReturnValue<String>() {
			@Override
			public void onValue(String retValue) {
				LogUtil.i(TAG, ",onValue: "+retValue);
			}
		});

	}

	@Override
	public void getDataAsyn(Object jsonData, CompletionHandler<Object> callBack) {
		// Starts a one-shot location request; the fix reaches the page later through
		// nativeSendLocation, after this method has already answered.
		myLocationListener=new MyLocationListener();
		ProApplication.getInstance().initLocation();
		ProApplication.getInstance().startLocation(myLocationListener);

		// nativeData is filled with cached config, then sent twice: wrapped by SendH5Model as the
		// reply to the page's async call, and raw through nativeSendToH5.
		JSONObject nativeData=new JSONObject();
		try {
			AppHomeInfoConfigUtil.appendCachedConfig(nativeData);
			callBack.complete(new SendH5Model().sendH5(nativeData));
			webView.callHandler("nativeSendToH5", new Object[]{nativeData}, new OnReturnValue<String>() {
				@Override
				public void onValue(String retValue) {
					LogUtil.i(TAG, ",onValue: "+retValue);
				}
			});
		} catch (Exception e) {
			// Any exception before complete skips both the reply and the push.
			e.printStackTrace();
		}
	}

	/**
	 * This and the following interface callbacks do nothing in this fragment.
	 */
	@Override
	public void close(Object jsonData) {

	}

	@Override
	public void setToken(Object tokenData) {

	}

	@Override
	public void closeWithCallback(Object dataStr) {

	}

	@Override
	public void getNativeCache(Object jsonData, CompletionHandler<Object> handler) {

	}

	@Override
	public void goBackMainPage(Object jsonData) {

	}

	@Override
	public void sendToLog(Object jsonData) {
	}

	//监听定位，定位成功后把位置传给h5 nativeSendLocation
	private class MyLocationListener implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Fields are filled before the error check, but the object is only sent on a
			// successful fix.
			SendLocation sendLocation=new SendLocation();
			// Concatenation always gives a string, so these two checks never fail; a failed fix is
			// told by its error code and sends nothing.
			sendLocation.latitude=""+location.getLatitude();
			sendLocation.longitude=""+location.getLongitude();
			sendLocation.city=location.getCity();
			sendLocation.province=location.getProvince();
			if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS && (IsNullOrEmpty.checkIsStringNotNull(sendLocation.latitude))&&(IsNullOrEmpty.checkIsStringNotNull(sendLocation.longitude))) {
				try {
					LogUtil.i(TAG, ",nativeSendLocation: " + GsonUtil.GsonString(location));
					LogUtil.i(TAG, ",nativeSendLocation: sendLocation:" + GsonUtil.GsonString(sendLocation));
					JSONObject jsonObject = new JSONObject(GsonUtil.GsonString(sendLocation));
					webView.callHandler("nativeSendLocation", new Object[]{jsonObject}, new OnReturnValue<String>() {
						@Override
						public void onValue(String retValue) {
							LogUtil.i(TAG, "nativeSendLocation,onValue: " + retValue);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Stops after the first update whatever its result, so each getDataAsyn yields at most
			// one location push.
			ProApplication.getInstance().stopLocation(this);
		}
	}

	/**
	 * bridge类 BiddingBridgeApi
	 */
	private class BiddingBridgeApi extends BaseDsBridgeApi{

		public BiddingBridgeApi(Activity activity, BaseDsBridgeApiInterface apiInterface) {
			super(activity, apiInterface);
		}

		/**
		 * 保存搜索列表的信息，最新的放在最前，最多保留10条
		 * @param listdata
		 */
		@JavascriptInterface
		public void saveBiddingListRequest(Object listdata){
			// History is a JSON array of strings under SP_SAVE_FILTER_RECORD, compared by the
			// request's toString text; each save moves the request to the front, dropping an older
			// equal copy, then trims the tail.
			List<String> listData;
			LogUtil.i(TAG, ",saveBiddingListRequest: "+listdata.toString());
			String  sp_save_filter_record=SPUtil.instance().getStringKey("SP_SAVE_FILTER_RECORD","");
			LogUtil.i(TAG, ",saveBiddingListRequest: sp_save_filter_record:"+sp_save_filter_record);
			if (sp_save_filter_record.equals("")){
				listData =new ArrayList<>();
				listData.add(listdata.toString());
			}else{
				listData= GsonUtil.jsonToList(sp_save_filter_record,String.class);
				int sign=-1;
				// The scan runs to the end, so sign holds the last matching index. Saving A into
				// [B, A, C] finds sign 1, removes it and inserts at 0, giving [A, B, C].
				for (int i = 0; i <listData.size() ; i++) {
					if (listdata.toString().equals(listData.get(i))){
						sign=i;
					}
				}
				if (sign==-1){
					listData.add(0,listdata.toString());
				}else{
					listData.remove(sign);
					listData.add(0,listdata.toString());
				}

				// Each save adds one item, so usually one is removed: with 11 entries the loop
				// runs once at i = 11, removing index 10.
				if (listData.size()>10){
					for (int i = listData.size(); i >10 ; i--) {
						listData.remove(i-1);
					}
				}
			}
			// The whole list is rewritten on every save, including the first.
			SPUtil.instance().setStringKey("SP_SAVE_FILTER_RECORD", GsonUtil.GsonString(listData));
			LogUtil.i(TAG, ",saveBiddingListRequest: "+GsonUtil.GsonString(listData));
		}
	}
}
