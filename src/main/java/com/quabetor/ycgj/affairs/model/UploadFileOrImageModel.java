/*
 * Uploads an image. upload compresses the file at path and builds a URL carrying the stored token
 * and the image type as query parameters. It then sends the compressed file through
 * OkGoHelper.uploadFile. Results go to a shared BaseMVCModel.BaseInfoHint tagged with requestId,
 * with the whole Response on success.
 */
package com.quabetor.ycgj.affairs.model;

import android.content.Context;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.beans.responsebeans.GetBaseResponse;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.utils.HttpFileUtil;
import com.quabetor.ycgj.component.baseframework.mvc.BaseMVCModel;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UploadFileOrImageModel extends BaseModel {
    private final static String TAG = "UploadFileOrImageModel";

    /**
     * This object's hashCode, taken once at construction. It is passed back with every result so a
     * shared listener can tell which upload answered.
     */
    public int requestId;
    private BaseMVCModel.BaseInfoHint mInfoHint;

    public UploadFileOrImageModel(BaseMVCModel.BaseInfoHint infoHint) {
        this.mInfoHint = infoHint;
        requestId = this.hashCode();
    }

    /**
     * 上传图片
     */
    public void upload(Context context, String path, String imageType) {
        /**
         * 上传参数
         */

        HttpParams httpParams = new HttpParams();

        // Compression via HttpFileUtil.customCompressImage happens first, so the file sent is the
        // one it returns, not the original at path.
        File file = HttpFileUtil.customCompressImage(context, new File(path));

        // The same compressed file is both placed under "imageFile" in the form params and passed
        // separately to uploadFile.
        httpParams.put("imageFile", file);
        String url = null;
        try {
            // The token is URL-encoded because it goes into the query string; a space, for
            // example, becomes "+". A missing token gives "token=" with an empty value. imageType
            // is appended without encoding.
            String encodedToken = URLEncoder.encode(SPUtil.instance().getStringKey("Token", ""), "utf-8");
            url = Constants.API_UPLOAD + "token=" + encodedToken + "&imageType=" + imageType;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkGoHelper.getInstance().uploadFile(url, file, httpParams, mInfoHint)
                .execute(new JsonEntityCallback<GetBaseResponse>() {
                    @Override
                    protected void onCustomSuccess(Response<GetBaseResponse> response) {
                        mInfoHint.successInfo(requestId, response);
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        mInfoHint.failedInfo(requestId, e);
                    }
                });

    }


}
