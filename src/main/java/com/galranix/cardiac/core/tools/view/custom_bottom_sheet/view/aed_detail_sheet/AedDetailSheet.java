/*
 * Runs a map bottom sheet that shows one AED at three heights: a collapsed info bar, a summary
 * form at the anchor point, and an editable full form when expanded. The host chains the setters
 * and calls build(), which wires the sheet behavior, the bottom menu and both forms. showAed then
 * fills the info bar from a marker's basic data, the picture and the walking time, and loadAed
 * fetches the full details into both forms. The behavior's callback swaps the visible form per
 * state and notifies the two listeners. Form validity toggles the save button, and saveChanges
 * sends the edits through AedRepository before replacing aedDetails, the state that nearly every
 * method reads.
 */
package com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.network.api.aed.model.AedDetails;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLine;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLines;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.BottomSheetBehaviorGoogleMapsLike;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_menu.CustomBottomMenuAed;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.AedDetailsMapper;
import unnamed.AedLoader;
import unnamed.AedRepository;
import unnamed.AlertDialogBuilder;
import unnamed.AppContainer;
import androidx.core.content.ContextCompat;
import unnamed.NetworkUtils;
import unnamed.DirectionsManager;
import io.reactivex.disposables.Disposable;
import unnamed.FormCards;
import unnamed.FragmentUtils;
import unnamed.FullScreenImage;
import com.squareup.picasso.Picasso;
import unnamed.LifecycleProvider;
import unnamed.MapController;
import unnamed.ImageTransformation;
import unnamed.ResourceUtils;
import unnamed.RxTools;
import unnamed.Schedulers;
import unnamed.StorageUtils;
import io.reactivex.Completable;
import com.jakewharton.rxbinding2.view.RxView;
import unnamed.ServerUrls;

/**
 * Call setActivity, setLifecycleProvider, setAppContainer, setMapController and both listener
 * setters before build(). build hands those values straight to the menu and the form cards, and
 * the sheet callback calls both listeners without checking for null.
 */
public class AedDetailSheet extends CoordinatorLayout {

    @BindView(R.id.mInfoLayoutOverlay)
    RelativeLayout mInfoLayoutOverlay;

    @BindView(R.id.mPictureLayout)
    RelativeLayout mPictureLayout;
    @BindView(R.id.mSaveButton)
    CardAction mSaveButton;
    @BindView(R.id.mScrollableLayout)
    LinearLayout mScrollableLayout;

    @BindView(R.id.mAedNameExpanded)
    TextView mAedNameExpanded;
    @BindView(R.id.mAedAddressExpanded)
    TextView mAedAddressExpanded;
    @BindView(R.id.mAedZipCodeExpanded)
    TextView mAedZipCodeExpanded;
    @BindView(R.id.mPicture)
    ImageView mPicture;

    @BindView(R.id.mDetailFullForm)
    FormView mDetailFullForm;
    @BindView(R.id.mDetailForm)
    FormView mDetailForm;
    /**
     * Scrolling content of the sheet; its isTopEndScroll flag decides whether slides are reported,
     * whether the save dialog may open and which drag or settle branch runs.
     */
    @BindView(R.id.mBottomSheet)
    ToggleScrollView mBottomSheet;
    /**
     * Set from the AED's city in showAed, like mAedZipCodeExpanded.
     */
    private TextView zipCodeText;
    /**
     * Bound by ButterKnife, then replaced in setupBottomMenu by the view with id bottomMenuAed.
     */
    @BindView(R.id.mCustomBottomMenuAed)
    CustomBottomMenuAed mCustomBottomMenuAed;

    @BindView(R.id.mValidateIcon)
    ImageView mValidateIcon;

    private ProgressBar progressBar;
    private TextView walkDurationText;
    private TextView nameText;
    private TextView addressText;
    private RelativeLayout infoLayout;
    private CoordinatorLayout sheetView;

    private SheetVisibilityListener visibilityListener;
    private SheetStateListener stateListener;
    private MapController mapController;
    private AppContainer appContainer;

    /**
     * Last slide position reported to the listener, in whole percent from 0 to 100; only init and
     * onSlide write it.
     */
    private int lastSlideOffset;
    private float slideOffset;
    private BottomSheetBehaviorGoogleMapsLike bottomSheetBehavior;
    private AedDetails aedDetails;
    /**
     * Generation counter that loadPicture bumps; delayed and download callbacks compare their
     * captured value with it and drop their result if another picture load has started since.
     */
    private int pictureRequest;

    private LifecycleProvider lifecycleProvider;
    private AedLoader aedLoader;
    private Activity activity;
    private Context context;

    /**
     * Starts at 0 in init and is then set to the default size in pixels.
     */
    private int fabSize;
    private int defaultFabSize;

    /**
     * currentState is the latest sheet state. previousState keeps the state before it, but never
     * records the values 1 or 2 (see onStateChanged).
     */
    private int currentState;
    private int previousState;
    /**
     * Guards against opening the save-before-exit dialog again while one is up; only the dialog's
     * two buttons clear it.
     */
    private boolean saveDialogShown;

