/*
 * Shows one of three web documents in a ProgressWebView, chosen by the integer extra
 * "agreement_or_help" that initView reads into agreementOrHelp. The value 1, which is also the
 * default, loads the privacy-agreement URL; 3 loads the service-agreement URL; any other value
 * loads the help-centre URL. initTitle uses the same value to choose the title-bar text. Links
 * tapped inside the page load in the same web view, except "tel:" links, which go to the system as
 * an ACTION_VIEW intent.
 */
package com.quabetor.ycgj.affairs.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.utils.ProgressWebView;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

//隐私协议页面
public class PrivacyAgreementH5Activity extends BaseActivity implements View.OnClickListener {

    private ProgressWebView webview;
    /**
     * Only 1 and 3 are tested anywhere in this class, so 2, 0 or any unknown value all end up on
     * the help page and help title.
     */
    private int agreementOrHelp;//1:隐私协议2：APP使用帮助,3:服务协议

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_agreement_h5;
    }

    @Override
    protected void initView() {
        // This is read before initTitle is called because the title choice depends on it.
        agreementOrHelp = getIntent().getIntExtra("agreement_or_help", 1);
        initTitle();
        webview = findViewById(R.id.wv_h5Activity);
        WebSettings webSettings = webview.getSettings();

        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);

        String privacyAgreementH5Url = Constants.getPrivacyAgreementH5Url();
        String helpCenterH5Url = Constants.getHelpCenterH5Url();
        String serviceH5Url = Constants.getServiceH5Url();
        // This follows the same 1 / 3 / other mapping as initTitle, so a change to one must also
        // be made in the other. For example, an extra of 5 loads helpCenterH5Url.
        if (agreementOrHelp == 1) {
            webview.loadUrl(privacyAgreementH5Url);
        } else if (agreementOrHelp == 3) {
            webview.loadUrl(serviceH5Url);
        } else {
            webview.loadUrl(helpCenterH5Url);
        }
        // Both branches return true, so the web view never handles navigation on its own. Non-tel
        // URLs are loaded again explicitly with view.loadUrl, which keeps them inside this page.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent;
                // The prefix test is case-sensitive. A link such as "TEL:123" goes to the else
                // branch and is loaded as a web URL.
                if (url.startsWith("tel:")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); // 启动拨号
                    startActivity(intent);
                    return true;
                } else {
                    view.loadUrl(url);
                }

                return true;
            }
        });

    }

    private void initTitle() {
        TitleBarView titleBarView = findViewById(R.id.custom_title_bar);
        titleBarView.setRightIconVisible(false);
        if (agreementOrHelp == 1) {
            titleBarView.setTitleContent("运车管家隐私协议");
        } else if (agreementOrHelp == 3) {
            titleBarView.setTitleContent("运车管家承运商服务协议");
        } else {
            titleBarView.setTitleContent("运车管家物流版APP使用帮助");
        }
        // The left button shows the back icon and finishes the page when clicked.
        titleBarView.setLeftImage(TitleBarView.LEFT_ICON_BACK);
        titleBarView.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void getViewOnClick(int vId) {

    }

    @Override
    public void onClick(View view) {

    }

}
