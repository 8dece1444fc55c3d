/*
 * Fragment that shows a web page chosen from its "url", "title" and "EXTRA_PAGE" arguments inside
 * a form card. Most page kinds only load the url. Kinds 4 and 5 also fetch count statistics on an
 * io thread, move to the UI thread, and after 500 ms push the numbers into the page by calling a
 * JavaScript function through loadUrl. The CompositeDisposable and the main-looper Handler hold
 * that pending work, and onDestroyView clears both.
 */
package com.galranix.cardiac.core.screens.web.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.AedCountStatisticsData;
import com.galranix.cardiac.core.network.api.firebase.model.FirstResponderCountStatisticsData;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.WebView;

import java.util.Arrays;
import java.util.Locale;

import unnamed.AlertDialogBuilder;
import unnamed.AppLogger;
import unnamed.BaseFragment;
import unnamed.NavigationListener;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class Web extends BaseFragment {
    @BindView(R.id.webFormCard) FormCard mWebFormCard;
    public WebView webView;
    public String url;
    public int extraPage;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Handler statHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screen = new NavigationListener(1, null);
        layoutId = R.layout.frag_web;
        super.onCreate(savedInstanceState);
    }

    /**
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        url = bundle.getString("url");
        String title = bundle.getString("title");

        // The value is -1 when the argument is absent, which falls through to the default branch.
        extraPage = bundle.getInt("EXTRA_PAGE", -1);
        AppLogger.debug("TESTTEST", "ExtraPage :" + extraPage);

        webView = new WebView(context);
        // A missing url or title skips all loading and shows an error dialog; the form card below
        // is still set up with the empty web view.
        if (url != null && title != null) {
            this.title = title;
            setupToolbarWithBack(title);
            switch (extraPage) {
                // Kinds 0 and 3 load the url without the connectivity check used by the default
                // branch, and pass false where the default branch passes true.
                case 0:
                case 3:
                    webView.setupWebView(url, false);
                    break;
                case 2:
                    // Example: with no hook the url gets "#aed"; "FIRST_RESPONDER_HOOK" gives
                    // "#first_responder"; any other hook string is appended unchanged.
                    String hook = bundle.getString("EXTRA_HOOK", "aed");
                    if (hook.equals("FIRST_RESPONDER_HOOK")) {
                        hook = "first_responder";
                    }
                    url += "#" + hook;
                    webView.setupWebView(url, false);
                    break;
                case 4:
                    loadAedStatistics();
                    break;
                case 5:
                    loadFirstResponderStatistics();
                    break;
                default:
                    // The default branch, which includes -1, loads only when the network manager
                    // reports a connection; otherwise an error dialog appears and no page is
                    // loaded.
                    if (appContainer.getNetworkManager().isConnected()) {
                        webView.setupWebView(url, true);
                    } else {
                        showError2(resources.getString(R.string.connection_issue));
                    }
                    break;
            }
        } else {
            showError2(resources.getString(R.string.alert_unknown_error));
        }

        mWebFormCard.setTitle(null).setContentView(webView).setContentPadding(0).setActionButton(null, null).hideTitleBar();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Disposing the subscriptions stops pending requests from delivering, and removing the
        // handler's callbacks drops any delayed script call still queued.
        disposables.clear();
        statHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public void showError2(String message) {
        AlertDialogBuilder.showMessage(message, "ERR", Color.RED, webView);
    }

    public final void loadAedStatistics() {
        // The page starts loading at once, while the statistics request runs; the numbers are
        // injected into it only later.
        webView.setupWebView(url, false);

        disposables.add(appContainer
                .getNetworkManager()
                .getAedApi()
                .aedCountStatistics()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(this::onAedCountStatistics, Web::logStatError));
    }

    public final void loadFirstResponderStatistics() {
        webView.setupWebView(url, false);

        disposables.add(appContainer
                .getNetworkManager()
                .getFirstResponderApi()
                .firstResponderCountStatistics()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(this::onFirstResponderCountStatistics, Web::logFirstResponderError));
    }

    private void onAedCountStatistics(AedCountStatisticsData data) throws Exception {
        Long today = data.getToday();
        Long month = data.getMonth();
        Long global = data.getGlobal();
        Long countryCount = data.getCountryCount();
        data.getDefibActionCount();
        data.getDefibActionTarget();

        activity.runOnUiThread(() -> postStatUpdate(today, month, global, countryCount));
    }

    /**
     * Logs the whole stack trace array in one debug line and then prints it; nothing is shown to
     * the user, and the page keeps its original content.
     */
    public static void logStatError(Throwable error) throws Exception {
        Log.d("TEST_STAT", "Error occurred: " + Arrays.toString(error.getStackTrace()));
        error.printStackTrace();
    }

    private void onFirstResponderCountStatistics(FirstResponderCountStatisticsData data) throws Exception {
        Log.d("TEST_STAT", "Count received ");
        Long today = data.getToday();
        Long month = data.getMonth();
        Long trigger = data.getTrigger();
        Long franceDepartments = data.getFranceDepartments();
        Long country = data.getCountry();

        activity.runOnUiThread(() -> scheduleResponderStat(today, month, trigger, franceDepartments, country));
    }

    /**
     * Chooses the fourth value the page receives. With the default locale exactly "fr_FR" and
     * country id 47, the page gets the France departments count; otherwise it gets the country
     * count, so "fr_BE" falls to the country count. The choice is made now, and the call itself
     * runs 500 ms later on the main looper.
     */
    private void scheduleResponderStat(Long today, Long month, Long trigger, Long franceDepartments, Long country) {
        Log.d("TEST_STAT", "Locale.getDefault().toString() " + Locale.getDefault().toString());
        int countryId = appContainer.getCountryId();
        statHandler.postDelayed(
                (Locale.getDefault().toString().equals("fr_FR")
                        && countryId == 47)
                        ? () -> updateResponderStatLocalized(today, month, trigger, franceDepartments)
                        : () -> updateResponderStatDefault(today, month, trigger, country)
                ,500
        );
    }

    private void updateResponderStatLocalized(Long today, Long month, Long trigger, Long franceDepartments) {
        // Each value is wrapped in single quotes, so a null Long reaches the script as the string
        // 'null'.
        webView.loadUrl(
                "javascript:updateResponderStat('"
                        + today + "','"
                        + month + "','"
                        + trigger + "','"
                        + franceDepartments
                        + "');"
        );
    }

    private void updateResponderStatDefault(Long today, Long month, Long trigger, Long country) {
        webView.loadUrl(
                "javascript:updateResponderStat('"
                        + today + "','"
                        + month + "','"
                        + trigger + "','"
                        + country
                        + "');"
        );
    }

    private void postStatUpdate(Long today, Long month, Long global, Long countryCount) {
        statHandler.postDelayed(() -> evaluateStat(today, month, global, countryCount), 500);
        Log.d("TEST_STAT", "Run on ui thread");
    }

    private void evaluateStat(Long today, Long month, Long global, Long countryCount) {
        // Example: today 3, month 40, global 900 and countryCount 12 produce
        // "javascript:updateStat('3','40','900','12');".
        webView.loadUrl(
                "javascript:updateStat('"
                + today + "','"
                + month + "','"
                + global + "','"
                + countryCount + "'"
                + ");"
        );
    }

    /**
     * Unlike logStatError, this logs only the error message, not the stack trace.
     */
    public static void logFirstResponderError(Throwable error) throws Exception {
        Log.d("TEST_STAT", "Error occurred: " + error.getMessage());
        error.printStackTrace();
    }
}
