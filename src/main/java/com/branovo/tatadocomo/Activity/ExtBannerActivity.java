/*
 * Shows an external banner page full screen in a WebView. The URL comes from the "extbannerurl"
 * intent extra and is loaded only when its scheme is http or https; otherwise the view stays
 * blank. Tapping the header closes the screen.
 */
package com.branovo.tatadocomo.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.branovo.tatadocomo.R;

public class ExtBannerActivity extends AppCompatActivity {
    Intent intent;
    WebView webView;
    LinearLayout headerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ext_banner);
        intent = getIntent();
        webView = (WebView) findViewById(R.id.wvExtBanner);
        headerLayout = (LinearLayout) findViewById(R.id.header);
        // Scale 0 means the default, which with overview mode and a wide viewport fits the page to
        // the screen width.
        webView.setInitialScale(0);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setVerticalScrollBarEnabled(false);
        // Passing true also removes cached disk files, so the banner is fetched fresh.
        webView.clearCache(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        String bannerUrl = intent.getStringExtra("extbannerurl");
        if (isWebUrl(bannerUrl)) {
            webView.loadUrl(bannerUrl);
        }
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
