/*
 * Shows an H5 page for uploading one car's pictures and returns each picture's uploaded URL to
 * that page. The page calls uploadPictures on the bridge subclass with carIds and type, and a
 * dialog offers two sources. Each source first opens a permission activity tagged with this
 * activity's hashCode. The matching EventBus event starts the image picker, then onActivityResult
 * uploads the picked image through UploadFileOrImageModel under a field name chosen by type.
 * successInfo then sends the returned imageUrl to the page's "nativeSendToH5" handler, and the
 * type set by the page links each request to its later result.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.activity.PermissionCameraActivity;
import com.quabetor.ycgj.affairs.activity.PermissionExternalStorageActivity;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.beans.responsebeans.GetBaseResponse;
import com.quabetor.ycgj.affairs.dialog.SelectDialog;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusCameraPermission;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusExternalStoragePermission;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.model.UploadFileOrImageModel;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.baseframework.base.BaseFrameworkActivity;
import com.quabetor.ycgj.component.baseframework.mvc.BaseMVCModel;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.pagestatus.LoadingUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class UploadHandSingleCarActivity extends BaseH5Activity implements BaseDsBridgeApiInterface, BaseMVCModel.BaseInfoHint {

    private String TAG = "UploadHandSingleCarActivity:  " + this.hashCode();

    private String h5Url;
    private String h5Title;
    private Object h5JsonData;
    private String carIds;

    /**
     * 1 uploads as "deliveryImage", 2 as "proveImage"; any other value means a picked image is not
     * uploaded. It is set on the bridge thread and read later on the UI thread.
     */
    private int type;
    /**
     * Both picker paths use this code, so onActivityResult accepts a result from either one.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    private ArrayList<ImageItem> singleCarImages;
    private ArrayList<ImageItem> idCardImages;
    private UploadFileOrImageModel uploadFileOrImageModel;

    public UploadHandSingleCarActivity() {
        // The model reports back to this activity through successInfo and failedInfo, tagged with
        // its requestId.
        uploadFileOrImageModel = new UploadFileOrImageModel(this);
    }

    @Override
    protected void initData() {
        super.initData();

        getOpenData();
        titleBar.setTitleContent(h5Title);

        String handCarUrl = DispatchH5Url.getUploadHandSingleCarUrl(h5Url);
        // The subclass adds uploadPictures to the base bridge methods and is registered before
        // loadUrl.
        webView.addJavascriptObject(new UploadHandSingleCarDsBridgeApi(this, this), "");
        webView.loadUrl(handCarUrl);
    }

    /**
     * An inner class, so it can set the activity's carIds and type fields directly.
     */
    private class UploadHandSingleCarDsBridgeApi extends BaseDsBridgeApi {

        public UploadHandSingleCarDsBridgeApi(BaseFrameworkActivity activity, BaseDsBridgeApiInterface dsBridgeApiInterface) {
            super(activity, dsBridgeApiInterface);
        }

        @JavascriptInterface
        public void uploadPictures(Object O) {
            try {
                JSONObject jsonObject = new JSONObject(O.toString());
                // A missing "carIds" throws before type is read, so type keeps its earlier value
                // (0 at first) while the dialog still opens.
                carIds = jsonObject.getString("carIds");
                type = jsonObject.getInt("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            LogUtil.i(TAG, ",uploadPictures: " + O.toString());
            // the bridge calls this on its own thread; the dialog is built on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    selectDialogShow();
                }
            });
        }
    }

    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            h5Url = jsonObject.getString("url");
            h5Title = jsonObject.getString("title");
            // As with the other keys, a missing "title" leaves h5Title and h5JsonData null but
            // keeps h5Url.
            h5JsonData = jsonObject.get("data");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

        });
    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    @Override
    public void openLink(Object O) {

    }

    @Override
    public void close(Object O) {

    }

    /**
     * Without a "data" object in the opening message (missing, a string or an array) the page
     * gets "".
     */
    @Override
    public void getDataAsyn(Object O, CompletionHandler<Object> retValue) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + O);
        String s = String.valueOf(h5JsonData);
        if (h5JsonData instanceof JSONObject && IsNullOrEmpty.checkIsStringNotNull(s)) {
            retValue.complete(sendH5Model.sendH5((JSONObject) h5JsonData));
        } else {
            retValue.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void sendToLog(Object O) {
        LogUtil.i(TAG, ",sendToLog: " + O);
    }

    @Override
    public void closeWithCallback(Object O) {

    }

    @Override
    public void sendNativeData(Object O) {

    }

    @Override
    public void goBackMainPage(Object O) {

    }

    @Override
    public void setToken(Object O) {

    }

    @Override
    public void getNativeCache(Object O, CompletionHandler<Object> retValue) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 覆写该方法，使得WebView能够执行返回操作
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //------------------拍照选择图片取相册--------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusCameraPermission info) {
        // Every subscriber gets the event, so comparing containerId with this activity's hashCode
        // lets only the activity that opened the permission screen react. Unlike the other path,
        // the camera path sets the "TAKE" extra.
        if (info.containerId == hashCode()) {
            // The limit of one matches onActivityResult, which only uploads the first item.
            ImagePicker.getInstance().setSelectLimit(1);
            Intent intent1 = new Intent(UploadHandSingleCarActivity.this, ImageGridActivity.class);
            intent1.putExtra("TAKE", true);
            startActivityForResult(intent1, REQUEST_CODE_SELECT);
        }
    }

    private void selectDialogShow() {
        List<String> sheets = new ArrayList<>();
        sheets.add("相册");
        sheets.add("拍照");
        SelectDialog selectDialog = new SelectDialog(UploadHandSingleCarActivity.this, R.style.transparentFrameWindowStyle,
                new SelectDialog.SelectDialogListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Indexes follow the order of sheets; either choice only asks for a
                        // permission, and the picker opens when the matching event comes back.
                        if (i == 0) {
                            Intent intent = new Intent(UploadHandSingleCarActivity.this, PermissionExternalStorageActivity.class);
                            intent.putExtra(PermissionExternalStorageActivity.PERMISSION_CONTAINER_ID, UploadHandSingleCarActivity.this.hashCode());
                            startActivity(intent);
                        } else if (i == 1) {
                            Intent intent = new Intent(UploadHandSingleCarActivity.this, PermissionCameraActivity.class);
                            intent.putExtra(PermissionCameraActivity.PERMISSION_CONTAINER_ID, UploadHandSingleCarActivity.this.hashCode());
                            startActivity(intent);
                        }
                    }
                }, sheets);
        selectDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusExternalStoragePermission info) {
        if (info.containerId == hashCode()) {
            ImagePicker.getInstance().setSelectLimit(1);
            Intent intent = new Intent(this, ImageGridActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SELECT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass: the picker's result code, a non-null intent and this
        // activity's request code.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == REQUEST_CODE_SELECT) {

            if (type == 1) {
                singleCarImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // Only the first item's path is uploaded; an empty list or a blank path means no
                // upload and no loading indicator.
                if (IsNullOrEmpty.checkListNotNull(singleCarImages) && IsNullOrEmpty.checkIsStringNotNull(singleCarImages.get(0).path)) {
                    LoadingUtils.getInstance().show(this, 4);
                    uploadFileOrImageModel.upload(this, singleCarImages.get(0).path, "deliveryImage");
                }
            }
            if (type == 2) {
                idCardImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (IsNullOrEmpty.checkListNotNull(idCardImages) && IsNullOrEmpty.checkIsStringNotNull(idCardImages.get(0).path)) {
                    LoadingUtils.getInstance().show(this, 4);
                    uploadFileOrImageModel.upload(this, idCardImages.get(0).path, "proveImage");
                }
            }
        }
    }

    @Override
    public void successInfo(int requestId, Response response) {
        // Matching requestId ignores replies to other requests that share this callback.
        if (requestId == uploadFileOrImageModel.requestId) {
            GetBaseResponse getBaseResponse = (GetBaseResponse) response.body();
            GetBaseResponse.Body.Response body = getBaseResponse.body.response;

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("imageUrl", body.imageUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The object carries only imageUrl, not type, so the page has to know which picture it
            // asked for; the page's answer is only logged.
            webView.callHandler("nativeSendToH5", new Object[]{jsonObject}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                    LogUtil.i(TAG, ",onValue: " + retValue);
                }
            });
        }
    }

    @Override
    public void failedInfo(int requestId, ApiException ex) {

    }
}
