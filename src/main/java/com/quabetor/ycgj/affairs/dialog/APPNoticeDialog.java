/*
 * Shows a full-screen, non-cancelable notice: a plain-text title above an HTML fragment rendered
 * in a WebView, with one close button. onCreate binds the views, wires the button and configures
 * the WebView, so every public setter that touches a view must run after the dialog has first been
 * shown. initData can lock the button behind a countdown that updates once per second. onClick
 * ignores presses until that countdown ends, then hands the click to the registered listener,
 * which is responsible for dismissing.
 */
package com.quabetor.ycgj.affairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.R;

/**
 * APP边框公告
 */
public class APPNoticeDialog extends Dialog implements View.OnClickListener{
    private HintDialogListener listener;
    private Button btn_cancle;
    private WebView webview;
    private TextView tv_title;
    private TextView tv_attachment;
    /**
     * Gate read by onClick. It starts true, so the button works at once when no countdown is
     * started. Each countdown tick clears it and canClick sets it again.
     */
    private boolean isCanClickDismiss = true;

    public APPNoticeDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    public void setOnHintDialogListener(HintDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_notice);
        initView();
        click();

        initWebView();
    }

    private void initWebView() {
        WebSettings setting = webview.getSettings();
        //支持页面中运行JavaScript脚本
        setting.setJavaScriptEnabled(true);
        // 水平滚动条
        webview.setHorizontalScrollBarEnabled(false);
        // 垂直滚动条
        webview.setVerticalScrollBarEnabled(false);

        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 把webview的背景设置为透明 这样就可以看到下面的布局
        webview.setBackgroundColor(0);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Installing a client keeps link navigation inside this WebView; returning false lets the
        // WebView load the URL itself instead of handing it to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 不拦截，由WebView自行加载
                return false;
            }
        });
    }

    private void initView() {
        btn_cancle = findViewById(R.id.btn_dismiss);
        webview = findViewById(R.id.webview);
        tv_title = findViewById(R.id.tv_title);
        tv_attachment = findViewById(R.id.tv_attachment);
    }

    /**
     * 返回给html内容的字符串
     */
    private String getHtmlData(String content) {

        // The CSS gives the page 15px padding and 15px text and breaks long words. It caps images
        // at the container width, so wide pictures scale down instead of scrolling sideways.
        content = "<html><head><style>html{padding:15px;} body{word-wrap:break-word;font-size:15px;padding:0px;margin:0px} p{padding:0px;margin:0px;font-size:15px;color:#3333333;line-height:1.3;} img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}</style></head><body>" + content + "</body></html>";

        return content;
    }

    /**
     * Takes whole seconds and ticks once per second; for example, delayTime 5 runs a 5000 ms
     * timer. It writes to btn_cancle, so it must be called after show().
     */
    public void initData(final int delayTime) {
        new CountDownTimer(delayTime * 1000, 1000) {
            /**
             * 第一个参数，代表总时长，第二个代表间隔时长
             */
            @Override
            public void onTick(long l) {
                //l是剩余时间，l/1000即代表剩余时间的大小
                isCanClickDismiss = false;
                // Integer division floors the remaining milliseconds, so adding 1 rounds up: 4300
                // ms left shows "5S" and 800 ms shows "1S".
                btn_cancle.setText((l / 1000 + 1) + "S");

            }
            @Override
            public void onFinish() {
                canClick();
            }
        }.start();
    }
    /**
     * Reopens the click gate and replaces the countdown label, which also overwrites any label
     * given earlier through setDismiss.
     */
    private void canClick() {
        isCanClickDismiss = true;
        btn_cancle.setText("关闭");

    }

    public void setMessageContext(String message,String title) {
        String htmlData = getHtmlData(message);
        tv_title.setText(title);
        // The MIME type carries the charset so the Chinese text in the wrapped fragment is decoded
        // as UTF-8.
        webview.loadData(htmlData, "text/html;charset=utf-8", "utf-8");
    }

    public void setVisibleAttachment(int visibility) {
        tv_attachment.setVisibility(visibility);
    }

    private void click() {
        btn_cancle.setOnClickListener(this);
        // 点击dialog外及返回键都不可取消
        setCanceledOnTouchOutside(false);
        // With back presses and outside touches both blocked, the user can leave only through the
        // button, and only if the listener dismisses the dialog.
        setCancelable(false);
    }

    public void setDismissHint() {
        btn_cancle.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while the countdown runs. The dialog never dismisses itself, so a
        // listener that does not call dismiss() leaves it on screen.
        if (!isCanClickDismiss){
            return;
        }
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public void setDismiss(String dismissHint) {
        btn_cancle.setText(dismissHint);
    }

    public interface HintDialogListener {
        void onClick(View view);
    }

}
