/*
 * A five-button action bar for the AED shown in the detail sheet: direction, edit, confirm, report
 * and close. init() inflates the layout and fills parallel arrays of icons, ids and labels.
 * setupButtons() then styles each button and sends its clicks to onMenuClicked by position.
 * setNavigator() and setDependencies() must be called before any click, because the handlers use
 * navigator, detailSheet and mapView. The confirm path runs from a distance check, to a
 * confirmation dialog, to a network validate call with a timeout. On success it reloads nearby
 * markers, marks the AED as validated, refreshes the sheet and collapses it.
 */
package com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.AedResponse;
import com.galranix.cardiac.core.network.api.aed.model.Validate;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet.AedDetailSheet;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.main.view.widgets.bottom_sheet.BottomSheetMenu;
import com.galranix.cardiac.main.view.widgets.bottom_sheet.CustomNavButton;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.LifecycleProvider;
import unnamed.AlertDialogBuilder;
import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.DistanceUtils;
import android.text.Html;
import unnamed.MapController;
import unnamed.RxTools;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import unnamed.AppContainer;

public class CustomBottomMenuAed extends LinearLayout {

  public BottomSheetMenu bottomSheetMenu;
  /**
   * Filled by setupButtons(). Index 1 is the edit button, changed by restrictEditButton and
   * resetEditButton, and index 3 is the report button, relabelled by setReportProblemTitle.
   */
  public CustomNavButton[] navButtons;
  public AppContainer navigator;
  public LifecycleProvider controller;
  public Context context;
  public int iconHeight;
  public int iconWidth;
  public int[] iconResIds, buttonIds;
  public String[] labels;
  /**
   * Holds the most recent restriction dialog created by showRestrictionDialog.
   */
  public AlertDialog dialog;
  public AedDetailSheet detailSheet;
  public MapController mapView;

  public CustomBottomMenuAed(Context context) {
    super(context);
    init(context);
  }
  public CustomBottomMenuAed(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }
  public CustomBottomMenuAed(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public CustomBottomMenuAed setNavigator(AppContainer navigator) {
    this.navigator = navigator;
    return this;
  }

  /**
   * Stores the sheet, lifecycle provider and map controller and returns this for chaining. The
   * click, validation and refresh paths all dereference detailSheet and mapView.
   */
  public CustomBottomMenuAed setDependencies(AedDetailSheet detailSheet,
                                             LifecycleProvider controller, MapController mapController) {
    this.detailSheet = detailSheet;
    this.controller = controller;
    this.mapView = mapController;
    return this;
  }

  /**
   * Every constructor calls this after super. Dimensions are truncated to whole pixels when cast
   * to int.
   */
  public void init(Context context) {
    View.inflate(context, R.layout.bottom_menu_aed_layout, this);
    this.context = context;
    this.iconHeight =   (int)getResources().getDimension(R.dimen.icn_height);
    this.iconWidth  =   (int)getResources().getDimension(R.dimen.icn_width);
    this.bottomSheetMenu = null;
    // Position n refers to the same button in navButtons, iconResIds, buttonIds and labels, and
    // onMenuClicked switches on that same n. Reordering one array requires reordering all of them
    // and the switch.
    navButtons = new CustomNavButton[5];
    iconResIds = new int[]{
            R.drawable.ic_menu_overview_direction,
            R.drawable.ic_menu_overview_edit,
            R.drawable.ic_done_black_24px,
            R.drawable.ic_menu_overview_report,
            R.drawable.ic_icon_close,
    };
    buttonIds = new int[]{
            R.id.direction,
            R.id.edit,
            R.id.validate,
            R.id.problem,
            R.id.close
    };
    labels = new String[]{
            context.getString(R.string.direction),
            this.context.getString(R.string.edit),
            this.context.getString(R.string.confirm),
            this.context.getString(R.string.report_problem_title),
            this.context.getString(R.string.close)
    };

  }

   /**
    * This must run after init(), because it reads the arrays and looks up the inflated buttons by
    * id. setReportProblemTitle depends on navButtons being filled here.
    */
   public CustomBottomMenuAed setupButtons() {
     for (int pos =0; pos < 5; pos++) {
        navButtons[pos] = ((CustomNavButton) findViewById(buttonIds[pos]))
                         .setIcon(iconResIds[pos])
                         .setIconTint(R.color.mdtp_white)
                         .setText(labels[pos])
                         .setTextColor(Color.WHITE)
                         .setTextSize(9.0f)
                         .setIconSize(iconWidth, iconHeight);

        // The loop variable is copied into a final local so the lambda can capture the position of
        // each iteration.
        final int position = pos;
        navButtons[pos].setOnItemClickListener(v ->
            onMenuClicked(position,v));
      }
     return this;
   }

  /**
   * Swaps the edit button's click handler so that tapping it shows the restriction dialog with
   * restrictionText instead of opening the edit form. resetEditButton restores the normal style
   * and handler.
   */
  public void restrictEditButton(String restrictionText){
    // green...
    int greenColor = Color.parseColor("#037234");
    navButtons[1] = ((CustomNavButton) findViewById(buttonIds[1]))
            .setIconTint(R.color.colorPrimaryDark)
            .setTextColor(greenColor)
    ;
    navButtons[1].setOnItemClickListener(v -> this.onRestrictionClicked(restrictionText,v));
  }

  public void resetEditButton(){
    navButtons[1] = ((CustomNavButton) findViewById(buttonIds[1]))
            .setIconTint(R.color.mdtp_white)
            .setTextColor(Color.WHITE)
    ;
    navButtons[1].setOnItemClickListener(v -> this.onEditClicked(v));
  }

  /**
   * Refreshes the sheet with the current clicked AED before making the menu visible. It always
   * returns true.
   */
  public boolean show2(){
    View bottomMenu =  findViewById(R.id.bottomMenuAed);
    refreshClickedAed();
    bottomMenu.setVisibility(VISIBLE);
    return true;
  }

  public boolean hide(){
    View bottomMenu =  findViewById(R.id.bottomMenuAed);
    bottomMenu.setVisibility(GONE);
    return true;
  }

  /**
   * The message is HTML: the first text, a line break, restrictionText in bold, a line break, then
   * the second text. Html.fromHtml with flag 0 renders it.
   */
  public void showRestrictionDialog(String restrictionText) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);

