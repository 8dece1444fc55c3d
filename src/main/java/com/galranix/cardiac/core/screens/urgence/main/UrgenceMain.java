/*
 * Emergency screen fragment that places a bipper view inside a form card and opens the urgence
 * list screen when the card's "next" title action is tapped. The bipper is kept in a static field
 * so other code can reach it. It is set to play while the fragment is resumed and set to stop once
 * the fragment is stopped. The static reference is dropped when this fragment's view is destroyed.
 */
package com.galranix.cardiac.core.screens.urgence.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.bipper.Bipper;

import unnamed.BaseFragment;
import unnamed.NavigationListener;

public class UrgenceMain extends BaseFragment {
    @BindView(R.id.urgenceMainCard)
    FormCard mUrgenceMain;
    public LinearLayout contentLayout;
    public static Bipper bipper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate, so they are already set when the base
        // class's onCreate runs.
        layoutId = R.layout.frag_urgence_main;
        screen = new NavigationListener(1, null);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupToolbarWithBack(getResources().getString(R.string.emergency));
        // Inflated with a null parent because the form card, not this fragment's container,
        // becomes its parent through setContentView.
        contentLayout = (LinearLayout) inflater.inflate(R.layout.frag_urgence_main_content, null, false);
        bipper = contentLayout.findViewById(R.id.bipper);

        mUrgenceMain.setTitle(getString(R.string.massage)).setContentView(contentLayout).setContentPadding(0)
                .addTitleActions(new CardAction(context)
                        .setText(getString(R.string.next))
                        .setClickListener(this::openUrgenceList)
                ).build();
        return rootView;
    }


    private void openUrgenceList(View view) {
        presenter.showScreen("FRAGMENT_URGENCE_LIST");
    }

    @Override
    public void onResume() {
        super.onResume();
        bipper.setMustPlay(true);
    }

    @Override
    public void onStop() {
        bipper.setMustPlay(false);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Clears the shared reference only while it still points at the bipper in this instance's
        // layout. A newer instance that has already replaced it keeps its own bipper.
        if (contentLayout != null && bipper == contentLayout.findViewById(R.id.bipper)) {
            bipper = null;
        }
        super.onDestroyView();
    }
}
