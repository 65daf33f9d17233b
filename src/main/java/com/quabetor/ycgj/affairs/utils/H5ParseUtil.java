/*
 * Turns a JSON string sent from a web page into an H5ParseBean that holds its "url", "title" and
 * "data" object.
 */
package com.quabetor.ycgj.affairs.utils;

import com.quabetor.ycgj.affairs.beans.H5ParseBean;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

//实现处理H5-JS-APP交互参数的操作
public class H5ParseUtil {

    private static final String TAG = "H5ParseUtil";

    /**
     * 将前端传入的json 数据 转换为H5ParseBean对象
     *
     * @param dataString 前端传入的json字符串
     * @return 解析结果，解析失败时为默认值
     */
    public static H5ParseBean parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // Defaults are set first, so null, empty or malformed input still yields empty strings and
        // a plain Object rather than null fields.
        H5ParseBean bean = new H5ParseBean();
        bean.h5Title = "";
        bean.h5Url = "";
        bean.h5JsonData = new Object();
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return bean;
        }

        try {
            JSONObject dataJson = new JSONObject(dataString);
            // getString and getJSONObject throw when a key is missing or has the wrong type, and
            // fields already read are kept. For example, input with url and title but no data
            // object returns those two values with the default data.
            bean.h5Url = dataJson.getString("url");
            bean.h5Title = dataJson.getString("title");
            JSONObject bodyData = dataJson.getJSONObject("data");
            if (bodyData != null) {
                bean.h5JsonData = bodyData;
            }
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            return bean;
        }
    }
}
