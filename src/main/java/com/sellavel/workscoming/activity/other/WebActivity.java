/*
 * Loads a page from the intent into a WebView, with a thin loading bar under the toolbar. onCreate
 * builds the toolbar, the bar and the WebView in code, reads the title and the address from the
 * intent, and starts loading. The chrome client then drives the bar and, when no title was given,
 * the toolbar title. The back key and onDestroy both act on the same WebView, held in a field.
 */
package com.sellavel.workscoming.activity.other;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sellavel.workscoming.R;

/**
 * 网页：在 WebView 中显示 intent 的 "url" 地址；标题取 "title"，没有时取网页自身的标题。
 * 网页内的链接仍在本页打开，返回键先回退网页。
 */
public class WebActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    /**
     * True when the intent gave a non-empty title; the page's own title then never replaces it.
     */
    private boolean hasTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // The bar is 3dp tall, which is 6 px at density 2.
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density)));
        webView = new WebView(this);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String title = getIntent().getStringExtra("title");
        hasTitle = !TextUtils.isEmpty(title);
        // An empty title stays shown until the page reports its own title in onReceivedTitle.
        toolbar.setTitle(hasTitle ? title : "");
        setSupportActionBar(toolbar);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress runs from 0 to 100, matching setMax, so the bar hides once loading
                // completes and shows again when the next page starts.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!hasTitle && getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(title);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no address nothing is loaded; a message goes to T instead.
        if (TextUtils.isEmpty(url)) {
            T("网页地址为空");
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Only once the WebView has no history left does the key close the activity.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources before the activity itself is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
