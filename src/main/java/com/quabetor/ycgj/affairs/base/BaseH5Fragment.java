/*
 * Fragment version of the web page host: it finds a ProgressWebView and its loading label, styles
 * them, and covers the page with a login prompt when the "isLogin" preference is false. Unlike
 * BaseH5Activity, it also updates the prompt from EventBusFragmentShowView, which BaseActivity
 * posts with false on logout. setWebView loads a URL once the views exist.
 */
package com.quabetor.ycgj.affairs.base;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.activity.LoginActivity;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusFragmentShowView;
import com.quabetor.ycgj.affairs.utils.ProgressWebView;
import com.quabetor.ycgj.component.commonutils.SPUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseH5Fragment extends BaseFragment {

    private static final String TAG = "BaseH5Fragment";
    private TextView tv_loading;
    public ProgressWebView webView;
    private TextView tv_goLogin_NoLogin;

    public LinearLayout ll_noLogin;
    public LinearLayout ll_ptNoLogin;
    public LinearLayout ll_zxNoLogin;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_h5_main;
    }

    @Override
    protected void initView(View contentView) {
        tv_loading = contentView.findViewById(R.id.tv_loading);
        webView = contentView.findViewById(R.id.wv);
        ll_noLogin = contentView.findViewById(R.id.ll_noLogin);//平台未登录显示
        ll_ptNoLogin = contentView.findViewById(R.id.ll_ptNoLogin_viewShow);
        ll_zxNoLogin = contentView.findViewById(R.id.ll_zxNoLogin_viewShow);
        tv_goLogin_NoLogin = contentView.findViewById(R.id.tv_goLogin_NoLogin);//去登陆
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        webView.setLoadingView(tv_loading);
        webView.setBackgroundResource(R.color.color_F2F3F4);
        webView.setBackgroundColor(getResources().getColor(R.color.color_F2F3F4));
        // Sets only the initial state; later changes arrive through the event handler below.
        if(isLogin() == true){
            ll_noLogin.setVisibility(View.GONE);
        }else{
            ll_noLogin.setVisibility(View.VISIBLE);
        }
        tv_goLogin_NoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goLoginintent = new Intent(getActivity(), LoginActivity.class);
                startActivity(goLoginintent);
            }
        });
        // Keeps page text at 100 percent regardless of system font scaling.
        webView.getSettings().setTextZoom(100);
    }

    @Override
    protected void getViewOnClick(int viewid) {

    }

    /**
     * Delivered on the main thread because it touches views: true hides the prompt, false shows
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusSelectAddressShow(EventBusFragmentShowView event) {
        if (event.getType()) {
            ll_noLogin.setVisibility(View.GONE);
        } else {
            ll_noLogin.setVisibility(View.VISIBLE);
        }
    }

    public void setWebView(String url) {
        webView.loadUrl(url);
    }

    /**
     * Same check as BaseH5Activity: the default of false means a missing key reads as logged out.
     */
    public boolean isLogin(){
        if(SPUtil.instance().getBooleanKey("isLogin",false)){
            return true;
        }
        return false;
    }
}
