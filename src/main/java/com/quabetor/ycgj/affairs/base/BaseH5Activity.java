/*
 * Base activity for pages that show web content in a ProgressWebView under a title bar, with a
 * panel that covers the page when the user is logged out. initView finds the views, initData
 * styles the web view and wires the go-login button, and subclasses call setWebView with a URL.
 * The "isLogin" preference decides the panel's visibility. It is checked in initData and again in
 * onResume, so the panel updates after returning from LoginActivity.
 */
package com.quabetor.ycgj.affairs.base;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.activity.LoginActivity;
import com.quabetor.ycgj.affairs.utils.ProgressWebView;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.affairs.views.ViewIsShow;
import com.quabetor.ycgj.component.commonutils.SPUtil;

public abstract class BaseH5Activity extends BaseActivity {

    private static final String TAG = "BaseH5Activity";
    public TitleBarView titleBar;
    public ProgressWebView webView;
    public TextView tv_loading;
    private TextView tv_goLogin_NoLogin;

    public ImageView ivRightIconMark;
    public RelativeLayout rlRightIcon;
    public ImageView ivRightIconCircle;
    public ViewIsShow title_viewIsShow;
    public RelativeLayout rlBase;

    public LinearLayout ll_noLogin;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_h5;
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.wv);
        tv_loading = findViewById(R.id.tv_loading);
        titleBar = getViewById(R.id.custom_title_bar);
        rlBase = getViewById(R.id.rlBase_BaseH5Activity);
        ivRightIconMark = getViewById(R.id.iv_right_iconMark_BaseH5Activity);
        rlRightIcon = getViewById(R.id.rl_right_icon_BaseH5Activity);
        ivRightIconCircle = getViewById(R.id.iv_right_icon_circle_BaseH5Activity);
        title_viewIsShow = getViewById(R.id.title_viewIsShow);
        ll_noLogin = findViewById(R.id.ll_noLogin);
        tv_goLogin_NoLogin = findViewById(R.id.tv_goLogin_NoLogin);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        if(isLogin() == true){
            ll_noLogin.setVisibility(View.GONE);
        }else{
            ll_noLogin.setVisibility(View.VISIBLE);
        }
        // Hands tv_loading to the web view; these lines rely on initView having already found
        // every view, or they hit null fields.
        webView.setLoadingView(tv_loading);
        webView.setBackgroundResource(R.color.color_F2F3F4);
        webView.setBackgroundColor(getResources().getColor(R.color.color_F2F3F4));
        // A fixed 100 percent zoom keeps page text from scaling with the system font size.
        webView.getSettings().setTextZoom(100);
        tv_goLogin_NoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goLoginintent = new Intent(BaseH5Activity.this, LoginActivity.class);
                startActivity(goLoginintent);
            }
        });
    }

    @Override
    protected void getViewOnClick(int viewid) {

    }

    /**
     * Loads into the current web view; after onDestroy nulls webView this call would throw.
     */
    public void setWebView(String url) {
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JavaScript is enabled again on every resume, guarded in case the web view field is null.
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        if(isLogin() == true){
            ll_noLogin.setVisibility(View.GONE);
        }else{
            ll_noLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                // The web view is detached from its parent before destroy. The catch lets
                // super.onDestroy, and with it the LoadingUtils release, run even if this cleanup
                // throws.
                final ViewGroup vp = (ViewGroup) webView.getParent();
                if (vp != null) {
                    vp.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The preference defaults to false, so a missing key counts as logged out.
     */
    public boolean isLogin(){
        if(SPUtil.instance().getBooleanKey("isLogin",false)){
            return true;
        }
        return false;
    }
}
