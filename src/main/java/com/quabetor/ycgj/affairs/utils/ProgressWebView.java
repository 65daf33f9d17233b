package com.quabetor.ycgj.affairs.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import wendu.dsbridge.DWebView;

/**
 * DsBridge web view with a thin progress bar along its top edge. The bar follows the page's load
 * progress; it and the loading view given to setLoadingView show while a page loads and hide
 * once it has loaded.
 */
public class ProgressWebView extends DWebView {

    private static final int PROGRESS_HEIGHT_DP = 3;
    private ProgressBar progressBar;
    private View loadingView;

    public ProgressWebView(Context context) {
        super(context);
        initProgress(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgress(context);
    }

    private void initProgress(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        // dp to px, rounded to nearest: at density 2.75, 3 dp is 8.25, plus 0.5 gives 8.75, which
        // truncates to 8 px.
        int height = (int) (PROGRESS_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        // This replaces any chrome client set before it. A later setWebChromeClient call would
        // replace this one, and the bar would stop updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                showProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * The view shown while a page is loading (for example a "loading" text); it is hidden once
     * the page has loaded.
     */
    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    private void showProgress(int newProgress) {
        // 100 means the page has loaded. The bar and the loading view hide together and reappear
        // when the next load reports progress.
        int visibility = newProgress >= 100 ? GONE : VISIBLE;
        progressBar.setVisibility(visibility);
        progressBar.setProgress(newProgress);
        if (loadingView != null) {
            loadingView.setVisibility(visibility);
        }
    }
}
