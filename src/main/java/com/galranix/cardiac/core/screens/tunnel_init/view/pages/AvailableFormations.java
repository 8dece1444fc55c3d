/*
 * Shows a tunnel-init page titled "Code Validation" whose only action is the next button, and a
 * click on it asks the shared navigator for the search screen.
 */
package com.galranix.cardiac.core.screens.tunnel_init.view.pages;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.galranix.cardiac.R;

import unnamed.NavigationListener;
import unnamed.TunnelInitFragment;

// Step 3
public class AvailableFormations extends TunnelInitFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        title = "Code Validation";
        screen = new NavigationListener(1, "Code Validation");
        layoutId = R.layout.frag_tunnel_init_3_available_formations;
        // The fields are assigned before super.onCreate, so they already hold these values while
        // the base onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.next)
    public void onNextClicked(View view) {
        navigator.showScreen("FRAGMENT_SEARCH");
    }

}
