/*
 * Builds the first-responder information screen from two cards: a description with one action, and
 * a list of questions. onCreateView creates the presenter and asks it to load the questions, which
 * reach the view through showQuestions. The description card's action depends on whether the
 * account is signed up, leading either to the profile or to phone-number entry. Each question row
 * reports its position back to the presenter when tapped.
 */
package com.galranix.cardiac.core.screens.firstresponder.info.view;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.CapitalizedTextView;

import unnamed.BaseFragment;
import unnamed.FirstResponderInfoPresenter;
import unnamed.FirstResponderInfoView;
import unnamed.NavigationListener;

public class FirstResponderInfo extends BaseFragment implements FirstResponderInfoView {


    @BindView(R.id.responderInfoCard)
    FormCard mResponderInfo;

    @BindView(R.id.questionsCard)
    FormCard mQuestionsCard;


    /**
     * This is assigned only in showQuestions and stays null until that method has run.
     */
    public LinearLayout questionsLayout;

    public FirstResponderInfoPresenter responderPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        layoutId= R.layout.activity_firstresponder_info;
        screen = new NavigationListener(1, null);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        setupToolbarWithBack(getString(R.string.menu_section_profil_firstresponder));


        // The fragment is passed as the presenter's view, and showQuestions is the view method
        // that receives the questions.
        responderPresenter = new FirstResponderInfoPresenter(appContainer, context, this);

        // This must come before the questions card is built below, because that card shows
        // questionsLayout, which only showQuestions assigns.
        responderPresenter.loadQuestions(inflater);

        TextView responderInfoDetails = new TextView(context);
        // The description string is passed through Html.fromHtml, so any markup in it is rendered
        // as styled text.
        responderInfoDetails.setText(Html.fromHtml(context.getResources().getString(R.string.firstresponder_desc)));

        final int padding = 10;
        // setPadding takes pixels, so this is 10 px on every side whatever the screen density.
        responderInfoDetails.setPadding(padding, padding, padding, padding);


        CardAction responderCardAction = new CardAction(context);

        CardAction ca;
        View.OnClickListener oc;
        // A signed-up account is sent to its profile; any other account is offered the sign-up
        // path, starting at the phone-number screen.
        if(appContainer.getAppState().account.isSignedUp()){
            ca = responderCardAction.setText(R.string.first_responder_info_profile_action);
            oc = this::onProfileClicked;
        } else {
            ca = responderCardAction.setText(R.string.firstresponder_bt_becomefirstresponder);
            oc = this::onBecomeResponderClicked;
        }
        ca.setClickListener(oc);


        // setFieldViews places the action under the description, and build() completes the card
        // once every part is set.
        mResponderInfo.setTitle(getString(R.string.firstresponder_title))
                .setContentView(responderInfoDetails)
                .setFieldViews(responderCardAction)
                .build();

        mQuestionsCard.setTitle(getString(R.string.questions))
                .setContentView(questionsLayout)
                .setActionButton(null, null)
                .build();


        return rootView;
    }

    private void onProfileClicked(View view) {
        appContainer.getNavigator().showScreen("FRAGMENT_FIRST_RESPONDER_PROFILE");
    }


    private void onBecomeResponderClicked(View view) {
        appContainer.getNavigator().showScreen("FRAGMENT_FIRST_RESPONDER_PHONE_NUMBER");
    }

    @Override
    public void showQuestions(LayoutInflater inflater, int[] questionIds) {

        questionsLayout = new LinearLayout(context);
        questionsLayout.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0 ; i < questionIds.length ; i++) {
            View cardChoiceLayout = inflater.inflate(R.layout.frag_firstresponder_info_button, null);
            LinearLayout cardChoiceLinearLayout = cardChoiceLayout.findViewById(R.id.layout);
            CapitalizedTextView questionButton = cardChoiceLayout.findViewById(R.id.btnText);
            questionButton.setText(questionIds[i]);

            // The lambda needs an effectively final copy of the loop counter; with it, a tap on
            // the third row passes 2.
            final int part = i;
            cardChoiceLinearLayout.setOnClickListener(v -> onQuestionClicked(part, v));
            questionsLayout.addView(cardChoiceLinearLayout);
        }
    }

    /**
     * Only the row index is forwarded; the tapped view is not used.
     */
    private void onQuestionClicked(int index, View view) {
        responderPresenter.onQuestionClicked(index);
    }
}
