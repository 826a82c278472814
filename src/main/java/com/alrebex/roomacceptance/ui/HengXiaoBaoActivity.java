/*
 * Shows a remote chat page in a WebView below a common header whose left button closes the screen.
 * onCreate attaches SoftKeyboardResizer, wires the views, then configures the WebView and loads
 * chatUrl last, so every setting and client is in place before the first request. A
 * common-question button calls the page's switchFAQDisplay JavaScript function, which depends on
 * JavaScript being enabled in initWebView.
 */
package com.alrebex.roomacceptance.ui;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.SoftKeyboardResizer;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

public class HengXiaoBaoActivity extends BaseFragmentActivity {

    /**
     * Page address, loaded once at the end of initWebView.
     */
    private String chatUrl = "http://chat.example/login/loginMobileChat";
    private WebView webView;
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heng_xiao_bao);
        SoftKeyboardResizer.attachTo(this);
        initViews();
        initWebView();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webView);
        findViewById(R.id.tv_common_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the page's own function through a javascript: URL; it has effect only once
                // a page defining switchFAQDisplay has loaded.
                webView.loadUrl("javascript:switchFAQDisplay()");
            }
        });

        CommonHeaderView header = (CommonHeaderView) findViewById(R.id.title);
        header.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                finish();
            }

            // The right buttons of the header have no action on this screen.
            @Override
            public void clickRight() {

            }

            @Override
            public void clickRight2() {

            }
        });
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript is needed for the chat page and the FAQ toggle; local file access stays off.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);

// 缩放操作
        settings.setBuiltInZoomControls(true);
        // 4.4版本之后添加的调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the page is turned on only when the app carries the debuggable
            // flag.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
// 使用软件渲染
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Single-column layout with overview mode fits the page content to the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
// 设置缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new ChatWebViewClient());
        webView.setWebChromeClient(webChromeClient);

        //启用 DOM storage
        webView.getSettings().setDomStorageEnabled(true);

        //设置 Application Caches 最大容量
        webView.getSettings().setAppCacheMaxSize(8388608L);
        //设置 Application Caches 缓存目录
        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        // The app's cache directory is given as the Application Cache path, with a limit of
        // 8388608 bytes (8 MiB) set just above.
        webView.getSettings().setAppCachePath(appCachePath);
        //关闭 Application Caches 功能
        webView.getSettings().setAppCacheEnabled(false);

        // Pages that declare no charset are decoded as UTF-8.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl(chatUrl);
    }

    /**
     * Keeps every navigation inside this WebView: each URL is loaded here and true is returned, so
     * no outside browser opens.
     */
    private class ChatWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
