/*
 * Requests camera and storage permissions and reports success over EventBus. initView reads the
 * container id extra (default -1) and runs the dispatcher's check. When all three permissions are
 * granted, EventBusCameraPermission carries that id back and the activity finishes. A pending
 * rationale simply re-requests, while a missing permission or never-ask-again opens a dialog that
 * can send the user to the app's settings; declining finishes without posting.
 */
package com.quabetor.ycgj.affairs.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.dialog.CommonDialog;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusCameraPermission;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.PermissionRequest;

public class PermissionCameraActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass the container id that is echoed back in
     * EventBusCameraPermission.
     */
    public static String PERMISSION_CONTAINER_ID = "PERMISSION_CONTAINER_ID";

    private int containerId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_camera;
    }

    @Override
    protected void initView() {

        containerId = getIntent().getIntExtra(PERMISSION_CONTAINER_ID, -1);

        PermissionCameraActivityPermissionsDispatcher.NeedsPermissionWithCheck(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void getViewOnClick(int id) {

    }

    @Override
    protected void initListener() {

    }

    void NeedsPermission() {
        int permission1 = this.checkCallingOrSelfPermission(Manifest.permission.CAMERA);

        int permission2 = this.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

        int permission3 = this.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // All three permissions must be granted; otherwise the settings dialog is shown instead of
        // posting.
        if (permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED && permission3 == PackageManager.PERMISSION_GRANTED) {

            EventBus.getDefault().post(new EventBusCameraPermission(containerId));

            finish();
        } else {

            setPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher acts only on its request code 1.
        PermissionCameraActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

    }

    void OnShowRationale(PermissionRequest request) {

        // Proceeding asks the system for the permissions straight away, without showing any
        // explanation first.
        request.proceed();
    }

    /**
     * Reached after a plain denial; the activity finishes without posting.
     */
    void OnPermissionDenied() {

        finish();
    }


    void OnNeverAskAgain() {

        /**
         * 在申请权限的时候，用户选择了 Never ask again，这时候需要再次申请权限
         * 此时，系统不会显示权限申请框，需要提示用户打开应用info页面去申请权限
         * 所以这里写成引导用户打开应用info页面去申请权限，用户手动设置应用权限
         */

        setPermission();

    }

    // 设置权限

    private void setPermission() {

        CommonDialog hintDialog = new CommonDialog(this, "我们需要您的“相机和存储权限”才能正常提供服务。");

        hintDialog.show();

        hintDialog.setDismiss("禁止");
        hintDialog.setSure("始终允许");

        // The settings button opens the app details screen and finishes at once, so this activity
        // never receives that screen's result and posts no event from this instance.
        hintDialog.setOnHintDialogListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onDialogClick(View view) {

                if (view.getId() == R.id.btn_sure_CommonDialog) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, 1);

                    finish();

                } else if (view.getId() == R.id.btn_dismiss_CommonDialog) {

                    finish();
                }
            }
        });

        // Cancelling the dialog also finishes without posting.
        hintDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                finish();
            }
        });


    }
}
