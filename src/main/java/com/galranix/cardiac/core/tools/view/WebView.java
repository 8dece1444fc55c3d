/*
 * Wraps a platform WebView inside an inflated layout with a progress bar, and loads pages with
 * JavaScript, DOM storage and pinch zoom on and caching off. A constructor inflates the layout
 * through attachContext, and setupWebView must run next, because it looks up the inner WebView and
 * progress bar that loadUrl and the client callbacks use. When a page finishes, the progress bar
 * is hidden and the page is shown. When a page starts while the check flag is set and the network
 * is down, an error dialog replaces it. The page's JavaScript can call ShareBridge to open a share
 * chooser.
 */
package com.galranix.cardiac.core.tools.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.galranix.cardiac.R;

import unnamed.AlertDialogBuilder;
import unnamed.AppContainer;

public class WebView extends LinearLayout {

    public LinearLayout container;
    public android.webkit.WebView webView;
    public ProgressBar progressBar;
    public AppContainer application;
    public Context context;

    public WebView(Context context) {
        super(context);
        attachContext(context);
    }

    public WebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        attachContext(context);
    }

    public WebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attachContext(context);
    }

    /**
     * Every constructor calls this. It stores the context, casts the application context to
     * AppContainer, and inflates widget_web_view into this view; with a non-null root, inflate
     * returns that root, so container refers to this widget itself.
     */
    public void attachContext(Context context) {
        this.context = context;
        application = ((AppContainer) context.getApplicationContext());
        container = (LinearLayout) inflate(getContext(), R.layout.widget_web_view, this);
    }

    /**
     * check turns on the network test in onPageStarted; with false, pages load even while offline.
     */
    public void setupWebView(String URL, boolean check) {
        webView = container.findViewById(R.id.webView);
        progressBar = container.findViewById(R.id.progress);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        Log.d("MEDICAL_EQUIPMENT", " setupWebView  with  " + URL);
        // lets the page's JavaScript open the system share sheet
        webView.addJavascriptInterface(new ShareBridge(context), "AndroidShareHandler");
        webView.clearCache(true);

        // Web contents debugging is enabled only when the app is built debuggable; this is a
        // static, process-wide setting, not one tied to this WebView.
        android.webkit.WebView.setWebContentsDebuggingEnabled(
                (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webView.loadUrl(URL);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                // The Handler binds to the looper of the thread running this callback, so
                // showWebView runs on that thread 100 ms after the page finishes.
                new Handler().postDelayed(() -> showWebView(), 100);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                // This runs on every page start, not only the first. With check set and no
                // connection, it shows the connection_issue string in an alert titled ERR, hides
                // the WebView and halts loading, and leaves the progress bar as it was.
                if (check && !application.getNetworkManager().isConnected()) {
                    AlertDialogBuilder.showMessage(getContextOf(WebView.this).getResources().getString(R.string.connection_issue), "ERR", Color.RED, getContainerOf(WebView.this));
                    getWebViewOf(WebView.this).setVisibility(View.GONE);
                    view.stopLoading();
                }

            }
        });
    }

    private void showWebView() {
        getProgressOf(WebView.this).setVisibility(View.GONE);
        getWebViewOf(WebView.this).setVisibility(View.VISIBLE);
    }

    /**
     * webView is assigned only in setupWebView, so calling this earlier dereferences null.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public class ShareBridge {

        public Context c;

        public ShareBridge(Context c) {
            this.c = c;
        }

        /**
         * Builds a plain-text ACTION_SEND with sub as the subject and t and link joined by one
         * space as the body; for example, t "Heart tips" and link "page1" give "Heart tips page1".
         * The user then picks a target app from a chooser that has no title.
         */
        @JavascriptInterface
        public void shareWithInter(String sub, String t, String link) {

            String subject = sub;
            String text = t + " " + link;

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");

            Intent shareIntent = Intent.createChooser(sendIntent, null);
            c.startActivity(shareIntent);
        }
    }

    /**
     * The anonymous WebViewClient reads this widget's fields through these static accessors,
     * passing WebView.this.
     */
    public static AppContainer getApplication(WebView c) {
        return c.application;
    }

    public static Context getContextOf(WebView c) {
        return c.context;
    }

    public static LinearLayout getContainerOf(WebView c) {
        return c.container;
    }

    public static android.webkit.WebView getWebViewOf(WebView c) {
        return c.webView;
    }

    public static ProgressBar getProgressOf(WebView c) {
        return c.progressBar;
    }
}
