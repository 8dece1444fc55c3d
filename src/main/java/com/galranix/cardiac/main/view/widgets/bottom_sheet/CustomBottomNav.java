/*
 * A bottom navigation bar of six CustomNavButton items, configured from parallel arrays indexed 0
 * to 5: home, search, responder, help, menu and close. Index 4 is the menu/close toggle, whose
 * click handler BottomSheetMenu sets. Indexes 0 to 3 run onNavItemClick, which either centres the
 * map around the user or opens a screen. setMapController, setSession and setBottomSheet must all
 * be called before a click, because click handling reads all three.
 */
package com.galranix.cardiac.main.view.widgets.bottom_sheet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.R;

import unnamed.AppContainer;
import unnamed.MapController;
import unnamed.MapSearchHelper;

public class CustomBottomNav extends LinearLayout {

    public CustomNavButton menuButton;
    /**
     * Filled by setupButtons. Entries are null until then.
     */
    public CustomNavButton buttons[];
    public Context context;
    public int icons[];
    public int ids[];
    public String labels[];

    public BottomSheetMenu bottomSheet;
    public MapController mapController;
    public AppContainer session;
    public int iconHeights[];
    public int iconWidths[];
    public int colors[];
    /**
     * Only four entries. onNavItemClick reads indexes 1 and 3, since index 0 takes the map branch
     * and index 2 picks its own tag.
     */
    public String fragmentTags[];

    public CustomBottomNav(Context context) {
        super(context);
        initView(context);
    }

