/*
 * Asks for fine and coarse location permission through
 * PermissionLocationActivityPermissionsDispatcher and then closes. initData reads a container id
 * and starts the dispatcher. Granted, denied, rationale and never-ask-again all end in finish(),
 * and nothing is posted back to the caller from this class.
 */
package com.quabetor.ycgj.affairs.activity;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;

import permissions.dispatcher.PermissionRequest;

public class PermissionLocationActivity extends BaseActivity {
    /**
     * Same extra key string as the storage activity; callers pass their container id under it.
     */
    public static String PERMISSION_CONTAINER_ID = "PERMISSION_CONTAINER_ID";
    private int containerId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_location;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        containerId = getIntent().getIntExtra(PERMISSION_CONTAINER_ID, -1);
        PermissionLocationActivityPermissionsDispatcher.NeedsPermissionWithCheck(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    /**
     * Whether or not both location permissions are granted, the activity finishes; the two checks
     * do not change the outcome.
     */
    void NeedsPermission() {
        int pwcl = checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        int pwcl1 = checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (pwcl == PackageManager.PERMISSION_GRANTED && pwcl1 == PackageManager.PERMISSION_GRANTED) {
            finish();
        } else {
            finish();
        }
    }

    //对应dispatcher的onRequestPermissionsResult方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //此处必须调用，否则不走回调方法
        PermissionLocationActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //用户拒绝时。再次提醒
    void OnShowRationale(final PermissionRequest request) {
        // Cancelling here makes the dispatcher call OnPermissionDenied, so a user who denied
        // before is not asked again and the activity closes.
        request.cancel();
    }

    //用户拒绝时执行的方法
    void OnPermissionDenied() {
        finish();
    }

    //用户点击不再提醒执行的方法
    void OnNeverAskAgain() {
        finish();
    }
}
