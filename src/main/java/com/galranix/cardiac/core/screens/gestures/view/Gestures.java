/*
 * Lists the life-saving steps as tappable lines. onCreateView creates presenter8 with this
 * fragment as its line renderer and asks it to build the lines; the presenter supplies the data
 * through populateLines. Each line is inflated from its own layout, filled from the arrays at the
 * same index and appended to the bound main layout. Tapping a line shows the screen name at that
 * index.
 */
package com.galranix.cardiac.core.screens.gestures.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galranix.cardiac.R;

import unnamed.BaseFragment;
import unnamed.GestureLinesRenderer;
import unnamed.GesturesPresenter;
import unnamed.NavigationListener;

public class Gestures extends BaseFragment implements GestureLinesRenderer {

    public GesturesPresenter presenter8;

    @BindView(R.id.mainLayout)
    LinearLayout mBtnLayout;

    /**
     * screens and screenIdx come from the click lambda in populateLines; v is not used.
     */
    private void onStepClick(String[] screens, int screenIdx, View v) {
        presenter.showScreen(screens[screenIdx]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.frag_gestures;
        screen = new NavigationListener(1, null);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        setupToolbarWithBack(getString(R.string.lifesavings));

        presenter8 = new GesturesPresenter(appContainer, context, this);
        presenter8.buildLines(inflater);

        return rootView;
    }

    @Override
    public void populateLines(LayoutInflater inflater, int[] labelIds, String[] screens, int[] imagedActionsIds, int[] indexIds) {
        // labelIds sets the count, so the other three arrays need at least as many entries or the
        // loop throws ArrayIndexOutOfBoundsException; an empty labelIds adds nothing.
        for (int i = 0; i < labelIds.length; i++) {
            View gestureLine = inflater.inflate(R.layout.frag_gestures_line, null);
            RelativeLayout btnStep = (RelativeLayout) gestureLine.findViewById(R.id.layout);
            btnStep.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.25f));

            TextView label = (TextView) gestureLine.findViewById(R.id.label);
            ImageView actionImage = (ImageView) gestureLine.findViewById(R.id.action);
            ImageView stepImage = (ImageView) gestureLine.findViewById(R.id.stepIndex);

            label.setText(labelIds[i]);
            // indexIds fills the action image and imagedActionsIds fills the step-index image.
            actionImage.setImageResource(indexIds[i]);
            stepImage.setImageResource(imagedActionsIds[i]);
            // A copy of i is needed because the lambda can capture only an effectively final
            // local.
            int finalIdx = i;
            btnStep.setOnClickListener(v -> onStepClick(screens, finalIdx, v));
            mBtnLayout.addView(btnStep);
        }
    }
}
