/*
 * Hosts a sliding menu sheet, a signed-up card, a form of three card blocks and the bottom
 * navigation bar. The expected call order is setMapController, then setSession, then init.
 * setSession builds the blocks with the controller set at that moment. init fills the form,
 * attaches the sheet behaviour, wires the nav bar and applies the peek height. A state callback
 * keeps the nav's menu/close toggle in step with the sheet. It also runs the one pending close
 * listener when the sheet collapses, which is how deferred menu actions take effect.
 */
package com.galranix.cardiac.main.view.widgets.bottom_sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.BottomSheetBehaviorGoogleMapsLike;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;
import com.galranix.cardiac.main.view.widgets.bottom_sheet.menu.view.SignedUpCard;

import unnamed.AppContainer;
import unnamed.MapController;
import unnamed.ResourceUtils;

public class BottomSheetMenu extends CoordinatorLayout {

    /**
     * Created from the sheet view in setupBottomSheetMenu and null before that. Every method that
     * changes the sheet state therefore has to run after init.
     */
    public BottomSheetBehaviorGoogleMapsLike bottomSheetBehavior;
    public MapController mapController;
    public Context context;
    public CoordinatorLayout root;
    /**
     * Holds one pending action, which runs when the sheet reports STATE_COLLAPSED. A later
     * setCloseListener call replaces it rather than queuing a second one.
     */
    public OnCloseListener closeListener;
    public AppContainer session;
    /**
     * Built in setSession from the session, context, this menu and mapController as they are at
     * that moment. If setMapController has not been called first, the blocks keep a null
     * controller.
     */
    public BottomSheetMenuBlocks menuBlocks;
    /**
     * Looked up in setupBottomSheetMenu. showMenuButton and showCloseButton dereference it, so
     * they only work after init.
     */
    public CustomBottomNav bottomNav;

    // VIEW UI
    @BindView(R.id.sheetMenuContent) LinearLayout mSheetMenuContent;
    @BindView(R.id.signedUpCard) SignedUpCard mSignedUpCard;
    @BindView(R.id.menuActions) FormView mMenuForm;

    public BottomSheetMenu(Context context) {
        super(context);
        initView(context);
    }

    public BottomSheetMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomSheetMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Unlike the card actions, this shows the screen first and collapses the sheet afterwards
     * instead of waiting for the close listener.
     */
    private void onPhoneNumberClick(View v) {
        session.getNavigator().showScreen("FRAGMENT_FIRST_RESPONDER_PHONE_NUMBER");
        hideSheet();
    }

    /**
     * The icon swap runs before setSheetState, so the button is unclickable until the state callback in
     * setupBottomSheetMenu calls enableMenuButton again.
     */
    private void onCloseButtonClick(View v) {
        showMenuButton();
        bottomSheetBehavior.setSheetState(BottomSheetBehaviorGoogleMapsLike.STATE_COLLAPSED);
    }

    private void onMenuButtonClick(View v) {
        showCloseButton();
        bottomSheetBehavior.setSheetState(BottomSheetBehaviorGoogleMapsLike.STATE_EXPANDED);
    }

    /**
     * Each swap changes the icon and also rebinds the click handler. The same nav button therefore
     * alternates between expanding and collapsing the sheet.
     */
    public void showCloseButton() {
        this.bottomNav.showCloseIcon();
        this.bottomNav.setMenuClickListener(BottomSheetMenu.this::onCloseButtonClick);
    }

    public void showMenuButton() {
        this.bottomNav.showMenuIcon();
        this.bottomNav.setMenuClickListener(BottomSheetMenu.this::onMenuButtonClick);
    }

    public BottomSheetMenu setSession(AppContainer session) {
        this.session = session;
        menuBlocks = new BottomSheetMenuBlocks(
            this.session, this.context, this, this.mapController
        );
        return this;
    }

    public BottomSheetMenu init() {
        setupBottomSheetMenu();
        return this;
    }

    /**
     * Needs session and menuBlocks, so setSession must run before init. The blocks are added in
     * the order AED, first responder, information. They read the locale and sign-up state once,
     * here.
     */
    public void bindMenuContent() {
        mSignedUpCard.setAppContainer(this.session)
                .setOnSignupClickListener(this::onPhoneNumberClick)
                .bindSignupAction();

        mMenuForm
                .addField(menuBlocks.createAedBlock())
                .addField(menuBlocks.createFirstResponderBlock())
                .addField(menuBlocks.createInformationBlock())
                .setListener(null)
                .build();
    }

