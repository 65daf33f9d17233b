/*
 * Shows the message centre as one WebView page with two tabs, messages and notices, plus a login
 * placeholder when the stored "isLogin" flag is false. initData reads the role argument and
 * highlights the messages tab. It registers the JS bridge with this fragment as the handler and,
 * only when logged in, creates ReadMsgModel and loads the messages URL. Tab clicks pair
 * selectTitle with loading that tab's URL. Mark-all-read goes through ReadMsgModel, whose result
 * comes back in readSuccessInfo or readFailedInfo; success posts a count-update event and notifies
 * the page through nativeSendToH5. The page calls openLink to open detail screens, chosen by the
 * url field of its message.
 */
package com.quabetor.ycgj.affairs.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.activity.LoginActivity;
import com.quabetor.ycgj.affairs.activity.MessageCenterChildActivity;
import com.quabetor.ycgj.affairs.activity.MessageDetailActivity;
import com.quabetor.ycgj.affairs.activity.NoticeDetailActivity;
import com.quabetor.ycgj.affairs.base.BaseBean;
import com.quabetor.ycgj.affairs.base.BaseFragment;
import com.quabetor.ycgj.affairs.beans.H5ParseBean;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusMessageCountUpdate;
import com.quabetor.ycgj.affairs.model.ReadMsgModel;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.H5ParseUtil;
import com.quabetor.ycgj.affairs.utils.ProgressWebView;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.pagestatus.LoadingUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

/**
 * @function :消息页面
 */

public class MessageCenterFragment extends BaseFragment implements ReadMsgModel.InfoHint, BaseDsBridgeApiInterface {
    private static final String TAG = "MessageCenterFragment";//调试标签

    private ImageView ivLeftBack;

