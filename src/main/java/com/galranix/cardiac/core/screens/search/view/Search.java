/*
 * Map search fragment whose onViewCreated creates the presenter and configures the custom map with
 * callbacks. Map clicks turn off the activity's loading indicator, and the camera callback hides
 * the loader image. Once the map is ready, handleIntentAction may switch the map's mode manager
 * from the EXTRA_ACTION argument and starts an update check. That check's subscription is kept in
 * disposables until onDestroyView clears it, and back presses are passed to the map.
 */
package com.galranix.cardiac.core.screens.search.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.main.view.MainActivity;

import unnamed.ScreenNavigator;
import unnamed.BaseFragment;
import unnamed.MapSearchHelper;
import unnamed.MapStateHolder;
import unnamed.NavigationListener;
import unnamed.SearchPresenter;
import unnamed.SearchView;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import unnamed.UpdateHelper;

public class Search extends BaseFragment implements SearchView, ScreenNavigator.BackHandler {
  @BindView(R.id.loaderImage)
  ImageView mLoaderImage;
  @BindView(R.id.mapView)
  CustomMap mMapView;

  public SearchView view;

  public SearchPresenter presenter;
  public CompositeDisposable disposables;

  private void onLatLngSelected(LatLng latLng) {
    // The clicked position is not used; the cast assumes the host activity is MainActivity and
    // throws ClassCastException otherwise.
    if (((MainActivity) activity).isLoadingVisible())
      ((MainActivity) activity).setLoadingIndicator(false);
  }

  private void hideLoader() {
    // The field is null once Search_ViewBinding.unbind has run, so the call is skipped then.
    if (mLoaderImage != null)
      mLoaderImage.setVisibility(View.GONE);
  }

  /**
   * Posted by handleIntentAction to the UI thread, after the arguments were passed to the same
   * mode manager with setExtras.
   */
  public static void engageResponder(final MapStateHolder modeManager) {
    modeManager.setMode(2, true);
  }

  public static void engageResponderAed(final MapStateHolder modeManager) {
    modeManager.setMode(5, true);
  }

  private void handleIntentAction(final GoogleMap googleMap) {
    final String action;
    if (arguments == null) action = null;
    else action = arguments.getString("EXTRA_ACTION");

    // The two checks are not chained with else, but the action cannot equal both strings, so at
    // most one branch runs.
    if (action != null && action.equals("EXTRA_ACTION_ENGAGE_RESPONDER")) {
      final MapStateHolder modeManager = mMapView.getModeManager();
      modeManager.setExtras(arguments);
      activity.runOnUiThread(() -> engageResponder(modeManager));
    } if (action != null && action.equals("EXTRA_ACTION_ENGAGE_RESPONDER_AED")) {
      final MapStateHolder modeManager = mMapView.getModeManager();
      modeManager.setExtras(arguments);
      activity.runOnUiThread(() -> engageResponderAed(modeManager));
    }

    // The check runs on every map-ready call, whatever the action; a null result is not stored.
    final Disposable checkForUpdateDisposable =
            UpdateHelper.checkForUpdate(appContainer, context);

    if (checkForUpdateDisposable != null)
      disposables.add(checkForUpdateDisposable);
  }

  public MapStateHolder getModeManager() {
    // Null when no map view is bound.
    if (mMapView != null)
      return mMapView.getModeManager();
    else return null;
  }

  public CustomMap getMapView() {
    return mMapView;
  }

  @Override
  public boolean handleBack() {
    if (mMapView != null)
      return mMapView.onBackPressed();
    else return false;
  }

  public void showRouteMap() {
    MapSearchHelper.openPlaceSearch(getActivity(), context, mMapView);
  }

  /**
   * Lifecycle Methods
   */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // Created only here, before super.onCreate. onDestroyView clears it.
    disposables = new CompositeDisposable();

    title = "Search Screen";
    screen = new NavigationListener(1, "Search Screen");
    layoutId = R.layout.frag_search;

    super.onCreate(savedInstanceState);

    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                           final Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    view = this;
    // Guarantees a non-null bundle for later reads; handleIntentAction still tests for null.
    arguments = arguments == null ? new Bundle() : arguments;

    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // clear disposes the held subscriptions but leaves the container usable, so a recreated view
    // can add new ones; dispose would make it reject later additions.
    if (!disposables.isDisposed())
      disposables.clear();
  }

  /**
   * Carte & Presenter Methods
   */
  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    presenter = new SearchPresenter(appContainer, context, this);

    // initPresenter receives this.view, set to the fragment in onCreateView; setupMapReady
    // registers handleIntentAction, which is called with the GoogleMap.
    mMapView
      .setActivity(getActivity())
      .requestMyLocation()
      .setAroundMeRequested(true)
      .setSheetPresenter(this)
      .setLocationSource(appContainer.getLocatorProvider())
      .setLocationProvider(appContainer)
      .initPresenter(context, this.view)
      .setMapClickListener(this::onLatLngSelected)
      .setCameraCallback(this::hideLoader)
      .setupMapReady(this::handleIntentAction);
  }
}
