/*
 * Fragment for reporting a problem with an AED, or for reporting that a temporary problem is
 * resolved. onCreateView picks the intro text, the title and the first card from the
 * AED_TEMPORARY_PROBLEM argument. The send item is bound to the form, whose listener receives the
 * validated result. That listener merges the result into the arguments, stores the email in
 * settings and calls the report API with a three-second timeout. A progress dialog covers the
 * request. On success the send item is hidden and the form is cleared.
 */
package com.galranix.cardiac.core.screens.aed.report.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.Report;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import java.util.concurrent.TimeUnit;

import unnamed.BaseFragment;
import io.reactivex.disposables.Disposable;
import unnamed.FormValidationListener;
import unnamed.FragmentUtils;
import unnamed.MessageView;
import unnamed.LifecycleProvider;
import unnamed.NavigationListener;
import unnamed.ReportCardBuilder;
import unnamed.RxTools;
import unnamed.Schedulers;

/**
 * in this view is possible to report for some aed
 */

public class ReportView extends BaseFragment {

    // reference to callback
    public LifecycleProvider callback;

    @BindView(R.id.reportForm)
    FormView mFormView;

    @BindView(R.id.report_intro_text)
    TextView mReportIntrotext;

    public ReportCardBuilder cardBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screen = new NavigationListener(1, null);
        layoutId = R.layout.frag_report;

        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called and the send item would never
        // exist.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        FragmentUtils.inflateMenu(menu, inflater, R.menu.menu_send);
        // The fragment is later cast to MessageView for trackSubscription, so it must be one at
        // runtime or the cast throws.
        callback = this;
        final MenuItem sendItem = menu.findItem(R.id.action_send);
        // The form handles the send item's click and calls onValid with its result or onInvalid.
        mFormView.bindSubmitItem(sendItem, new FormValidationListener() {
            @Override
            public void onValid(Bundle formResult) {
                Log.d("TEST_REPORT", "reportType " + formResult.getInt("AED_REPORT_TYPE"));
                // Merging puts the values passed into the fragment and the form's values into one
                // bundle for the request. The form's value wins on any shared key.
                arguments.putAll(formResult);
                Log.d("TEST_REPORT", "mBundle: " + arguments);
                // The email is stored before sending, so it is kept even if the request fails.
                appContainer.getAppState().settings.setEmailReport(formResult.getString("AED_REPORT_EMAIL"));
                // The int report type is sent as a string. If the key is missing, getInt returns 0
                // and "0" is sent.
                appContainer.getNetworkManager().getAedApi()
                        .report(arguments.getString("AED_REPORT_ID"),
                                String.valueOf(arguments.getInt("AED_REPORT_TYPE")),
                                arguments.getString("AED_REPORT_COMMENT"),
                                arguments.getString("AED_REPORT_EMAIL"),
                                arguments.getString("AED_REPORT_UDID")
                        )
                        .compose(RxTools.ioMainSchedulers())
                        .compose(RxTools.trackSubscription((MessageView) callback))
                        .timeout(3L, TimeUnit.SECONDS, Schedulers.mainThread())
                        .doOnSubscribe(this::onSendSubscribed)
                        .doOnComplete(this::onSendComplete)
                        .doOnError(this::onSendError)
                        .subscribe(aedReportResponce -> onSendSuccess(sendItem, aedReportResponce), this::onSendFailure);
            }

            @Override
            public void onInvalid() {
                // Nothing is sent while the form is invalid.
                showError(getString(R.string.aed_add_validation_error));
            }

            private void onSendSubscribed(Disposable disposable) throws Exception {
                Log.d("TEST_REPORT","Trying to send informations ... subscribed!");
                // Shown when the request is subscribed. Each completion, error or success hook
                // below dismisses it again.
                RxTools.showProgressDialog(ReportView.this.activity, R.string.loading);
                Log.d("TEST_REPORT","showProgressDialog");
            }

            public void onSendComplete() throws Exception {
                RxTools.dismissProgressDialog();
                Log.d("TEST_REPORT","dismissProgressDialog");
            }

            private void onSendError(Throwable throwable) throws Exception {
                RxTools.dismissProgressDialog();
                // If no response arrives within three seconds, the timeout error also ends up
                // here, after the dialog is dismissed.
                showToast(getString(R.string.connection_issue_reconnect_and_retry));
            }

            private void onSendSuccess(MenuItem item, Report response) throws Exception {
                RxTools.dismissProgressDialog();
                showToast(getString(R.string.correctly_reported));
                Log.d("TEST_REPORT", "Trying to send informations ... subscribed called");
                // Hiding the send item stops the same report from being sent twice from this
                // screen.
                item.setVisible(false);
                mFormView.clear();
                Log.d("TEST_REPORT","add data response ID : "+response.getId());
            }

            public void onSendFailure(Throwable err) throws Exception {
                Log.d("TEST_REPORT","Error occurred: "+err.toString());
                // Runs after onSendError has already shown the toast, so here the failure is only
                // logged.
                RxTools.dismissProgressDialog();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        cardBuilder = new ReportCardBuilder(appContainer, getActivity());
        // The card builder gets the arguments before any card is built from it.
        cardBuilder.bind(arguments);

        // A positive AED_TEMPORARY_PROBLEM value selects the resolve variant. A missing key reads
        // as 0 and selects the problem variant. Both variants end with the same comment and email
        // cards.
        if (arguments.getInt("AED_TEMPORARY_PROBLEM") > 0) {
            mReportIntrotext.setText(R.string.report_text_ps_resolve);
            setupToolbarWithBack(getString(R.string.report_problem_title_resolve));
            mFormView.addField(cardBuilder.resolveTypeCard())
                    .addField(cardBuilder.commentCard())
                    .addField(cardBuilder.emailCard())
                    .setDivider(R.drawable.divider_vertical_2dp)
                    .build();
        } else {
            mReportIntrotext.setText(R.string.report_text_ps);
            setupToolbarWithBack(getString(R.string.report_problem_title));
            mFormView.addField(cardBuilder.problemTypeCard())
                    .addField(cardBuilder.commentCard())
                    .addField(cardBuilder.emailCard())
                    .setDivider(R.drawable.divider_vertical_2dp)
                    .build();
        }

        return rootView;
    }

}
