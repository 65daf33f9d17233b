/*
 * Hosts an H5 page that asks for one photo, uploads it and hands the image URL from the upload
 * response back to the page. The page calls uploadPictures with a type, which is kept in the type
 * field, and a chooser dialog then starts a permission screen for the album or the camera, tagged
 * with this activity's hashCode. The EventBus permission event carrying that tag opens the image
 * picker with a limit of one image. onActivityResult uploads the first picked path under a field
 * name chosen by type. successInfo forwards the returned imageUrl to the page through the
 * nativeSendToH5 handler.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.activity.PermissionCameraActivity;
import com.quabetor.ycgj.affairs.activity.PermissionExternalStorageActivity;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.beans.H5ParseBean;
import com.quabetor.ycgj.affairs.beans.responsebeans.GetBaseResponse;
import com.quabetor.ycgj.affairs.dialog.SelectDialog;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusCameraPermission;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusExternalStoragePermission;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.model.UploadFileOrImageModel;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.H5ParseUtil;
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
 * 画面数据名称:  上传交车凭证图片画面
 */

public class CarefreeUploadDeliverActivity extends BaseH5Activity implements BaseDsBridgeApiInterface, BaseMVCModel.BaseInfoHint {

    /**
     * Request code shared by both picker launches; onActivityResult only uploads results that
     * carry it.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * The hashCode suffix keeps log lines from separate instances apart.
     */
    private String TAG = "CarefreeUploadDeliverActivity:  " + hashCode();
    /**
     * Built with this activity, which implements BaseInfoHint; successInfo compares this model's
     * requestId to recognise upload results.
     */
    private UploadFileOrImageModel uploadFileOrImageModel = new UploadFileOrImageModel(this);
    private ArrayList<ImageItem> singleCarImages;//验收上传手持单车图片
    private ArrayList<ImageItem> idCardImages;//上传身份证图片

    private String h5Title;
    private String h5Url;
    private JSONObject h5JsonData;
    /**
     * Upload kind from the page's last uploadPictures call: 1 for the delivery image, 2 for the ID
     * image. It is 0 until a call parses, and a call whose JSON fails keeps the old value.
     */
    private int type;

    @Override
    protected void initData() {
        super.initData();
        // The INTENT_H5_MESSAGE extra supplies the title, the page path and the data that
        // getDataAsyn later hands to the page.
        H5ParseBean parsing = H5ParseUtil.parsing(getIntent().getStringExtra("INTENT_H5_MESSAGE"));
        h5Title = parsing.h5Title;
        h5Url = parsing.h5Url;
        // Without a "data" object in the message the page gets an empty one.
        h5JsonData = parsing.h5JsonData instanceof JSONObject ? (JSONObject) parsing.h5JsonData : new JSONObject();

        titleBar.setTitleContent(h5Title);
        String newUrl = DispatchH5Url.baseUrl(h5Url);

        // The bridge is registered before loadUrl, so it is already in place when the page starts
        // calling uploadPictures or the base bridge methods.
        webView.addJavascriptObject(new CarefreeUploadDeliverDsBridgeApi(this, this), "");
        webView.loadUrl(newUrl);
    }

    private class CarefreeUploadDeliverDsBridgeApi extends BaseDsBridgeApi {
        public CarefreeUploadDeliverDsBridgeApi(BaseFrameworkActivity activity, BaseDsBridgeApiInterface baseDsBridgeApiInterface) {
            super(activity, baseDsBridgeApiInterface);
        }

