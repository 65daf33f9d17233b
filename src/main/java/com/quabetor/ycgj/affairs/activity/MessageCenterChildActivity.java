/*
 * Shows a message-center list page in the web view and links it to native code through the
 * DSBridge. initData parses the INTENT_H5_MESSAGE extra into a title, a page path and page data,
 * then loads the dispatch H5 base URL plus that path. getDataAsyn later hands the same page data
 * back to the page. The right title-bar button sends a mark-all-read request through ReadMsgModel
 * for the page data's "type"; readSuccessInfo or readFailedInfo then reports the result. On
 * success, an unread-count update is posted over EventBus and the page is told through
 * nativeSendToH5.
 */
package com.quabetor.ycgj.affairs.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quabetor.ycgj.affairs.base.BaseBean;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.beans.H5ParseBean;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusMessageCountUpdate;
import com.quabetor.ycgj.affairs.model.ReadMsgModel;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.utils.H5ParseUtil;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.pagestatus.LoadingUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class MessageCenterChildActivity extends BaseH5Activity implements BaseDsBridgeApiInterface, ReadMsgModel.InfoHint {
    private String TAG = "MessageCenterChildActivity:  " + hashCode();

    private String h5Title;
    private String h5Url;
    private Object h5JsonData;

    private ReadMsgModel readMsgModel;

    /**
     * Read from the BUNDLE_ROLE extra, and -1 when that extra is absent; openLink opens the
     * dispatcher message screen only when this is 1.
     */
    private int role;

    @Override
    protected void initData() {
        super.initData();

        // The loading indicator is bound to rlBase here, so the show calls in the right-button
        // handler and the read callbacks have a view to draw in.
        LoadingUtils.getInstance().initLoading(MessageCenterChildActivity.this, rlBase);

        // The activity is passed as the InfoHint, so the mark-all-read request reports back
        // through readSuccessInfo or readFailedInfo below.
        readMsgModel = new ReadMsgModel(this);

        String message = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        role = getIntent().getIntExtra("BUNDLE_ROLE",-1);

        H5ParseBean h5ParseBean = H5ParseUtil.parsing(message);

        h5Title = h5ParseBean.h5Title;
        h5Url = h5ParseBean.h5Url;
        h5JsonData = h5ParseBean.h5JsonData;

        titleBar.setTitleContent(h5Title);

        String url = Constants.getDispatchH5UIUrl() + h5Url;

        BaseDsBridgeApi baseDsBridgeApi = new BaseDsBridgeApi(this, this);
        // The bridge object is registered before loadUrl, so its methods are there when the page's
        // scripts start; with an empty namespace the page calls them without a prefix.
        webView.addJavascriptObject(baseDsBridgeApi, "");
        webView.loadUrl(url);

        titleBar.setRightText("全部已读");
        titleBar.setRightTextVisible(true);
    }

    @Override
    protected void initListener() {
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        }, new TitleBarView.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                // The loading indicator is hidden again in readSuccessInfo or readFailedInfo, or
                // below when the page data holds no type.
                LoadingUtils.getInstance().show(MessageCenterChildActivity.this, 4);

                try {
                    // The page data's string form must be a JSON object with an integer "type";
                    // for {"type":2} the request goes out with an empty first argument and type 2.
                    // A missing or non-integer type throws JSONException, and the catch hides the
                    // indicator.
                    JSONObject typeObj = new JSONObject(h5JsonData.toString());
                    int type = typeObj.getInt("type");

                    readMsgModel.readMsgRequest("",type);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingUtils.getInstance().show(MessageCenterChildActivity.this, 0);
                }
            }
        });
    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void sendNativeData(Object msg) {
        // The page's message content is ignored; any call posts a count update of 1, so
        // subscribers can refresh the unread count.
        EventBus.getDefault().post(new EventBusMessageCountUpdate(1));
    }

    @Override
    public void sendToLog(Object msg) {

    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    @Override
    public void close(Object msg) {

    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    @Override
    public void openLink(Object msg) {
        // The page's message is parsed the same way as the intent extra. Both checks below run
        // independently on the parsed path.
        H5ParseBean h5ParseBean = H5ParseUtil.parsing(msg.toString());

        if (h5ParseBean.h5Url.equals("messageDetail")) {
            Intent intent = new Intent(MessageCenterChildActivity.this, MessageDetailActivity.class);
            // The raw message is forwarded unchanged, and MessageDetailActivity parses it again in
            // its own initData.
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }
        if (h5ParseBean.h5Url.equals("isLandingPage")){
            // Only role 1 is routed to the dispatcher message screen; every other role, including
            // the -1 default, gets a toast instead.
            if (role == 1){
                ARouter.getInstance().build("/componentDispatcher" + "/MessageControllerActivity")
                        .withString("INTENT_H5_MESSAGE", msg.toString())
                        .navigation();
            }else {
                mToast("请前往【调度版-消息】进行查看");
            }
        }
    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + h5JsonData);
        // The page asks for its data here and gets the intent's parsed page data wrapped by
        // SendH5Model, or an empty string when none was parsed.
        if (h5JsonData != null) {
            handler.complete(sendH5Model.sendH5(h5JsonData));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    @Override
    public void readSuccessInfo(BaseBean baseBean) {
        LoadingUtils.getInstance().show(MessageCenterChildActivity.this, 0);
        // Only body code 1 counts as success; any other code shows the server's msg text.
        if (baseBean.body.code == 1) {
            mToast("全部已读成功");
            EventBus.getDefault().post(new EventBusMessageCountUpdate(1));

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("messageRead", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Pushes {"messageRead":1} to the page's nativeSendToH5 handler; the page's return
            // value is only logged.
            webView.callHandler("nativeSendToH5", new Object[]{jsonObject}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                    LogUtil.i(TAG, "listRefresh,onValue: " + retValue);
                }
            });
        } else {
            mToast(baseBean.body.msg);
        }
    }

    @Override
    public void readFailedInfo(ApiException e) {
        // The indicator is hidden first, as on success, and then the exception's message is shown.
        LoadingUtils.getInstance().show(MessageCenterChildActivity.this, 0);
        mToast(e.message);
    }
}
