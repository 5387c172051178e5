/*
 * Hosts a WebView that loads one fixed page with JavaScript and automatic image loading enabled,
 * and keeps every link the page follows inside that same WebView. A key listener on the WebView
 * catches release of the Back key. When the WebView has history, it posts message 1 to a Handler,
 * which calls goBack. When there is no history, the key is left to the activity.
 */
package com.mobile.android.taxnotification.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobile.android.taxnotification.R;

public class PanWebViewFragment extends Fragment{

    protected WebView webView;
    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment; only
     * message code 1 is acted on, and any other code is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    goBack();
                    break;

            }

        }
    };

    public PanWebViewFragment(){}
    public static Fragment newInstance(){
        return new PanWebViewFragment();

    }

    private void goBack(){
        webView.goBack();

    }
    /**
     * Inflating WebView
     * Fetched URL : "http://web.ird.gov.np/etds/pan_details.php"
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pan_web_view, container, false);
        webView = (WebView) view.findViewById(R.id.fragmentPanWebView);
        webView.setWebViewClient(new PanWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.loadUrl("http://web.ird.gov.np/etds/pan_details.php");
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is acted on; returning false when there is no page history
                // lets the activity handle Back as usual.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_UP){
                    if(webView.canGoBack()){
                        handler.sendEmptyMessage(1);
                        return true;

                    }
                }
                return false;
            }
        });


        return view;

    }
    private class PanWebViewClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every requested URL in this WebView itself; returning true tells the WebView
            // the request has been handled, so no outside browser opens.
            view.loadUrl(url);
            return true;

        }
    }
}
