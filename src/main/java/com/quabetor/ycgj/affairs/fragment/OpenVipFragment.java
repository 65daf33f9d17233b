/*
 * Loads the openVip page into the WebView inherited from BaseH5Fragment and routes the page's
 * openLink requests to the payment and pay-success screens. initData runs the base setup first,
 * then registers the JS bridge and loads the URL. The page reloads when an EventBusVipRefresh
 * event arrives and whenever the fragment is shown again. parsing stores the decoded JSON and its
 * url field in fields that openLink reads right after.
 */
package com.quabetor.ycgj.affairs.fragment;

import android.content.Intent;

import com.quabetor.ycgj.affairs.activity.PaySuccessActivity;
import com.quabetor.ycgj.affairs.activity.PaymentActivity;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusVipRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class OpenVipFragment extends BaseH5Fragment implements
        BaseDsBridgeApiInterface {
   /**
    * hashCode() is appended so log lines from separate instances can be told apart.
    */
   private String TAG = "OpenVipFragment:  " + hashCode();
   /**
    * Written by parsing and kept between calls; an empty or invalid message returns or fails
    * before assignment, so the previous values stay.
    */
   private String itemH5Url;
   private JSONObject jsonObject;
   private int payAmt;

   @Override
   protected void initData() {
      super.initData();
      String url= DispatchH5Url.baseUrl("openVip");
      webView.addJavascriptObject(new BaseDsBridgeApi(getMyActivity(),this),"");
      webView.loadUrl(url);
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEventMainThread(EventBusVipRefresh msg) {
      webView.reload();
   }

   @Override
   public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      if (!hidden){
         webView.reload();
      }
   }

   @Override
   protected void initListener() {
   }

   @Override
   protected void getViewOnClick(int id) {

   }



   @Override
   public void openLink(Object msg) {

      // Must run before the checks below, which read the itemH5Url it sets.
      parsing(msg.toString());

      if (itemH5Url.equals("payment")) {
         Intent intent = new Intent(getActivity(), PaymentActivity.class);
         // The raw message is forwarded whole so PaymentActivity can parse it itself.
         intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
         startActivity(intent);
      }
       if (itemH5Url.equals("paySuccess")) {
         Intent intent = new Intent(getActivity(), PaySuccessActivity.class);

         try {
            // If "data" or "payAmt" is missing, payAmt keeps its earlier value or 0, and that
            // is what PaySuccessActivity receives.
            payAmt = jsonObject.getJSONObject("data").getInt("payAmt");
         } catch (JSONException e) {
            e.printStackTrace();
         }
         // Sent as an int extra; see the note above on what a missing field leaves here.
         intent.putExtra("payAmt",payAmt);
         startActivity(intent);
      }

   }

   private void parsing(String dataString) {
      LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
      if (IsNullOrEmpty.checkIsStringIsNull(dataString))
         return;
      try {
         jsonObject = new JSONObject(dataString);
         itemH5Url = jsonObject.getString("url");

      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   @Override
   public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
      SendH5Model sendH5Model=new SendH5Model();
      // The page's msg is ignored; every request gets the same sendH5 answer.
      handler.complete(sendH5Model.sendH5(""));
   }

   @Override
   public void close(Object msg) {

   }

   @Override
   public void closeWithCallback(Object msg) {

   }

   @Override
   public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

   }

   @Override
   public void setToken(Object msg) {

   }

   @Override
   public void goBackMainPage(Object msg) {

   }


   @Override
   public void sendNativeData(Object msg) {

   }

   @Override
   public void sendToLog(Object msg) {
   }
}
