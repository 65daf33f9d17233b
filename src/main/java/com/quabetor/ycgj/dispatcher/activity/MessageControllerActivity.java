/*
 * Works as a trampoline page that turns a notification JSON from the intent into navigation.
 * initData parses the outer JSON and then its nested "data" JSON. The nested "url" names the kind
 * of notification, and "extras" carries ids. Warning kinds set h5Jump and call jumpActivity.
 * Bidding notices and final-payment notices open their target directly. Two other kinds first
 * request an order status, and the InfoHint success callbacks choose the target from the returned
 * status. Most paths end in finish(), so this page closes once the next screen is chosen.
 */
package com.quabetor.ycgj.dispatcher.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.activity.MessageCenterActivity;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.beans.responsebeans.GetEnquiryOrderStatusOrOrderStatusBean;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusJpushDispatcherHome;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusOrderCompletePageSwitch;
import com.quabetor.ycgj.affairs.model.GetEnquiryOrderStatusModel;
import com.quabetor.ycgj.affairs.model.GetOrderStatusModel;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/componentDispatcher/MessageControllerActivity")
public class MessageControllerActivity extends BaseActivity implements GetEnquiryOrderStatusModel.InfoHint, GetOrderStatusModel.InfoHint {

    private String dataString;
    private Object h5JsonData;
    private String h5Url;
    private String h5Title;
    /**
     * Set by initData to 1, 2 or 3 before jumpActivity reads it.
     */
    private int h5Jump;
    /**
     * These three ids are saved before the asynchronous status request starts, and the success
     * callbacks read them later to build the next page's payload.
     */
    private String pkIdMessage;
    private String orderTypeMessage;
    private String orderNoMesage;