    public AedDetailSheet(Context context) {
        super(context);
        init(context);
    }

    public AedDetailSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AedDetailSheet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors: it inflates the layout into this view, binds the annotated
     * fields and resets the numeric and dialog state.
     */
    private void init(Context context) {
        this.context = context;

        aedDetails = null;

        lastSlideOffset = 0;
        slideOffset = 0;

        fabSize = 0;
        defaultFabSize = 0;

        // With this as root the inflated layout is attached, and View.inflate returns the root, so
        // sheetView is this view itself.
        sheetView = (CoordinatorLayout) View.inflate(context, R.layout.custom_bottom_sheet, this);

        ButterKnife.bind(this, sheetView);

        // Pixel size of the dimension resource named design_fab_size_normal, looked up by name
        // through ResourceUtils.
        defaultFabSize = ResourceUtils
                .getDimensionPixelSize(this.context, "design_fab_size_normal");

        fabSize = fabSize==0 ? defaultFabSize : fabSize;

        saveDialogShown = false;
    }

    /**
     * The order matters. aedLoader needs appContainer, setupBottomSheet builds the forms from
     * activity, mapController and lifecycleProvider, and the menu setup gets this sheet as a
     * dependency.
     */
    public AedDetailSheet build() {
        this.aedLoader = new AedLoader(this.appContainer, this.context);
        setupBottomSheet();
        setupBottomMenu();
        setupScreenLayout();
        return this;
    }

    // Sets the anchor point once the screen layout has been measured
    private void setupScreenLayout() {
        LinearLayout screenLayout = (LinearLayout) findViewById(R.id.screen_layout);
        RxView.globalLayouts(screenLayout)
                .take(1)
                .subscribe(o -> adjustAnchor(screenLayout, o));
    }

    /**
     * The anchor is the screen layout height minus the summary form and overlay heights; for
     * example, 1800 minus (400 + 200) gives 1200. It runs once, on the first global layout only.
     */
    private void adjustAnchor(LinearLayout screenLayout, Object o) throws Exception {
        int bottomSheetAnchor = screenLayout.getHeight();
        int offSet = mDetailForm.getHeight()+mInfoLayoutOverlay.getHeight();
        Log.d("TEST_ANCHOR", "offSet: "+offSet);
        // When both views still measure 0, a fixed 700 is used instead of the full layout height.
        if(offSet!=0)
            bottomSheetBehavior.setAnchorPoint(bottomSheetAnchor-offSet);
        else
            bottomSheetBehavior.setAnchorPoint(700);
    }

    /**
     * setNavigator, setDependencies and setupButtons are chained in this order on the looked-up
     * menu, so appContainer, lifecycleProvider and mapController must already be set.
     */
    private void setupBottomMenu() {
        mCustomBottomMenuAed = (CustomBottomMenuAed) findViewById(R.id.bottomMenuAed);
        mCustomBottomMenuAed.setNavigator(appContainer)
                .setDependencies(this, lifecycleProvider, mapController)
                .setupButtons();
    }

    public AedDetailSheet setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Returns the lifecycle provider given to setLifecycleProvider.
     */
    public LifecycleProvider getView() {
        return this.lifecycleProvider;
    }

    public AedDetailSheet setLifecycleProvider(LifecycleProvider view) {
        this.lifecycleProvider = view;
        return this;
    }

    public AedDetailSheet setAppContainer(AppContainer container) {
        this.appContainer = container;
        return this;
    }

    public AedDetailSheet setMapController(MapController customMap) {
        this.mapController = customMap;
        return this;
    }

    public MapController getmCustomMap() {
        return mapController;
    }

    public AedDetailSheet setOnButtonClickListener(View.OnClickListener listener) {
        Log.d("TEST_BUTTON", "Botton clicked : "+listener);
        return this;
    }

    public AedDetailSheet setVisibilityListener(SheetVisibilityListener listener) {
        visibilityListener = listener;
        return this;
    }

    public AedDetailSheet setStateListener(SheetStateListener listener) {
        stateListener = listener;
        return this;
    }

    public ToggleScrollView getmBottomSheet() {
        return mBottomSheet;
    }

