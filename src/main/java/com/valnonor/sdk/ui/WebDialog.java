/*
 * Dialog showing a page in a web view under a title, with a close view that dismisses it. It
 * reuses WebActivity's valnonor_web layout but sets a plain WebViewClient, so links stay inside
 * the view, and JavaScript is not enabled here.
 */
package com.valnonor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

/**
 * 网页弹窗
 */
public class WebDialog extends Dialog {
    private final String title;
    private final String url;

    public WebDialog(Context context, String title, String url) {
        super(context);
        this.title = title;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(getContext(), "layout", "valnonor_web"));
        ((TextView) findViewById(MResource.getIdByName(getContext(), "id", "web_title"))).setText(title);
        findViewById(MResource.getIdByName(getContext(), "id", "web_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        WebView webView = (WebView) findViewById(MResource.getIdByName(getContext(), "id", "web_view"));
        // Without a client, tapped links would leave for an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
