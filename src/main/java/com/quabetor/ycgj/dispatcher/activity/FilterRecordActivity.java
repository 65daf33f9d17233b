/*
 * Shows a web page listing saved filter records and keeps it in step with a list stored through
 * SPUtil. recordType, read from the launching intent, picks which of three storage keys every read
 * and write uses. At start getOpenData parses the stored list into jsonArray and reads the page
 * address from the intent. When the page asks for data, getDataAsyn pushes jsonArray to it. The
 * page can pick a record, which is posted on EventBus and closes the screen, or delete one by
 * index, which rewrites the stored list. The title bar's clear action empties both the page and
 * the stored key.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dialog.ClearAllReportDialog;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusBiddingListSelectItemBean;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.GsonUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class FilterRecordActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private ClearAllReportDialog commonDialog;
    /**
     * Filter records parsed from storage, one JSONObject per stored string in stored order.
     * getDataAsyn sends it to the page.
     */
    private JSONArray jsonArray;
    private String h5Url;
    private String h5Title;
    private Object h5JsonData;
    /**
     * 1 selects SP_SAVE_GENERAL_LIST and 2 selects SP_SAVE_REGULAR_ORDER. Any other value,
     * including the default 0 when the extra is absent, selects SP_SAVE_FILTER_RECORD.
     */
    private int recordType;//页面跳转过来，记录页面的类型

    @Override
    protected void initData() {
        super.initData();
        // Must be read before getOpenData, which uses it to choose the storage key.
        recordType = getIntent().getIntExtra("RecordType",0);
        getOpenData();
        commonDialog = new ClearAllReportDialog(this);
        titleBar.setTitleContent("筛选记录");
        titleBar.setRightText("清空");
        String transformUrl = DispatchH5Url.getFilterRecordUrl(h5Url);
        // The bridge is registered under the empty namespace before loadUrl, so its methods can be
        // called as soon as the page runs.
        webView.addJavascriptObject(new SFilterRecordBridgeApi(this, this), "");
        webView.loadUrl(transformUrl);
    }


    private void getOpenData() {

        jsonArray = new JSONArray();
        String filterData = "";
        if(recordType == 1){
            filterData = SPUtil.instance().getStringKey("SP_SAVE_GENERAL_LIST", "");
        }else if(recordType == 2){
            filterData = SPUtil.instance().getStringKey("SP_SAVE_REGULAR_ORDER", "");
        }else{
            filterData = SPUtil.instance().getStringKey("SP_SAVE_FILTER_RECORD", "");
        }

        // An empty stored value means nothing is saved, and jsonArray stays empty.
        if(!"".equals(filterData)){

            // The stored value is a JSON list of strings, and each string is itself a JSON object.
            // For example, a list holding the string {"a":1} yields a jsonArray with the single
            // object {"a":1}.
            List<String> listDataString = GsonUtil.jsonToList(filterData, String.class);
            for(int i =0;i<listDataString.size();i++){
                try {
                    JSONObject filterDataJson = new JSONObject(listDataString.get(i).toString());
                    // put(i, ...) keeps each object at its list position. An entry that fails to
                    // parse is skipped, and org.json fills that slot with null if a later entry is
                    // placed after it.
                    jsonArray.put(i,filterDataJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }

        LogUtil.i(TAG,",getOpenData: jsonArray:   "+ GsonUtil.GsonString(jsonArray));

        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG,",getOpenData: dataString:   "+dataString);
        // Without the intent message, h5Url, h5Title and h5JsonData stay null.
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return;
        }
        try {
            // The keys are read in order, so a missing key throws and leaves that field and the
            // ones after it null.
            JSONObject jsonObject = new JSONObject(dataString);
            h5Url = jsonObject.getString("url");
            h5Title = jsonObject.getString("title");
            h5JsonData = jsonObject.get("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void getViewOnClick(int id) {

    }

    @Override
    protected void initListener() {
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                LogUtil.i(TAG, ",onLeftButtonClick: 左边");
                finish();

            }
        }, new TitleBarView.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                // Taps are ignored while the dialog is missing or already open.
                if (null == commonDialog || commonDialog.isShowing()) {
                    return;
                } else {
                    commonDialog.show();
                    commonDialog.setDismiss("取消");
                    commonDialog.setSure("确定");
                    commonDialog.setMessageText("确定要清空筛选记录吗？");
                    commonDialog.setOnHintDialogListener(new ClearAllReportDialog.CommonDialogListener() {
                        @Override
                        public void onDialogClick(View view) {
                            // Only the confirm button acts. The page's deleteAll handler runs
                            // first, and the stored key for recordType is emptied only once the
                            // page replies.
                            if (view.getId() == R.id.btn_sure_CommonDialog) {
                                webView.callHandler("deleteAll", new Object[]{""}, new OnReturnValue<String>() {
                                    @Override
                                    public void onValue(String retValue) {
                                        LogUtil.i(TAG, ",onValue: " + retValue);
                                        if(recordType == 1){
                                            SPUtil.instance().setStringKey("SP_SAVE_GENERAL_LIST", "");
                                        }else if(recordType == 2){
                                            SPUtil.instance().setStringKey("SP_SAVE_REGULAR_ORDER", "");
                                        }else {
                                            SPUtil.instance().setStringKey("SP_SAVE_FILTER_RECORD", "");
                                        }

                                    }
                                });
                            }
                        }
                    });
                }


            }
        });

    }

    @Override
    public void getDataAsyn(Object data, CompletionHandler<Object> handler) {
        // Pushes the records through the page's nativeSendToH5 handler. The clear text in the
        // title bar becomes visible only after the page replies. The bridge call itself completes
        // right away with an empty payload, without waiting for that reply.
        webView.callHandler("nativeSendToH5", new Object[]{jsonArray}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
                titleBar.setRightTextVisible(true);
            }
        });
        handler.complete(new SendH5Model().sendH5(""));
    }

    @Override
    public void getNativeCache(Object data, CompletionHandler<Object> handler) {

    }

    @Override
    public void openLink(Object data) {

    }

    @Override
    public void setToken(Object data) {

    }

    @Override
    public void close(Object data) {

    }

    @Override
    public void closeWithCallback(Object data) {

    }

    @Override
    public void sendNativeData(Object data) {

    }

    @Override
    public void goBackMainPage(Object data) {

    }

    @Override
    public void sendToLog(Object data) {
        LogUtil.i(TAG, ",sendToLog: " + data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先在网页内后退
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set when the instance is constructed, so it is ready before initData or any bridge method
     * logs with it. The hash code tells instances apart in the log.
     */
    private String TAG = "FilterRecordActivity:  " + hashCode();

    /**
     * Page-callable methods added on top of BaseDsBridgeApi. Both read and act on the enclosing
     * activity's recordType and lifecycle.
     */
    private class SFilterRecordBridgeApi extends BaseDsBridgeApi {
        public SFilterRecordBridgeApi(Activity activity, BaseDsBridgeApiInterface bridgeApiInterface) {
            super(activity, bridgeApiInterface);
        }


        @JavascriptInterface
        public void selectItem(Object data) {
            LogUtil.i(TAG, ",selectItem: " + data.toString());
            EventBusBiddingListSelectItemBean selectItemBean = new EventBusBiddingListSelectItemBean(data);
            EventBus.getDefault().post(selectItemBean);
            FilterRecordActivity.this.finish();

        }
        @JavascriptInterface
        public void scrollDelete(Object data) {
            LogUtil.i(TAG, ",scrollDelete: " + data.toString());
            // -1 marks a missing or unreadable index, and the method then returns without touching
            // storage.
            int index = -1;
            try {
                JSONObject jsonObject = new JSONObject(data.toString());
                index = jsonObject.getInt("index");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (index == -1) {
                return;
            }
            // Same key choice as getOpenData, so the delete applies to the list the page was built
            // from.
            String spKey;
            if(recordType == 1){
                spKey = "SP_SAVE_GENERAL_LIST";
            }else if(recordType == 2){
                spKey = "SP_SAVE_REGULAR_ORDER";
            }else {
                spKey = "SP_SAVE_FILTER_RECORD";
            }
            String listData = SPUtil.instance().getStringKey(spKey, "");

            if(!"".equals(listData)){
                List<String> listDataString = GsonUtil.jsonToList(listData, String.class);
                // remove(int) deletes by position. With stored entries A, B, C and index 1, B is
                // removed and A, C are written back. The index must lie within the stored list.
                listDataString.remove(index);
                SPUtil.instance().setStringKey(spKey, GsonUtil.GsonString(listDataString));
            }

        }
    }
}
