/*
 * Shows a screen of the init tunnel with yes and no buttons, a close icon and an underlined
 * already-responder link, each routed to a navigator action. onCreate sets the navigation listener
 * and layout before the base call. onCreateView lets the base class produce rootView, hides the
 * main header, styles the link and attaches the four click handlers. Yes leads to tunnel screen 3,
 * no to tunnel screen 5, the link to the phone number screen, and close leaves the tunnel for
 * search.
 */
package com.galranix.cardiac.core.screens.tunnel_init.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.light_button.LightButton;
import com.galranix.cardiac.main.view.MainActivity;

import unnamed.BaseFragment;
import androidx.core.content.ContextCompat;
import unnamed.NavigationListener;

public class Tunnel2 extends BaseFragment {
    @BindView(R.id.alreadyResponderText)
    LightButton mAlreadyResponderText;

    @BindView(R.id.yesButton)
    Button mYesButton;

    @BindView(R.id.noButton)
    Button mNoButton;

    @BindView(R.id.closeButton)
    ImageView mCloseButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both values are assigned before super.onCreate runs, so they are already set during the
        // base call.
        this.screen = new NavigationListener(1, null);
        this.layoutId = R.layout.frag_tunnel_2;

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Every bound field below is read after this call, so the views must be inflated and bound
        // by the time it returns.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        appContainer.getMainView().hideHeader();

        mAlreadyResponderText
                .withTextRes(R.string.tunnel_2_already_first_responder)
                .withTextColor(android.R.color.black)
                .withUnderline();

        mNoButton.setOnClickListener((view) -> {
            onNoClicked(view);
        });

        mYesButton.setOnClickListener((view) -> {
            onYesClicked(view);
        });

        mCloseButton.setOnClickListener((view) -> {
            onCloseClicked(view);
        });

        mAlreadyResponderText.setOnClickListener((view) -> {
            onAlreadyResponderClicked(view);
        });

        return rootView;
    }

    private void onNoClicked(View view) {
        appContainer.getNavigator().showScreen("FRAGMENT_TUNNEL_INIT_5");
    }

    private void onYesClicked(View view) {
        appContainer.getNavigator().showScreen("FRAGMENT_TUNNEL_INIT_3");
    }

    private void onCloseClicked(View view) {
        // Tints the icon orange, shows the loading indicator, then clears the back stack and
        // returns to search; nothing in this class resets the tint.
        mCloseButton.setColorFilter(
                ContextCompat.getColor(context, R.color.orange_menu_first_responder)
        );

        ((MainActivity) activity).setLoadingIndicator(true);

        appContainer.getNavigator().clearBackStack();
        appContainer.getNavigator().returnToSearch();
    }

    private void onAlreadyResponderClicked(View view) {
        appContainer.getNavigator().showScreen("FRAGMENT_FIRST_RESPONDER_PHONE_NUMBER");
    }
}
