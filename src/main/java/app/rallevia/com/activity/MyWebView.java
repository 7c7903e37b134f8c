/*
 * Shows one web page in an embedded WebView, with the header title and the address taken from the
 * PAGE_NAME and PAGE_URL intent extras. A custom WebViewClient ties the page's load state to a
 * loading indicator. It shows the indicator when a page starts and hides it when the page
 * finishes. If a load fails, it hides the WebView and shows an empty-state layout in its place.
 */
package app.rallevia.com.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.rallevia.com.R;
import app.ui.helper.ActivityFinishClickListener;

import androidx.appcompat.app.AppCompatActivity;

import com.wang.avi.AVLoadingIndicatorView;

public class MyWebView extends AppCompatActivity {

    public WebView webView;
    public AVLoadingIndicatorView loadingIndicator;

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_ui);
        // getStringExtra returns null for an extra the caller did not supply.
        String pName = getIntent().getStringExtra("PAGE_NAME");
        String pURL = getIntent().getStringExtra("PAGE_URL");
        findViewById(R.id.back_img).setOnClickListener(new ActivityFinishClickListener(this));
        ((TextView) findViewById(R.id.head_title_txt)).setText(pName);
        this.loadingIndicator = findViewById(R.id.loadingIndicator);
        this.webView = findViewById(R.id.my_web_view);
        WebSettings webViewSettings = this.webView.getSettings();

        // Pages that do not declare a charset are decoded as UTF-8.
        webViewSettings.setDefaultTextEncodingName("utf-8");

        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webViewSettings.setLoadWithOverviewMode(true);
        this.webView.loadUrl(pURL);
        webViewSettings.setSupportZoom(false);
        webViewSettings.setBuiltInZoomControls(false);
        webViewSettings.setDisplayZoomControls(false);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webView.setWebChromeClient(new WebChromeClient());
        // The client is the only code that changes the indicator and the empty-state swap;
        // onPageStarted shows the indicator, and onPageFinished and onReceivedError hide it.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                MyWebView.this.loadingIndicator.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                MyWebView.this.loadingIndicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                MyWebView.this.loadingIndicator.setVisibility(View.GONE);
                // Each cleanup call has its own try block, so if stopLoading throws, clearView and
                // the view swap below still run.
                try {
                    view.stopLoading();
                } catch (Exception e) {
                }
                try {
                    view.clearView();
                } catch (Exception e2) {
                }
                // Once swapped, the screen stays on empty_layout; nothing in this class makes the
                // WebView visible again.
                MyWebView.this.webView.setVisibility(View.GONE);
                MyWebView.this.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }
}
