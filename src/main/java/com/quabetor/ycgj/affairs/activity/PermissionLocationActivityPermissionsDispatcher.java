/*
 * Drives the location permission flow for PermissionLocationActivity over fine and coarse
 * location. The activity calls NeedsPermissionWithCheck to start and forwards its
 * onRequestPermissionsResult here. The result is then routed to NeedsPermission, OnNeverAskAgain
 * or OnPermissionDenied. Request code 3 keeps these results apart from the storage flow, which
 * uses 2.
 */
package com.quabetor.ycgj.affairs.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PermissionLocationActivityPermissionsDispatcher {
    /**
     * Any other request code reaching onRequestPermissionsResult is ignored by the default branch.
     */
    private static final int REQUEST_NEEDSPERMISSION = 3;

    private static final String[] PERMISSION_NEEDSPERMISSION = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private PermissionLocationActivityPermissionsDispatcher() {
    }

    static void NeedsPermissionWithCheck(@NonNull PermissionLocationActivity target) {
        // Both location permissions must already be held to skip the system prompt.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION)) {
            target.NeedsPermission();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSION)) {
                // Because the activity's OnShowRationale always calls cancel, this branch ends in
                // OnPermissionDenied and no new system prompt is made.
                target.OnShowRationale(new NeedsPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(@NonNull PermissionLocationActivity target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDSPERMISSION:
                // Both grant results must be granted; granting only one counts as a denial.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.NeedsPermission();
                } else {
                    // After a denial, a false rationale flag is read as "never ask again"; true
                    // means an ordinary denial. Both callbacks finish the activity.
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
     * Wraps the activity weakly so the rationale step cannot keep it in memory; each method is a
     * no-op if the activity is gone.
     */
    private static final class NeedsPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<PermissionLocationActivity> weakTarget;

        private NeedsPermissionPermissionRequest(PermissionLocationActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PermissionLocationActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
        }

        @Override
        public void cancel() {
            PermissionLocationActivity target = weakTarget.get();
            if (target == null) return;
            target.OnPermissionDenied();
        }
    }
}
