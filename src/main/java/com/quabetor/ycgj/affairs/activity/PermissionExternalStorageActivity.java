/*
 * Obtains read and write external storage permission for a calling screen, then closes. initData
 * reads the caller's container id and hands control to
 * PermissionExternalStorageActivityPermissionsDispatcher. The dispatcher either calls
 * NeedsPermission at once, or runs the rationale path, or asks the system. The system's answer
 * must come back through onRequestPermissionsResult so the dispatcher can choose NeedsPermission,
 * OnPermissionDenied or OnNeverAskAgain. On success an EventBusExternalStoragePermission event
 * carrying the container id is posted. Otherwise a dialog offers the app settings page, and each
 * dialog choice finishes the activity.
 */
package com.quabetor.ycgj.affairs.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.dialog.CommonDialog;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusExternalStoragePermission;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.PermissionRequest;

public class PermissionExternalStorageActivity extends BaseActivity {
    private static final String TAG = "PermissionExternalStorageActivity";
    /**
     * Intent extra key for the caller's container id; the same value is echoed back in the posted
     * event so the caller can tell the event is meant for it.
     */
    public static String PERMISSION_CONTAINER_ID = "PERMISSION_CONTAINER_ID";
    private int containerId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_storage;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // A missing extra gives -1, and the event is then posted with -1.
        containerId = getIntent().getIntExtra(PERMISSION_CONTAINER_ID, -1);
        PermissionExternalStorageActivityPermissionsDispatcher.NeedsPermissionWithCheck(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    /**
     * Re-checks both permissions itself because OnNeverAskAgain also routes here. In that case the
     * check fails and the flow ends in the settings dialog instead of posting the event.
     */
    void NeedsPermission() {
        int pRead = checkCallingOrSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int pWrite = checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (pRead == PackageManager.PERMISSION_GRANTED && pWrite == PackageManager.PERMISSION_GRANTED) {
            // Posting before finish() lets the subscriber whose id matches containerId continue,
            // for example by opening an image picker.
            EventBus.getDefault().post(new EventBusExternalStoragePermission(containerId));
            finish();
        } else {
            setPermission();
        }
    }

    //对应dispatcher的onRequestPermissionsResult方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //此处必须调用，否则不走回调方法
        PermissionExternalStorageActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //用户拒绝时。再次提醒
    void OnShowRationale(final PermissionRequest request) {
        LogUtil.i(TAG, ",OnShowRationale: ");
        // Proceeds immediately, so a user who denied once is asked by the system again with no
        // extra explanation shown.
        request.proceed();
    }

    //用户拒绝时执行的方法
    void OnPermissionDenied() {
        LogUtil.i(TAG, ",OnPermissionDenied: ");
        setPermission();
    }

    //用户点击不再提醒执行的方法
    void OnNeverAskAgain() {
        LogUtil.i(TAG, ",OnNeverAskAgain: ");
        // After "never ask again" the system will not prompt, so NeedsPermission falls through to
        // setPermission and offers the settings page.
        NeedsPermission();
    }

    /**
     * Shows a dialog whose sure button opens this app's system details page and whose dismiss
     * button closes the activity; either way the activity ends.
     */
    private void setPermission() {
        CommonDialog dialog = new CommonDialog(this, "我们需要您的“手机存储权限”才能正常提供服务。");
        dialog.show();
        dialog.setDismiss("拒绝");
        dialog.setSure("去设置");
        dialog.setOnHintDialogListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onDialogClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.btn_sure_CommonDialog) {
                    //跳转到应用详情设置页
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    // The activity finishes right after launching settings, so no result for
                    // request code 1 is handled here; the caller must start the flow again after
                    // the user returns.
                    startActivityForResult(intent, 1);
                    finish();
                } else if (viewId == R.id.btn_dismiss_CommonDialog) {
                    finish();
                }
            }
        });
        // Cancelling the dialog, for example with back, also finishes the activity so it does not
        // stay open without a dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }
}