    public void hideSheet() {
        this.bottomSheetBehavior.setSheetState(BottomSheetBehaviorGoogleMapsLike.STATE_COLLAPSED);
        this.showMenuButton();
    }

    /**
     * Storing a listener also collapses the sheet and resets the button. Passing null drops a pending
     * action and still makes both calls.
     */
    public void setCloseListener(OnCloseListener closeAction) {
        this.closeListener = closeAction;
        this.bottomSheetBehavior.setSheetState(BottomSheetBehaviorGoogleMapsLike.STATE_COLLAPSED);
        this.showMenuButton();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public void initView(Context context) {
        this.context = context;
        // Inflating with this view as the root attaches the layout and returns this same view, so
        // root is the menu itself. ButterKnife then fills the @BindView fields through
        // BottomSheetMenu_ViewBinding.
        root = (CoordinatorLayout) inflate(this.context, R.layout.bottom_sheet_menu_main, this);
        ButterKnife.bind(BottomSheetMenu.this, root);
        closeListener = null;
    }

    public void setupBottomSheetMenu() {
        View bottomSheetMenu = findViewById(R.id.bottom_sheet_menu_main);
        // Runs before the behaviour exists. This works because the blocks only reach the sheet
        // from their click handlers.
        bindMenuContent();
        bottomSheetBehavior = BottomSheetBehaviorGoogleMapsLike.from(bottomSheetMenu);
        bottomSheetBehavior.setHideable(false);

        bottomSheetBehavior.addSheetCallback(new BottomSheetBehaviorGoogleMapsLike.SheetCallback() {
            @Override
            public void onSlide(View view, float v) {
            }

            // Swaps the menu/close button to follow the sheet state
            @Override
            public void onStateChanged(View view, int i) {
                if (i == BottomSheetBehaviorGoogleMapsLike.STATE_EXPANDED) {
                    showCloseButton();
                    // Sets the toggle clickable once the sheet has settled, after the icon swap
                    // marked it unclickable.
                    bottomNav.enableMenuButton();
                    // Refreshes the card on every expand, so a change in sign-up state shows the
                    // next time the sheet opens.
                    updateSignedUpCard();
                }
                else if (i == BottomSheetBehaviorGoogleMapsLike.STATE_COLLAPSED) {
                    showMenuButton();
                    bottomNav.enableMenuButton();
                    // The listener is not cleared here. Every listener set in these files ends
                    // with its own setCloseListener(null).
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                }
            }
        });
        // Set up after the callback is attached and before applyPeekHeight. applyPeekHeight calls
        // showMenuButton, which needs the nav's menuButton.
        this.bottomNav = (CustomBottomNav) findViewById(R.id.bottomNav);
        this.bottomNav.setMapController(mapController)
                .setBottomSheet(this)
                .setSession(session)
                .setupButtons();
        applyPeekHeight();
    }

    /**
     * Compares against STATE_EXPANDED, the state that makes the state callback show the close button.
     */
    public boolean isExpanded() {
        return this.bottomSheetBehavior.getSheetState() == BottomSheetBehaviorGoogleMapsLike.STATE_EXPANDED;
    }

    public BottomSheetMenu setMapController(MapController mapController) {
        this.mapController = mapController;
        return this;
    }

    public void updateSignedUpCard() {
        if (session.getAppState().account.isSignedUp()) {
            this.mSignedUpCard.loadProfile();
        }
        else {
            this.mSignedUpCard.showNotSignedUp();
        }
    }

    public void applyPeekHeight() {
        int peekHeight = ResourceUtils.getDimensionPixelSize(
                this.context, "bottom_sheet_menu_peek_height");
        bottomSheetBehavior.setPeekHeight(peekHeight);
        // Forcing the collapsed state, non-hideable mode and the menu icon leaves the sheet and
        // the toggle in a known starting state.
        bottomSheetBehavior.setSheetState(BottomSheetBehaviorGoogleMapsLike.STATE_COLLAPSED);
        bottomSheetBehavior.setHideable(false);
        showMenuButton();
    }
}
