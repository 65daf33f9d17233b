/*
 * Reads the installed app's version name from the package manager, using the running application
 * as its context; ToJsonHeader sends this value as the request's version.
 */
package com.quabetor.ycgj.component.commonutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quabetor.ycgj.affairs.config.ProApplication;

public class CommonUtil {

    /**
     * The versionName of the installed app, or "" if the package cannot be read.
     */
    public static String getAppVersionName() {
        try {
            Context context = ProApplication.getInstance();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing versionName becomes "", so callers never get null.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
