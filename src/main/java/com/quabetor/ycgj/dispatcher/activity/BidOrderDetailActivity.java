/*
 * Shows an order detail web page and turns the page's navigation requests into native screens.
 * initData parses the intent message with H5ParseUtil, sets the title, registers the bridge and
 * loads DispatchH5Url.baseUrl of the url. openLink maps the "url" key of each page message to an
 * activity and forwards the whole message under INTENT_H5_MESSAGE. A global layout listener
 * installed in onCreate caps the container rlBase to the visible area while the soft keyboard is
 * up and restores it afterwards; onDestroy detaches it. Every onResume asks the page to refresh
 * its list through the listRefresh handler.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.beans.H5ParseBean;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.H5ParseUtil;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.eventbusbean.EventBusToAccetOrder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class BidOrderDetailActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {

    private String h5Url;
    private String h5Title;
    /**
     * Cast from the parsed bean in initData, so the intent's "data" must be a JSON object;
     * getDataAsyn hands it to the page.
     */
    private JSONObject h5JsonData;
    private String TAG = "BidOrderDetailActivity:  " + hashCode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is asked to resize for the keyboard, and the listener installed below then
        // adjusts the container height on top of that.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        setupKeyboardResizeWorkaround();
    }

    /**
     * Kept in a field so onDestroy removes the same listener instance it added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * True while rlBase carries a keyboard-fitted height, so the MATCH_PARENT restore runs once
     * after the keyboard closes rather than on every layout pass.
     */
    private boolean webViewResizedForKeyboard = false;

    // 软键盘弹出时把容器高度限制在可见区域内，收起后恢复
    private void setupKeyboardResizeWorkaround() {
        final View decorView = getWindow().getDecorView();
        // One Rect is reused across all layout callbacks instead of being allocated each time.
        final Rect visibleFrame = new Rect();

        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Guards callbacks that arrive before the views are bound.
                if (webView == null || rlBase == null) return;

                decorView.getWindowVisibleDisplayFrame(visibleFrame);
                int screenHeight = decorView.getHeight();
                int keyboardHeight = screenHeight - visibleFrame.height();
                // The keyboard counts as shown when the hidden part exceeds a fifth of the decor
                // height. With a 2000 px decor and a 1200 px visible frame, 800 > 400 means shown;
                // a 100 px strip alone is below 400 and is ignored.
                boolean isKeyboardVisible = keyboardHeight > screenHeight / 5;

                ViewGroup.LayoutParams params = rlBase.getLayoutParams();
                if (isKeyboardVisible) {
                    int[] webViewLocation = new int[2];
                    webView.getLocationOnScreen(webViewLocation);
                    int webViewTop = webViewLocation[1];
                    // The height available runs from the web view's top on screen to the bottom of
                    // the visible frame. A top at 200 and a visible bottom at 1200 give 1000.
                    int visibleHeight = visibleFrame.bottom - webViewTop;

                    // Only a positive, changed height is applied, so repeated callbacks with the
                    // same value don't keep requesting layout.
                    if (visibleHeight > 0 && params.height != visibleHeight) {
                        params.height = visibleHeight;
                        rlBase.setLayoutParams(params);
                    }
                    webViewResizedForKeyboard = true;
                } else if (webViewResizedForKeyboard) {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    rlBase.setLayoutParams(params);
                    webViewResizedForKeyboard = false;
                }
            }
        };

        // Attached to the decor view's tree so it fires on every global layout, including each
        // keyboard show and hide.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    protected void initData() {
        super.initData();
        // H5ParseUtil splits the intent message into title, url and data fields.
        H5ParseBean h5ParseBean = H5ParseUtil.parsing(getIntent().getStringExtra("INTENT_H5_MESSAGE"));
        h5Title = h5ParseBean.h5Title;
        h5Url = h5ParseBean.h5Url;
        h5JsonData = (JSONObject) h5ParseBean.h5JsonData;
        titleBar.setTitleContent(h5Title);
        String jobTicketUrl = DispatchH5Url.baseUrl(h5Url);
        // Registered before loadUrl so page calls such as openLink and getDataAsyn reach this
        // activity from the start.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(jobTicketUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到页面时通知H5刷新列表
        webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                // The page's reply to listRefresh is only logged.
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });
    }

    @Override
    protected void initListener() {
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                BidOrderDetailActivity.this.finish();
            }
        });
    }


    @Override
    public void openLink(Object msg) {
        // Each branch compares the parsed "url" key against a fixed name. The names differ, so at
        // most one screen opens, and an unknown key opens nothing. The target receives the full
        // original message, not just the key.
        H5ParseBean h5ParseBean = H5ParseUtil.parsing(msg.toString());
        if (h5ParseBean.h5Url.equals("carLevel")) {
            Intent intent = new Intent(BidOrderDetailActivity.this, CarLevelActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }
        if (h5ParseBean.h5Url.equals("lineNavigation")) {
            Intent intent = new Intent(BidOrderDetailActivity.this, LineNavigationActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }
        if (h5ParseBean.h5Url.equals("carefreeuploadLoc")) {
            Intent intent = new Intent(BidOrderDetailActivity.this, CarefreeUploadLocActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }

        if (h5ParseBean.h5Url.equals("carefreeOrderCarList")) {
            Intent intent = new Intent(BidOrderDetailActivity.this, CarefreeOrderCarListActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }

        if (h5ParseBean.h5Url.equals("deliveryDetails")) {
            Intent intent = new Intent(BidOrderDetailActivity.this, DeliveryDetailsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }

        if (h5ParseBean.h5Url.equals("confirmAcceptOrder")) {
            Intent intent = new Intent(BidOrderDetailActivity.this, ConfirmAcceptOrderActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
            // Only the confirmAcceptOrder route also posts EventBusToAccetOrder to the default
            // EventBus, after starting the confirm screen.
            EventBus.getDefault().post(new EventBusToAccetOrder());
        }
    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    @Override
    public void sendNativeData(Object msg) {

    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void close(Object msg) {
        // Lets the page close this screen through the bridge.
        finish();
    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> asyn) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + msg);

        // Non-empty data is passed to sendH5 as the JSONObject itself; otherwise an empty string
        // is sent.
        if (IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            asyn.complete(sendH5Model.sendH5(h5JsonData));
        } else {
            asyn.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> asyn) {

    }

    @Override
    public void sendToLog(Object log) {

    }

    @Override
    public void onDestroy() {
        final View decorView = getWindow().getDecorView();
        // Removal is attempted only while the observer is alive, since calling remove on a dead
        // ViewTreeObserver throws IllegalStateException.
        if (keyboardLayoutListener != null && decorView.getViewTreeObserver().isAlive()) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
        super.onDestroy();
    }
}
