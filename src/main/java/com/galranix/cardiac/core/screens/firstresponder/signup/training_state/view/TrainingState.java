/*
 * Runs the sign-up step where a first responder says whether they are trained. The trained button
 * opens the personal-skills screen with the shared arguments bundle. The untrained button stores
 * the account token in that bundle and passes the choice to presenter7. onCreateView builds
 * presenter7 with this fragment as its listener, makes sure arguments exists, attaches and logs
 * it, loads the presenter, and only then wires the buttons. When the listener callback
 * onSessionReady fires, the account becomes trainingController and the bundle is saved through it.
 * The signed-up flag then chooses between the testing-device screen and a pop back to the root.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.training_state.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.galranix.cardiac.R;

import unnamed.BaseFragment;
import unnamed.FragmentUtils;
import unnamed.NavigationListener;
import unnamed.TrainingStateController;
import unnamed.TrainingStateListener;
import unnamed.TrainingStatePresenter;

public class TrainingState extends BaseFragment implements TrainingStateListener {

    public TrainingStateController trainingController;
    public TrainingStatePresenter presenter7;

    @BindView(R.id.btnNextTrainingStateTrained)
    LinearLayout mTrainingStateTrained;
    @BindView(R.id.btnNextTrainingStateUntrained)
    LinearLayout mTrainingStateUntrained;

    public final void bindClickListeners() {
        mTrainingStateTrained.setOnClickListener(v -> openPersonalSkills(v));
        mTrainingStateUntrained.setOnClickListener(v -> continueUntrained(v));
    }

    private void openPersonalSkills(View v) {
        goToScreenWithArguments("FRAGMENT_FIRST_RESPONDER_PERSONAL_SKILLS", arguments);
    }

    private void continueUntrained(View v) {
        // The token goes into arguments under "firebaseToken" before the presenter is told, so the
        // bundle already carries it when onUntrainedSelected runs.
        String firebaseToken = appContainer.getAppState().account.getFirebaseToken();
        arguments.putString("firebaseToken", firebaseToken);
        presenter7.onUntrainedSelected();
    }

    @Override
    public void onSessionReady(Bundle args) {
        args.putString("firebaseToken", appContainer.getAppState().account.getFirebaseToken());
        trainingController = appContainer.getAppState().account;
        trainingController.saveArguments(arguments);
        // An account that is not yet signed up moves on to the testing-device screen with the
        // bundle; one already signed up leaves the flow by popping to the root screen.
        if (!trainingController.isSignedUp()) {
            goToScreenWithArguments("FRAGMENT_FIRST_RESPONDER_TESTING_DEVICE", arguments);
        } else {
            presenter.popToRoot();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.frag_firstresponder_signup_training_state;
        screen = new NavigationListener(2, null);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        FragmentUtils.inflateMenu(menu, inflater, R.menu.main);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupToolbarWithBack(getString(R.string.bsregister_fifth_bis_title));

        presenter7 = new TrainingStatePresenter(appContainer, context, this);

        // Guarantees a bundle for attachArguments, logBundle and the untrained click handler,
        // which writes into it.
        if (arguments == null) {
            arguments = new Bundle();
        }

        presenter7.attachArguments(arguments);
        FragmentUtils.logBundle(arguments, "TEST_TRAINING_STATE");
        presenter7.load();

        bindClickListeners();

        return rootView;
    }
}
