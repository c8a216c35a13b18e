/*
 * A JavaScript bridge object that turns a web page's vertical scroll position into a blur
 * controller update on the UI thread.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

/**
 * hnWebViewScrollListener
 */
public class HnWebViewScrollListener {
    private static final String TAG = "HnWebViewScrollListener";

    private HnBlurBasePattern pattern;

    private WebView webView;

    private Activity activity;

    /**
     * HnWebViewScrollListener constructor
     *
     * @param activity activity
     * @param pattern pattern
     * @param webView webview
     */
    public HnWebViewScrollListener(Activity activity, HnBlurBasePattern pattern, WebView webView) {
        this.pattern = pattern;
        this.webView = webView;
        this.activity = activity;
    }

    /**
     * webView scroll listener
     *
     * @param scrollY scrollY
     */
    @JavascriptInterface
    public void onScroll(final int scrollY) {
        // JavascriptInterface methods run off the UI thread, so the controller call is posted
        // through runOnUiThread. scrollY is multiplied by display density, so 100 at density 3.0
        // becomes 300. The other arguments are passed as -1. Nothing happens when the pattern, its
        // controller or the activity is null.
        HnLogger.debug(TAG, "onScroll scrollY = " + scrollY);
        if (pattern != null && pattern.getBlurController() != null && activity != null) {
            final float density = pattern.getResources().getDisplayMetrics().density;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pattern.getBlurController()
                        .onScrollChanged(webView, -1,
                            (int) (scrollY * density), -1,
                            -1);
                }
            });
        }
    }
}
