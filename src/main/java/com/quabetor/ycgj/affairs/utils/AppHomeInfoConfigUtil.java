/*
 * Copies the home-page configuration cached in preferences into a caller's JSON object under the
 * key "appHomeInfoConfig". The cached string is parsed into the response bean and serialised
 * again, rather than inserted as the raw string.
 */
package com.quabetor.ycgj.affairs.utils;

import com.quabetor.ycgj.affairs.beans.responsebeans.AppHomeInfoConfigBean;
import com.quabetor.ycgj.component.commonutils.GsonUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;

import org.json.JSONObject;

public final class AppHomeInfoConfigUtil {

    private AppHomeInfoConfigUtil() {

    }

    /**
     * Returns true only when the entry was added. A missing or blank cache, a null parse result,
     * or any exception gives false, and json is left as it was.
     */
    public static boolean appendCachedConfig(JSONObject json) {
        String config = SPUtil.instance().getStringKey(ConstantUtil.SP_APP_HOME_INFO_CONFIG, "");
        if (config == null || config.trim().length() == 0) {
            return false;
        }
        try {
            AppHomeInfoConfigBean.BodyBean.ResponseBean responseBean = GsonUtil.GsonToBean(config,
                    AppHomeInfoConfigBean.BodyBean.ResponseBean.class);
            if (responseBean == null) {
                return false;
            }
            json.put("appHomeInfoConfig", new JSONObject(GsonUtil.GsonString(responseBean)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
