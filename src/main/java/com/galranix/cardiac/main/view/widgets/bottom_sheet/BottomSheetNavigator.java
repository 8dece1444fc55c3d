/*
 * Base class for the menu block presenters. It keeps the menu and the map controller, and it turns
 * a screen request into a close listener on the menu, so the screen opens only after the sheet has
 * collapsed.
 */
package com.galranix.cardiac.main.view.widgets.bottom_sheet;

import android.content.Context;
import android.os.Bundle;

import unnamed.AppContainer;
import unnamed.BasePresenter;
import unnamed.MapController;

public class BottomSheetNavigator extends BasePresenter {

    public BottomSheetMenu menu;
    public MapController mapController;

    public BottomSheetNavigator(
            AppContainer session,
            Context context,
            BottomSheetMenu menu,
            MapController mapController
    ) {
        super(session, context);
        this.menu = menu;
        this.mapController = mapController;
    }

    private void showFragmentAndClose(String title, Bundle bundle) {
        this.session.getNavigator().showScreenWithArguments(title, bundle);
        // Clearing the listener stops the action from running on a later collapse. It also
        // collapses the sheet and resets the toggle.
        this.menu.setCloseListener(null);
    }

    public void openFragment(String fragment) {
        openFragmentWithArgs(fragment, null);
    }

    public void openFragmentWithArgs(String fragment, Bundle args) {
        // Always deferred, whatever the sheet state, unlike CustomBottomNav.openFragment.
        this.menu.setCloseListener(() ->
            showFragmentAndClose(fragment, args));
    }
}
