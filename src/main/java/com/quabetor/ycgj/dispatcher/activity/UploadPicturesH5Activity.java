/*
 * Shows an H5 page from the "h5Url" extra in a ProgressWebView and exposes an "AndroidJs"
 * interface to its script. Through it the page can close itself, hand data to other H5 pages,
 * report a token with a response code, and ask for a picture. A picture request records an image
 * type, offers album or camera, and starts a permission activity tagged with this activity's
 * hashCode. The matching permission event opens ImageGridActivity for one image, which is
 * uploaded, and successInfo passes the returned URL to the page's getImage function. Data between
 * pages travels as eventBusH5DataCallback events, which each subscribed page uses to decide
 * whether to finish and whether to run a script function.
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
import android.widget.AdapterView;

import com.quabetor.ycgj.affairs.activity.PermissionCameraActivity;
import com.quabetor.ycgj.affairs.activity.PermissionExternalStorageActivity;
import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.beans.responsebeans.GetBaseResponse;
import com.quabetor.ycgj.affairs.beans.responsebeans.WebViewBean;
import com.quabetor.ycgj.affairs.dialog.CommonDialog;
import com.quabetor.ycgj.affairs.dialog.SelectDialog;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusAppNoLoginHome;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusCameraPermission;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusExternalStoragePermission;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusFragmentShowView;
import com.quabetor.ycgj.affairs.model.UploadFileOrImageModel;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.utils.ProgressWebView;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.baseframework.mvc.BaseMVCModel;
import com.quabetor.ycgj.component.basenetwork.bean.EventBusBaseCommon;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.GsonUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.eventbusbean.eventBusH5DataCallback;
import com.quabetor.ycgj.pagestatus.LoadingUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.model.Response;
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

/**
 * 上传图片的 H5 页面
 */