    public CustomBottomNav(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomBottomNav(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomBottomNav setSession(AppContainer session) {
        this.session = session;
        return this;
    }

    public CustomBottomNav setupButtons() {
        // The bound of 6 must match the length of every parallel array built in initView.
        for (int i = 0; i < 6; ++i) {
            this.buttons[i] = ((CustomNavButton)findViewById(ids[i]))
                    .setIcon(icons[i])
                    .setIconTint(colors[i])
                    .setText(this.labels[i])
                    .setIconSize(iconWidths[i], iconHeights[i]);
            // The menu and close buttons get their listener elsewhere
            if (i != 4 && i != 5) {
                // Copied into a final local so that each lambda keeps its own index.
                final int index = i;
                this.buttons[i].setOnItemClickListener(v -> onNavItemClick(index, v));
            }
        }
        // Index 4 becomes the toggle, and its icon is replaced by ic_menu_black_24px instead of
        // icons[4].
        this.menuButton = buttons[4];
        this.menuButton
                .setIcon(R.drawable.ic_menu_black_24px)
                .setText(context.getString(R.string.menu_main_block_menu));
        return this;
    }

    public void enableMenuButton() {
        // Makes the toggle clickable again after showMenuIcon or showCloseIcon has marked it
        // unclickable.
        this.menuButton.setClickable(true);
    }

    private void onNavItemClick(int idx, View v) {
        // Clears the highlight on all six buttons, then highlights the clicked one with the
        // primary colour.
        for (int i = 0; i < 6; ++i) {
            this.buttons[i].setNotFocused();
        }

        this.buttons[idx].setFocused();
        Bundle fragmentArgs = new Bundle();
        // Puts the toggle back in its menu state and makes it clickable. The sheet itself is not
        // collapsed here.
        this.showMenuIcon();
        enableMenuButton();

        if (idx == 0) {
            mapController.enableMyLocation();
            final LatLng center = mapController.getMyPosition();
            // Zooms to level 17 on the current position, then loads the AEDs around that point.
            mapController.zoomTo(17, center);
            MapSearchHelper.loadAedsAround(center, mapController, true);
            Handler t = new Handler();
            // The bounds are applied 500 ms later through a Handler on this thread. They use
            // whatever getAedList returns at that time.
            t.postDelayed(() -> applyAroundMeBounds(center), 500);
        }
        else {
            // Index 2 ignores fragmentTags and chooses the profile or info screen by sign-up
            // state, with null arguments. Other indexes use fragmentTags with an empty Bundle.
            // Example: index 3 opens "FRAGMENT_CALL_URGENCE" with an empty Bundle.
            String tag = idx == 2
                    ? session.getAppState().account.isSignedUp()
                            ? "FRAGMENT_FIRST_RESPONDER_PROFILE"
                            : "FRAGMENT_FIRST_RESPONDER_INFO"
                    : fragmentTags[idx];
            openFragment(tag, idx == 2
                    ? null
                    : fragmentArgs);
        }
    }

    private void applyAroundMeBounds(LatLng center) {
        mapController.setAroundMeBounds(
                true,
                this.mapController.getAedList(),
                center
        );
    }

    public void initView(Context context) {
        inflate(context, R.layout.bottom_nav_layout, this);
        this.context = context;
        this.bottomSheet = null;
        this.buttons = new CustomNavButton[6];
        this.icons = new int[] {
            R.drawable.ic_icon_home,
            R.drawable.ic_menu_cpr,
            R.drawable.ic_bt_menu_firstresponde,
            R.drawable.ic_icon_emergency,
            R.drawable.ic_menu,
            R.drawable.ic_icon_close
        };
        this.ids = new int[] {
            R.id.home,
            R.id.search,
            R.id.responder,
            R.id.help,
            R.id.menu,
            R.id.close
        };
        this.labels = new String[] {
            context.getString(R.string.menu_main_block_home),
            this.context.getString(R.string.menu_main_block_learn_cpr),
            this.context.getString(R.string.menu_main_block_responder),
            this.context.getString(R.string.menu_main_block_emergency),
            this.context.getString(R.string.menu_main_block_menu),
            this.context.getString(R.string.menu_main_block_close)
        };
        // getDimension returns pixels as a float, and the cast drops the fraction. For example,
        // 24.75 becomes 24.
        this.iconHeights = new int[] {
            (int) getResources().getDimension(R.dimen.icn_height),
            (int) getResources().getDimension(R.dimen.icn_height),
            (int) getResources().getDimension(R.dimen.icn_height),
            (int) getResources().getDimension(R.dimen.icn_height),
            (int) getResources().getDimension(R.dimen.icn_height),
            (int) getResources().getDimension(R.dimen.icn_height)
        };
        this.iconWidths = new int[] {
            (int) getResources().getDimension(R.dimen.icn_width),
            (int) getResources().getDimension(R.dimen.icn_width),
            (int) getResources().getDimension(R.dimen.icn_width),
            (int) getResources().getDimension(R.dimen.icn_width),
            (int) getResources().getDimension(R.dimen.icn_width),
            (int) getResources().getDimension(R.dimen.icn_width)
        };
        // These are colour resource ids, which CustomNavButton.setIconTint resolves later.
        this.colors = new int[] {
            R.color.green_menu_aed,
            R.color.blue_menu_icon,
            R.color.orange_specific_menu_first_responder,
            android.R.color.holo_red_dark,
            R.color.grey_menu_about,
            R.color.grey_menu_about
        };
        this.fragmentTags = new String[] {
            "FRAGMENT_SEARCH",
            "FRAGMENT_GESTURES",
            "FRAGMENT_FIRST_RESPONDER_INFO",
            "FRAGMENT_CALL_URGENCE"
        };
    }

    public CustomBottomNav setMapController(MapController mapController) {
        this.mapController = mapController;
        return this;
    }

    /**
     * Runs as the sheet's close listener. It shows the screen after the collapse, then clears
     * itself.
     */
    private void showFragmentAndClose(String fragmentName, Bundle args) {
        session.getNavigator().showScreenWithArguments(fragmentName, args);
        bottomSheet.setCloseListener(null);
    }

    /**
     * When expanded, showing the fragment waits for the sheet's close listener. Otherwise it is
     * shown at once and the sheet is left as it is.
     */
    public void openFragment(String fragmentName, Bundle fragmentArgs) {
        // bottomSheet stays null until setBottomSheet, so this check needs it set first.
        if (bottomSheet.isExpanded()) {
            bottomSheet.setCloseListener(()
                    -> showFragmentAndClose(fragmentName, fragmentArgs));
        }
        else {
            session.getNavigator().showScreenWithArguments(fragmentName, fragmentArgs);
        }
    }

    public void setMenuClickListener(OnClickListener onClickListener) {
        // The listener goes on the button view itself. Nav items use setOnItemClickListener, which
        // targets the button's inner layout.
        this.menuButton.setOnClickListener(onClickListener);
    }

    public void showCloseIcon() {
        this.menuButton
                .setIcon(R.drawable.ic_icon_close)
                .setText(context.getString(R.string.menu_main_block_close));
        // The toggle stays unclickable until enableMenuButton is called, for example from the
        // sheet's state callback.
        this.menuButton.setClickable(false);
        // Asks for a redraw so the new icon and label appear.
        this.menuButton.invalidate();
    }

    public void showMenuIcon() {
        this.menuButton
                .setIcon(R.drawable.ic_menu_black_24px)
                .setText(context.getString(R.string.menu_main_block_menu));
        this.menuButton.setClickable(false);
        this.menuButton.invalidate();
    }

    public CustomBottomNav setBottomSheet(BottomSheetMenu bottomSheet) {
        this.bottomSheet = bottomSheet;
        return this;
    }
}
