/*
 * Full-screen web view with a title and a close view that loads the url extra in onCreate when it
 * is present. load adds a Referer header when the refer extra is set. Links starting with "http"
 * stay in the view, and other schemes are handed to the system as view intents.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页: extras title, url, and refer (sent as the Referer header).
 */
public class WebActivity extends Activity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(this, "layout", "valnonor_web"));
        ((TextView) findViewById(MResource.getIdByName(this, "id", "web_title"))).setText(getIntent().getStringExtra("title"));
        findViewById(MResource.getIdByName(this, "id", "web_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(MResource.getIdByName(this, "id", "web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL starting with "http", https included, loads here; returning false lets
                // the WebView handle it.
                if (url.startsWith("http")) {
                    return false;
                }
                // 支付等应用的链接交给对应应用
                try {
                    // If no app handles the scheme, the exception is only printed and the page
                    // stays as it was, because true is still returned.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        if (getIntent().getStringExtra("url") != null) {
            load(getIntent().getStringExtra("url"));
        }
    }

    /**
     * Protected so that WXH5PayActivity can load a page it learns later; the headers come from
     * this activity's intent, not from the caller.
     */
    protected void load(String url) {
        Map<String, String> headers = new HashMap<>();
        if (getIntent().getStringExtra("refer") != null) {
            headers.put("Referer", getIntent().getStringExtra("refer"));
        }
        webView.loadUrl(url, headers);
    }
}
