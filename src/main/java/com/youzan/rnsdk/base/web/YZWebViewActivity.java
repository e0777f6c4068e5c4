/*
 * Full-screen host for WebViewFragment, with a toolbar holding a title, back and close buttons,
 * and a progress bar. setContentView, called from onCreate, wires the views and then adds the
 * fragment, using the launching intent's extras as its arguments. The fragment reports page events
 * back here, and the activity keeps the latest WebView for back navigation and teardown. Bridge
 * callbacks that arrive at this activity are forwarded to the fragment.
 */
package com.youzan.rnsdk.base.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.cashier.webview.jsbridge.callbacks.DoneCallback;
import com.youzan.cashier.webview.jsbridge.callbacks.ResultCallback;
import com.youzan.cashier.webview.jsbridge.callbacks.ShareCallback;
import com.youzan.cashier.webview.jsbridge.callbacks.ValueCallback;
import com.youzan.rnsdk.R;

public class YZWebViewActivity extends AppCompatActivity implements WebViewFragment.WebViewCallbacks,
        ValueCallback, DoneCallback, ShareCallback, ResultCallback {

    /**
     * Set in loadFragment, either found again after recreation or newly added. The bridge
     * forwarding below uses it.
     */
    private WebViewFragment fragment;

    private String url;

    private String title;

    RelativeLayout toolbar;
    TextView titleView;
    ImageView backButton;
    ImageView closeButton;
    ProgressBar progressBar;
    /**
     * Not looked up from the layout: it is the view passed with the fragment's latest page
     * callback, and it stays null until the first one.
     */
    WebView webView;

    private void loadFragment(Bundle args) {
        // A recreated activity gets its fragment back from the saved state.
        fragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.web_view_content);
        if (fragment != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A local with the field's name; the field is assigned after commit. commit runs
        // asynchronously, so the fragment's views do not exist yet when it returns.
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        transaction.add(R.id.web_view_content, fragment);
        transaction.commit();
        this.fragment = fragment;
    }

    // The bridge's subscribers call back the WebView's context, this activity; the fragment answers.
    @Override
    public void onValue(String url) {
        fragment.onValue(url);
    }

    @Override
    public void onDone() {
        fragment.onDone();
    }

    @Override
    public void onShare(String desc, String title, String link, String imgUrl) {
        fragment.onShare(desc, title, link, imgUrl);
    }

    @Override
    public void onResult(boolean success, String bid, String shopId) {
        fragment.onResult(success, bid, shopId);
    }

    /**
     * The whole extras bundle becomes the fragment arguments, so the fragment reads the same URL
     * key and the ignore-transform flag from it. A title from the intent is shown at once and
     * later replaced by the page title.
     */
    private void readIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra(WebViewFragment.ARG_WEB_VIEW_URL);
        title = intent.getStringExtra(WebViewFragment.ARG_WEB_VIEW_TITLE);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        loadFragment(intent.getExtras());
    }

    /**
     * Must run before readIntent, which writes to titleView. Back walks the WebView history first;
     * close finishes the activity at once.
     */
    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.activity_web_view_progress_bar);
        toolbar = (RelativeLayout) findViewById(R.id.rl_top);
        titleView = (TextView) findViewById(R.id.webview_title);
        backButton = (ImageView)findViewById(R.id.webview_back);
        closeButton = (ImageView) findViewById(R.id.webview_close);
        toolbar.setBackgroundColor(getResources().getColor(R.color.base_toolbar_bg));
        backButton.setImageResource(R.drawable.base_ic_back);
        closeButton.setImageResource(R.drawable.ic_action_close_dark);
        titleView.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        this.webView = view;
        if (progressBar!=null) {
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.webView = view;
        if (progressBar!=null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.webView = view;
        if (progressBar!=null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTitleReceived(String title) {
        titleView.setText(title);
    }

    @Override
    public void onBackPressed() {
        // webView is null until the first page callback, so back then leaves the activity
        // directly.
        if (webView!=null&&webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
    }

    @Override
    protected void onDestroy() {
        // Stops and destroys the WebView the fragment last reported, before the activity goes
        // away.
        if (webView!=null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Overridden so that each layout set here is followed by view wiring and then fragment
        // loading, in that order.
        super.setContentView(layoutResID);
        initViews();
        readIntent();
    }

}
