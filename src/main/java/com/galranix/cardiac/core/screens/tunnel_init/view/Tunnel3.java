/*
 * Shows a screen of the init tunnel with cancel and sign-up buttons, a close icon, an
 * already-responder link and a more-information panel. Setup follows the same order as the other
 * tunnel fragments: listener and layout before super.onCreate, then styling and click handlers
 * once the base onCreateView returns rootView. Sign-up and the already-responder link both open
 * the phone number screen, and the more-information panel opens tunnel screen 4. Cancel and close
 * both leave for search, but only close tints its icon orange first.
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
import androidx.core.content.ContextCompat;
import unnamed.NavigationListener;

public class Tunnel3 extends BaseFragment {
    @BindView(R.id.cancelButton)
    Button mCancelButton;

    @BindView(R.id.signupButton)
    Button mSignupButton;

    @BindView(R.id.alreadyResponderText)
    LightButton mAlreadyResponderText;

    @BindView(R.id.moreinformations_text)
    LightButton mMoreInformationsText;

    @BindView(R.id.moreinformations)
    LinearLayout mMoreInformations;

    @BindView(R.id.closeButton)
    ImageView mCloseButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so both are set while the base call runs.
        this.screen = new NavigationListener(1, null);
        this.layoutId = R.layout.frag_tunnel_3;

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        appContainer.getMainView().hideHeader();

        // Uses the same string as the Tunnel2 link and is black here, while the more-information
        // text below is styled white.
        mAlreadyResponderText
                .withTextRes(R.string.tunnel_2_already_first_responder)
                .withTextColor(android.R.color.black)
                .withUnderline();

        mMoreInformationsText
                .withTextRes(R.string.tunnel_3_more_informations)
                .withTextColor(android.R.color.white)
                .withUnderline();

        mCloseButton.setOnClickListener((view) -> {
            onCloseClicked(view);
        });

        mCancelButton.setOnClickListener((view) -> {
            onCancelClicked(view);
        });

        mSignupButton.setOnClickListener((view) -> {
            onSignupClicked(view);
        });

        mAlreadyResponderText.setOnClickListener((view) -> {
            onAlreadyResponderClicked(view);
        });

        // The listener sits on the whole mMoreInformations layout rather than on the styled text,
        // so taps on the panel open screen 4.
        mMoreInformations.setOnClickListener((view) -> {
            onMoreInformationsClicked(view);
        });

        return rootView;
    }

    /**
     * Same exit as Tunnel2: orange tint on the icon, loading indicator, cleared back stack, then
     * search.
     */
    private void onCloseClicked(View view) {
        mCloseButton.setColorFilter(
                ContextCompat.getColor(context, R.color.orange_menu_first_responder)
        );

        ((MainActivity) activity).setLoadingIndicator(true);

        appContainer.getNavigator().clearBackStack();
        appContainer.getNavigator().returnToSearch();
    }

    private void onMoreInformationsClicked(View view) {
        appContainer.getNavigator().showScreen("FRAGMENT_TUNNEL_INIT_4");
    }

    private void onAlreadyResponderClicked(View view) {
        appContainer.getNavigator().showScreen("FRAGMENT_FIRST_RESPONDER_PHONE_NUMBER");
    }

    private void onSignupClicked(View view) {
        appContainer.getNavigator().showScreen("FRAGMENT_FIRST_RESPONDER_PHONE_NUMBER");
    }

    /**
     * Same exit as onCloseClicked without the icon tint.
     */
    private void onCancelClicked(View view) {
        ((MainActivity) activity).setLoadingIndicator(true);

        appContainer.getNavigator().clearBackStack();
        appContainer.getNavigator().returnToSearch();
    }
}