    /**
     * Attaches the state and slide callback, hides the sheet, looks up the inner views, wires the
     * info bar and the save button, and builds both forms before anything is loaded.
     */
    public void setupBottomSheet() {

        bottomSheetBehavior = BottomSheetBehaviorGoogleMapsLike.from(mBottomSheet);
        BottomSheetBehaviorGoogleMapsLike.SheetCallback sheetCallback = new BottomSheetBehaviorGoogleMapsLike.SheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // The float offset becomes a whole percent and the listener gets the change since
                // the last report. For example, 0.375 gives 37; with lastSlideOffset at 30 the
                // listener receives 7. Sliding back to 20 then reports -17, and values of 0 or
                // below are never reported.
                int temporarySlideOffset = (int)(slideOffset * 100.0f);
                if (mBottomSheet.isTopEndScroll() && temporarySlideOffset != lastSlideOffset && temporarySlideOffset > 0) {
                    int actualSlideOffset = temporarySlideOffset - lastSlideOffset;
                    lastSlideOffset = temporarySlideOffset;
                    stateListener.onSlide(actualSlideOffset);
                }
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                Log.d("TEST_ES", "mBottomSheet.ismTopEndScroll() "+ mBottomSheet.isTopEndScroll());
                Log.d("TEST_ES", "mOldStateBottonSheet "+previousState);
                // States 1 and 2 never overwrite previousState, so it holds the last state that
                // was neither of those values.
                if(currentState != 1 && currentState != 2){
                    previousState = currentState;
                }
                currentState = newState;
                Log.d("TEST_AEDDETAILSHEET", "oldState "+previousState);
                Log.d("TEST_AEDDETAILSHEET", "newState "+currentState);

                // Opens the dialog when the previous state is 4, unsaved valid edits have made the
                // save button visible, no dialog is open yet, and the content is scrolled to its
                // top.
                if(previousState == 4 && mSaveButton.getVisibility() == View.VISIBLE && !saveDialogShown && mBottomSheet.isTopEndScroll()){
                    // Set before show() so that further state changes while the dialog is up do
                    // not stack a second one. The dialog is not cancelable, so only OK or Cancel
                    // clear the flag.
                    saveDialogShown = true;

                    AlertDialogBuilder.create(context, R.style.MyAlertDialogStyle)
                            .setTitle(getContext().getString(R.string.undo_change))
                            .setMessage(getContext().getString(R.string.save_before_exit))
                            .setPositiveButton(R.string.ok, (dialog, which) -> onOkClicked(dialog, which))
                            .setNegativeButton(R.string.cancel, (dialog, which) -> onCancelClicked(dialog, which))
                            .setCancelable(false)
                            .show();
                }

                switch (newState) {
                    case BottomSheetBehaviorGoogleMapsLike.STATE_COLLAPSED:
                        Log.d("TEST_AEDDETAILSHEET", "STATE_COLLAPSED");
                        // Collapsed: the overlay and save button go away, the content returns to
                        // the top with scrolling off, and the progress bar hides after the delay.
                        mInfoLayoutOverlay.setVisibility(View.GONE);
                        onSheetCollapsed();
                        hideSaveButton();
                        mBottomSheet.smoothScrollBy(0,0);
                        mBottomSheet.scrollTo(0,0);
                        mBottomSheet.setScrolling(false);
                        scheduleProgressHide();
                        visibilityListener.onVisible();
                        stateListener.onCollapsed();
                        break;
                    case BottomSheetBehaviorGoogleMapsLike.STATE_HIDDEN:
                        Log.d("TEST_AEDDETAILSHEET", "STATE_HIDDEN");
                        stateListener.onHidden();
                        mInfoLayoutOverlay.setVisibility(View.GONE);
                        visibilityListener.onHidden();
                        break;
                    case BottomSheetBehaviorGoogleMapsLike.STATE_EXPANDED:
                        mBottomSheet.setScrolling(true);
                        // Needs aedDetails to be non-null. The editable full form and overlay
                        // appear only when the plan is 0; for other plans the sheet expands but
                        // keeps its current form.
                        if(aedDetails.getPlan() == 0){
                            mInfoLayoutOverlay.setVisibility(View.VISIBLE);
                            mInfoLayoutOverlay.bringToFront();
                            onBeforeShow();
                            showFullDetail();
                            scheduleProgressHide();
                            stateListener.onFullDetailShown();
                            visibilityListener.onVisible();
                        }
                        break;
                    case BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT:
                        Log.d("TEST_AEDDETAILSHEET", "STATE_ANCHOR_POINT");
                        mInfoLayoutOverlay.setVisibility(View.GONE);
                        mBottomSheet.smoothScrollBy(0,0);
                        mBottomSheet.scrollTo(0,0);
                        mBottomSheet.setScrolling(false);
                        // Refills the summary from the current aedDetails on each arrival at the
                        // anchor, so it reflects edits saved while expanded.
                        mDetailForm.setValues(getDetailBundle());
                        showDetailForm();
                        onSheetCollapsed();
                        hideSaveButton();
                        scheduleProgressHide();
                        stateListener.onAnchorPoint();
                        visibilityListener.onVisible();
                        break;
                    // Dragging and settling run identical branches; change both together.
                    case BottomSheetBehaviorGoogleMapsLike.STATE_DRAGGING:
                        Log.d("TEST_AEDDETAILSHEET", "STATE_DRAGGING");
                        // If the content is not at its top end, the sheet expands; otherwise
                        // the scroll is reset and the summary form is shown.
                        if(!mBottomSheet.isTopEndScroll()){
                            bottomSheetBehavior.setSheetState(BottomSheetBehaviorGoogleMapsLike.STATE_EXPANDED);
                        } else {
                            mBottomSheet.smoothScrollBy(0,0);
                            mBottomSheet.scrollTo(0,0);
                            showDetailForm();
                            mInfoLayoutOverlay.setVisibility(View.GONE);
                        }
                        break;
                    case BottomSheetBehaviorGoogleMapsLike.STATE_SETTLING:
                        Log.d("TEST_AEDDETAILSHEET", "STATE_SETTLING");
                        if(!mBottomSheet.isTopEndScroll()){
                            bottomSheetBehavior.setSheetState(BottomSheetBehaviorGoogleMapsLike.STATE_EXPANDED);
                        } else {
                            mBottomSheet.smoothScrollBy(0,0);
                            mBottomSheet.scrollTo(0,0);
                            showDetailForm();
                            mInfoLayoutOverlay.setVisibility(View.GONE);
                        }
                        break;
                    // Any other state value is only logged.
                    default:
                        Log.d("TEST-SC", "Detault case: " + newState);
                        break;
                }
            }

