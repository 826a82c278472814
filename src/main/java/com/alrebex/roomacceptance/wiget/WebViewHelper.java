/*
 * Configures a caller-supplied WebView and forwards its page events to a single WebViewCallback.
 * setWebView2 must run first, because every setup method dereferences webView. bindWebViewClient
 * forwards load errors and page finishes. enableProgressCallbacks installs the shared chrome
 * client, which pushes progress into the host Activity and the callback. The same client handles
 * requests to open new windows, so enableMultipleWindows takes effect only after
 * enableProgressCallbacks has installed it, and setContext must give an Activity before progress
 * events arrive.
 */
package com.alrebex.roomacceptance.wiget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewHelper {

    protected static final String TAG = "WebViewView";
    private Context context;
    private WebView webView;
    private WebViewCallback callback;
    /**
     * Both flags are read inside chromeClient when each event arrives, not when the client is
     * installed.
     */
    private boolean progressEnabled = false;
    private boolean multiWindowEnabled = false;

    public void setWebView2(WebView view) {
        this.webView = view;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void bindWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // callback is read at event time, so setCallback may be called before or after
                // this client is installed.
                if (callback != null) {
                    callback.onReceivedError2(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    callback.onPageFinished2(view, url);
                }

                super.onPageFinished(view, url);
            }
        });
    }

    public interface WebViewCallback {

        void onProgressChanged2(WebView view, int newProgress);

        void onReceivedError2(WebView view, int errorCode, String description, String failingUrl);

        void onPageFinished2(WebView view, String url);
    }

    public void afterInit() {

    }

    public void enableProgressCallbacks() {
        progressEnabled = true;
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Created with the helper; it reaches the WebView only through enableProgressCallbacks.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress2) {
            if (progressEnabled) {
                // context must be an Activity here: a null context fails on the setProgress call
                // and any other kind fails the cast.
                Activity activity2 = (Activity) context;
                activity2.setProgress(newProgress2);

                if (callback != null) {
                    callback.onProgressChanged2(view, newProgress2);
                }
            }

            super.onProgressChanged(view, newProgress2);
        }

        /**
         * 多窗口显示
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

            if (multiWindowEnabled) {
                // The child gets this same client, so window requests made from it are handled the
                // same way; it is not added to any layout here.
                WebView childView = new WebView(context);
                childView.getSettings().setJavaScriptEnabled(true);
                childView.setWebChromeClient(this);
                // The engine passes a WebViewTransport in resultMsg.obj; sending the message back
                // with the child set hands it the new window's content, and returning true reports
                // that a window was made.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(childView);
                resultMsg.sendToTarget();

                return true;
            } else {
                // Without multi-window enabled the default handling applies, which does not open a
                // window.
                return super.onCreateWindow(view, dialog, userGesture, resultMsg);
            }

        }
    };

    public void enableMultipleWindows(boolean enabled) {
        // The WebView setting and the flag are both needed: the setting makes the engine ask for
        // new windows, and the flag makes onCreateWindow answer with a child view.
        multiWindowEnabled = true;
        webView.getSettings().setSupportMultipleWindows(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setJavaScriptEnabled2(boolean enabled) {
        webView.getSettings().setJavaScriptEnabled(enabled);
    }

    public void setDomStorageEnabled2(boolean enabled) {
        webView.getSettings().setDomStorageEnabled(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setNoCacheMode() {
        // 设置缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void applyDefaultSettings() {
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The page opens at 25 percent scale; with the wide viewport and built-in zoom controls
        // above, the user can zoom in from there.
        webView.setInitialScale(25);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(WebViewHelper.WebViewCallback callback) {
        this.callback = callback;
    }

}
