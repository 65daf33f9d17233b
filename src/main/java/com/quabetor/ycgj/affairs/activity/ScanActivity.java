/*
 * Reads a login QR code either from the live camera of a ZXingView or from one gallery image, and
 * hands accepted codes to BindScanLoginModel. The gallery path runs in steps: tapping the photo
 * button opens PermissionExternalStorageActivity, tagged with this activity's hashCode; the
 * matching EventBus event opens the image picker; onActivityResult then passes the first picked
 * path to decodeQRCode. Both paths report their result to onScanQRCodeSuccess. A code is accepted
 * only if its text contains "ycLoginSource". In that case the camera stops, the loading view shows
 * and the model is asked about qrCodeId; on success ScanCodeLoginActivity opens with qrCodeId and
 * appConfirmId. Any other code shows a toast, and message 1 restarts recognition one second later.
 */
package com.quabetor.ycgj.affairs.activity;

import android.content.Intent;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.beans.responsebeans.BindScanLoginBean;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusExternalStoragePermission;
import com.quabetor.ycgj.affairs.model.BindScanLoginModel;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.HandlerUtils;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.ToastUtils;
import com.quabetor.ycgj.pagestatus.LoadingUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

//扫描二维码界面
public class ScanActivity extends BaseActivity implements QRCodeView.Delegate, BindScanLoginModel.InfoHint, HandlerUtils.OnReceiveMessageListener {

    private static final String TAG = "ScanActivity:";

    /**
     * The model is built with this activity as its InfoHint, so the request result comes back
     * through bindScanLoginSuccess or bindScanLoginFailed.
     */
    private BindScanLoginModel bindScanLoginModel = new BindScanLoginModel(this);
    private ImageView ivLeftBack;
    private TextView tvTitleName, tvRightPhoto;
    private ZXingView zxScanView;
    /**
     * This is set when an accepted code is parsed. It is read later when the bind request is made
     * and when the next screen is opened.
     */
    private String qrCodeId;

    /**
     * onActivityResult uses this code to tell the image-picker result apart from other results.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    private ArrayList<ImageItem> images;  //已经返回的已选取的一系列图片路径集合

    /**
     * Messages sent through this holder are delivered to handlerMessage. Only what == 1 is acted
     * on there.
     */
    private HandlerUtils.HandlerHolder handlerHolder = new HandlerUtils.HandlerHolder(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initView() {
        zxScanView = findViewById(R.id.zx_scanView_ScanActivity);
        ivLeftBack = findViewById(R.id.iv_leftBack_ScanActivity);
        tvTitleName = findViewById(R.id.tv_titleName_ScanActivity);
        tvRightPhoto = findViewById(R.id.tv_rightPhoto_ScanActivity);
        // The loading overlay is attached to the scan view, and the later LoadingUtils.show calls
        // in this class act on it.
        LoadingUtils.getInstance().initLoading(this, zxScanView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        zxScanView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        zxScanView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onResume() {
        super.onResume();
        zxScanView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        zxScanView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        // The camera is released whenever the activity stops being visible. onStart and onResume
        // open it again and restart recognition.
        zxScanView.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        zxScanView.onDestroy();
    }

    @Override
    protected void initData() {
        // Without this delegate, scan results and camera callbacks would not reach this activity.
        zxScanView.setDelegate(this);
    }

    @Override
    protected void initListener() {
        ivLeftBack.setOnClickListener(this);
        tvRightPhoto.setOnClickListener(this);
    }

    @Override
    protected void getViewOnClick(int vId) {
        if (vId == R.id.iv_leftBack_ScanActivity) {
            finish();
        } else if (vId == R.id.tv_rightPhoto_ScanActivity) {
            //获取存储权限，相关操作
            Intent intent = new Intent(this, PermissionExternalStorageActivity.class);
            // The hashCode acts as a container id. onEventMainThread compares it with its own, so
            // permission events meant for other screens are ignored.
            intent.putExtra(PermissionExternalStorageActivity.PERMISSION_CONTAINER_ID, hashCode());
            startActivity(intent);
        }
    }

    //存储类申请权限,接收通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusExternalStoragePermission message) {
        if (message.containerId == hashCode()) {
            //拿相册，相关操作
            ImagePicker.getInstance().setSelectLimit(1);
            startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CODE_SELECT);
        }
    }

    //图片选择返回，相关操作
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is used only when the picker's RESULT_CODE_ITEMS and REQUEST_CODE_SELECT both
        // match and data is present. Any other result is ignored and the camera scan goes on.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (IsNullOrEmpty.checkListNotNull(images)) {
                    // Decoding is skipped when the first item has an empty path. Nothing is shown
                    // to the user in that case.
                    if (IsNullOrEmpty.checkIsStringNotNull(images.get(0).path)) {
                        zxScanView.decodeQRCode(images.get(0).path);
                    }
                }
            }
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        // This is a plain substring check. For example, text holding
        // {"qrCodeId":"a1","ycLoginSource":...} passes, while an ordinary URL fails and takes the
        // else branch.
        if (IsNullOrEmpty.checkIsStringNotNull(result) && result.contains("ycLoginSource")) {
            // Stopping the camera and then calling stopSpot keeps the same code from being
            // reported again while the bind request is in flight.
            zxScanView.stopCamera();
            zxScanView.showScanRect();
            //请求h5页面将要展示的信息
            try {
                JSONObject jsonObject = new JSONObject(result);
                qrCodeId = jsonObject.getString("qrCodeId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSON parse failure above is only printed, so the request is still sent with
            // whatever qrCodeId holds.
            LoadingUtils.getInstance().show(this, 4);
            bindScanLoginModel.getBindScan(qrCodeId);
            zxScanView.stopSpot();
        } else {
            // The delay gives the user time to read the toast before recognition resumes, so the
            // same invalid code is not reported over and over.
            handlerHolder.sendEmptyMessageDelayed(1, 1000);
            ToastUtils.show("二维码无效，请更换有效的二维码");
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }

    @Override
    public void bindScanLoginSuccess(BindScanLoginBean response) {
        // The loading view is cleared before navigating. This activity is not finished, so back
        // from the login page returns here.
        LoadingUtils.getInstance().show(this, 0);
        Intent intent = new Intent(this, ScanCodeLoginActivity.class);
        intent.putExtra("qrCodeId", qrCodeId);
        intent.putExtra("appConfirmId", response.body.response.appConfirmId);
        startActivity(intent);
    }

    @Override
    public void bindScanLoginFailed(ApiException e) {
        // On failure the camera is not restarted here. It restarts only when onStart or onResume
        // runs again.
        LoadingUtils.getInstance().show(this, 0);
        ToastUtils.show(e.message);
    }

    @Override
    public void handlerMessage(Message message) {
        switch (message.what) {
            case 1:
                zxScanView.startSpot(); // 延迟1秒后重新开始识别
                break;
        }
    }

}
