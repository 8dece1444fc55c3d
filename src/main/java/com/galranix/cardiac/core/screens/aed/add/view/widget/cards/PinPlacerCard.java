/*
 * Shows a map preview of one AED location inside a form card and lets the user move it through the
 * pin placer activity. initViews prepares the context, an empty state and the title, build creates
 * the SimpleMap, and setValue then loads the prefilled lat/lon, puts a marker there and wires the
 * card click. The click starts the pin placer with the state as extras, and handlePinResult stores
 * the returned lat/lon in currentState. isModified compares that state with savedState, and
 * getValue hands currentState to the form.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.SimpleMap;
import com.galranix.cardiac.core.tools.view.map.pin_placer.view.PinPlacerActivity;

import java.io.Serializable;
import java.util.List;

import androidx.activity.result.ActivityResult;
import unnamed.ActivityResults;
import unnamed.AppContainer;
import unnamed.FieldValidator;
import unnamed.LifecycleProvider;

public class PinPlacerCard extends FormCard implements LifecycleProvider {
	public Context context;
	public SimpleMap  simpleMap;
	/**
	 * Last known marker position, set by setValue, withPosition or a pin result.
	 */
	public LatLng position;
	public int zoomLevel;
	public CustomMap customMap;

	/**
	 * AED list sent to the pin placer; setValue replaces it with the custom map's list when a
	 * CustomMap is bound.
	 */
	public List<Aed> aedList;

	public PinPlacerCard(Context context) {
		super(context);
	}

	public PinPlacerCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinPlacerCard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public static void onMapReady(GoogleMap googleMap) {
	}

	/*
	 * Reads the position chosen in the pin placer, stores it as the card value
	 * and moves the marker there
	 */
	private void handlePinResult(ActivityResult r) throws Exception {
		// Only RESULT_OK changes anything. A cancelled pin placer leaves position, currentState
		// and the marker as they were.
		if(r.getResultCode() == Activity.RESULT_OK) {
			double lon, lat;

			// getDouble gives 0.0 for a missing key, so a result without coordinates moves the pin
			// to 0,0.
			Bundle extras = r.getData().getExtras();
			lat = extras.getDouble("lat");
			lon = extras.getDouble("lon");

			Log.d("TEST-POS", "Result is lat: " + lat + ", lon: " + lon);
			position = new LatLng(lat, lon);
			// currentState is replaced, not changed in place. setValue made savedState the same
			// Bundle, so replacing it keeps the prefilled coordinates for isModified. The new
			// Bundle no longer holds "AED_LIST".
			currentState = new Bundle();
			currentState.putDouble("lon", lon);
			currentState.putDouble("lat", lat);
			applyResult(r.getData().getExtras());
			simpleMap.moveMarker(position);
		}
	}

	/**
	 * Uses the activity bound through withActivity, so that call must come before the first click.
	 */
	private void launchPinPlacer(Intent intent, View v) {
		ActivityResults.with(activity).start(intent).subscribe(this::handlePinResult);
	}

	public void setError(String error) {

	}

	/**
	 * Compares saved and current coordinates with exact double equality, lat first, then lon.
	 * Since setValue makes both fields one Bundle, this stays false until a pin result replaces
	 * currentState; e.g. saved lat 45.0 and picked 45.1 gives true, while picking the same point
	 * again gives false.
	 */
	@Override
	public boolean isModified() {
		double savedLat = savedState.getDouble("lat");
		double currentLat = currentState.getDouble("lat");
		if(savedLat != currentLat)
			return true;

		double savedLon = savedState.getDouble("lon");
		double currentLon = currentState.getDouble("lon");
		if(savedLon != currentLon)
			return true;

		return false;
	}

	/**
	 * Sets up the MapView pointing at the given position and opens the
	 * pin placer when the card is clicked.
	 */
	@Override
	public void setValue(Bundle prefillData) {

		if(prefillData != null){
			currentState = new Bundle();

			// Missing keys read as 0, so a Bundle without them prefills an AED with id 0 at 0,0.
			long aedId= prefillData.getLong("AED_ID");
			double newLat, newLon;
			newLat = prefillData.getDouble("lat");
			newLon = prefillData.getDouble("lon");

			Log.d("TEST-POS", "Prefill called with lat: " + newLat + ", lon: " + newLon);

			currentState.putDouble("lat", newLat);
			currentState.putDouble("lon", newLon);

			// From here savedState and currentState are the same Bundle until a pin result
			// replaces currentState.
			savedState = currentState;

			position = new LatLng(newLat, newLon);
			Aed aed = new Aed();
			aed.setId(aedId);
			aed.setLat(newLat);
			aed.setLon(newLon);
			if(position != null) {
				// simpleMap is null until build(), so setValue must be called after build().
				simpleMap
						.addMarker(aed, position)
						.withUserPosition(position);

				Intent i = new Intent(context, PinPlacerActivity.class);
				// A bound CustomMap takes precedence over a list given by withAedList.
				if(customMap!=null)
					aedList = customMap.getAedList();
				// The list object must be Serializable at runtime or this cast throws
				// ClassCastException; a null list is stored as null.
				currentState.putSerializable("AED_LIST", (Serializable)aedList);
				// The extras are copied into the Intent now, and the same Intent serves every
				// later click, so the pin placer always receives the coordinates given to setValue
				// and this list.
				i.putExtras(this.currentState);

				super.setClickZoneListener(v -> launchPinPlacer(i, v));
			}
		}
	}

	/**
	 * The cast relies on bindActivity returning this card.
	 */
	public PinPlacerCard withActivity(Activity activity) {
		return (PinPlacerCard) super.bindActivity(activity);
	}

	public PinPlacerCard withAedList(List<Aed> aedList) {
		this.aedList = aedList;
		return this;
	}

	public PinPlacerCard withResultCallback(AppContainer resultCallback) {
		super.auxiliaryHolder = resultCallback;
		return this;
	}

	@Override
	public PinPlacerCard build() {
		LinearLayout contentView = new LinearLayout(context);
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400);
		contentView.setLayoutParams(params);

		simpleMap = new SimpleMap(context).hideLayersButton().loadMapAsync(PinPlacerCard::onMapReady);

		contentView.addView(simpleMap);

		super.setContentView(contentView);
		super.setContentPadding(0);

		super.setImage(context.getDrawable(R.drawable.ic_location_pin));

		super.addIconButton(R.drawable.ic_mode_edit_black_24px, null);
		super.setFieldViews(null);
		super.rebuild();
		return this;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	/**
	 * Returns the live currentState Bundle itself, so callers see later pin results and any change
	 * they make reaches isModified.
	 */
	@Override
	public Bundle getValue() {
		return currentState;
	}

	public PinPlacerCard withCustomMap(CustomMap customMap) {
		this.customMap = customMap;
		return this;
	}

	public void onDetach() {

	}

	public PinPlacerCard withChangeListener(FormCard.ValidityCallback callback) {
		return (PinPlacerCard) super.setValidityCallback(callback);
	}

	public void setSummary(String summary) {

	}

	/**
	 * Only stores the position; the marker is placed from the lat/lon given to setValue, which
	 * also overwrites this field.
	 */
	public PinPlacerCard withPosition(LatLng position) {
		Log.d("TEST-POS", "Position passed: " + position);
		this.position = position;
		return this;
	}

	@Override
	public void reset() {

	}

	@Override
	public void setValidator(FieldValidator validator) {

	}

	@Override
	public void initViews(Context ctx) {
		super.initViews(ctx);
		this.context = ctx;

		this.currentState = new Bundle();

		this.position = null;
		this.simpleMap = null;
		this.zoomLevel = 16;

		super.setTitle(context.getString(R.string.aed_pin_placer_card_title));
	}

	public void release() {

	}
}
