/*
 * Fragment that shows version and build labels, a card holding a partners web page, and the same
 * hidden debug log panel as About. onCreateView fills the labels and starts a thread that copies
 * logcat lines tagged DEBUG_MODE into the log label. It then inflates the partner layout and loads
 * the partners URL into its web view inside mPartnerCard. Six quick taps on the build label swap
 * the about layout for the log panel, and onDestroyView stops the reader thread and the logcat
 * process under the lock the reader also takes.
 */
package com.galranix.cardiac.core.screens.about.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import unnamed.AnalyticsEvents;
import unnamed.AppInfo;
import unnamed.BaseFragment;
import unnamed.NavigationListener;

/**
 * Implements About fragment.
 * Show content and information about the application.
 */
public class AboutWeb extends BaseFragment {


    @BindView(R.id.mainLayout) LinearLayout mLayout;
    @BindView(R.id.layout_about_web) LinearLayout mLayout_about;
    @BindView(R.id.layout_log) LinearLayout mLayout_log;
    @BindView(R.id.lbl_version) TextView mLblVersion;
    @BindView(R.id.lbl_build) TextView mLblBuild;
    @BindView(R.id.partnerCard) FormCard mPartnerCard;
    @BindView(R.id.label_log) TextView mLog;
    public WebView partnerWebView;
    public int debugTapCount;
    public boolean debugMode;
    /**
     * onDestroyView clears both fields under the fragment's lock; readLogcat sets logcatProcess
     * under the same lock.
     */
    private Thread logcatThread;
    private Process logcatProcess;


    private void resetDebugTapCount() {
        debugTapCount = 0;
    }

    private void updateLogView(StringBuilder log) {
        if (mLog != null) mLog.setText(log.toString());
    }

    /**
     * The counter reaches 5 after five taps, and the sixth tap turns on debug mode. Every tap
     * posts a reset 2000 ms later, so the first tap's reset wipes the count unless all six taps
     * arrive within 2 seconds.
     */
    public final void handleBuildTap() {
        if (!debugMode) {
            if (debugTapCount == 5) {
                mLayout_log.setVisibility(View.VISIBLE);
                mLayout_about.setVisibility(View.GONE);
                Toast.makeText(activity, "Mode debug activated!!! ", Toast.LENGTH_SHORT).show();
                debugMode = true;
            }else {
                debugTapCount++;
                new Handler().postDelayed(this::resetDebugTapCount, 2000);
            }
        }
    }

    /**
     * A separate thread is needed because readLine blocks while waiting for logcat output.
     */
    public final void startLogcatReader() {
        logcatThread = new Thread(this::readLogcat);
        logcatThread.start();
    }

    private void readLogcat(){
        StringBuilder log = new StringBuilder();

        try {
            Process process = Runtime.getRuntime().exec("logcat -s DEBUG_MODE");
            // Covers the case where onDestroyView runs between exec and this point: an interrupt
            // seen here destroys the process directly, otherwise onDestroyView finds it in
            // logcatProcess.
            synchronized (this) {
                if (Thread.currentThread().isInterrupted()) {
                    process.destroy();
                    return;
                }
                logcatProcess = process;
            }
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line;
            // Stops when the process is destroyed and its output closes, or on IOException. The
            // whole accumulated text is posted to the UI thread again after every line, which
            // requires context to be an Activity.
            while ((line = bufferedReader.readLine()) != null) {
                log.append(System.getProperty("line.separator"));
                log.append(line);
                ((Activity)context).runOnUiThread(() -> updateLogView(log));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        synchronized (this) {
            if (logcatThread != null) logcatThread.interrupt();
            // Destroying the process ends the reader's blocking readLine, which lets the thread
            // finish.
            if (logcatProcess != null) logcatProcess.destroy();
            logcatThread = null;
            logcatProcess = null;
        }
        super.onDestroyView();
    }

    @OnClick(R.id.lbl_build)
    public void onBuildClicked(View view) {
        handleBuildTap();
    }

    /**
     * Android fragment lifecycle related method.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.frag_about_web;
        screen = new NavigationListener(1, null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = super.onCreateView(inflater, container, savedInstanceState);

        setupToolbarWithBack(getResources().getString(R.string.about_title));

        String strVersion = getString(R.string.app_version) + ": " + AppInfo.getVersionName();
        mLblVersion.setText(strVersion);

        String strBuild = getString(R.string.app_build) + AppInfo.getBuildNumber();
        mLblBuild.setText(strBuild);

        startLogcatReader();

        //Setup partners web-view
        String partnersUrl = context.getString(R.string.partners_url);
        // Inflated with no parent; from here mLayout refers to this partner layout rather than the
        // view bound from R.id.mainLayout.
        mLayout = (LinearLayout) inflater.inflate(R.layout.frag_about_partner, null);
        partnerWebView = mLayout.findViewById(R.id.webPartner);
        // Loads the partners_url string resource into the web view found inside the partner
        // layout.
        partnerWebView.setupWebView(partnersUrl,true);

        AnalyticsEvents.sendStartEvent(context);
        AnalyticsEvents.sendCustomEvent(context);

        // The card takes the partner layout as its content, with no title and zero padding.
        mPartnerCard.setTitle(null)
                .setContentView(mLayout)
                .setContentPadding(0)
                .build();

        return rootView;
    }
}
