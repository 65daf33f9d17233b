/*
 * Serves the web page's DsBridge calls on the native side. Each @JavascriptInterface method takes
 * the page's payload, and most of them log it and pass it on to the host's
 * BaseDsBridgeApiInterface. A few methods act first themselves: close finishes activities,
 * setToken stores the login token and reacts to result codes with events, toasts or a modal
 * dialog, and sendCopyData fills the clipboard. The getters that take a handler answer from stored
 * preferences or application beans. The activity passed in supplies the UI thread, the dialog
 * context and the system services, and one CommonDialog is kept across setToken calls.
 */
package com.quabetor.ycgj.affairs.dsbridge;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.beans.NativeCacheBean;
import com.quabetor.ycgj.affairs.config.ProApplication;
import com.quabetor.ycgj.affairs.dialog.CommonDialog;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusAppNoLoginHome;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusFragmentShowView;
import com.quabetor.ycgj.component.basenetwork.bean.EventBusBaseCommon;
import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.GsonUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.component.commonutils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class BaseDsBridgeApi {
    private static final String TAG = "BaseDsBridgeApi";
    private Activity activity;
    private BaseDsBridgeApiInterface apiInterface;

    /**
     * Neither argument is checked here; apiInterface is called without null checks in several
     * methods, so it must be non-null, while activity is null-checked only in close's fallback.
     */
    public BaseDsBridgeApi(Activity activity, BaseDsBridgeApiInterface apiInterface) {
        this.apiInterface = apiInterface;
        this.activity = activity;
    }

    /**
     * DsBridge 接口关闭界面 回调
     *
     * @param obj
     */
    @JavascriptInterface
    public void close(Object obj) {
        // The payload is stringified before the try block, so a null obj throws here and nothing
        // below runs.
        LogUtil.i(TAG, ",close: " + obj.toString());
        try {
            // A numeric payload such as "2" makes AppStackManager.finishActivity(2) run; a
            // non-numeric one such as "{}" throws NumberFormatException and falls to the catch.
            int activityCount = Integer.parseInt(obj.toString());
            AppStackManager.getAppStackManager().finishActivity(activityCount);
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback when the payload is not a count: finish only the activity this bridge
            // belongs to.
            if (activity != null) {
                activity.finish();
            }
        }
        // Forwarded after either branch, so the host is told even when only the fallback finish
        // ran.
        apiInterface.close(obj);
    }

    /**
     * DsBridge 接口关闭界面并回调
     *
     * @param obj
     */
    @JavascriptInterface
    public void closeWithCallback(Object obj) {
        LogUtil.i(TAG, ",closeWithCallback: " + obj);
        apiInterface.closeWithCallback(obj);
    }

    /**
     * DsBridge 接口 打开外部链接
     *
     * @param obj
     */
    @JavascriptInterface
    public void openLink(Object obj) {
        // Unlike the other forwarders, this one logs the payload as Gson JSON rather than through
        // toString.
        LogUtil.i(TAG, ",openLink: " + GsonUtil.GsonString(obj));
        apiInterface.openLink(obj);
    }

    /**
     * DsBridge 接口 网页给原生传输值
     *
     * @param obj
     */
    @JavascriptInterface
    public void sendNativeData(Object obj) {
        LogUtil.i(TAG, ",sendNativeData: " + obj);
        apiInterface.sendNativeData(obj);
    }


    /**
     * Created lazily on the first matching setToken call and then reused, so repeated calls do not
     * stack several dialogs.
     */
    private CommonDialog commonDialog;

    /**
     * DsBridge 接口 网页传递登陆token 给原生处理
     *
     * @param obj
     */
    @JavascriptInterface
    public void setToken(Object obj) {
        // Expects a JSON object string with "token", "code" and "msg"; a missing key makes
        // getString or getInt throw, which is caught below and skips the forward to apiInterface.
        try {
            JSONObject jsonObject = new JSONObject(obj.toString());
            LogUtil.i(TAG, ",setToken");
            String netToken = jsonObject.getString("token");
            // The token is stored before code and msg are read, so a payload that has a token but
            // no code still saves it; otherwise the stored "Token" is left as it was.
            if (IsNullOrEmpty.checkIsStringNotNull(netToken)) {
                SPUtil.instance().setStringKey("Token", netToken);
            }
            int code = jsonObject.getInt("code");
            String msg = jsonObject.getString("msg");
            // For any of these seven codes, a common event with value 999 is posted and the page's
            // msg is shown as a toast.
            if (code == 1004 || code == 1005 || code == 1006 || code == 2008 || code == 2009 || code == 2005 || code == 99999) {//TokenFail
                //后台公共处理
                LogUtil.i(TAG, ",commonManage: " + "dev");
                EventBusBaseCommon eventBusBaseCommon = new EventBusBaseCommon(999);
                EventBus.getDefault().post(eventBusBaseCommon);
                ToastUtils.show(msg);
            }

            // This code set does not overlap the one above, so at most one of the two branches
            // runs for a given payload.
            if (code == 9100 || code == 3003 || code == 9103) {
                // Bridge calls arrive off the UI thread; the dialog is built and shown on it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is bound to the activity held at construction, not to
                        // whichever activity is in front when it is shown.
                        if (null == commonDialog) {
                            commonDialog = new CommonDialog(activity);
                        }
                        // While the dialog is already visible, a later call neither shows it again
                        // nor replaces its message.
                        if (!commonDialog.isShowing()) {
                            commonDialog.isTitleDismiss(true);
                            commonDialog.show();
                            commonDialog.setSure("我知道了");
                            commonDialog.setDismissHint();
                            commonDialog.setCancelable(false);
                            commonDialog.setCanceledOnTouchOutside(false);
                            commonDialog.setMessageText(msg);
                            commonDialog.setOnHintDialogListener(new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onDialogClick(View view) {
                                    // Only the confirm button acts; a click on any other view
                                    // leaves the login state untouched.
                                    if (view.getId() == R.id.btn_sure_CommonDialog) {
                                        // Login is marked false before SlideMainActivity is
                                        // started and before the two events are posted.
                                        SPUtil.instance().setBooleanKey("isLogin", false);
                                        //回登录界面
                                        Intent mainIntent = new Intent(activity, SlideMainActivity.class);
                                        activity.startActivity(mainIntent);
                                        EventBus.getDefault().post(new EventBusAppNoLoginHome(2));
                                        //通知主页显示
                                        EventBus.getDefault().post(new EventBusFragmentShowView(false));
                                    }
                                }
                            });
                        }
                    }
                });
            }
            // Reached only when parsing succeeded, so the host sees the payload after the token
            // was saved and any dialog was scheduled.
            apiInterface.setToken(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the fully qualified class name of the top activity in the first running task with
     * cls.getName(); an empty task list would make get(0) throw.
     */
    private boolean isActivityTop(Class cls, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        ComponentName name = manager.getRunningTasks(1).get(0).topActivity;

        String shortName = name.getClassName();// 完整类名

        return shortName.equals(cls.getName());
    }

    /**
     * DsBridge 接口 返回首页
     *
     * @param obj
     */
    @JavascriptInterface
    public void goBackMainPage(Object obj) {
        LogUtil.i(TAG, ",goBackMainPage: " + obj);
        apiInterface.goBackMainPage(obj);
    }

    /**
     * DsBridge 接口 H5请求原生, 异步获取数据, 返回数据给H5
     *
     * @param obj
     * @param handler
     */
    @JavascriptInterface
    public void getDataAsyn(Object obj, CompletionHandler<Object> handler) {
        // The host's getDataAsyn runs on the UI thread with the same handler, so the page's answer
        // comes whenever the host completes it; this try covers only the logging and the posting,
        // not the host code.
        try {
            LogUtil.i(TAG, ",getDataAsyn: " + obj.toString());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    apiInterface.getDataAsyn(obj, handler);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DsBridge 接口 H5请求原生, 获取设备信息,返回数据给H5
     *
     * @param obj
     * @param handler
     */
    @JavascriptInterface
    public void getPhoneSystemInfo(Object obj, CompletionHandler<Object> handler) {
        LogUtil.i(TAG, ",getPhoneSystemInfo: " + obj.toString());
        // Answers at once with the Gson form of ProApplication.systemInfoBean; the payload is only
        // logged.
        handler.complete(GsonUtil.GsonString(ProApplication.systemInfoBean));
    }

    /**
     * DsBridge 接口 H5请求原生, 获取用户本地缓存,返回数据给H5
     *
     * @param obj
     * @param handler
     */

    @JavascriptInterface
    public void getNativeCache(Object obj, CompletionHandler<String> handler) {
        // Each value falls back to "" or 0 when the preference is missing, so the page always gets
        // all four fields.
        NativeCacheBean nativeCache = new NativeCacheBean();
        //会员号或会员手机号
        nativeCache.phone = SPUtil.instance().getStringKey("loginPhone", "");
        nativeCache.name = SPUtil.instance().getStringKey("DepartName", "");
        nativeCache.companyNo = SPUtil.instance().getStringKey("loginCompanyId", "");
        nativeCache.companyUser = SPUtil.instance().getIntKey("companyUser", 0);

        String nativeCacheStr = GsonUtil.GsonString(nativeCache);
        LogUtil.i(TAG, ",getNativeCache: " + "nativeCacheStr:  " + nativeCacheStr);
        handler.complete(nativeCacheStr);
    }

    /**
     * DsBridge 接口 H5请求原生, 复制文本到剪贴板
     *
     * @param obj
     */
    @JavascriptInterface
    public void sendCopyData(Object obj) {
        // The clip text is the payload's toString; the toast appears only when the clipboard
        // service was obtained.
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        //创建一个新的文本clip对象
        ClipData clipData = ClipData.newPlainText("Label", obj.toString());

        //把clip对象放在剪贴板中
        if (cmb != null) {
            cmb.setPrimaryClip(clipData);
            ToastUtils.show("复制成功");
        }
    }

    @JavascriptInterface
    public void sendToLog(Object obj) {
        // Only logs the page's payload through LogUtil.logi; apiInterface is not called.
        LogUtil.logi(TAG, ",sendToLog: " + obj);
    }

    @JavascriptInterface
    public void gotoOrderPutCarList(Object obj) {
        LogUtil.i(TAG, ",gotoOrderPutCarList: ");
    }


    @JavascriptInterface
    public void getApiState(Object obj, CompletionHandler<Object> handler) {
        // The page first receives a one-entry JSON object mapping apiStateKey to apiStateValue; if
        // put fails, the exception is only printed and the object sent stays empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ProApplication.apiStateBean.apiStateKey, ProApplication.apiStateBean.apiStateValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, ",getApiState: " + jsonObject.toString());
        handler.complete(jsonObject.toString());
        String apiStateStr = GsonUtil.GsonString(ProApplication.apiStateBean);
        LogUtil.i(TAG, ",getApiState: " + apiStateStr);
        handler.complete(apiStateStr);
    }
}