    alertDialogBuilder.setTitle(R.string.information);
    Drawable dr = context.getResources().getDrawable(R.drawable.ic_report_info);
    dr.setTint(context.getResources().getColor(R.color.colorPrimary));
    alertDialogBuilder.setIcon(dr);
    alertDialogBuilder.setMessage(Html.fromHtml(context.getResources().getString(R.string.popin_msg_upd_restriction_1)+ "<BR>" +"<b>"+restrictionText+"</b>" + "<BR>"+ context.getResources().getString(R.string.popin_msg_upd_restriction_2),0));
      //Getting the alert dialog
    dialog = alertDialogBuilder.create();
    dialog.show();
  }


  // Sends the validation once the user confirmed it
  private void onValidateConfirmed(View view, DialogInterface dialog,int id) {
    Log.d("TEST_VALIDATE","OK Button");
    // We send the validation of this AED to the backend.
    String localUdid = String.valueOf(AppUtils.getUdid(context));
    String aedId  = String.valueOf(detailSheet.getIdAED());

    // The timeout is in seconds, as passed to timeout() below.
    int defaultTimeout = 5;

    // onErrorResumeNext catches every upstream error, not only timeouts, and completes through
    // onValidateTimeout. Completion then runs hideProgress. The progress dialog opens on subscribe
    // and is dismissed on completion or on error.
    navigator.getNetworkManager().getAedApi()
            .validate(aedId,localUdid)
            .compose(RxTools.ioMainSchedulers())
            .timeout(defaultTimeout,TimeUnit.SECONDS)
            .onErrorResumeNext((Throwable error) -> onValidateTimeout(view,error))
            .doOnSubscribe(subscription -> showProgress(subscription))
            .doOnComplete(CustomBottomMenuAed::hideProgress)
            .subscribe(validate -> onValidateSuccess(view,validate),CustomBottomMenuAed::onValidateError);
  }

  // Ends the request with no result, so neither onValidateSuccess nor onValidateError runs.
  private Observable<Validate> onValidateTimeout(View view, Throwable error) {
    RxTools.dismissProgressDialog();
    Log.d("TEST_VALIDATE","Time Out: " + error.toString());
    AppUtils.showSnackbar(context, context.getString(R.string.connection_issue), view);
    return Observable.empty();
  }

  /**
   * This runs only for an error that gets past onErrorResumeNext, for example an exception thrown
   * inside onValidateSuccess, which RxJava forwards to the error callback.
   */
  public static void onValidateError(Throwable throwable) throws Exception {
    Log.d("TEST_VALIDATE","Error occurred: " + throwable.toString());
    RxTools.dismissProgressDialog();
    throwable.printStackTrace();
  }

  /**
   * mapView.getMyPosition() must return a non-null position, because location.toString() is called
   * on it. The AED's validate value is set to 1 before refreshClickedAed(), so the sheet redraws
   * it as confirmed.
   */
  private void onValidateSuccess(View view, Validate validateResponse) throws Exception {
    Log.d("TEST_VALIDATE","Trying to send informations ... subscribed called");
    LatLng location = mapView.getMyPosition();
    Log.d("TEST_VALIDATION","myPosition: "+ location.toString());
    Log.d("TEST_VALIDATION","zoomToPosition: ");
    findCurrentPlace(location, mapView);

    mapView.setClickedAed(detailSheet.getmClickedAed());
    detailSheet.getmClickedAed().setValidate(1);
    refreshClickedAed();

    AppUtils.showSnackbar(context,getContext().getString(R.string.confirmed_aed),view);
    detailSheet.collapse();
  }

  public static void onCancelClicked(DialogInterface dialog,int id) {
    Log.d("TEST_VALIDATE","Cancel Button");
  }

  /**
   * Subscribes without setting schedulers here. Results replace the map markers through
   * showAedMarkers, and failures are only logged.
   */
  public static void findCurrentPlace(LatLng location,MapController mapController){
    Log.d("TEST_VALIDATION","findCurrentPlace: ");

    // Update the AEDs around the given position
    mapController.getPresenter()
            .findNearbyAeds(true, location.latitude, location.longitude)
            .subscribe(
                    aedResponse -> showAedMarkers(mapController,aedResponse),
                    CustomBottomMenuAed::onAedsError
            )
            ;
  }

  public static void showAedMarkers(final MapController mapController, AedResponse aedResponse) throws Exception {
    Log.d("TEST-POS","AroundMe: new data arriving (subscribe called)");

    AppLogger.logEvent("TEST-CACHE", "BaseMapPresenter: showing NETWORK response: "  + aedResponse.getAeds());
    Log.d("TEST-POS","aedResponse: "+ aedResponse);
    List data = aedResponse.getAeds();
    Log.d("TEST-POS","aeds: "+ data);
    // A null or empty list leaves the current markers in place instead of clearing the map.
    if (data != null && !data.isEmpty()) {
      mapController.getMarkersManager().clearMarkers();
      mapController.getMarkersManager().addMarkers(data);
    }
  }

  public static void onAedsError(Throwable throwable) throws Exception {
    Log.d("TEST-POS","AroundMe: new data arriving but ERROR (subscribe called) : "+throwable.toString());
    AppLogger.logEvent("TEST-CACHE", "BaseMapPresenter: Error RETRIEVING aeds: " + throwable.toString());
  }

  public static void hideProgress() throws Exception {
    RxTools.dismissProgressDialog();
    Log.d("TEST_VALIDATE","dismissProgressDialog");
  }

  private void showProgress(Disposable subscription) throws Exception {
      Log.d("TEST_VALIDATE","Trying to send informations ... subscribed!");
      RxTools.showProgressDialog((Activity) context,R.string.loading);
      Log.d("TEST_VALIDATE","showProgressDialog");
  }

  private void onMenuClicked(final int n, View view) {
    // empty loop, has no effect
    for (int i = 0; i < 5; i++) {
    }
    Bundle bundleToSend = new Bundle();
    switch (n){
      // Collapses an expanded sheet first. Mode 4 is shown and the loading indicator is set only
      // when a network connection is available.
      case 0: {
        Log.d("TEST_MENU_AED","Direction Clicked");
          if (detailSheet.isExpanded()) {
              detailSheet.collapse();
          }
          boolean internetIsAvailable = navigator.getNetworkManager().isConnected();

          if (internetIsAvailable) {
              ((MainActivity) detailSheet.getActivity()).setLoadingIndicator(true);
              detailSheet.getmCustomMap().getModeManager().show(4);
          } else {
              detailSheet.getView().showMessage(detailSheet.getActivity().getString(R.string.network_not_available));
          }
          break;
      }
      case 1: {
        Log.d("TEST_MENU_AED","Edit Clicked");
        detailSheet.openEditForm();
        break;
      }
      // The AED is confirmed only within 1000 distance units of the device. For example, a
      // distance of 850 opens the confirmation dialog, while 1000 or 1200 shows the away-from-AED
      // message. A missing map or position shows the localisation message instead. The break
      // inside the if skips the snackbar.
      case 2: {
        Log.d("TEST_MENU_AED","Validation Clicked");
        String message;
        if (detailSheet.getmCustomMap() != null && (detailSheet.getmCustomMap().getMyPosition() != null)) {
          LatLng currentPosition = detailSheet.getmCustomMap().getMyPosition();
          float distance = DistanceUtils.distanceBetween(
                  currentPosition.latitude,
                  currentPosition.longitude,
                  detailSheet.getmClickedAed().getLat(),
                  detailSheet.getmClickedAed().getLon());

          Log.d("TEST_VALIDATE","distance : " + distance);
          // Confirmation is only allowed within 1 km of the AED
          if ( Float.compare(distance, 1_000.0f) < 0 ) {
            // Show confirmation dialog
            showConfirmDialog(view);
            break;
          } else {
            message = context.getString(R.string.away_from_aed);
          }

        } else {
          message = context.getString(R.string.localisation_problem);
        }

        AppUtils.showSnackbar(context, message, view);

        break;
      }
      // The report screen receives the UDID, the AED id and the AED's temporary-problem value
      // under these keys.
      case 3: {
        Log.d("TEST_MENU_AED","Report a Problem Clicked");
        Bundle bundle = new Bundle();
        bundle.putString("AED_REPORT_UDID", AppUtils.getUdid(context));
        bundle.putString("AED_REPORT_ID", String.valueOf(detailSheet.getIdAED()));
        bundle.putInt("AED_TEMPORARY_PROBLEM", detailSheet.getmClickedAed().getTemporaryProblem());
        navigator.getNavigator().showScreenWithArguments("FRAGMENT_AED_REPORT", bundle);

        break;
      }
      // Close acts only when the sheet is expanded. It scrolls the sheet back to the top before
      // collapsing it.
      case 4: {
        Log.d("TEST_MENU_AED","Close Clicked");
        if (detailSheet.isExpanded()) {
          detailSheet.getmBottomSheet().smoothScrollBy(0, 0);
          detailSheet.getmBottomSheet().smoothScrollTo(0, 0);
          detailSheet.collapse();
        }
        break;
      }
      default: break;
    }

  }


  /**
   * true selects the resolve wording and false the normal report title. setupButtons() must have
   * run so that navButtons[3] exists.
   */
  public void setReportProblemTitle(boolean status) {
      if (status) {
          navButtons[3].setText(this.context.getString(R.string.report_problem_title_resolve));
      } else {
          navButtons[3].setText(this.context.getString(R.string.report_problem_title));
      }
  }

  private void onRestrictionClicked(String text, View view) {
    showRestrictionDialog(text);
  }


  private void onEditClicked(View view) {
    detailSheet.openEditForm();
  }

  /**
   * The dialog cannot be dismissed without a choice. OK starts onValidateConfirmed with the tapped
   * view for snackbars, and Cancel only logs.
   */
  public void showConfirmDialog(final View view) {
    final CustomBottomMenuAed view2 = this;
    AlertDialogBuilder.create(context,R.style.MyAlertDialogStyle)
            .setTitle(getContext().getString(R.string.confirm_aed))
            .setMessage(getContext().getString(R.string.confirm_aed_question))
            .setPositiveButton(R.string.ok,((dialog, id) -> view2.onValidateConfirmed(view, dialog,id)))
            .setNegativeButton(R.string.cancel,CustomBottomMenuAed::onCancelClicked)
            .setCancelable(false)
            .show();
  }

  /**
   * Redraws the sheet from its own current clicked AED. show2 and onValidateSuccess use this to
   * reflect the latest state.
   */
  public void refreshClickedAed() {
      detailSheet.showAed(detailSheet.getmClickedAed());
  }

}
