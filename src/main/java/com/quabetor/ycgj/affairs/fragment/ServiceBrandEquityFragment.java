/*
 * Loads the serviceBrandEquity page into the WebView inherited from BaseH5Fragment and acts on the
 * page's bridge calls. openLink parses the message's url field, sends "payment" to PaymentActivity
 * and "addSpecialLine" to a dispatcher screen through ARouter, unless the stored loginRole is 0,
 * in which case a toast is shown. getDataAsyn answers the page with the stored loginRole. The page
 * reloads on an EventBusVipRefresh event and whenever the fragment is shown again.
 */
package com.quabetor.ycgj.affairs.fragment;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quabetor.ycgj.affairs.activity.PaymentActivity;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusVipRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.component.commonutils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class ServiceBrandEquityFragment extends BaseH5Fragment implements
        BaseDsBridgeApiInterface {
   /**
    * hashCode() is appended so log lines from separate instances can be told apart.
    */
   private String TAG = "ServiceBrandEquityFragment:  " + hashCode();
   /**
    * Reset to "" at the start of every parse, so a failed parse never reuses the previous
    * message's url.
    */
   private String itemH5Url;
   @Override
   protected void initData() {
      super.initData();
      String url= DispatchH5Url.baseUrl("serviceBrandEquity");
      webView.addJavascriptObject(new BaseDsBridgeApi(getMyActivity(),this),"");
      webView.loadUrl(url);
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEventMainThread(EventBusVipRefresh msg) {
      // The event can arrive while webView is still null, so the reload is skipped then.
      if (webView!=null) {
         webView.reload();
      }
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
      // A missing "loginRole" reads as 0, which blocks "addSpecialLine" and shows a toast.
      int role=SPUtil.instance().getIntKey("loginRole", 0);
      if (role==0 && itemH5Url.equals("addSpecialLine")){
         ToastUtils.show("请调度先行订阅路线！");
      }else {
         if (itemH5Url.equals("addSpecialLine")) {
            // The raw message goes to the ARouter target as INTENT_H5_MESSAGE, the same key the
            // Intent routes use.
            ARouter.getInstance().build("/componentDispatcher/AddSpecialLineActivity").
                    withString("INTENT_H5_MESSAGE", msg.toString())
                    .navigation();
         }
      }

   }

   private void parsing(String msg) {
      LogUtil.i(TAG, ",getOpenData: dataString:   " + msg);
      itemH5Url = "";
      if (IsNullOrEmpty.checkIsStringIsNull(msg))
         return;
      try {
         JSONObject jsonObject = new JSONObject(msg);
         // On empty or invalid msg itemH5Url stays "", so no link opens.
         itemH5Url = jsonObject.getString("url");
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   @Override
   public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
      SendH5Model sendH5Model=new SendH5Model();
      LogUtil.i(TAG, ",getDataAsyn: "+msg);
      JSONObject jsonObject=new JSONObject();

      // Same stored value and default 0 that openLink uses to block addSpecialLine.
      int role=SPUtil.instance().getIntKey("loginRole", 0);

      try {
         // The page receives {"loginRole": n}, for example {"loginRole":0} when nothing is stored.
         jsonObject.put("loginRole", role);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      if (IsNullOrEmpty.checkIsStringNotNull(jsonObject.toString())){
         // The JSONObject itself, not its string form, is handed to sendH5.
         handler.complete(sendH5Model.sendH5(jsonObject));
      }else {
         handler.complete(sendH5Model.sendH5(""));
      }
   }

   @Override
   public void close(Object msg) {

   }

   @Override
   public void closeWithCallback(Object msg) {

   }


   /**
    * Bridge calls that need no handling in this screen are left empty.
    */
   @Override
   public void setToken(Object msg) {

   }

   @Override
   public void goBackMainPage(Object msg) {

   }

   @Override
   public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

   }

   @Override
   public void sendNativeData(Object msg) {


   }

   @Override
   public void sendToLog(Object msg) {

   }
}
