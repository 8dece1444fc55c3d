/*
 * Shows the terms HTML, taken from the "cgu" argument, in a WebView placed inside a card. A
 * checkbox below it gates the Next action. Next starts disabled and is enabled only while the box
 * is checked. A tap on Next adds the account token to the same arguments bundle and stores the
 * "cgu" value on the account when present. It then opens the personal info screen with that
 * bundle.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.cgu.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.WebView;

import unnamed.BaseFragment;
import unnamed.FragmentUtils;
import unnamed.NavigationListener;
import unnamed.RxTools;

/**
 * Terms of use step of the first responder sign-up.
 */

public class Cgu extends BaseFragment {

    /**
     * The binding fills this field first, and onCreateView then replaces it with the separately
     * inflated content layout.
     */
    @BindView(R.id.mainLayout)
    LinearLayout mLayout;

    @BindView(R.id.cguCard)
    FormCard mCguCard;

    public CardAction nextAction;
    public CheckBox acceptCheckBox;
    public WebView cguWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.frag_firstresponder_signup_cgu;
        screen = new NavigationListener(1, null);
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupToolbarWithBack(getResources().getString(R.string.bsregister_third_title));


        // Inflated without a parent. It is attached only when set as the card's content below.
        mLayout = (LinearLayout) inflater.inflate(R.layout.frag_firstresponder_signup_cgu_content, null);
        acceptCheckBox = (CheckBox) mLayout.findViewById(R.id.chkBoxConditions);
        acceptCheckBox.setOnCheckedChangeListener(this::onAcceptChanged);


        // May be null if the key is absent. The value is passed to the WebView as is.
        String htmlString = arguments.getString("cgu");
        cguWebView = (WebView) mLayout.findViewById(R.id.webCGV);

        cguWebView.setupWebView(htmlString, true);

        String nextActionTitle = getString(R.string.next);
        // Upper-cases the first character, so "next" becomes "Next". The string must not be empty,
        // or substring(0, 1) throws.
        nextActionTitle = nextActionTitle.substring(0, 1).toUpperCase() + nextActionTitle.substring(1);
        // Closes the progress dialog once the content is set up.
        RxTools.dismissProgressDialog();

        nextAction = (CardAction) mLayout.findViewById(R.id.nextAction);
        // Next starts disabled. Only the checkbox listener changes that. Disabled after the
        // listener is set, since setting a click listener makes the action clickable again.
        nextAction.setText(nextActionTitle)
                .setClickListener(this::onNextClicked)
                .asDisabled();


        mCguCard.setTitle(null)
                .setContentView(mLayout)
                .setContentPadding(0)
                .build();

        return rootView;
    }


    private void onAcceptChanged(CompoundButton buttonView, boolean isChecked) {
        setNextEnabled(buttonView, isChecked);
    }

    private void onNextClicked(View view) {
        submitCgu();
    }

    /**
     * Checking the box enables Next and unchecking disables it, so Next can only be reached with
     * the terms accepted.
     */
    public void setNextEnabled(CompoundButton buttonView, boolean isChecked) {
        CardAction nextAction = this.nextAction;
        if (isChecked) {
            nextAction.enable();
        } else {
            nextAction.disable();
        }
    }


    public void submitCgu() {
        // The token is put into arguments, which is the bundle passed on to the personal info
        // screen.
        String token =  appContainer.getAppState().account.getToken();


        // Log the bundle
        arguments.putString("token", token);
        FragmentUtils.logBundle(arguments, "TEST-TEST-cgu");

        String cguBundle = arguments.getString("cgu");

        // The stored link is replaced only when "cgu" is present. A missing value leaves the
        // account's previous link in place.
        if (cguBundle != null)
            appContainer.getAppState().account.setCguLink(cguBundle);

        goToScreenWithArguments("FRAGMENT_FIRST_RESPONDER_PERSONAL_INFO", arguments);
    }
}
