/*
 * Routes the camera and storage permission request for PermissionCameraActivity. It chooses
 * between calling NeedsPermission, passing a PermissionRequest to OnShowRationale, or making a
 * system request. Results for request code 1 are then mapped to NeedsPermission, OnNeverAskAgain
 * or OnPermissionDenied.
 */
package com.quabetor.ycgj.affairs.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PermissionCameraActivityPermissionsDispatcher {
  /**
   * Code 1 keeps these results apart from the phone state dispatcher, which uses code 0.
   */
  private static final int REQUEST_NEEDSPERMISSION = 1;

  /**
   * NeedsPermission is reached from here only when all three are granted.
   */
  private static final String[] PERMISSION_NEEDSPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private PermissionCameraActivityPermissionsDispatcher() {
  }

  static void NeedsPermissionWithCheck(PermissionCameraActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION)) {
      target.NeedsPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSION)) {
        target.OnShowRationale(new NeedsPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(PermissionCameraActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDSPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.NeedsPermission();
        } else {
          // After a denial, no rationale being due is treated as never ask again, which in the
          // activity leads to the settings dialog.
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
   * proceed and cancel do nothing once it is gone.
   */
  private static final class NeedsPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<PermissionCameraActivity> weakTarget;

    private NeedsPermissionPermissionRequest(PermissionCameraActivity target) {
      this.weakTarget = new WeakReference<PermissionCameraActivity>(target);
    }

    @Override
    public void proceed() {
      PermissionCameraActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
    }

    @Override
    public void cancel() {
      PermissionCameraActivity target = weakTarget.get();
      if (target == null) return;
      target.OnPermissionDenied();
    }
  }
}
