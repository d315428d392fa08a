package com.github.shadowsocks.tube;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.shadowsocks.utils.api;

/** The provider's website (网站), at the navigation url the backend sent. */
public class websiteActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(api.getnavurl(this));
    }
}
