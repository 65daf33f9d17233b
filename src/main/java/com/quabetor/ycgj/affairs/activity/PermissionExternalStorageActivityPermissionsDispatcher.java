/*
 * Runs the storage permission flow for PermissionExternalStorageActivity over READ and WRITE
 * external storage. NeedsPermissionWithCheck is the entry point. onRequestPermissionsResult must
 * be forwarded here by the activity for the denied and granted callbacks to fire. The request code
 * ties system responses to this flow, and a weakly held request object lets the activity resume or
 * abandon the rationale step.
 */
package com.quabetor.ycgj.affairs.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PermissionExternalStorageActivityPermissionsDispatcher {
    /**
     * Request code 2; results with any other code fall to the default branch and are ignored.
     */
    private static final int REQUEST_NEEDSPERMISSION = 2;

    private static final String[] PERMISSION_NEEDSPERMISSION = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private PermissionExternalStorageActivityPermissionsDispatcher() {
    }

    static void NeedsPermissionWithCheck(@NonNull PermissionExternalStorageActivity target) {
        // Succeeds only when both permissions are already granted; then no system dialog is shown.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION)) {
            target.NeedsPermission();
        } else {
            // True when the user has denied before without choosing "never ask again"; the
            // activity then decides through the PermissionRequest whether to ask again.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSION)) {
                target.OnShowRationale(new NeedsPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(@NonNull PermissionExternalStorageActivity target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDSPERMISSION:
                // Granted only if every entry in grantResults is granted; one denial of the two
                // sends the flow to the denial branches.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.NeedsPermission();
                } else {
                    // After a denial, no rationale means the system will no longer prompt, which
                    // is treated as "never ask again". A rationale still being shown means a plain
                    // denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSION)) {
                        target.OnNeverAskAgain();
                    } else {
                        target.OnPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so a pending request does not keep a finished activity alive;
     * proceed and cancel do nothing once it is collected.
     */
    private static final class NeedsPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<PermissionExternalStorageActivity> weakTarget;

        private NeedsPermissionPermissionRequest(PermissionExternalStorageActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PermissionExternalStorageActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
        }

        @Override
        public void cancel() {
            PermissionExternalStorageActivity target = weakTarget.get();
            if (target == null) return;
            //获取权限失败调用的方法
            target.OnPermissionDenied();
        }
    }
}
