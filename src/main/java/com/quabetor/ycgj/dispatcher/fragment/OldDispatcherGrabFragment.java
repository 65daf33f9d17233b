/*
 * Shows one H5 page in a WebView under a fixed title bar and reloads it each time the fragment
 * resumes or is shown again. initView builds the page URL once from an H5 base address plus an
 * encoded header JSON. The WebViewClient keeps currentPageUrl in step with navigation. Scripts
 * call back through the AndroidJs bridge, whose methods act only while the loaded page shares
 * scheme, host and port with webUrl. One bridge method opens an activity for a URL the page sends.
 * The other stores a token and turns a result code into a toast, a global event or a logout
 * dialog.
 */
package com.quabetor.ycgj.dispatcher.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.base.BaseFragment;
import com.quabetor.ycgj.affairs.beans.responsebeans.WebViewBean;
import com.quabetor.ycgj.affairs.dialog.CommonDialog;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusAppNoLoginHome;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusFragmentShowView;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.utils.ProgressWebView;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.basenetwork.bean.EventBusBaseCommon;
import com.quabetor.ycgj.component.commonutils.AESUtil;
import com.quabetor.ycgj.component.commonutils.GsonUtil;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.activity.DispatcherH5Activity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OldDispatcherGrabFragment extends BaseFragment {

	
	private static final String TAG = "OldDispatcherGrabFragment";
	private TitleBarView titleBar;
	private ProgressWebView wv;
	private String webUrl;
	/**
	 * Written by WebView callbacks and read by bridge calls that arrive off the UI thread, hence
	 * volatile.
	 */
	private volatile String currentPageUrl;
	private CommonDialog commonDialog;

	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning to this screen fetches the page again.
		wv.loadUrl(webUrl);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the last jump URL lets the same URL open an activity again once this fragment
		// is recreated.
		Constants.JumpUrl = "";

	}
	
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.dispatcher_fragment2;
	}

	
	@Override
	protected void initListener() {

	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
	    if (!hidden) {
	    	LogUtil.i(TAG, ",onHiddenChanged: 可见");
	    	// Becoming visible after a hide reloads the page, just as onResume does.
	    	wv.loadUrl(webUrl);
	    }
	}
	
	@Override
	protected void initData() {

	}


	@Override
	protected void initView(View view) {
		commonDialog = new CommonDialog(getMyActivity())  ;
		initHeadView(view);
		wv = view.findViewById(R.id.wv);
		wv.addJavascriptInterface(new AndroidJs(), "AndroidJs");
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				currentPageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				currentPageUrl = url;
				titleBar.setTitleContent(view.getTitle());
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps links loading inside this WebView, so onPageStarted sees
				// each navigation and isAppPage can judge it.
				return false;
			}
		
			
		} );
	    // Together with LOAD_NO_CACHE below, this makes each load skip cached copies of the page.
	    wv.clearCache(true);
	      	
        @SuppressWarnings("deprecation")
		WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 让html同比例显示
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        
        // 隐藏webview缩放按钮
        webSettings.setDisplayZoomControls(false);

        // 设置是否支持JavaScript
		webSettings.setJavaScriptEnabled(true);
        
   		webSettings.setAllowFileAccess(true);

   		
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
      	webSettings.setDomStorageEnabled(true);
      	
      	webSettings.setLoadWithOverviewMode(true);
      	
        //设置编码
      	webSettings.setDefaultTextEncodingName("utf-8");
        //不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//根据分辨率显示文字的大小 ZoomDensity.FAR 240  MEDIUM 160 CLOSE 120
        DisplayMetrics metrics = new DisplayMetrics();  
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {     // 240
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {  // 160
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {   // 120
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {  // 320
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) { //213
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        String h5Url = Constants.getSchedulingWaitBiddingGrabH5Url();
        LogUtil.i(TAG, ",initView: h5Url:" + h5Url);
		// The query parameter carries the header JSON encoded by AESUtil. webUrl is also the
		// address that isAppPage compares pages against.
		webUrl =h5Url + "?mobileUrl=" + AESUtil.encode(ToJsonHeader.SetHeader(new JSONObject()), "YOUR_AES_KEY_16B");
		LogUtil.i(TAG, ",initView: " + webUrl);
		wv.loadUrl(webUrl);
	}
	
	
	
	
	private void initHeadView(View view) {
		titleBar = getViewById(view, R.id.custom_title_bar);
		titleBar.setTitleContent("首页");
		titleBar.setLeftImage(R.drawable.affairs_nav_menu);
		titleBar.setRightImage(R.drawable.affairs_nav_message);
		titleBar.setRightCornerMark(true);
		titleBar.setLeftTextVisible(false);
		titleBar.setRightIconVisible(true);
	}

	/**
	 * Compares only scheme, host and port; path and query are ignored, and a null page URL or
	 * webUrl counts as no match. Ports must be equal, so an address with no explicit port (port
	 * -1) does not match the same host written with port 443.
	 */
	private boolean isAppPage() {
		String pageUrl = currentPageUrl;
		String appUrl = webUrl;
		if (pageUrl == null || appUrl == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri app = Uri.parse(appUrl);
		return app.getHost() != null && app.getHost().equalsIgnoreCase(page.getHost())
				&& app.getScheme() != null && app.getScheme().equalsIgnoreCase(page.getScheme())
				&& app.getPort() == page.getPort();
	}
	
	class AndroidJs {
	    @JavascriptInterface
	    public void sendString(String code) {
	    	if (!isAppPage()) {
	    		return;
	    	}
	    	// Checks against the last URL sent, so a page repeating the same value does not open
	    	// duplicate activities; a new value replaces it and opens one activity.
	    	if (!Constants.JumpUrl.equals(code)) {
		    	Constants.JumpUrl = code;
		    	LogUtil.logi(TAG, ",H5的返回值: " + Constants.JumpUrl);
		    	Intent intent = new Intent(getMyActivity(), DispatcherH5Activity.class);
		    	intent.putExtra("h5Url", Constants.JumpUrl);
		    	getMyActivity().startActivity(intent);
	    	}
		}
	    @JavascriptInterface
	    public void getHtmlToken(String str) {
	    	if (!isAppPage()) {
	    		return;
	    	}
	    	LogUtil.i(TAG, ",getHtmlToken");
	    	WebViewBean firstEntity = GsonUtil.GsonToBean(str, WebViewBean.class);
			// The token is saved before the code is parsed, so a non-numeric code throws after the
			// token is already stored.
			SPUtil.instance().setStringKey("Token", firstEntity.token);
			int code = Integer.parseInt(firstEntity.code);
			// The toast and the dialog need the UI thread.
			getMyActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					commonManage(code, firstEntity.msg);
				}
			});
		}
	    
		public void commonManage(int code, String msg) {
			// Codes in this set post EventBusBaseCommon(999) for other listeners and toast the
			// message; codes in neither set do nothing.
			if (code == 1004
					|| code == 1005
					|| code == 1006
					|| code == 2008
					|| code == 2009
					|| code == 2005
					|| code == 99999) {
				LogUtil.i(TAG, ",commonManage: zoul");
				EventBusBaseCommon eventBusBaseCommon = new EventBusBaseCommon(999);
				EventBus.getDefault().post(eventBusBaseCommon);
				mToast(msg);
			}

			if (code == 9100 || code == 3003 || code == 9103) {
				// Skipped while the dialog is already showing, so repeated codes do not reset it.
				// Back and outside touches cannot dismiss it; only its button can.
				if (commonDialog != null && !commonDialog.isShowing()) {
					commonDialog.isTitleDismiss(true);
					commonDialog.show();
					commonDialog.setSure("我知道了");
					commonDialog.setDismissHint();
					commonDialog.setCancelable(false);
					commonDialog.setCanceledOnTouchOutside(false);
					commonDialog.setMessageText(msg);
					commonDialog.setOnHintDialogListener(new CommonDialog.CommonDialogListener() {

						@Override
						public void onDialogClick(View v) {
							int viewId = v.getId();
							// Only the confirm button logs out: it clears isLogin, opens
							// SlideMainActivity and tells other screens through two events.
							if (viewId == com.quabetor.ycgj.affairs.R.id.btn_sure_CommonDialog) {
								SPUtil.instance().setBooleanKey("isLogin", false);
								Intent intent = new Intent(getActivity(), SlideMainActivity.class);
								startActivity(intent);
								EventBus.getDefault().post(new EventBusAppNoLoginHome(2));
								EventBus.getDefault().post(new EventBusFragmentShowView(false));
							}
						}
					});

				}
			}
		}
	}

	@Override
	protected void getViewOnClick(int viewId) {

	}
}
