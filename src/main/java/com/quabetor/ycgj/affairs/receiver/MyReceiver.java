/*
 * Receives JPush broadcasts, copies the action and extras into a JPushBean, and when a
 * notification is opened, routes the user by the pushType field of its JSON extras. Opened
 * notifications go through the static handleNotificationOpened, which builds a fresh instance and
 * calls processBusiness. That method stores context, phone and role in fields, then either
 * navigates at once (ARouter or an Intent to SlideMainActivity) or starts a status request whose
 * result comes back through the four InfoHint callbacks. Those callbacks read pkId, orderType,
 * orderNo and context saved earlier, so processBusiness must run first on the same instance.
 */
package com.quabetor.ycgj.affairs.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.beans.responsebeans.GetEnquiryOrderStatusOrOrderStatusBean;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusAppNoLoginHome;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusJpushDispatcherHome;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusJpushDispatcherOrder;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusMessageCountUpdate;
import com.quabetor.ycgj.affairs.jpush.beans.JPushBean;
import com.quabetor.ycgj.affairs.model.GetEnquiryOrderStatusModel;
import com.quabetor.ycgj.affairs.model.GetOrderStatusModel;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver implements GetEnquiryOrderStatusModel.InfoHint, GetOrderStatusModel.InfoHint {
    private static final String TAG = "MyReceiver";
    /**
     * Set only by processBusiness; the status callbacks use it to start SlideMainActivity.
     */
    private Context context;
    /**
     * Login phone read under "loginPhone" (default empty), used to build the per-user key "role" +
     * phone.
     */
    private String phone;
    /**
     * pkId and orderType come from the path object of a 通知_专线_订单 push and are sent to the bidding
     * page when the enquiry status is 0.
     */
    private String pkId;
    private String orderType;
    /**
     * Set for 通知_在途_未上报 and reused by both branches of getOrderStatusSuccess.
     */
    private String orderNo;
    /**
     * -1 means no stored role, matching the default used when reading "loginRole".
     */
    private int role = -1;

    /**
     * Fills a JPushBean from each broadcast and posts a message-count update of 1 before checking
     * the action, so every action bumps the count. Only ACTION_NOTIFICATION_OPENED leads to
     * navigation; the other branches fill the bean or log.
     */
    @SuppressLint("LogNotTimber")
    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        JPushBean pushBean = new JPushBean();
        pushBean.setActionType(intent.getAction());
        pushBean.setBundle(bundle);
        // Defaults to false when the extra is absent.
        pushBean.setConnected(intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false));
        EventBus.getDefault().post(new EventBusMessageCountUpdate(1));

        LogUtil.d(TAG, intent.getAction());
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // For a registration broadcast, the title slot carries the registration ID rather than
            // a heading.
            pushBean.setTitle(bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // For a custom message, the JSON extras go into the title and the message text into
            // the content.
            pushBean.setTitle(bundle.getString(JPushInterface.EXTRA_EXTRA));
            pushBean.setContent(bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            /**
             * 主要是 getExtra 是 bundle的json的格式
             * 一般不去动
             */
            pushBean.setId(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID) + "");
            // Content holds the extras JSON and title holds the alert text, so the pushType check
            // below parses content.
            pushBean.setContent(bundle.getString(JPushInterface.EXTRA_EXTRA));
            pushBean.setTitle(bundle.getString(JPushInterface.EXTRA_ALERT));
            // Only a non-empty extras string is parsed; a missing pushType or malformed JSON
            // throws JSONException, which is logged.
            if (!TextUtils.isEmpty(pushBean.getContent())) {
                String content = pushBean.getContent();
                LogUtil.d(TAG, "pushType==" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String pushType = jsonObject.getString("pushType");
                    LogUtil.d(TAG, "pushType=" + pushType);
                    if (pushType.equals("通知_物流接单_成单通知")) {

                    }
                } catch (JSONException e) {
                    LogUtil.i(TAG, ",onReceive: " + e.toString());
                }
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // Only the extras string is passed on; handleNotificationOpened rebuilds its own bean
            // from it.
            handleNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            // Rich-push callbacks put the same extras string in both title and content.
            pushBean.setTitle(bundle.getString(JPushInterface.EXTRA_EXTRA));
            pushBean.setContent(bundle.getString(JPushInterface.EXTRA_EXTRA));


        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

        } else {

        }

    }

    /**
     * Entry point that needs no receiver instance. The same string goes into title and content,
     * and a new MyReceiver holds the state the callbacks need. The application context is passed
     * on, which is why every Intent started later adds FLAG_ACTIVITY_NEW_TASK, as Android requires
     * outside an activity.
     */
    public static void handleNotificationOpened(Context context, String content) {
        JPushBean pushBean = new JPushBean();
        pushBean.setActionType(JPushInterface.ACTION_NOTIFICATION_OPENED);
        pushBean.setTitle(content);
        pushBean.setContent(content);
        new MyReceiver().processBusiness(context.getApplicationContext(), pushBean);
    }

    /**
     * Reads the stored login, switches role 0 to 1, then dispatches on pushType. 通知_询价新单_撮合订单
     * opens a landing page. 通知_专线_订单 and 通知_在途_未上报 start status requests. The tail-payment and 无忧
     * types open the order detail. The dispatch reminder raises SlideMainActivity and posts an
     * order event. Any other type opens the message center.
     */
    @SuppressLint("LogNotTimber")
    private void processBusiness(Context context, JPushBean pushBean) {
        LogUtil.d(TAG, "actionType=" + pushBean.getActionType());
        this.context = context;
        phone = SPUtil.instance().getStringKey("loginPhone", "");
        role = SPUtil.instance().getIntKey("loginRole", -1);
        // A stored role of 0 is switched to role 1
        if (role == 0){
            // Both the per-phone key and loginRole are rewritten before EventBusAppNoLoginHome(1)
            // is posted; with no stored phone the key is just "role".
            SPUtil.instance().setIntKey("role" + phone,1);
            SPUtil.instance().setIntKey("loginRole", 1);
            EventBus.getDefault().post(new EventBusAppNoLoginHome(1));
        }
        // A null bean or empty content skips parsing and opens the message center.
        if (pushBean != null && !TextUtils.isEmpty(pushBean.getContent())) {
            String content = pushBean.getContent();
            LogUtil.i(TAG, ",processBusiness: " + content);
            JSONObject jsonObject1 = null;
            try {
                jsonObject1 = new JSONObject(content);
                // getString throws when pushType is missing, and the catch below opens the message
                // center.
                String pushType = jsonObject1.getString("pushType");
                LogUtil.d(TAG, "pushType=" + pushType);
                // Example: {"pushType":"通知_询价新单_撮合订单","path":"p"} becomes
                // {"title":"着陆页","url":"isLandingPage","data":{"url":"通知_询价新单_撮合订单","extras":"p"}},
                // passed as INTENT_H5_MESSAGE.
                if (pushType.equals("通知_询价新单_撮合订单")) {
                    JSONObject jsonObject4 = new JSONObject();
                    jsonObject4.put("title", "着陆页");
                    jsonObject4.put("url", "isLandingPage");
                    JSONObject jsonObject5 = new JSONObject();
                    jsonObject5.put("url", pushType);
                    jsonObject5.put("extras", jsonObject1.getString("path"));
                    jsonObject4.put("data", jsonObject5);
                    LogUtil.i(TAG, ",processBusiness: " + jsonObject4.toString());
                    ARouter.getInstance().build("/componentDispatcher/MessageControllerActivity").withString("INTENT_H5_MESSAGE", jsonObject4.toString()).navigation();
                } else if (pushType.equals("通知_专线_订单")) {
                    // Here path is itself a JSON string and is parsed again. pkId and orderType
                    // are kept in fields because the status result arrives later in
                    // getEnquiryOrderStatusSuccess.
                    JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("path"));
                    pkId = jsonObject2.getString("pkId");
                    orderType = jsonObject2.getString("orderType");
                    new GetEnquiryOrderStatusModel(this).getEnquiryOrderStatus(jsonObject2.getString("orderNo"));
                } else if(pushType.equals("通知_尾款_尾款成功") || pushType.equals("通知_无忧_已完善信息")){
                    JSONObject jsonObject4 = new JSONObject();
                    jsonObject4.put("title", "订单详情");
                    jsonObject4.put("url", "carefreeOrderDetail");
                    // Only orderNo is copied from the nested path object into data.
                    JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("path"));
                    JSONObject jsonObject5 = new JSONObject();
                    jsonObject5.put("orderNo", jsonObject2.getString("orderNo"));
                    jsonObject4.put("data", jsonObject5);
                    ARouter.getInstance().build("/componentDispatcher/CarefreeOrderDetailActivity").withString("INTENT_H5_MESSAGE", jsonObject4.toString()).navigation();
                } else if(pushType.equals("通知_派单接单_物流接单提醒")){
                    Intent mIntent = new Intent(this.context, SlideMainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings an existing SlideMainActivity forward
                    // instead of stacking a new one; EventBusJpushDispatcherOrder is posted after
                    // the start.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this.context.startActivity(mIntent);
                    EventBus.getDefault().post(new EventBusJpushDispatcherOrder());
                }else if(pushType.equals("通知_在途_未上报")){
                    JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("path"));
                    // Kept in a field because getOrderStatusSuccess builds its page payload from
                    // it after the request returns.
                    orderNo = jsonObject2.getString("orderNo");
                    new GetOrderStatusModel(this).getOrderStatus(orderNo);
                }else{
                    openMessageCenter(context);
                }
            } catch (JSONException e) {
                // Malformed content, a missing key or a non-JSON path all land here.
                openMessageCenter(context);
                e.printStackTrace();
            }
        } else {
            openMessageCenter(context);
        }
    }


    /**
     * 打开app的消息中心
     */
    private static void openMessageCenter(Context context) {
        Intent mIntent = new Intent(context, SlideMainActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Only this launch of SlideMainActivity in this class sets typeTop, to 1.
        mIntent.putExtra("typeTop", 1);
        context.startActivity(mIntent);
    }

    /**
     * Status 0 opens the bidding page with the saved pkId, and orderType sent as source. Any other
     * status starts SlideMainActivity and posts EventBusJpushDispatcherHome, the same as a failed
     * request.
     */
    @Override
    public void getEnquiryOrderStatusSuccess(GetEnquiryOrderStatusOrOrderStatusBean bean) {
        if (bean.body.response.status == 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", "去竞价");
                jsonObject.put("url", "atOnceGeneralBidding");
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("pkId", pkId);
                jsonObject1.put("source", orderType);
                jsonObject.put("data", jsonObject1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ARouter.getInstance().build("/componentDispatcher/AtOnceGeneralBiddingActivity").withString("INTENT_H5_MESSAGE", jsonObject.toString()).navigation();
        } else {
            Intent mIntent = new Intent(context, SlideMainActivity.class);
            // Only NEW_TASK here, unlike openMessageCenter, which also adds CLEAR_TOP and
            // SINGLE_TOP.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
            EventBus.getDefault().post(new EventBusJpushDispatcherHome());
        }
    }

    /**
     * Same fallback as a non-zero status: the main screen plus the home dispatch event.
     */
    @Override
    public void getEnquiryOrderStatusFailed(ApiException e) {
        Intent mIntent = new Intent(context, SlideMainActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
        EventBus.getDefault().post(new EventBusJpushDispatcherHome());
    }

    /**
     * logisticsStatus 2 opens the in-transit upload page; any other value opens the order detail
     * page, both keyed by the orderNo field.
     */
    @Override
    public void getOrderStatusSuccess(GetEnquiryOrderStatusOrOrderStatusBean bean) {
        if (bean.body.response.logisticsStatus == 2) {
            JSONObject jsonObject3 = new JSONObject();
            try {
                jsonObject3.put("title", "在途上报");
                jsonObject3.put("url", "carefreeuploadLoc");
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("orderNo", orderNo);
                jsonObject3.put("data", jsonObject2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ARouter.getInstance().build("/componentDispatcher/CarefreeUploadLocActivity").withString("INTENT_H5_MESSAGE", jsonObject3.toString()).navigation();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", "订单详情");
                jsonObject.put("url", "carefreeOrderDetail");
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("orderNo", orderNo);
                jsonObject.put("data", jsonObject2);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            ARouter.getInstance().build("/componentDispatcher/CarefreeOrderDetailActivity").withString("INTENT_H5_MESSAGE", jsonObject.toString()).navigation();
        }
    }

    /**
     * Same fallback as getEnquiryOrderStatusFailed.
     */
    @Override
    public void getOrderStatusFailed(ApiException e) {
        Intent mIntent = new Intent(context, SlideMainActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
        EventBus.getDefault().post(new EventBusJpushDispatcherHome());
    }
}
