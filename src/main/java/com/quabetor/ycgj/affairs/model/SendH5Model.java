/*
 * Turns any value into a header-wrapped request string by choosing the ToJsonHeader.SetHeader
 * overload that matches its runtime type.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendH5Model extends BaseModel {
    private final static String TAG = "SendH5Model";


    /**
     * Wraps a string, JSON object, JSON array or any other value with the request header.
     */
    public String sendH5(Object params) {
        // Checks run in the order String, JSONObject, JSONArray. Anything else, including null,
        // falls through to the Object overload with a null second argument.
        if(params instanceof String){
            return ToJsonHeader.SetHeader((String) params,null);
        }else if(params instanceof  JSONObject){
            return ToJsonHeader.SetHeader((JSONObject)params);
        }else if(params instanceof  JSONArray){
            return ToJsonHeader.SetHeader((JSONArray)params,null);
        }
        return ToJsonHeader.SetHeader(params,null);
    }




}
