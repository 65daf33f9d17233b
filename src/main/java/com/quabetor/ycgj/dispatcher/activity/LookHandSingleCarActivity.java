/*
 * Shows one manual car record in a web page and lets that page upload a single photo. Setup reads
 * the launch JSON as the list screen does and registers LookHandSingleCarDsBridgeApi, which adds
 * an uploadPictures call to the base bridge methods. That call stores "type" and shows an
 * album/camera chooser. The choice opens a permission activity tagged with this activity's
 * hashCode, and the matching EventBus event opens the image picker limited to one image.
 * onActivityResult uploads the first picked image through UploadFileOrImageModel, and successInfo
 * sends the returned image address to the page's "nativeSendToH5" handler.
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

/**
 * 查看单个手工车源
 */
public class LookHandSingleCarActivity extends BaseH5Activity implements BaseDsBridgeApiInterface, BaseMVCModel.BaseInfoHint {
    /**
     * The tag includes hashCode so log lines from separate instances can be told apart.
     */
    private String TAG = "LookHandSingleCarActivity:  " + hashCode();
    private String h5Url;
    private String h5Title;
    private Object h5JsonData;
    /**
     * The same request code is used for both the album and camera picker launches, and
     * onActivityResult checks for it.
     */
    public static final int REQUEST_CODE_SELECT = 100;//选择照片
    /**
     * Holds the latest picker result. Only its first item is uploaded.
     */
    private ArrayList<ImageItem> singleCarImages;
    /**
     * Holds the "type" integer from the latest uploadPictures message. A message without it keeps
     * the earlier value.
     */
    private int type;

    /**
     * The model is built with this activity, which implements BaseInfoHint. successInfo matches
     * the model's replies by comparing against its requestId.
     */
    private UploadFileOrImageModel uploadFileOrImageModel = new UploadFileOrImageModel(this);


    @Override
    protected void initData() {
        super.initData();
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String url = DispatchH5Url.getLookHandSingleCarUrl(h5Url);
        // The subclass is registered instead of the plain base bridge so the page can also call
        // uploadPictures.
        webView.addJavascriptObject(new LookHandSingleCarDsBridgeApi(this, this), "");
        webView.loadUrl(url);
    }

