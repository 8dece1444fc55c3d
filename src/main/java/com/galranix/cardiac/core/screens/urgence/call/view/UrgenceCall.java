/*
 * Emergency-call screen that builds a card around a separately inflated layout holding a flag, a
 * hint text, a list of number rows and a call button. EmergencyNumbersPresenter loads the numbers
 * and pushes them back through the EmergencyNumbersView callbacks. A click on a row or on the call
 * button ends in dialNumber, which picks an entry and asks the presenter to dial it. The card's
 * next action moves to the main emergency screen.
 */
package com.galranix.cardiac.core.screens.urgence.call.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import unnamed.BaseFragment;
import unnamed.EmergencyNumbersPresenter;
import unnamed.EmergencyNumbersView;
import unnamed.NavigationListener;
import unnamed.PermissionUtils;
import unnamed.ViewInflater;

public class UrgenceCall extends BaseFragment implements EmergencyNumbersView {

    @BindView(R.id.urgenceCard)
    FormCard mUrgenceCard;

    public LinearLayout contentLayout;
    public TextView composeText;
    public ImageView countryFlag;

    public EmergencyNumbersPresenter emergencyNumbersPresenter;
    public LayoutInflater layoutInflater;
    public LinearLayout numbersLayout;

    /**
     * This is the card's title action, wired by method reference in onCreateView.
     */
    private void onNextClicked(View view) {
        navigator.showScreen("FRAGMENT_URGENCE_MAIN");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screen = new NavigationListener(1, null);
        layoutId = R.layout.frag_urgence;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        setupToolbarWithBack(getResources().getString(R.string.emergency));

        layoutInflater = inflater;
        // The layout is inflated with no parent and not attached. The card receives it through
        // setContentView, and the lookups below search inside it, not rootView.
        contentLayout = (LinearLayout) inflater.inflate(R.layout.frag_urgence_content, null, false);
        numbersLayout = ((LinearLayout)contentLayout.findViewById(R.id.numbersLayout));
        composeText = ((TextView)contentLayout.findViewById(R.id.txtComposeTheseNumbers));
        countryFlag = ((ImageView)contentLayout.findViewById(R.id.countryFlag));


        mUrgenceCard.setTitle(getString(R.string.call))
            .setContentView(contentLayout)
            .setContentPadding(0)
            .addTitleActions(
                new CardAction(context)
                    .setText(getString(R.string.next))
                    .setClickListener(this::onNextClicked)
            )
            .build();

        emergencyNumbersPresenter = new EmergencyNumbersPresenter(appContainer, context, this);

        // load runs only after numbersLayout, composeText and countryFlag are assigned, because
        // the view callbacks write into them.
        emergencyNumbersPresenter.load();

        return rootView;
    }

    @Override
    public void setFlagResource(int resource) {
        countryFlag.setImageResource(resource);
    }

    @Override
    public void setComposeText(String text) {
        composeText.setText(text);
    }

    /**
     * Only index 0 or 1 of getNumbers is ever chosen, and the else branch needs at least two
     * entries or it throws ArrayIndexOutOfBoundsException.
     */
    public void dialNumber(View view) {
        int[] numbers;

        Log.d("TEST_EMERGENCY", "Button clicked");

        int numberToDial;
        // Every view wired in addEmergencyNumberButton carries this tag, so clicks on those rows
        // and on the call button dial numbers[0].
        if (view.getTag() == "FIRST_EMERGENCY_NUMBER") {
            numbers = emergencyNumbersPresenter.getNumbers();
            numberToDial = numbers[0];
        } else {
            numbers = emergencyNumbersPresenter.getNumbers();
            numberToDial = numbers[1];
        }

        emergencyNumbersPresenter.dial(getActivity(), numberToDial);
    }

    /**
     * Called once for each entry kept by onEmergencyNumbers, and the parameter goes to
     * ViewInflater unchanged. Each call adds one row but re-tags and re-wires the same single
     * button_call, so with several entries only the last listener remains.
     */
    public void addEmergencyNumberButton(int stringId) {
        final View parentView = ViewInflater.inflate(layoutInflater, stringId);
        parentView.setTag("FIRST_EMERGENCY_NUMBER");
        parentView.setOnClickListener(this::onFirstNumberClick);
        numbersLayout.addView(parentView);

        final Button buttonCall1 = (Button)contentLayout.findViewById(R.id.button_call);
        buttonCall1.setTag("FIRST_EMERGENCY_NUMBER");
        buttonCall1.setOnClickListener(this::onButtonCallClick);
    }

    private void onButtonCallClick(View view) {
        dialNumber(view);
    }

    private void onFirstNumberClick(View view) {
        dialNumber(view);
    }

    @Override
    public void onEmergencyNumbers(int[] numbers) {
        // load runs again once the call permission is granted: the buttons are built anew.
        numbersLayout.removeAllViews();
        // -1 marks a missing emergency number
        for(int i = 0; i < numbers.length; i++) {
            if (numbers[i] != -1) {
                addEmergencyNumberButton(numbers[i]);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored, and a denied result leaves the button and the rows as
        // they were.
        if (requestCode == 101) {
            if (PermissionUtils.isAllGranted(grantResults)) {
                ((Button)contentLayout.findViewById(R.id.button_call)).setOnClickListener(this::onPermissionButtonClick);
                // The button gets its new listener first, and then load refreshes the rows.
                emergencyNumbersPresenter.load();
            }
        }
    }

    private void onPermissionButtonClick(View view) {
        dialNumber(view);
    }
}
