/*
 * Shows a web page in an embedded WebView with JavaScript enabled. onCreate picks the page: a
 * WEB_LINK extra is used only when its scheme is http or https; otherwise a fixed default page is
 * chosen by AppState.isNepalVersion. The same three-way choice sets the toolbar title. The nested
 * client keeps every followed link inside the WebView, and the back key walks the WebView history
 * before closing the activity.
 */
package com.mobile.android.taxnotification.managers.user;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.common.AppState;

public class AddWebViewActivity extends BaseAddMobActivity
{

    private WebView mWebView;

    @Override
    protected void setLayout()
    {
        setContentView(R.layout.activity_add_webview);
    }
    /**
     * Holds the accepted WEB_LINK. It stays null when the extra is missing or is not http/https,
     * which sends both the page load and the title to the fallback branches.
     */
    private String url = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        mWebView = (WebView) findViewById(R.id.activityWebiew);
        mWebView.setWebViewClient(new AddWebViewClient());
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        String link = getIntent().getStringExtra("WEB_LINK");
        if(link != null && isWebUrl(link))
            url = link;
        if(url != null)
            mWebView.loadUrl(url);
        else if(!AppState.isNepalVersion)
            mWebView.loadUrl("http://www.accaglobal.com/gb/en.html");
        else
            mWebView.loadUrl("https:///levyportal.example");
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if(url != null)
        {
            toolbar.setTitle("Web Link");
            getSupportActionBar().setTitle("Web Link");
        }
        else if(!AppState.isNepalVersion)
        {
            toolbar.setTitle("ACCA");
            getSupportActionBar().setTitle("ACCA");
        }
        else
        {
            toolbar.setTitle("Levy Portal");
            getSupportActionBar().setTitle("Levy Portal");
        }
    }

    private static boolean isWebUrl(String link)
    {
        String scheme = Uri.parse(link).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private class AddWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading the URL in this same view and returning true keeps navigation inside the
            // WebView instead of handing the link to another app.
            view.loadUrl(url);
            return true;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
        {
            // Back goes one page back while the WebView has history, and closes the activity on
            // the first page; returning true keeps the default back handling from also running.
            if (mWebView.canGoBack())
                mWebView.goBack();
            else
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