    /**
     * A JSONException is only printed. A message without "title" leaves h5Title and h5JsonData
     * null while h5Url is set.
     */
    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            h5Url = jsonObject.getString("url");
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
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
    }


    /**
     * The option order matters: position 0 is the album and goes through the storage permission
     * screen, and position 1 is the camera and goes through the camera permission screen.
     */
    private void selectDialogShow() {
        List<String> options = new ArrayList<>();
        options.add("相册");
        options.add("拍照");
        SelectDialog builder = new SelectDialog(LookHandSingleCarActivity.this, R.style.transparentFrameWindowStyle, new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Intent intent = new Intent(LookHandSingleCarActivity.this, PermissionExternalStorageActivity.class);
                    // Passes this instance's hashCode as the container id. The event handlers
                    // below compare it, so only the activity that opened the permission screen
                    // reacts to its result.
                    intent.putExtra(PermissionExternalStorageActivity.PERMISSION_CONTAINER_ID, LookHandSingleCarActivity.this.hashCode());
                    startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(LookHandSingleCarActivity.this, PermissionCameraActivity.class);
                    intent.putExtra(PermissionCameraActivity.PERMISSION_CONTAINER_ID, LookHandSingleCarActivity.this.hashCode());
                    startActivity(intent);

                }

            }
        }, options);
        builder.show();
    }

    /**
     * Runs on the main thread once camera permission is reported. It opens the picker with the
     * "TAKE" extra so it starts from the camera.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusCameraPermission event) {

        // Events carrying another container's id are ignored, so another open instance does not
        // launch a picker.
        if (event.containerId == hashCode()) {
            // The picker is a shared singleton, so the one-image limit is set again before each
            // launch.
            ImagePicker.getInstance().setSelectLimit(1);
            Intent intent = new Intent(LookHandSingleCarActivity.this, ImageGridActivity.class);
            intent.putExtra("TAKE", true);
            startActivityForResult(intent, REQUEST_CODE_SELECT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusExternalStoragePermission event) {

        // Storage permission granted for this instance opens the picker's album grid, with no
        // camera extra.
        if (event.containerId == hashCode()) {

            ImagePicker.getInstance().setSelectLimit(1);
            Intent intent1 = new Intent(LookHandSingleCarActivity.this, ImageGridActivity.class);
            startActivityForResult(intent1, REQUEST_CODE_SELECT);

        }
    }


    @Override
    protected void getViewOnClick(int id) {

    }

    @Override
    public void close(Object msg) {

    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void openLink(Object msg) {

    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();

        LogUtil.i(TAG, ",getDataAsyn: " + msg);

        // Only a JSONObject is sent as an object; a string, number or missing data value falls
        // back to an empty string, so no cast can fail here.
        if (h5JsonData instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) h5JsonData;
            handler.complete(sendH5Model.sendH5(jsonObject));
        } else {
            handler.complete(sendH5Model.sendH5(""));

        }
    }

    @Override
    public void sendNativeData(Object msg) {

    }

    @Override
    public void sendToLog(Object msg) {
        LogUtil.i(TAG, ",sendToLog: " + msg);
    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results returned by the picker with RESULT_CODE_ITEMS are handled; a cancelled pick
        // changes nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                // The picker returns the chosen items under "extra_result_items".
                singleCarImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // The upload starts only when the list has an item and its first path is
                // non-empty. The loading view is shown just before it.
                if (IsNullOrEmpty.checkListNotNull(singleCarImages)) {
                    if (IsNullOrEmpty.checkIsStringNotNull(singleCarImages.get(0).path)) {
                        LoadingUtils.getInstance().show(this, 4);
                        uploadFileOrImageModel.upload(this, singleCarImages.get(0).path, "deliveryImage");
                    }
                }

            }
        }
    }


    /**
     * Replies for any other request id are ignored. The body is cast to GetBaseResponse and its
     * image address is forwarded to the page.
     */
    @Override
    public void successInfo(int requestId, Response response) {
        if (requestId == uploadFileOrImageModel.requestId) {
            GetBaseResponse getBaseResponse = (GetBaseResponse) response.body();
            GetBaseResponse.Body.Response response1 = getBaseResponse.body.response;
            JSONObject jsonObject = new JSONObject();
            try {
                // With org.json, putting a null value removes the key, so a missing imageUrl sends
                // an empty object.
                jsonObject.put("imageUrl", response1.imageUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Delivers {"imageUrl": ...} to the page's "nativeSendToH5" handler and only logs the
            // page's reply.
            webView.callHandler("nativeSendToH5", new Object[]{jsonObject}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                    LogUtil.i(TAG, ",onValue: " + retValue);
                }
            });
        }
    }

    @Override
    public void failedInfo(int requestId, ApiException e) {

    }


    /**
     * Extends the base bridge so the page keeps the common methods and gains uploadPictures, which
     * reads and writes the outer activity's state.
     */
    private class LookHandSingleCarDsBridgeApi extends BaseDsBridgeApi {

        public LookHandSingleCarDsBridgeApi(BaseFrameworkActivity activity, BaseDsBridgeApiInterface baseDsBridgeApiInterface) {
            super(activity, baseDsBridgeApiInterface);
        }

        /**
         * The JavascriptInterface annotation is what exposes this method to calls from the page.
         */
        @JavascriptInterface
        public void uploadPictures(Object msg) {

            try {
                JSONObject json = new JSONObject(msg.toString());
                // A message without an integer "type" only prints the exception; the chooser is
                // still shown.
                type = json.getInt("type");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.i(TAG, ",uploadPictures: " + msg.toString());

            // the bridge calls this on its own thread; the dialog is built on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    selectDialogShow();
                }
            });

        }
    }


}
