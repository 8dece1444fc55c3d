/*
 * Shows the first tunnel-init page with a yes/no question. Yes moves on to the save-lives page,
 * and no skips it and goes straight to the available-formations page.
 */
package com.galranix.cardiac.core.screens.tunnel_init.view.pages;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.galranix.cardiac.R;

import unnamed.NavigationListener;
import unnamed.TunnelInitFragment;

// Step 1
public class GesturesFormation extends TunnelInitFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        title = "Code Validation";
        screen = new NavigationListener(1, "Code Validation");
        layoutId = R.layout.frag_tunnel_init_1_gestures_formation;
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.yes)
    public void onYesClicked(View view) {
        // Both answers pass null arguments, so the next page gets no extra data from here.
        showScreenWithArguments(
                "FRAGMENT_TUNNEL_INIT_2_SAVE_LIVES",
                null
        );
    }

    @OnClick(R.id.no)
    public void onNoClicked(View view) {
        showScreenWithArguments(
                "FRAGMENT_TUNNEL_INIT_3_AVAILABLE_FORMATIONS",
                null
        );
    }
}