@Route(path = "/componentDispatcher/UploadPicturesH5Activity")
public class UploadPicturesH5Activity extends BaseActivity implements BaseMVCModel.BaseInfoHint {
    private static final String TAG = "DispatcherH5Activity";
    private ProgressWebView wv;
    private TitleBarView titleBar;
    /**
     * Page title that enables the right "新增" button. It is checked in onPageFinished and again in
     * the right-button handler.
     */
    private final String TITLE_CONTENT = "设置提车人";
    private String h5Url;
    /**
     * Assigned only when a finished page's title equals TITLE_CONTENT. The right button acts only
     * while it holds that title.
     */
    private String titleContentVariable;
    private CommonDialog commonDialog;
    /**
     * Last list returned by the image picker. Only its first entry is uploaded.
     */
    private ArrayList<ImageItem> images;
    /**
     * Set by captureImage: "1" gives "deliveryImage" and "2" gives "receiverImg". Any other type
     * leaves the previous value, which is then passed to the upload.
     */
    private String upDataPictureType;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static Constants.JumpUrl when this page is destroyed.
        Constants.JumpUrl = "";
    }

    @Override
    protected void initView() {
        commonDialog = new CommonDialog(this);
        wv = findViewById(R.id.wv);
        // Runs before the web view client is set, because onPageFinished and the key handlers use
        // titleBar.
        initHeadView();

        // Makes the @JavascriptInterface methods of AndroidJs callable from page script as the
        // object "AndroidJs".
        wv.addJavascriptInterface(new AndroidJs(), "AndroidJs");
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar title follows the document title of each finished load. The "新增" text is
                // added only for the TITLE_CONTENT page.
                titleBar.setTitleContent(view.getTitle());
                if (TextUtils.equals(TITLE_CONTENT, view.getTitle())) {
                    titleBar.setRightText("新增");
                    titleContentVariable = view.getTitle();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // only the app's own pages load here, with the bridge; other links go to the system
                if (!TextUtils.equals(Uri.parse(s).getHost(), Uri.parse(Constants.getDispatcherH5Url()).getHost())) {
                    // Returning true cancels the web view's own load after handing the link to an
                    // ACTION_VIEW intent. Returning false lets a same-host link load in place.
                    // TextUtils.equals also counts two null hosts as equal.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                    return true;
                }
                return false;
            }
        });
        WebSettings webSettings = wv.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过js打开新窗口
        webSettings.setUseWideViewPort(true); //将图片调整到适应webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSettings.setJavaScriptEnabled(true);//允许使用js
        webSettings.setAllowFileAccess(true); //允许访问文件
        webSettings.setBuiltInZoomControls(true); //设置显示缩放按钮
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);
        //计算出默认缩放比.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int density = dm.densityDpi;
        Log.d("zoomtag", "densityDpi = " + density);
        // Mapping: high, xhigh and tv densities get FAR, medium gets MEDIUM, and low gets CLOSE.
        // Any other density, such as xxhigh at 480 dpi, falls to the MEDIUM default.
        if (density == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Kept in a field because the eventBusH5DataCallback handler matches close and accept
        // names against this URL with contains.
        h5Url = intent.getStringExtra("h5Url");
        wv.loadUrl(h5Url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_pictures_h5;
    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    /**
     * Methods here are invoked from page script. Work that touches dialogs or views is posted with
     * runOnUiThread.
     */
    class AndroidJs {
        @JavascriptInterface
        public void closeCurrentPageCallback() {
            finish();
        }

        @JavascriptInterface
        public void h5DataCallback(String o) {
            LogUtil.i(TAG, ",H5的数据回调: " + o);
            try {
                List<String> closeHtmlList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(o);
                String acceptHtmlName = (String) jsonObject.get("acceptHtmlName");
                JSONArray jsonArray1 = jsonObject.getJSONArray("closeHtmlList");
                // The object is re-serialized to text so it can be embedded as a quoted argument
                // in a javascript: call.
                String urlData = jsonObject.getJSONObject("urlData").toString();
                String funName = (String) jsonObject.get("funName");
                for (int i = 0; i < jsonArray1.length(); i++) {
                    String s = (String) jsonArray1.get(i);
                    closeHtmlList.add(s);
                }
                EventBus.getDefault().post(new eventBusH5DataCallback(acceptHtmlName, closeHtmlList, urlData, funName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Outside the try, so the page closes whether or not the data was valid.
            finish();
        }

        @JavascriptInterface
        public void captureImage(String type) {
            if ("1".equals(type)) {
                upDataPictureType = "deliveryImage";
            }
            if ("2".equals(type)) {
                upDataPictureType = "receiverImg";
            }
            // The picker dialog must be built on the UI thread, and upDataPictureType is already
            // set by the time it runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadImg();
                }
            });
            LogUtil.logi(TAG, ",H5的返回值: " + type);
        }

        @JavascriptInterface
        public void getHtmlToken(String json) {
            LogUtil.i(TAG, ",getHtmlToken");
            // The token is stored under "Token" before the code is checked. The code string must
            // parse as an integer.
            WebViewBean webViewBean = GsonUtil.GsonToBean(json, WebViewBean.class);
            String token = webViewBean.token;
            // 将token 存起来
            SPUtil.instance().setStringKey("Token", token);

            int code = Integer.parseInt(webViewBean.code);
            // Codes 1004, 1005, 1006, 2005, 2008, 2009 and 99999 post EventBusBaseCommon(999) and
            // toast msg. Codes 9100, 3003 and 9103 show the blocking dialog below. Any other code
            // only stores the token. For example, "9100" reaches the dialog branch.
            if (code == 1004 || code == 1005 || code == 1006 ||
                    code == 2008 || code == 2009 || code == 2005
                    || code == 99999) {
                LogUtil.i(TAG, ",commonManage: zoul");
                EventBus.getDefault().post(new EventBusBaseCommon(999));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mToast(webViewBean.msg);
                    }
                });
            }
            if (code == 9100 || code == 3003 || code == 9103) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The isShowing check means repeated reports do not reopen the dialog
                        // while it is on screen. It cannot be cancelled or dismissed by touching
                        // outside, so the only way out is its button.
                        if (commonDialog != null && !commonDialog.isShowing()) {
                            commonDialog.isTitleDismiss(true);
                            commonDialog.show();
                            commonDialog.setSure("我知道了");
                            commonDialog.setDismissHint();
                            commonDialog.setCancelable(false);
                            commonDialog.setCanceledOnTouchOutside(false);
                            commonDialog.setMessageText(webViewBean.msg);
                            commonDialog.setOnHintDialogListener(new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onDialogClick(View view) {
                                    int clickId = view.getId();
                                    // Only the sure button acts. It sets "isLogin" to false, opens
                                    // SlideMainActivity and posts the two no-login events.
                                    if (clickId == com.quabetor.ycgj.affairs.R.id.btn_sure_CommonDialog) {
                                        SPUtil.instance().setBooleanKey("isLogin", false);
                                        startActivity(SlideMainActivity.class);
                                        EventBus.getDefault().post(new EventBusAppNoLoginHome(2));
                                        EventBus.getDefault().post(new EventBusFragmentShowView(false));
                                    }

                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(eventBusH5DataCallback h5DataCallback) {
        for (int i = 0; i < h5DataCallback.closeHtmlList.size(); i++) {
            if (h5Url.contains(h5DataCallback.closeHtmlList.get(i))) {
                finish();
            }
        }
        if (IsNullOrEmpty.checkIsStringIsNull(h5DataCallback.acceptHtmlName)) {
            // urlData is wrapped in single quotes, so the page function receives the JSON as a
            // string argument.
            wv.loadUrl("javascript:" + h5DataCallback.funName + "('" + h5DataCallback.urlData + "')");
        } else {
            if (h5Url.contains(h5DataCallback.acceptHtmlName)) {
                wv.loadUrl("javascript:" + h5DataCallback.funName + "('" + h5DataCallback.urlData + "')");
            }
        }
    }

    private void initHeadView() {
        titleBar = getViewById(R.id.custom_title_bar);
        titleBar.setTitleContent("");
        titleBar.setLeftImage(-1);

        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                // The left button steps back through web history and only closes the activity when
                // no history is left.
                if (wv.canGoBack()) {
                    wv.goBack();
                } else {
                    finish();
                }
            }
        }, new TitleBarView.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick(View view) {
                // Opens NewCarSendPeopleActivity only after a page titled TITLE_CONTENT has
                // finished loading.
                if (TextUtils.equals(TITLE_CONTENT, titleContentVariable)) {
                    Intent intent = new Intent(UploadPicturesH5Activity.this, NewCarSendPeopleActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The right icon is hidden, so that side shows only the text added in onPageFinished.
        titleBar.setRightIconVisible(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusCameraPermission data) {
        // Camera-permission events are matched on the hashCode that uploadImg passed to
        // PermissionCameraActivity, so other instances ignore them. The picker opens with "TAKE"
        // set and a limit of one image.
        if (data.containerId == hashCode()) {
            ImagePicker.getInstance().setSelectLimit(1);
            Intent intent1 = new Intent(UploadPicturesH5Activity.this, ImageGridActivity.class);
            intent1.putExtra("TAKE", true);
            startActivityForResult(intent1, REQUEST_CODE_SELECT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusExternalStoragePermission data) {
        // Same hashCode match as the camera event. This path opens the image grid without "TAKE",
        // for picking from the album.
        if (data.containerId == hashCode()) {
            ImagePicker.getInstance().setSelectLimit(1);
            startActivityForResult(new Intent(UploadPicturesH5Activity.this, ImageGridActivity.class), REQUEST_CODE_SELECT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first. Otherwise it finishes the activity and still
        // passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
            wv.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void uploadImg() {
        // Position 0 ("相册") goes through the storage-permission activity and position 1 ("拍照")
        // through the camera-permission activity. Both carry this activity's hashCode, so the
        // permission events can be routed back to it.
        List<String> stringList = new ArrayList<>();
        stringList.add("相册");
        stringList.add("拍照");
        new SelectDialog(UploadPicturesH5Activity.this, R.style.transparentFrameWindowStyle,
                new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            LogUtil.i(TAG, ",onItemClick: 直接调起相机");
                            Intent intent1 = new Intent(UploadPicturesH5Activity.this, PermissionExternalStorageActivity.class);
                            intent1.putExtra(PermissionExternalStorageActivity.PERMISSION_CONTAINER_ID, UploadPicturesH5Activity.this.hashCode());
                            startActivity(intent1);
                        } else if (position == 1) {
                            LogUtil.i(TAG, ",onItemClick: 直接调起相机");
                            final Intent intent = new Intent(UploadPicturesH5Activity.this, PermissionCameraActivity.class);
                            intent.putExtra(PermissionCameraActivity.PERMISSION_CONTAINER_ID, UploadPicturesH5Activity.this.hashCode());
                            startActivity(intent);
                        }
                    }
                }, stringList).show();
    }

    /**
     * Request code used for both picker launches and checked in onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT = 100;       //请求选择系统图片

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on ImagePicker.RESULT_CODE_ITEMS for REQUEST_CODE_SELECT with non-null data.
        // The first image path must be non-empty before the loading view is shown and the upload
        // starts with the current upDataPictureType.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (IsNullOrEmpty.checkListNotNull(images) && IsNullOrEmpty.checkIsStringNotNull(images.get(0).path)) {
                    LoadingUtils.getInstance().show(UploadPicturesH5Activity.this, 4);
                    uploadFileOrImageModel.upload(this, images.get(0).path, upDataPictureType);
                }
            }
        }
    }

    /**
     * Built with this activity, which implements BaseInfoHint and has the successInfo and
     * failedInfo callbacks.
     */
    UploadFileOrImageModel uploadFileOrImageModel = new UploadFileOrImageModel(this);

    @Override
    public void successInfo(int code, Response response) {
        // Calls the loading utility with 0, then reads body.response.imageUrl and passes it to the
        // page's getImage function in single quotes. The Constants.APi_ImageLink prefix appears
        // only in the log, not in the value sent to the page.
        LoadingUtils.getInstance().show(UploadPicturesH5Activity.this, 0);
        GetBaseResponse baseResponse = (GetBaseResponse) response.body();
        GetBaseResponse.Body.Response response1 = baseResponse.body.response;
        LogUtil.i(TAG, ",successInfo: 上传" + Constants.APi_ImageLink + response1.imageUrl);
        wv.loadUrl("javascript: getImage('" + response1.imageUrl + "')");
    }

    @Override
    public void failedInfo(int code, ApiException apiException) {

    }
}