        /**
         * Called by the page with JSON such as {"type":2}. The type is stored before the dialog
         * opens because onActivityResult reads it later to pick the upload field. If the JSON has
         * no int type, the exception is only printed and the dialog still opens.
         */
        @JavascriptInterface
        public void uploadPictures(Object data) {
            try {
                JSONObject jsonObject = new JSONObject(data.toString());
                type = jsonObject.getInt("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.i(TAG, ",uploadPictures: " + data.toString());
            //上传单车图片弹框
            // the bridge calls this on its own thread; the dialog is built on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    selectDialogShow();
                }
            });
        }
    }

    /**
     * 上传单车图片弹框
     */
    private void selectDialogShow() {
        // onItemClick depends on this order: position 0 is the album and position 1 is the camera.
        List<String> list = new ArrayList<>();
        list.add("相册");
        list.add("拍照");
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Intent intentExternalStorage = new Intent(CarefreeUploadDeliverActivity.this, PermissionExternalStorageActivity.class);
                    // The permission screen sends this id back in its event, and the handlers
                    // below ignore events that carry any other id.
                    intentExternalStorage.putExtra(PermissionExternalStorageActivity.PERMISSION_CONTAINER_ID, CarefreeUploadDeliverActivity.this.hashCode());
                    startActivity(intentExternalStorage);
                } else if (position == 1) {
                    Intent intentCamera = new Intent(CarefreeUploadDeliverActivity.this, PermissionCameraActivity.class);
                    intentCamera.putExtra(PermissionCameraActivity.PERMISSION_CONTAINER_ID, CarefreeUploadDeliverActivity.this.hashCode());
                    startActivity(intentCamera);
                }
            }
        }, list);
        dialog.show();
    }

    /**
     * 请求相机权限后
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusCameraPermission item) {
        // Only the instance that started the permission request reacts; other subscribers to the
        // same event see a different id.
        if (item.containerId == this.hashCode()) {
            ImagePicker imagePicker = ImagePicker.getInstance();
            // The limit is set on the picker instance before every launch; onActivityResult reads
            // only the first returned item.
            imagePicker.setSelectLimit(1);
            Intent intent = new Intent(CarefreeUploadDeliverActivity.this, ImageGridActivity.class);
            //标志是否是点击 拍照按钮跳转而来
            intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true);
            startActivityForResult(intent, REQUEST_CODE_SELECT);
        }
    }

    /**
     * 请求相册权限后
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusExternalStoragePermission item) {
        // Same id check as the camera event, but this path opens the album grid without the
        // take-picture extra.
        if (item.containerId == this.hashCode()) {
            ImagePicker imagePicker = ImagePicker.getInstance();
            imagePicker.setSelectLimit(1);
            Intent intent = new Intent(CarefreeUploadDeliverActivity.this, ImageGridActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SELECT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE_ITEMS is the picker's code for a returned selection; a cancelled picker or
        // any other result uploads nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                // Example: after uploadPictures({"type":1}) the picked photo is uploaded as
                // "deliveryImage", with type 2 it goes as "proveImage", and any other type uploads
                // nothing.
                if (type == 1) {//上传交车图片
                    singleCarImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    // An empty list or a blank path skips the upload, so the loading indicator is
                    // not shown.
                    if (IsNullOrEmpty.checkListNotNull(singleCarImages) && IsNullOrEmpty.checkIsStringNotNull(singleCarImages.get(0).path)) {
                        LoadingUtils.getInstance().show(this, 4);
                        uploadFileOrImageModel.upload(this, singleCarImages.get(0).path, "deliveryImage");
                    }
                }
                if (type == 2) {//上传身份证图片
                    idCardImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (IsNullOrEmpty.checkListNotNull(idCardImages) && IsNullOrEmpty.checkIsStringNotNull(idCardImages.get(0).path)) {
                        LoadingUtils.getInstance().show(this, 4);
                        uploadFileOrImageModel.upload(this, idCardImages.get(0).path, "proveImage");
                    }
                }

            }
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

    /**
     * Both close calls from the page end the screen and ignore their argument.
     */
    @Override
    public void close(Object arg) {
        finish();
    }

    @Override
    public void closeWithCallback(Object arg) {
        finish();
    }

    @Override
    public void getDataAsyn(Object arg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + arg);
        // Because of the fallback in initData, h5JsonData is non-null here, so toString cannot
        // throw once initData has run.
        if (IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            handler.complete(sendH5Model.sendH5(h5JsonData));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    /**
     * The remaining bridge callbacks do nothing on this screen.
     */
    @Override
    public void getNativeCache(Object arg, CompletionHandler<Object> handler) {

    }

    @Override
    public void openLink(Object arg) {

    }

    @Override
    public void sendNativeData(Object arg) {

    }

    @Override
    public void goBackMainPage(Object arg) {

    }

    @Override
    public void sendToLog(Object arg) {

    }

    @Override
    public void setToken(Object arg) {

    }

    @Override
    public void successInfo(int requestId, Response response) {
        // Responses to other requests are ignored; only the upload model's requestId is handled.
        if (requestId == uploadFileOrImageModel.requestId) {//  上传图片
            GetBaseResponse data = (GetBaseResponse) response.body();
            GetBaseResponse.Body.Response response1 = data.body.response;
            // The page receives one argument shaped as {"imageUrl": <url from the upload
            // response>}, and the handler's return value is only logged.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("imageUrl", response1.imageUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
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
}
