/*
 * Gives the running application's Resources to code that holds no activity or view.
 */
package com.quabetor.ycgj.component.commonutils;

import android.content.res.Resources;

import com.quabetor.ycgj.affairs.config.ProApplication;

public class UIUtils {

    /**
     * The application's resources.
     */
    public static Resources getResource() {
        return ProApplication.getInstance().getResources();
    }
}
