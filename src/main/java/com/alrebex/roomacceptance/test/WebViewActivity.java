/*
 * Shows one web page in a WebView, taking the address and title from the intent extras and wiring
 * the back icon to finish. Links the page follows are loaded into the same WebView. The back key
 * first walks the WebView's history and only leaves the screen when there is none. The WebView is
 * destroyed and the field cleared before the activity itself is destroyed.
 */
package com.alrebex.roomacceptance.test;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;

/**
 * 网页查看：extras "url" 为页面地址，"filename" 为标题。没有 url 时只显示标题。
 */
public class WebViewActivity extends BaseActivity {

    protected WebView webView;
    protected String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Kept in a protected field so subclasses can read it; a missing extra leaves it null.
        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("filename");
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        // A missing title extra becomes empty text rather than null.
        titleView.setText(title == null ? "" : title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every navigation inside this
                // WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // With no url, the WebView stays blank and only the title is shown.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The field is cleared after destroy so the null check in onBackPressed skips a destroyed
        // WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
