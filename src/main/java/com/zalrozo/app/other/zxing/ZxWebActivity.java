package com.zalrozo.app.other.zxing;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;

/**
 * Shows what a scanned code holds (extra "result"): a web address is opened in the page, any
 * other text is shown as it is.
 */
public class ZxWebActivity extends ActivityFrame {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing_web);
        findViewById(R.id.zx_web_back).setOnClickListener(this);
        String result = getIntent().getStringExtra("result");
        WebView webView = (WebView) findViewById(R.id.zx_web_view);
        TextView text = (TextView) findViewById(R.id.zx_web_result);
        if (result != null && (result.startsWith("http://") || result.startsWith("https://"))) {
            text.setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(result);
        } else {
            webView.setVisibility(View.GONE);
            text.setText(result);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zx_web_back) {
            finish();
        }
    }
}