    private TextView tvTitleRight;
    private TextView tvSwitchLeft, tvSwitchRight;
    private TextView tvIndicatorLeft, tvIndicatorRight;
    private LinearLayout llNoLogin;
    /**
     * Read from the BUNDLE_ROLE argument, -1 when absent; it decides the back icon, is forwarded
     * to MessageCenterChildActivity and gates the isLandingPage route.
     */
    private int role;
    private TextView tv_goLogin_noLogin;
    /**
     * Both tabs share this one WebView, so switching tabs replaces the loaded page instead of
     * keeping two pages alive.
     */
    private ProgressWebView webView;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_layout_message_center;
    }
    /**
     * Container handed to LoadingUtils.initLoading each time a logged-in state is set up.
     */
    private RelativeLayout rlAllLayout;

    /**
     * Only created when logged in, in initData and again on every logged-in onResume, replacing
     * the earlier instance; this fragment is passed as its InfoHint, so results arrive in
     * readSuccessInfo or readFailedInfo.
     */
    private ReadMsgModel readMsgModel;
    @Override
    protected void initView(View view) {
        ivLeftBack = view.findViewById(R.id.title_left_Icon);

        tvTitleRight = view.findViewById(R.id.tv_titleRight_include);

        tvSwitchLeft = view.findViewById(R.id.tv_switchLeft_include);
        tvIndicatorLeft = view.findViewById(R.id.tv_indicatorLeft_include);

        tvSwitchRight = view.findViewById(R.id.tv_switchRight_include);
        tvIndicatorRight = view.findViewById(R.id.tv_indicatorRight_include);

        //未登录
        llNoLogin = view.findViewById(R.id.ll_noLogin);
        tv_goLogin_noLogin = view.findViewById(R.id.tv_goLogin_NoLogin);

        rlAllLayout = view.findViewById(R.id.rl_allLayout_MessageCenterFragment);

        webView = view.findViewById(R.id.refresh_wb_MessageCenterFragment);
        rlMessageEmpty = view.findViewById(R.id.rl_message_empty_view);
        // The empty-state view starts hidden; nothing else in this class changes it.
        rlMessageEmpty.setVisibility(View.GONE);
    }

    private RelativeLayout rlMessageEmpty;

    @Override
    protected void initData() {
        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments Bundle.
        role=getArguments().getInt("BUNDLE_ROLE",-1);
        selectTitle(1);
        // Registered before any URL is loaded so the page can reach openLink, getDataAsyn and
        // sendNativeData from its first call.
        webView.addJavascriptObject(new BaseDsBridgeApi(getActivity(),this), "");


        // When logged out no URL is loaded, so webView.getUrl() stays null and onResume later
        // opens the messages tab once a login is found.
        if (SPUtil.instance().getBooleanKey("isLogin", false)) {
            llNoLogin.setVisibility(View.GONE);
            LoadingUtils.getInstance().initLoading(this, rlAllLayout);
            readMsgModel = new ReadMsgModel(this);
            openMessageH5();
        } else {
            llNoLogin.setVisibility(View.VISIBLE);
        }
        // Only role 1 shows the back icon; any other value, including the -1 default, hides it.
        if (role==1){
            ivLeftBack.setVisibility(View.VISIBLE);
        }else {
            ivLeftBack.setVisibility(View.GONE);
        }
    }
    //默认展示消息的h5页面
    private void openMessageH5(){
        webView.loadUrl(DispatchH5Url.getMessageCenterH5Url());
    }
    //展示公告的h5页面

    private void openAnnouncementH5(){
        webView.loadUrl(DispatchH5Url.getMessageCenterNoticeH5Url());
    }
    @Override
    protected void initListener() {
        tvTitleRight.setOnClickListener(this);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvSwitchLeft.setOnClickListener(this);
        tvSwitchRight.setOnClickListener(this);
        tv_goLogin_noLogin.setOnClickListener(this);
        ivLeftBack.setOnClickListener(this);
    }

    @Override
    protected void getViewOnClick(int id) {
        if (id == R.id.tv_titleRight_include) {
            //全部已读
            if (SPUtil.instance().getBooleanKey("isLogin", false)) {
                //登录状态
                LoadingUtils.getInstance().show(this, 4);
                // This branch runs only when logged in, which is also when readMsgModel has been
                // created; both result callbacks reset the loading state to 0.
                readMsgModel.readMsgRequest("",-1);
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            }
        } else if (id == R.id.tv_switchLeft_include) {
            //消息
            selectTitle(1);
            openMessageH5();

        } else if (id == R.id.tv_switchRight_include) {
            //公告
            selectTitle(2);
            openAnnouncementH5();

        } else if (id == R.id.tv_goLogin_NoLogin) {
            //点击到去登录的占位
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);

        } else if (id == R.id.title_left_Icon) {
            // The back icon finishes the whole hosting activity, not just this fragment.
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SPUtil.instance().getBooleanKey("isLogin", false)) {
            llNoLogin.setVisibility(View.GONE);
            LoadingUtils.getInstance().initLoading(this, rlAllLayout);
            readMsgModel = new ReadMsgModel(this);
            // reload repeats whichever tab's URL was last loaded, so the selected tab survives the
            // refresh; a page never loaded (created logged out) opens the messages.
            if (webView.getUrl() == null) {
                openMessageH5();
            } else {
                webView.reload();
            }

        } else {
            llNoLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
        LogUtil.i(TAG, ",onHiddenChanged: 不在最前端界面显示");
        } else {
            //再次展示到最前端
            LogUtil.i(TAG, ",onHiddenChanged: 重新显示到最前端中");
            // Reloading on reshow re-requests whichever tab URL is currently loaded, like the
            // reload in onResume.
            webView.reload();
        }
    }
    //tab切换UI
    private void selectTitle(int index) {
        if (index == 1) {
            //消息
            tvSwitchLeft.setAlpha(1.0f);
            tvSwitchRight.setAlpha(0.5f);
            tvIndicatorLeft.setVisibility(View.VISIBLE);
            tvIndicatorRight.setVisibility(View.GONE);

        } else {
            //公告
            tvSwitchRight.setAlpha(1.0f);
            tvSwitchLeft.setAlpha(0.5f);
            tvIndicatorLeft.setVisibility(View.GONE);
            tvIndicatorRight.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void readSuccessInfo(BaseBean baseBean) {
        LoadingUtils.getInstance().show(this,0);
        // body.code 1 counts as success; any other code shows the server's msg as the toast.
        if (baseBean.body.code == 1) {
            //已读成功
            EventBus.getDefault().post(new EventBusMessageCountUpdate(1));
            //弹出提示
            mToast("全部已读成功");
            // The page is told through the bridge rather than reloaded, so it can update its own
            // list.
            refreshH5Page();

        } else {
            mToast(baseBean.body. msg);
        }

    }

    @Override
    public void readFailedInfo(ApiException apiException) {
        LoadingUtils.getInstance().show(this,0);
        mToast(apiException.message);
    }
    //H5页面刷新
    private void refreshH5Page() {
        // Sends {"messageRead":1} to the page's nativeSendToH5 handler; the page's reply is only
        // logged.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("messageRead", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.callHandler("nativeSendToH5", new Object[]{jsonObj}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, "listRefresh,onValue: " + retValue);
            }
        });

    }

    @Override
    public void openLink(Object msg) {

        // The whole raw msg is forwarded as INTENT_H5_MESSAGE below, so each target screen parses
        // it again itself. The url checks are separate ifs, but one value matches at most one of
        // them, and an unknown url does nothing.
        H5ParseBean h5ParseBean = H5ParseUtil.parsing(msg.toString());


        if (h5ParseBean.h5Url.equals("messageDetail")) {


            //跳转消息详情
            Intent intent = new Intent(getMyActivity(), MessageDetailActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }



        if (h5ParseBean.h5Url.equals("messageCenterChild")){
            Intent intent = new Intent(getMyActivity(), MessageCenterChildActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            intent.putExtra("BUNDLE_ROLE",role);
            startActivity(intent);

        }

        if (h5ParseBean.h5Url.equals("noticeDetail")) {
            //跳转公告详情
            Intent intent = new Intent(getMyActivity(), NoticeDetailActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }

        if (h5ParseBean.h5Url.equals("isLandingPage")){
            // isLandingPage opens the dispatcher screen through ARouter only for role 1; every
            // other role gets a toast instead.
            if (role==1){
                ARouter.getInstance().build("/componentDispatcher/MessageControllerActivity")
                        .withString("INTENT_H5_MESSAGE", msg.toString())
                        .navigation();
            }else {
                mToast("请前往【调度版-消息】进行查看");
            }

        }


    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        //给H5页面提供反馈数据
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: "+msg);
        // msg is only logged; every request gets the same sendH5 answer.
        handler.complete(sendH5Model.sendH5(""));
    }

    @Override
    public void sendNativeData(Object msg) {
        // Any call from the page, whatever msg holds, posts the same count-update event that
        // mark-all-read posts.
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
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void goBackMainPage(Object msg) {

    }
}
