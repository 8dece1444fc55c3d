/*
 * Shows the tunnel-init page that follows a yes on the first page. Yes opens the first-responder
 * phone number screen and no opens the search screen, both through the navigator.
 */
package com.galranix.cardiac.core.screens.tunnel_init.view.pages;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.galranix.cardiac.R;

import unnamed.NavigationListener;
import unnamed.TunnelInitFragment;

// Step 2
public class SaveLives extends TunnelInitFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        title = "Code Validation";
        screen = new NavigationListener(1, "Code Validation");
        layoutId = R.layout.frag_tunnel_init_2_save_lives;
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.yes)
    public void onYesClicked(View view) {
        navigator.showScreen("FRAGMENT_FIRST_RESPONDER_PHONE_NUMBER");
    }

    @OnClick(R.id.no)
    public void onNoClicked(View view) {
        navigator.showScreen("FRAGMENT_SEARCH");
    }

}
