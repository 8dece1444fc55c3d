/*
 * Shows a question-and-answer screen of the init tunnel: three expandable questions built in code,
 * a website link, and sign-up, cancel and close actions. onCreateView gets rootView from the base
 * class, finds the question container by id, and appends a CollapsingQuestion and a separator for
 * each question and answer pair. It then styles the link and attaches the handlers. Close returns
 * to tunnel screen 3 instead of leaving the tunnel, while cancel shows the loading indicator and
 * goes back to search.
 */
package com.galranix.cardiac.core.screens.tunnel_init.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.light_button.LightButton;
import com.galranix.cardiac.main.view.MainActivity;

import unnamed.BaseFragment;
import unnamed.FragmentUtils;
import unnamed.NavigationListener;

public class Tunnel4 extends BaseFragment {
    @BindView(R.id.signupButton)
    Button mSignupButton;

    @BindView(R.id.cancelButton)
    Button mCancelButton;

    @BindView(R.id.visitWebsite)
    LightButton mVisitWebsite;

    @BindView(R.id.closeButton)
    ImageView mCloseButton;

    /**
     * Looked up by hand in onCreateView rather than bound, so the binding class never assigns or
     * clears it.
     */
    public LinearLayout questionsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.screen = new NavigationListener(1, null);
        this.layoutId = R.layout.frag_tunnel_4;

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        this.questionsContainer = (LinearLayout)rootView.findViewById(R.id.collapsingQuestions);

        // questions and answers are parallel arrays of string resource ids: index i of one pairs
        // with index i of the other.
        int[] questions = new int[] {
                R.string.tunnel_4_question_1,
                R.string.tunnel_4_question_2,
                R.string.tunnel_4_question_3 };

        int[] answers = new int[] {
                R.string.tunnel_4_answer_1,
                R.string.tunnel_4_answer_2,
                R.string.tunnel_4_answer_3 };

        // The bound 3 is fixed rather than taken from the arrays, so adding a question means
        // growing both arrays and this bound together. A separator follows every row, the last one
        // included, so the container gains six children.
        for( int i = 0; i < 3; i++ ) {
            // android.R.color.white goes in as a resource id because setQuestionTextColor resolves
            // it through the context itself.
            this.questionsContainer.addView(
                    new CollapsingQuestion(context)
                            .setQuestionText(questions[i])
                            .setAnswerText(answers[i])
                            .setQuestionTextColor(android.R.color.white)
            );
            this.questionsContainer.addView(
                    FragmentUtils.createSeparator(context)
            );

        }

        mVisitWebsite
                .withTextRes(R.string.tunnel_visit_website)
                .withTextColor(android.R.color.black)
                .withUnderline();

        mCancelButton.setOnClickListener((view) -> {
            onCancelClicked(view);
        });

        mSignupButton.setOnClickListener((view) -> {
            onSignupClicked(view);
        });

        mVisitWebsite.setOnClickListener((view) -> {
            onVisitWebsiteClicked(view);
        });

        mCloseButton.setOnClickListener((view) -> {
            onCloseClicked(view);
        });

        return rootView;
    }

    private void onCancelClicked(View view) {
        ((MainActivity) activity).setLoadingIndicator(true);

        appContainer.getNavigator().clearBackStack();
        appContainer.getNavigator().returnToSearch();
    }

    private void onSignupClicked(View view) {
        appContainer.getNavigator().showScreen("FRAGMENT_FIRST_RESPONDER_PHONE_NUMBER");
    }

    private void onVisitWebsiteClicked(View view) {
        // Opens the same site that Tunnel5Main opens, through FragmentUtils.openWebsite.
        FragmentUtils.openWebsite(appContainer);
    }

    private void onCloseClicked(View view) {
        appContainer.getNavigator().showScreen("FRAGMENT_TUNNEL_INIT_3");
    }
}
