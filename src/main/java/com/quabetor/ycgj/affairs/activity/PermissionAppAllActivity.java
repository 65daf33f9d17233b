/*
 * Requests the phone state and storage permissions and reports back over EventBus. initData reads
 * the "type" extra (default -1) and runs the dispatcher's check. NeedsPermission posts
 * EventBusAppAllPermission with that type only when READ_PHONE_STATE is granted. When a rationale
 * is due, the request is cancelled, which leads to OnPermissionDenied, so in that case no system
 * prompt is shown.
 */
package com.quabetor.ycgj.affairs.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.dialog.CommonDialog;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusAppAllPermission;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.PermissionRequest;

public class PermissionAppAllActivity extends BaseActivity {

    private int type;
    private Intent intent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        intent = getIntent();
        type = intent.getIntExtra("type", -1);
        PermissionAppAllActivityPermissionsDispatcher.NeedsPermissionWithCheck(this);

    }

    @Override
    protected void getViewOnClick(int id) {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Checks READ_PHONE_STATE alone; when it is missing, the activity finishes without posting the
     * event.
     */
    void NeedsPermission() {
        int permission1 = this.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);

        if (permission1 == PackageManager.PERMISSION_GRANTED) {
            EventBus.getDefault().post(new EventBusAppAllPermission(type));
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the dispatcher, which acts only on its own request code 0.
        PermissionAppAllActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void OnShowRationale(PermissionRequest request) {
        // Cancelling makes the dispatcher's request call OnPermissionDenied, which finishes
        // without posting.
        request.cancel();
    }

    /**
     * A plain denial and never-ask-again both end here or in OnNeverAskAgain and finish without
     * posting any event.
     */
    void OnPermissionDenied() {

        finish();
    }

    void OnNeverAskAgain() {
        finish();
    }

    // 设置权限

    private void setPermission() {

        CommonDialog hintDialog = new CommonDialog(this, "我们需要您的“手机设备权限”才能正常提供服务。");

        hintDialog.show();

        hintDialog.setDismiss("拒绝");
        hintDialog.setSure("去设置");

        // Declining or cancelling the dialog still posts the event with type and then finishes.
        // The settings button instead opens the app details screen, and the event is posted when
        // that screen returns.
        hintDialog.setOnHintDialogListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onDialogClick(View view) {

                if (view.getId() == R.id.btn_sure_CommonDialog) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, 1);
                } else if (view.getId() == R.id.btn_dismiss_CommonDialog) {
                    EventBus.getDefault().post(new EventBusAppAllPermission(type));
                    finish();
                }
            }
        });

        hintDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventBus.getDefault().post(new EventBusAppAllPermission(type));
                finish();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the settings screen launched from the dialog; the event is posted
        // whatever the user changed there.
        if (requestCode == 1) {

            EventBus.getDefault().post(new EventBusAppAllPermission(type));
            finish();
        }

    }

}
