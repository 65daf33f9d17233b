/*
 * Runs a general web screen on a ProgressWebView with a plain JavaScript bridge named AndroidJs.
 * initData loads the URL from the "h5Url" extra, and navigation stays inside only for the
 * dispatcher H5 host. When a page title matches one of five title constants, a right-side "新增"
 * button appears that opens a screen for adding a person. Through the bridge the page can close
 * this screen, open a new screen for another URL, send data to other open instances over EventBus,
 * and report token and response codes that may lead to a toast or a logout dialog. The static
 * Constants.JumpUrl is shared by all instances and stops the same URL from opening twice.
 */
package com.quabetor.ycgj.dispatcher.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.beans.responsebeans.WebViewBean;
import com.quabetor.ycgj.affairs.dialog.CommonDialog;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusAppNoLoginHome;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusFragmentShowView;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.utils.ProgressWebView;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.basenetwork.bean.EventBusBaseCommon;
import com.quabetor.ycgj.component.commonutils.GsonUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.eventbusbean.eventBusH5DataCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/componentDispatcher/DispatcherH5Activity")
public class DispatcherH5Activity extends BaseActivity {
    private static final String TAG = "DispatcherH5Activity";
    private TitleBarView titleBar;
    /**
     * Holds the last page title that matched a title constant, and the right button reads it. Only
     * a matching page sets it, so after a non-matching page it keeps the old value.
     */
    private String titleContentVariable;
    /**
     * The five titles are compared exactly with the page's title, both in onPageFinished and in
     * the right-button handler.
     */
    private final String TITLE_CONTENT = "设置提车人";
    private final String TITLE_CONTENT3 = "更换提车人";
    private final String TITLE_CONTENT4 = "设置对接人";
    private final String TITLE_CONTENT5 = "更换提车对接人";
    private final String TITLE_CONTENT2 = "更换交车人";
    private String h5Url;
    private ProgressWebView wv;
    private CommonDialog commonDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared URL that sendString compares against, so the same link can open a new
        // screen again.
        Constants.JumpUrl = "";
    }

    private void initHeadView() {
        titleBar = getViewById(R.id.custom_title_bar);
        titleBar.setTitleContent("");
        titleBar.setLeftImage(-1);
        titleBar.setRightIconVisible(false);
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                // The left button works like the back key: it goes back in web history, or closes
                // the screen if there is none.
                if (wv.canGoBack()) {
                    wv.goBack();
                } else {
                    finish();
                }
            }
        }, new TitleBarView.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                // Four titles open NewCarIsPeopleActivity with one of two title_content labels.
                // TITLE_CONTENT2 is tested apart from them and opens NewCarSendPeopleActivity
                // without extras. The titles differ, so at most one branch runs.
                if (TextUtils.equals(titleContentVariable, TITLE_CONTENT)) {
                    Intent mIntent3 = new Intent(DispatcherH5Activity.this, NewCarIsPeopleActivity.class);
                    mIntent3.putExtra("title_content", "新增提车人");
                    startActivity(mIntent3);
                } else if (TextUtils.equals(titleContentVariable, TITLE_CONTENT3)) {
                    Intent mIntent3 = new Intent(DispatcherH5Activity.this, NewCarIsPeopleActivity.class);
                    mIntent3.putExtra("title_content", "新增提车人");
                    startActivity(mIntent3);
                } else if (TextUtils.equals(titleContentVariable, TITLE_CONTENT4)) {
                    Intent mIntent3 = new Intent(DispatcherH5Activity.this, NewCarIsPeopleActivity.class);
                    mIntent3.putExtra("title_content", "新增提车对接人");
                    startActivity(mIntent3);
                } else if (TextUtils.equals(titleContentVariable, TITLE_CONTENT5)) {
                    Intent mIntent3 = new Intent(DispatcherH5Activity.this, NewCarIsPeopleActivity.class);
                    mIntent3.putExtra("title_content", "新增提车对接人");
                    startActivity(mIntent3);
                }
                if (TextUtils.equals(TITLE_CONTENT2, titleContentVariable)) {
                    Intent mIntent2 = new Intent(DispatcherH5Activity.this, NewCarSendPeopleActivity.class);
                    startActivity(mIntent2);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dispatcher_fragment1;
    }

    @Override
    protected void getViewOnClick(int id) {

    }

    @Override
    protected void initView() {
        commonDialog = new CommonDialog(DispatcherH5Activity.this);
        wv = findViewById(R.id.wv);
        initHeadView();
        // Makes the AndroidJs methods callable from page script under the name AndroidJs.
        wv.addJavascriptInterface(new AndroidJs(), "AndroidJs");
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view1, String url) {
                // only the app's own pages load here, with the bridge; calls and outside sites go to the system
                if (url.startsWith("tel:") || !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(Constants.getDispatcherH5Url()).getHost())) {
                    Intent mIntentTel = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(mIntentTel);
                    return true;
                }
                // Returning true after loading keeps each navigation in this client, so every next
                // hop goes through the host check again.
                view1.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title bar follows each loaded page's title. The right button is only
                // switched on here and never off, so it stays visible after moving to a page with
                // a different title.
                titleBar.setTitleContent(view.getTitle());
                if (TextUtils.equals(TITLE_CONTENT, view.getTitle()) || TextUtils.equals(TITLE_CONTENT2, view.getTitle())
                        || TextUtils.equals(TITLE_CONTENT3, view.getTitle()) || TextUtils.equals(TITLE_CONTENT4, view.getTitle())
                        || TextUtils.equals(TITLE_CONTENT5, view.getTitle())) {
                    titleBar.setRightText("新增");
                    titleBar.setRightTextVisible(true);
                    titleContentVariable = view.getTitle();
                }
            }
        });
        //清除缓存
        wv.clearCache(true);
        WebSettings ws = wv.getSettings();
        ws.setDefaultTextEncodingName("utf-8");
        ws.setJavaScriptCanOpenWindowsAutomatically(true);                              // 通过 JS 打开新窗口
        ws.setUseWideViewPort(true);                                                    // 将图片调整到适合webview的大小
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);            // 支持内容重新布局
        ws.setDisplayZoomControls(false);                                               // 隐藏缩放控件
        ws.setJavaScriptEnabled(true);                                                  // 支持 JS
        ws.setAllowFileAccess(true);                                                    // 设置可以访问文件
        ws.setBuiltInZoomControls(true);                                                // 设置内置的缩放控件
        ws.setSupportZoom(true);                                                        // 支持缩放
        ws.setLoadWithOverviewMode(true);                                               // 缩放至屏幕的大小
        ws.setDomStorageEnabled(true);                                                  // DOM Storage
        // Together with clearing the cache above, this makes each load fetch fresh content instead
        // of using cached copies.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);                                  // 设置缓存模式

        //按屏幕密度设置默认缩放
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Picks a default zoom from the density. For example 240 dpi (HIGH) gives FAR, 160
        // (MEDIUM) gives MEDIUM and 120 (LOW) gives CLOSE. XHIGH (320) and TV (213) also give FAR,
        // and any other value, such as 480, gives MEDIUM.
        int mDensity = metrics.densityDpi;
        Log.d("zoomtag", "densityDpi = " + mDensity);
        if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_LOW) {
            ws.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
    }

    @Override
    protected void initData() {
        // The starting URL is kept in h5Url and later matched against EventBus messages, so it
        // stays unchanged even after the page navigates elsewhere.
        h5Url = getIntent().getStringExtra("h5Url");
        wv.loadUrl(h5Url);
    }

    @Override
    protected void initListener() {
    }

    /**
     * Each registered instance, including the one that sent it, gets every message posted from
     * h5DataCallback. For each closeHtmlList entry found in this instance's starting URL, the
     * screen goes back one step or closes, once per matching entry. Then funName is called in the
     * page with urlData as a single-quoted string. This happens on every instance when
     * acceptHtmlName counts as empty, and otherwise only where the starting URL contains it. For
     * example, acceptHtmlName "list" with funName "refresh" runs refresh('{...}') only in screens
     * whose URL contains "list".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(eventBusH5DataCallback event) {
        for (int i = 0; i < event.closeHtmlList.size(); i++) {
            if (h5Url.contains(event.closeHtmlList.get(i))) {
                LogUtil.i(TAG, "H5的" + ",onEventMainThread: " + wv.canGoBack());
                if (wv.canGoBack()) {
                    wv.goBack();
                } else {
                    finish();
                }
            }
        }
        if (IsNullOrEmpty.checkIsStringIsNull(event.acceptHtmlName)) {
            wv.loadUrl("javascript:" + event.funName + "('" + event.urlData + "')");
        } else {
            if (h5Url.contains(event.acceptHtmlName)) {
                wv.loadUrl("javascript:" + event.funName + "('" + event.urlData + "')");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When no history is left, finish is called and the default back handling still runs
        // afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
            wv.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    class AndroidJs {
        public AndroidJs() {
        }

        @JavascriptInterface
        public void closeCurrentPageCallback() {
            finish();
        }

        @JavascriptInterface
        public void h5DataCallback(String data) {
            LogUtil.i(TAG, ",H5的数据回调: " + data);
            try {
                List<String> mCloseHtmlList = new ArrayList<>();
                JSONObject mObject = new JSONObject(data);
                String mAcceptHtmlName = (String) mObject.get("acceptHtmlName");
                JSONArray mCloseHtmlListTemp = mObject.getJSONArray("closeHtmlList");
                String mUrllData = mObject.getJSONObject("urlData").toString();
                String mFunName = (String) mObject.get("funName");
                Integer mIsFinshNowPage = (int) mObject.get("isFinishNowPage");
                for (int i = 0; i < mCloseHtmlListTemp.length(); i++) {
                    mCloseHtmlList.add((String) mCloseHtmlListTemp.get(i));
                }
                // The event is posted before this screen may finish, so the receivers, this one
                // among them, handle it first.
                EventBus.getDefault().post(new eventBusH5DataCallback(mAcceptHtmlName, mCloseHtmlList, mUrllData, mFunName));
                LogUtil.i(TAG, ",H5的数据回调: " + mIsFinshNowPage);
                // With isFinishNowPage equal to 1 the screen closes after posting. Any other value
                // keeps it open.
                if (mIsFinshNowPage == 1) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void sendString(String p1) {
            LogUtil.i(TAG, ",H5的返回值: " + p1);
            if (!Constants.JumpUrl.equals(p1)) {
                Constants.JumpUrl = p1;
                LogUtil.i(TAG, ",H5的返回值: " + p1);
                Intent mIntent;
                if (p1.contains("schedulingUploadAndSubmitTheTicket")){
                    mIntent = new Intent(DispatcherH5Activity.this, UploadPicturesH5Activity.class);
                }else {
                    mIntent = new Intent(DispatcherH5Activity.this, DispatcherH5Activity.class);
                }
                mIntent.putExtra("h5Url", p1);
                startActivity(mIntent);
            }
        }

        @JavascriptInterface
        public void getHtmlToken(String data) {
            LogUtil.i(TAG, ",getHtmlToken: " + data);
            WebViewBean mWebViewBean = GsonUtil.GsonToBean(data, WebViewBean.class);
            //存token
            SPUtil.instance().setStringKey("Token", mWebViewBean.token);
            int mRespCode = Integer.parseInt(mWebViewBean.code);
            if (mRespCode == 1004
                    || mRespCode == 1005
                    || mRespCode == 1006
                    || mRespCode == 2008
                    || mRespCode == 2009
                    || mRespCode == 2005
                    || mRespCode == 99999) {
                LogUtil.i(TAG, ",commonManage: zoul");
                EventBus.getDefault().post(new EventBusBaseCommon(999));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mToast(mWebViewBean.msg);
                    }
                });
            }
            if (mRespCode == 9100
                    || mRespCode == 3003
                    || mRespCode == 9103) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (commonDialog != null) {
                            // The isShowing check keeps a repeated code from setting up and
                            // showing the dialog again while it is already open.
                            if (!commonDialog.isShowing()) {
                                commonDialog.isTitleDismiss(true);
                                commonDialog.show();
                                commonDialog.setSure("我知道了");
                                commonDialog.setDismissHint();
                                commonDialog.setCancelable(false);
                                commonDialog.setCanceledOnTouchOutside(false);
                                commonDialog.setMessageText(mWebViewBean.msg);
                                commonDialog.setOnHintDialogListener(new CommonDialog.CommonDialogListener() {
                                    @Override
                                    public void onDialogClick(View v) {
                                        // Only the confirm button acts. It sets isLogin to false,
                                        // starts SlideMainActivity and posts the no-login-home and
                                        // fragment-view events.
                                        if (v.getId() == com.quabetor.ycgj.affairs.R.id.btn_sure_CommonDialog) {
                                            SPUtil.instance().setBooleanKey("isLogin", false);
                                            Intent mIntent2 = new Intent(DispatcherH5Activity.this, SlideMainActivity.class);
                                            startActivity(mIntent2);
                                            EventBus.getDefault().post(new EventBusAppNoLoginHome(2));
                                            EventBus.getDefault().post(new EventBusFragmentShowView(false));
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }
}
