/*
 * Stand-in for the OkGo HTTP library, written for this project (not the library's code): the form
 * parameters of a multipart POST; only file parameters are used by the app.
 */
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;

public class HttpParams {

    /**
     * Form field name to file, in the order they were put.
     */
    public final LinkedHashMap<String, File> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, File file) {
        // A repeated key replaces the earlier file here; the library keeps both.
        fileParamsMap.put(key, file);
    }
}
