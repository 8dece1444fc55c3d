/*
 * Shows the partners screen of the init tunnel: five LogoBlock slots fed from parallel arrays, a
 * website link and a close icon. setupLogos refills the arrays on every onCreateView. The first
 * loop wires slots 0 to 2 to onLogoClicked and the second wires slots 3 and 4 to
 * onSecondLogoClicked, while a slot with an empty title is hidden instead. A tap on a shown logo
 * passes that slot's title and URL to openWebPage, which opens the web screen with them.
 */
package com.galranix.cardiac.core.screens.tunnel_init.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.light_button.LightButton;
import com.galranix.cardiac.main.view.MainActivity;

import unnamed.AppContainer;
import unnamed.BaseFragment;
import androidx.core.content.ContextCompat;
import unnamed.FragmentUtils;
import unnamed.NavigationListener;

public class Tunnel5Main extends BaseFragment {
    @BindView(R.id.logosList)
    LinearLayout mLogosList;

    @BindView(R.id.secondLogosList)
    LinearLayout mSecondLogoList;

    @BindView(R.id.closeButton)
    ImageView mCloseButton;

    @BindView(R.id.visitWebsite)
    LightButton mVisitWebsite;

    /**
     * logoIds, logoImageIds, logoTitles and logoUrls are indexed together by slot, and each must
     * hold at least five entries because both loops read up to index 4.
     */
    public int[] logoIds;
    public int[] logoImageIds;
    public String[] logoTitles;
    public String[] logoUrls;

    public void setupLogos() {
        // The partners behind the trainings, with the logos the training centres also use; an
        // empty title hides the blocks left over.
        logoIds = new int[] { R.id.logo1, R.id.logo2, R.id.logo3, R.id.logo4, R.id.logo5 };
        // With this data, a 0 image id appears only in slots whose title is empty, and those slots
        // are hidden before any image is set.
        logoImageIds = new int[] { R.drawable.logo_protection_civile, R.drawable.logo_fnspf, 0, 0, 0 };
        // getString needs the fragment attached, which holds because setupLogos runs from
        // onCreateView.
        logoTitles = new String[] {
                getString(R.string.tunnel_5_partner_civil_protection),
                getString(R.string.tunnel_5_partner_fire_brigades),
                "", "", "" };
        logoUrls = new String[] {
                getString(R.string.tunnel_5_partner_civil_protection_url),
                getString(R.string.tunnel_5_partner_fire_brigades_url),
                "", "", "" };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.screen = new NavigationListener(1, null);
        this.layoutId = R.layout.frag_tunnel_5;

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        setupLogos();

        for( int blockIndex = 0; blockIndex < 3; blockIndex++ ) {
            // The cast requires each of the five ids to name a LogoBlock in frag_tunnel_5.
            LogoBlock block = (LogoBlock)rootView.findViewById(logoIds[blockIndex]);

            // Trace with the current data: slots 0 and 1 have titles, so they get their logo,
            // caption and listener, while slot 2 holds "" and is hidden, so its 0 image id is
            // never applied. A null title would throw here instead of hiding the slot.
            if( !logoTitles[blockIndex].equals("") ) {
                // The loop variable keeps changing, so the lambda captures this final copy and
                // each listener keeps its own slot index.
                final int logoIndex = blockIndex;
                block.setLogoResource(logoImageIds[blockIndex])
                        .setLabel(logoTitles[blockIndex])
                        .setOnClickListener((view) -> {
                            onLogoClicked(logoIndex, view);
                        });
            } else {
                block.hide();
            }
        }

        // Slots 3 and 4 differ from the first loop only in calling onSecondLogoClicked; with the
        // current arrays both are hidden.
        for( int blockIndex = 3; blockIndex < 5; blockIndex++ ) {
            LogoBlock block = (LogoBlock)rootView.findViewById(logoIds[blockIndex]);

            if( !logoTitles[blockIndex].equals("") ) {
                final int logoIndex = blockIndex;
                block.setLogoResource(logoImageIds[blockIndex])
                        .setLabel(logoTitles[blockIndex])
                        .setOnClickListener((view) -> {
                            onSecondLogoClicked(logoIndex, view);
                        });
            } else {
                block.hide();
            }
        }

        mVisitWebsite
                .withTextRes(R.string.tunnel_visit_website)
                .withTextColor(android.R.color.holo_red_light)
                .withUnderline();

        mCloseButton.setOnClickListener((view) -> {
            onCloseClicked(view);
        });

        mVisitWebsite.setOnClickListener((view) -> {
            onVisitWebsiteClicked(view);
        });

        return rootView;
    }

    private void onLogoClicked(int logoIndex, View view) {
        // logoIndex is the slot captured when the listener was attached, so it selects the
        // matching entries in logoTitles and logoUrls.
        this.openWebPage(appContainer, this.logoTitles[logoIndex], this.logoUrls[logoIndex]);
    }

    private void onSecondLogoClicked(int logoIndex, View view) {
        this.openWebPage(appContainer, this.logoTitles[logoIndex], this.logoUrls[logoIndex]);
    }

    /**
     * Same exit as the other tunnel screens: orange tint, loading indicator, cleared back stack,
     * then search.
     */
    private void onCloseClicked(View view) {
        mCloseButton.setColorFilter(
                ContextCompat.getColor(context, R.color.orange_menu_first_responder)
        );

        ((MainActivity) activity).setLoadingIndicator(true);

        appContainer.getNavigator().clearBackStack();
        appContainer.getNavigator().returnToSearch();
    }

    private void onVisitWebsiteClicked(View view) {
        FragmentUtils.openWebsite(appContainer);
    }

    /**
     * Passes the URL and title under the keys "url" and "title" to the FRAGMENT_WEB screen, so the
     * receiving screen must read those same keys.
     */
    public void openWebPage(AppContainer appContainer, String title, String url) {
        Bundle bundle = new Bundle();

        bundle.putString("url", url);
        bundle.putString("title", title);

        appContainer.getNavigator().showScreenWithArguments("FRAGMENT_WEB", bundle);
    }
}