            // Closes the dialog without saving; the edits stay in the full form and the save
            // button stays as it was.
            private void onCancelClicked(DialogInterface dialog, int which) {
                Log.d("TEST_SAVE", "Cancel Button");
                saveDialogShown = false;
            }

            // Saves through the same path as the save button, then allows the dialog to open
            // again.
            private void onOkClicked(DialogInterface dialog, int which) {
                Log.d("TEST_SAVE", "OK Button");
                saveChanges();
                saveDialogShown = false;
            }
        };

        bottomSheetBehavior.addSheetCallback(sheetCallback);

        // The sheet starts hidden, hideable and GONE until showAed, expandSheet, collapse or
        // hideSheet makes it visible.
        hideBottomSheet();

        nameText = (TextView) mBottomSheet.findViewById(R.id.aedName);
        addressText = (TextView) mBottomSheet.findViewById(R.id.address);
        zipCodeText = (TextView) mBottomSheet.findViewById(R.id.zipCodeBottomSheet);

        infoLayout = (RelativeLayout) mBottomSheet.findViewById(R.id.infoLayout);
        // Every tap on the info bar goes to onInfoLayoutLaidOut, which picks the action from the
        // current sheet state.
        RxView.clicks(infoLayout)
                .subscribe(o -> onInfoLayoutLaidOut(o));

        // These lookups replace the ButterKnife bindings before the forms are set up, so both
        // setup methods work on these instances.
        mDetailFullForm = (FormView) mBottomSheet.findViewById(R.id.detailFullForm);
        mDetailForm = (FormView) mBottomSheet.findViewById(R.id.detailForm);

        progressBar = (ProgressBar) mBottomSheet.findViewById(R.id.loadingBar);
        walkDurationText = (TextView) mBottomSheet.findViewById(R.id.walkDuration);
        // A tap on the save button runs saveChanges directly, without the confirmation dialog.
        mSaveButton.setText(context.getString(R.string.save)).setClickListener(v -> onSaveClicked(v));

        setupDetailForm();
        setupFullForm();

        mBottomSheet.smoothScrollBy(0,0);
        mBottomSheet.scrollTo(0,0);
        // Starts with the content marked as scrolled to the top, so slides are reported and drag
        // or settle does not force the expanded state before the user scrolls.
        mBottomSheet.setmTopEndScroll(true);
    }

    /**
     * Tap handler for the info bar. It shows the progress bar, then at the anchor point notifies
     * onInfoClicked and opens the expanded state through hideSheet, and when collapsed moves the
     * sheet up to the anchor point. In other states the bar stays visible until a later state
     * change schedules its hiding.
     */
    private void onInfoLayoutLaidOut(Object o) throws Exception {
        progressBar.setVisibility(View.VISIBLE);

        int state = bottomSheetBehavior.getSheetState();
        switch(state){
            case BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT:
                stateListener.onInfoClicked();
                hideSheet();
                break;
            case BottomSheetBehaviorGoogleMapsLike.STATE_COLLAPSED:
                expandSheet();
                break;
            default:
                break;
        }
    }

    private void setupFullForm() {
        // At build time aedDetails is still null, so this bundle is null; the values arrive later
        // through showAedDetails.
        final Bundle bundle = aedDetails != null ? aedDetails.toBundle() : null;
        // Every card except the comment card reports its validity here, and each report shows or
        // hides the save button.
        FormCard.ValidityCallback validityCallback = valid -> updateSaveButton(valid);
        mDetailFullForm
                .addField(FormCards.nameCard(context, validityCallback))
                .addField(FormCards.accessCard(context, activity, validityCallback))
                .addField(FormCards.locationCard(appContainer, context, activity, mapController, aedDetails, validityCallback))
                .addField(FormCards.pictureCard(context, activity, (Fragment) lifecycleProvider, mSaveButton, validityCallback))
                .addField(FormCards.contactCard(context, validityCallback))
                .addField(FormCards.descriptionCard(context, validityCallback))
                .addField(FormCards.openingHoursCard(activity, validityCallback))
                .addField(FormCards.deviceCard(context, validityCallback))
                .addField(FormCards.maintenanceCard(context, validityCallback))
                .addField(FormCards.commentCard(context, appContainer, null))
                .setDivider(R.drawable.divider_vertical_2dp)
                .build();
    }

    private void setupDetailForm() {
        // Builds a single summary card with a wider divider. At build time the bundle is null
        // because no AED is loaded yet.
        final Bundle bundle = aedDetails != null ? getDetailBundle() : null;
        mDetailForm
                .addField(FormCards.summaryCard(context))
                .setDivider(R.drawable.divider_vertical_10dp)
                .setValues(false, bundle)
                .build();
    }

    private void onSaveClicked(View tiews) {
        saveChanges();
    }

    /**
     * Driven by the form cards: the button stays visible only while the last reported state was
     * valid.
     */
    private void updateSaveButton(boolean valid) {
        if(valid) {
            showSaveButton();
        } else {
            hideSaveButton();
        }
    }

    /**
     * Shows a progress dialog, reads the full form's result and trims the opening hours. It then
     * sends aedDetails and the result through AedRepository.saveEdit; the dialog is dismissed on
     * completion or on error.
     */
    private void saveChanges() {
        RxTools.showProgressDialog(activity, R.string.loading);
        final Bundle result = mDetailFullForm.getResult();
        FragmentUtils.logBundle(result, "TEST_EDIT");

        // Bundle.getBoolean returns false for a missing key, so hours are trimmed unless
        // ALWAYS_OPEN is explicitly true.
        if (!result.getBoolean("ALWAYS_OPEN")) {
            final TimeLines timeLines = (TimeLines) result.getSerializable("AED_HOURS");
            if (timeLines != null) {
                final ArrayList<TimeLine> tl = (ArrayList<TimeLine>) timeLines.getTimes();
                // Iterate backwards so that removing an entry does not skip the next one
                for (int i = tl.size() - 1; i >= 0; i--) {
                    if(!tl.get(i).isEnabled()) {
                        tl.remove(i);
                    }
                }
            }
        }

        FragmentUtils.logBundle(aedDetails.toBundle(), "TEST_AED_SUGGEST");

        // doOnNext runs before the subscriber's onNext, so aedDetails is already rebuilt from the
        // saved result when onEditSaved runs.
        AedRepository.saveEdit(appContainer,
                context,
                lifecycleProvider,
                aedDetails,
                result)
                .doOnNext(o -> updateAedFromBundle(result, o))
                .doOnComplete(() -> dismissProgress())
                .subscribe((o) -> onEditSaved(o),
                        (o) -> onEditError(o));

    }

    /**
     * Rebuilds the AED from the submitted form bundle and keeps the previous id, which means
     * aedDetails must not be null here.
     */
    private void updateAedFromBundle(Bundle result, Object o) throws Exception {
        AedDetails savedDetails = AedDetailsMapper.fromBundle(appContainer, context, result);
        savedDetails.setId(aedDetails.getId());
        aedDetails = savedDetails;
    }

    private static void dismissProgress() throws Exception {
        RxTools.dismissProgressDialog();
    }

    /**
     * UnknownHostException gets the network-unavailable message; any other error gets the
     * error_sending_later message. Both paths dismiss the progress dialog.
     */
    private void onEditError(Object o) throws Exception {
        lifecycleProvider.showError((o instanceof UnknownHostException) ?
                context.getString(R.string.network_not_available) : context.getString(R.string.error_sending_later));
        RxTools.dismissProgressDialog();
    }

    /**
     * Resets the form's change state and hides the save button. It requires that the navigator's
     * current screen is a Search, since it casts to it, and refreshes the map's places around the
     * user's position only when that screen has a map view.
     */
    private void onEditSaved(Object o) throws Exception {
        mDetailFullForm.clearChanges();
        mSaveButton.setVisibility(View.INVISIBLE);
        lifecycleProvider.showMessage(context.getString(R.string.correctly_edited));

        Log.d("TEST_EDIT", "getmMapView" + ((Search) appContainer.getNavigator().getCurrentScreen()).getMapView());
        if (((Search) appContainer.getNavigator().getCurrentScreen()).getMapView() != null) {
            Log.d("TEST_EDIT", "Refresh map markers");
            CustomBottomMenuAed.findCurrentPlace(((Search) appContainer.getNavigator().getCurrentScreen()).getMapView().getMyPosition(),
                    ((Search) appContainer.getNavigator().getCurrentScreen()).getMapView());
        }
    }

    /**
     * doOnSubscribe hook for loadAed; hands the lifecycle provider to RxTools when the load
     * starts.
     */
    private void onSubscribeStart(Disposable d) throws Exception {
        RxTools.attachSubscribeHook(lifecycleProvider);
    }

    /**
     * doOnTerminate hook for loadAed; runs on both success and error.
     */
    private void onTerminate() throws Exception {
        RxTools.finishOnTerminate(lifecycleProvider);
    }

    /**
     * Sets up the menu from the marker's data, shows the summary form, and fetches full details
     * only when the device is online. Load errors are only logged, so the forms keep their
     * previous values.
     */
    public void loadAed(final Aed aed) {
        AedDetails clickedDetails = new AedDetails();
        clickedDetails.setAed(aed);
        final Long aedId = aed.getId();
        // The report-problem title switches when temporaryProblem is above 0.
        mCustomBottomMenuAed.setReportProblemTitle((aed.getTemporaryProblem() > 0) ? true : false);

        // A plan above 0 restricts editing using the partner name; otherwise the edit button
        // returns to its default.
        if(aed.getPlan()>0){
            mCustomBottomMenuAed.restrictEditButton(aed.getPartnerName());
        } else {
            mCustomBottomMenuAed.resetEditButton();
        }

        showDetailForm();

        if (NetworkUtils.isConnected(context)) {
        aedLoader.load(aedId)
                .doOnSubscribe(d -> onSubscribeStart(d))
                .doOnTerminate(() -> onTerminate())
                .subscribe((details) -> showAedDetails(details),
                        (error) -> logConnectionError(error));
        } else {
            lifecycleProvider.showMessage(context.getString(R.string.connection_issue_reconnect_and_retry));
        }
    }

    /**
     * Stores the loaded details and fills both forms from them. clearChanges runs after setValues,
     * so it acts on the freshly loaded values. The picture is then reloaded for the new media
     * list.
     */
    private void showAedDetails(final AedDetails details) throws Exception {
        Log.d("TEST-POS", "3. AedDetails Subscribe called ...");
        aedDetails = details;

        mDetailForm.setValues(getDetailBundle());
        mDetailFullForm.setValues(aedDetails.toBundle());
        mDetailFullForm.clearChanges();

        loadPicture();
    }

    /**
     * Resets the picture to the default drawable and removes its click handler. It shows the first
     * media file either from the app's external pictures folder or by downloading it.
     */
    private void loadPicture() {
        mPicture.invalidate();
        mPicture.setImageDrawable(context.getDrawable(R.drawable.img_picture_default));
        mPictureLayout.setOnClickListener(null);
        // Captured so that callbacks from an older load can tell that a newer one has started; for
        // example, after two quick calls only request 2 may draw.
        final int request = ++pictureRequest;
        findViewById(R.id.loadingPanel).setVisibility(View.GONE);

        Log.d("TEST_PREVIEW", "mClickedAed.getMedias(): "+aedDetails.getMedias());
        // Only the first media entry is used, and only when the list is non-null, non-empty and
        // its first element is non-null.
        if(aedDetails.getMedias() != null && aedDetails.getMedias().size()>0 && aedDetails.getMedias().get(0) != null){
            mPicture.setVisibility(View.GONE);
            findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);


            // Local lookup path: the external files pictures directory plus a separator and the
            // media file name.
            File imagePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File myFile = new File(imagePath.getAbsolutePath()+ File.separator+aedDetails.getMedias().get(0).getFileName());
            Log.d("TEST_PREVIEW", "Searching file: "+imagePath.getAbsolutePath()+ aedDetails.getMedias().get(0).getFileName());

            if(myFile.exists()) {
                Log.d("TEST_PREVIEW", "myFile.exists()");
                // The cached file is shown after 500 ms, and only if no other load has started
                // meanwhile.
                new Handler().postDelayed(() -> { if (request == pictureRequest) showPictureWithClick(myFile); }, 500);
            } else {
                Log.d("TEST_PREVIEW", "myFile don't exists()");
                File savePath = StorageUtils.getPictureFile(activity, aedDetails.getMedias().get(0).getFileName());
                // The download URL is the files base URL, a fixed path and the media file name.
                String pictureUrl = ServerUrls.filesBaseUrl + "app/core/aed/file/"+aedDetails.getMedias().get(0).getFileName();

                // Progress arrives on the main thread; stale progress is dropped here, and stale
                // errors are filtered inside onDownloadError.
                appContainer.getRepository()
                        .getFileService()
                        .downloadFile(savePath, pictureUrl, false)
                        .compose(RxTools.ioMainSchedulers())
                        .subscribe((progress) -> { if (request == pictureRequest) onDownloadProgress(savePath, progress); },
                                (error) -> onDownloadError(request, error));
            }
        }
    }

    /**
     * Loads the file into the picture with Picasso using RGB_565, fit and center crop plus
     * ImageTransformation, then makes a tap open it full screen.
     */
    private void showPictureWithClick(File picToDisplay) {
        String absolutePath = picToDisplay.getAbsolutePath();
        File imgFile = new  File(absolutePath);
        Log.d("TEST_PREVIEW", "mImageView: "+absolutePath);
        mPicture.invalidate();

        Picasso.get()
                .load(imgFile)
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerCrop()
                .transform(new ImageTransformation())
                .into(mPicture);
        mPicture.setVisibility(View.VISIBLE);
        mPictureLayout.setOnClickListener(v -> openImage(absolutePath, v));

        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
    }

    /**
     * Same load as showPictureWithClick but sets no click listener; used on the download path.
     */
    private void showPicture(File picToDisplay) {
        String absolutePath = picToDisplay.getAbsolutePath();
        File imgFile = new  File(absolutePath);
        Log.d("TEST_PREVIEW", "mImageView: "+absolutePath);
        mPicture.invalidate();

        Picasso.get()
                .load(imgFile)
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerCrop()
                .transform(new ImageTransformation())
                .into(mPicture);
        mPicture.setVisibility(View.VISIBLE);

        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
    }

    private void openImage(String absolutePath, View v) {
        FullScreenImage.show(context, absolutePath);
    }

    /**
     * Only a progress value of exactly 100 triggers display, 500 ms later and only if the request
     * is still current.
     */
    private void onDownloadProgress(File picToDisplay, Integer progress) throws Exception {
        if(progress == 100) {
            final int request = pictureRequest;
            new Handler().postDelayed(() -> { if (request == pictureRequest) showPicture(picToDisplay); }, 500);
        }
    }

    /**
     * The error is always logged. The loading panel is cleared and the default picture shown again
     * only when the request is still current.
     */
    private void onDownloadError(int request, Throwable error) throws Exception {
        logDownloadError(error);
        if (request == pictureRequest) {
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            mPicture.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE elsewhere keeps the button's space in the layout when hidden.
     */
    public void showSaveButton() {
        mSaveButton.invalidate();
        mSaveButton.setVisibility(View.VISIBLE);
    }

    public void hideSaveButton() {
        mSaveButton.setVisibility(INVISIBLE);
    }

    /**
     * The two forms swap visibility with INVISIBLE, so both keep their layout space.
     */
    public void showFullDetail() {
        Log.d("TEST-POS", " ... showFullDetail");
        mDetailFullForm.setVisibility(View.VISIBLE);
        mDetailForm.setVisibility(View.INVISIBLE);
    }

    public void showDetailForm() {
        mDetailFullForm.setVisibility(View.INVISIBLE);
        mDetailForm.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the progress bar 700 ms later on the main thread; each call starts its own timer.
     */
    public void scheduleProgressHide() {
        Completable.timer(700, TimeUnit.MILLISECONDS, Schedulers.mainThread())
                .subscribe(this::hideProgress);
    }

    private void hideProgress() throws Exception {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Hides the menu, allows hiding, moves the behavior to the hidden state and removes the sheet
     * from layout.
     */
    public void hideBottomSheet() {
        mCustomBottomMenuAed.hide();
        // hideBottomSheet passes true to setHideable; every other method here that opens the sheet
        // passes false before calling setSheetState.
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setSheetState(BottomSheetBehaviorGoogleMapsLike.STATE_HIDDEN);
        getmBottomSheet().setVisibility(GONE);
    }

    /**
     * Despite its name it moves the sheet to the expanded state after popping the navigator to its
     * root screen.
     */
    public void hideSheet() {
        onBeforeShow();
        appContainer.getNavigator().popToRoot();
        bottomSheetBehavior.setSheetState(BottomSheetBehaviorGoogleMapsLike.STATE_EXPANDED);

        getmBottomSheet().setVisibility(VISIBLE);
    }

    /**
     * The menu's Edit: opens the editable full form, as a tap on the info bar does (the expanded
     * state shows it for AEDs the user may edit).
     */
    public void openEditForm() {
        hideSheet();
    }

    /**
     * Shows the menu, forbids hiding, scrolls the content to the top and moves the sheet to the
     * anchor point.
     */
    public void expandSheet() {
        mCustomBottomMenuAed.show2();
        bottomSheetBehavior.setHideable(false);

        mBottomSheet.smoothScrollBy(0,0);
        mBottomSheet.scrollTo(0,0);

        bottomSheetBehavior.setSheetState(BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT);
        getmBottomSheet().setVisibility(VISIBLE);
    }

    /**
     * onCollapseStarted is the only listener call here that is checked for null; the listeners are
     * notified before the collapsed state is requested.
     */
    public void collapse() {
        mCustomBottomMenuAed.show2();
        getmBottomSheet().setVisibility(VISIBLE);
        bottomSheetBehavior.setHideable(false);

        if(stateListener!=null)stateListener.onCollapseStarted();
        hideSaveButton();
        onSheetCollapsed();
        bottomSheetBehavior.setSheetState(BottomSheetBehaviorGoogleMapsLike.STATE_COLLAPSED);
    }

    /**
     * Empty hook called by hideSheet and by the expanded branch for plan 0; a subclass may
     * override it.
     */
    public void onBeforeShow() {
        //do nothing ...
    }

    /**
     * Empty hook called on collapsed and anchor-point states and by collapse(); a subclass may
     * override it.
     */
    public void onSheetCollapsed() {
        //do nothing ...
    }

    public CustomBottomMenuAed getCustomBottomMenuAed() {
        return mCustomBottomMenuAed;
    }

    /**
     * Returns the state read before acting. The progress bar is shown unless the sheet was collapsed.
     */
    public int refreshState() {
        int state = bottomSheetBehavior.getSheetState();
        mBottomSheet.smoothScrollBy(0,0);
        mBottomSheet.smoothScrollTo(0,0);
        if(state != BottomSheetBehaviorGoogleMapsLike.STATE_COLLAPSED) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Each call steps the sheet one level down: expanded goes to the anchor point, anchor
        // point to collapsed, and collapsed to hidden. Other states are left unchanged.
        switch(state){
            case BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT:
                collapse();
                break;
            case BottomSheetBehaviorGoogleMapsLike.STATE_EXPANDED:
                expandSheet();
                break;
            case BottomSheetBehaviorGoogleMapsLike.STATE_COLLAPSED:
                hideBottomSheet();
                break;
            default:
                break;
        }
        return state;
    }

    /**
     * True at the anchor point and fully expanded: a back press or a tap on the map then
     * only collapses the sheet.
     */
    public boolean isExpanded() {
        if (bottomSheetBehavior == null) {
            return false;
        }
        int state = bottomSheetBehavior.getSheetState();
        return state == BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT || state == BottomSheetBehaviorGoogleMapsLike.STATE_EXPANDED;
    }

    public boolean isSheetVisible() {
        BottomSheetBehaviorGoogleMapsLike behavior = bottomSheetBehavior;
        // False before build() has created the behavior, and when the sheet is hidden.
        if (behavior == null) {
            return false;
        }
        return behavior.getSheetState() != BottomSheetBehaviorGoogleMapsLike.STATE_HIDDEN;
    }

    private void logConnectionError(Throwable error) throws Exception {
        Log.d("TEST-LOAD", "Not connected exception propagation: "+error.toString());
        error.printStackTrace();
    }

    private static void logDownloadError(Throwable err) throws Exception {
        err.printStackTrace();
        Log.d("TEST_PREVIEW", "Err downloading: " + err.toString());
    }

    private static void logDirectionsError(Throwable err) throws Exception {
        Log.d("TEST-LOAD", "DirectionsManager error occurred: "+err.toString());
    }

    /**
     * Requires aedDetails to be set by showAed or a load first; null throws here.
     */
    public Bundle getDetailBundle() {
        return aedDetails.toBundle();
    }

    public Bundle getFullSheetResult() {
        return mDetailFullForm.getResult();
    }

    /**
     * Returns the current details, typed as Aed; null before any AED is shown.
     */
    public Aed getmClickedAed() {
        return aedDetails;
    }

    public Long getIdAED() {
        return aedDetails.getId();
    }

    /**
     * A validate value above 0 tints the icon with the primary color and anything else tints it
     * grey; a null AED leaves the icon unchanged.
     */
    public void updateValidateIcon(Aed aedMarker) {
        if(aedMarker!=null) {
            if(aedMarker.getValidate()>0){
                mValidateIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                mValidateIcon.setColorFilter(ContextCompat.getColor(context, R.color.grey));
            }
        }
    }

    /**
     * Makes the marker's basic data the current aedDetails and fills the collapsed and expanded
     * texts. It reloads the picture and validate icon, and asks for the walking time from the map
     * position to the AED.
     */
    public void showAed(Aed aed) {
        bottomSheetBehavior.setHideable(false);
        AedDetails clickedMarker = new AedDetails();
        clickedMarker.setAed(aed);
        aedDetails = clickedMarker;
        String aedName = clickedMarker.getName();
        String fullAddress = aed.getAddress();
        // The city is shown in the zip code fields of both headers.
        String address = aed.getCity();

        nameText.setText(aedName);
        addressText.setText(fullAddress);
        zipCodeText.setText(address);
        mAedNameExpanded.setText(aedName);
        mAedAddressExpanded.setText(fullAddress);
        mAedZipCodeExpanded.setText(address);

        loadPicture();
        updateValidateIcon(aed);

        walkDurationText.invalidate();
        walkDurationText.setText(R.string.na);
        walkDurationText.setVisibility(View.VISIBLE);

        // The placeholder stays if the directions call fails, since errors are only logged.
        new DirectionsManager().getWalkingDuration(appContainer, mapController.getMyPosition(), new LatLng(aedDetails.getLat(), aedDetails.getLon()))
                .compose(RxTools.ioMainSchedulers())
                .subscribe((integer) -> showWalkingDuration(integer),
                        (error) -> logDirectionsError(error));
    }

    /**
     * Rounds seconds to the nearest minute. For example, 125 s gives 2.08, which rounds to 2 and
     * shows "2mn". 1850 s rounds to 31, above 30, and shows "NA"; 1790 s rounds to 30 and still
     * shows "30mn".
     */
    private void showWalkingDuration(Integer seconds) throws Exception {
        Log.d("TEST_ROUTE", "integer: "+seconds);
        int minutes = Math.round(seconds / 60f);
        String walkingDuration = minutes + "mn";
        walkingDuration = (minutes>30) ? "NA" : walkingDuration;
        Log.d("TEST_ROUTE", "walkingDuration: "+walkingDuration);
        walkDurationText.invalidate();
        walkDurationText.setText(walkingDuration);
        walkDurationText.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks fired by this sheet: onHidden, onCollapsed and onAnchorPoint on those states,
     * onFullDetailShown on expanded with plan 0, onInfoClicked on an info tap at the anchor point,
     * onCollapseStarted from collapse(), and onSlide with percent deltas.
     */
    public interface SheetStateListener {
        void onHidden();

        void onFullDetailShown();

        void onAnchorPoint();

        void onInfoClicked();

        void onCollapseStarted();

        void onCollapsed();

        /**
         * The offset is the change in whole percent since the last report and may be negative.
         */
        void onSlide(int offset);
    }

    /**
     * onVisible fires on collapsed, anchor-point and plan-0 expanded states, and onHidden on the
     * hidden state.
     */
    public interface SheetVisibilityListener {
        void onHidden();

        void onVisible();
    }
}
