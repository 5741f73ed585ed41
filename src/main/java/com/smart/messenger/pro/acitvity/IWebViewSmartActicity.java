/*
 * Shows a web page whose address arrives in the "name" intent extra, with JavaScript turned on, a
 * close button that finishes the activity, and a banner ad below.
 */
package com.smart.messenger.pro.acitvity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.AppActivity;
import com.ads.manager.BannerAdManager;
import com.smart.messenger.pro.R;

public class IWebViewSmartActicity extends AppActivity {
    private RelativeLayout adLayout;
    private FrameLayout backButton;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_main);
        WebView webView = findViewById(R.id.wb);
        backButton = findViewById(R.id.fanhui);
        url = getIntent().getStringExtra("name");
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        // A custom client keeps link clicks inside this WebView instead of handing them to an
        // external browser.
        webView.setWebViewClient(new WebViewClient() {
            // Any navigation reloads the page that was passed in
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The url parameter shadows the field, so the qualified field is needed to reach
                // the starting address; returning true stops WebView from loading the clicked link
                // itself.
                view.loadUrl(IWebViewSmartActicity.this.url);
                return true;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IWebViewSmartActicity.this.finish();
            }
        });
        // The banner is requested after the page starts loading, so ad setup does not delay the
        // web content.
        adLayout = findViewById(R.id.relative_ad_3);
        BannerAdManager.getInstance().showBannerAd(this, adLayout);
    }
}