    @Override
    protected int getLayoutId() {
        // Reuses an existing layout, because the page only routes and shows nothing of its own.
        return R.layout.activity_permission;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        dataString = intent.getStringExtra("INTENT_H5_MESSAGE");
        // A missing or empty message returns here without navigating and without calling finish().
        if (IsNullOrEmpty.checkIsStringIsNull(dataString))
            return;
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            h5Url = jsonObject.getString("url");
            h5Title = jsonObject.getString("title");
            h5JsonData = jsonObject.get("data");

            // String.valueOf lets "data" be parsed again whether it arrived as a nested object or
            // as a JSON string.
            JSONObject pasJson = new JSONObject(String.valueOf(h5JsonData));
            String url = pasJson.getString("url");
            // Read for every kind, so a notification without "extras" throws here. The outer catch
            // then finishes the page, even for kinds that never use the extras.
            String extras = pasJson.getString("extras");


            // Warning kinds map to h5Jump values by stage. Pickup-person, pickup and
            // board-matching warnings use 1. Shipping and in-transit warnings use 2. Delivery
            // warnings and delivery-rejection notices use 3.
            if ("预警_提车人设置_即将超时".equals(url)
                    || "预警_提车人设置_超时".equals(url)) {
                h5Jump = 1;
                jumpActivity();

            } else if ("预警_提车超时警告_即将超时".equals(url)
                    || "预警_提车超时警告_超时".equals(url)) {
                h5Jump = 1;
                jumpActivity();

            } else if ("预警_配板超时警告_即将超时".equals(url)
                    || "预警_配板超时警告_超时".equals(url)) {
                h5Jump = 1;
                jumpActivity();

            } else if ("预警_发运超时预警_即将超时".equals(url)
                    || "预警_发运超时警告_超时".equals(url)) {
                h5Jump = 2;
                jumpActivity();

            } else if ("预警_在途超时预警_即将超时".equals(url)
                    || "预警_在途超时警告_超时".equals(url)) {
                h5Jump = 2;
                jumpActivity();

            } else if ("预警_交车超时预警_即将超时".equals(url)
                    || "预警_交车超时警告_超时".equals(url)) {
                h5Jump = 3;
                jumpActivity();

            } else if (url.equals("通知_交车单驳回_交车")) {
                h5Jump = 3;
                jumpActivity();

            } else if (url.equals("通知_询价新单_撮合订单")) {
                // Failures in this branch are only logged. Because finish() sits inside the try,
                // the page stays open when an exception occurs.
                try {
                    JSONObject extrasString = new JSONObject(extras);
                    int orderType = extrasString.getInt("orderType");
                    String pkId = extrasString.getString("pkId");
                    JSONObject json = new JSONObject();
                    json.put("pkId", pkId);
                    // Order type 5 opens the carefree detail page, and any other type opens the
                    // general detail page. Both get the same title/url/data payload that carries
                    // pkId.
                    if (orderType == 5) {
                        Intent message = new Intent(MessageControllerActivity.this, CareFreeDetailsActivity.class);
                        JSONObject conJson = new JSONObject();
                        conJson.put("title", "竞价详情");
                        conJson.put("url", "carefreeDetails");
                        conJson.put("data", json);
                        message.putExtra("INTENT_H5_MESSAGE", conJson.toString());
                        startActivity(message);
                    } else {
                        Intent message = new Intent(MessageControllerActivity.this, GeneralDetailsActivity.class);
                        JSONObject conJson = new JSONObject();
                        conJson.put("title", "竞价详情");
                        conJson.put("url", "generalDetails");
                        conJson.put("data", json);
                        message.putExtra("INTENT_H5_MESSAGE", conJson.toString());
                        startActivity(message);
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (url.equals("通知_专线_订单")) {
                JSONObject extrasJson = new JSONObject(extras);
                // The pkId and order type are kept for getEnquiryOrderStatusSuccess. Only orderNo
                // goes into the request, and the page stays open until the callback arrives.
                pkIdMessage = extrasJson.getString("pkId");
                orderTypeMessage = extrasJson.getString("orderType");
                String orderNo = extrasJson.getString("orderNo");
                GetEnquiryOrderStatusModel getOrderStatusModel = new GetEnquiryOrderStatusModel(MessageControllerActivity.this);
                getOrderStatusModel.getEnquiryOrderStatus(orderNo);

            } else if (url.equals("通知_尾款_尾款成功") || url.equals("通知_无忧_已完善信息")) {
                // Builds the order-detail payload directly from orderNo, with no status request.
                JSONObject json = new JSONObject();
                json.put("title", "订单详情");
                json.put("url", "carefreeOrderDetail");

                JSONObject extrasJson = new JSONObject(extras);
                String orderNo = extrasJson.getString("orderNo");
                JSONObject orderJson = new JSONObject();
                orderJson.put("orderNo", orderNo);
                json.put("data", orderJson);
                ARouter.getInstance()
                        .build("/componentDispatcher/CarefreeOrderDetailActivity")
                        .withString("INTENT_H5_MESSAGE", json.toString())
                        .navigation();
                finish();
            } else if (url.equals("通知_在途_未上报")) {
                JSONObject extrasJson = new JSONObject(extras);
                // Kept for getOrderStatusSuccess, which puts it into the next page's payload.
                orderNoMesage = extrasJson.getString("orderNo");
                GetOrderStatusModel getOrderStatusModel = new GetOrderStatusModel(MessageControllerActivity.this);
                getOrderStatusModel.getOrderStatus(orderNoMesage);
            } else {
                // A kind not listed above opens nothing, so the invisible page closes.
                finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void getViewOnClick(int id) {

    }


    /**
     * Value 2 or 3 opens the order-complete page with a sticky page-switch event. Values other
     * than 1, 2 and 3 forward the original message in a new intent.
     */
    public void jumpActivity() {
        try {
            Intent intent = null;
            if (h5Jump == 1) {
                intent = new Intent();
            } else if (h5Jump == 2) {
                // Branches 2 and 3 differ only in the page index that the event carries.
                startActivity(OrderCompleteHouseActivity.class);
                // The new page is not subscribed yet, so the switch event is kept as sticky for it
                // to take when it starts.
                EventBus.getDefault().postSticky(new EventBusOrderCompletePageSwitch(2));

            } else if (h5Jump == 3) {
                startActivity(OrderCompleteHouseActivity.class);
                EventBus.getDefault().postSticky(new EventBusOrderCompletePageSwitch(3));
            } else {
                intent = new Intent();
                intent.putExtra("INTENT_H5_MESSAGE", dataString);
                startActivity(intent);
            }
            // The page finishes after any branch. The catch below also finishes it, so the page
            // closes when starting a screen fails.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void getEnquiryOrderStatusSuccess(GetEnquiryOrderStatusOrOrderStatusBean data) {
        JSONObject json1 = new JSONObject();
        long status = data.body.response.status;
        // Status 0 opens the bidding page, with the saved order type sent as "source". Any other
        // status closes MessageCenterActivity and posts an event for the dispatcher home.
        if (status == 0) {
            try {
                json1.put("title", "去竞价");
                json1.put("url", "atOnceGeneralBidding");
                JSONObject dataJson = new JSONObject();
                dataJson.put("pkId", pkIdMessage);
                dataJson.put("source", orderTypeMessage);
                json1.put("data", dataJson);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            ARouter.getInstance()
                    .build("/componentDispatcher/AtOnceGeneralBiddingActivity")
                    .withString("INTENT_H5_MESSAGE", json1.toString())
                    .navigation();

        } else {
            AppStackManager.getAppStackManager().finishActivity(MessageCenterActivity.class);
            EventBus.getDefault().post(new EventBusJpushDispatcherHome());

        }
        finish();

    }

    @Override
    public void getEnquiryOrderStatusFailed(ApiException e) {
        // A failed request only shows the error message. The page is not finished here.
        mToast(e.message);
    }

    @Override
    public void getOrderStatusSuccess(GetEnquiryOrderStatusOrOrderStatusBean data) {
        long logisticsStatus = data.body.response.logisticsStatus;

        // logisticsStatus 2 opens the in-transit location report page, and any other value opens
        // the order detail page. Both payloads carry the saved orderNoMesage.
        if (logisticsStatus == 2) {//在途未到达 上报地点
            JSONObject message = new JSONObject();
            try {
                message.put("title", "在途上报");
                message.put("url", "carefreeuploadLoc");
                JSONObject stringJson = new JSONObject();
                stringJson.put("orderNo", orderNoMesage);
                message.put("data", stringJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ARouter.getInstance()
                    .build("/componentDispatcher/CarefreeUploadLocActivity")
                    .withString("INTENT_H5_MESSAGE", message.toString())
                    .navigation();
        } else {
            JSONObject message = new JSONObject();
            try {
                message.put("title", "订单详情");
                message.put("url", "carefreeOrderDetail");
                JSONObject stringJson = new JSONObject();
                stringJson.put("orderNo", orderNoMesage);
                message.put("data", stringJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ARouter.getInstance()
                    .build("/componentDispatcher/CarefreeOrderDetailActivity")
                    .withString("INTENT_H5_MESSAGE", message.toString())
                    .navigation();
        }
        finish();
    }

    @Override
    public void getOrderStatusFailed(ApiException e) {
        // As with the enquiry failure, this only shows the message and leaves the page open.
        mToast(e.message);
    }
}
