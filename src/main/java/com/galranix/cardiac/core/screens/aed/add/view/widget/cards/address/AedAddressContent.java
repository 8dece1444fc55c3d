/*
 * Read-only summary of an address inside a form: setupViews inflates a layout with an address
 * block and a fetch-error block and labels the text rows, and setValue fills them from a Bundle or
 * switches to the error block. Each constructor runs setupViews, so the views exist before any
 * setValue call. It always reports itself valid, and getValue returns the value field as it
 * stands.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.address;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.TextInfo;

import unnamed.FieldValidator;

public class AedAddressContent extends FieldWidget {
	public Bundle value;

	public LinearLayout mainLayout;

	public LinearLayout addressLayout;
	public LinearLayout fetchErrorLayout;

	public TextInfo countryField, zipCodeField, cityField, stateField;
	public TextInfo addressField;

	public TextView googleFetchError;

	public AedAddressContent(Context context) {
		super(context);
		setupViews(context);
	}

	public AedAddressContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews(context);
	}

	public AedAddressContent(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupViews(context);
	}

	/**
	 * A null Bundle leaves the views untouched. The fetch-error flag is read with getBoolean, so
	 * an absent key counts as false and shows the address block. Each address key is applied only
	 * when present; a missing one keeps whatever text the row already shows, e.g. an earlier city
	 * stays when the new Bundle has no CITY.
	 */
	@Override
	public void setValue(Bundle prefillData) {
		if(prefillData != null) {
			if(prefillData.getBoolean("EXTRA_GOOGLE_ADDR_FETCH_ERROR")) {
				addressLayout.setVisibility(GONE);
				fetchErrorLayout.setVisibility(VISIBLE);
			} else {
				fetchErrorLayout.setVisibility(GONE);
				addressLayout.setVisibility(VISIBLE);

				String address = prefillData.getString("FIRST_ADDRESS");
				String city = prefillData.getString("CITY");
				String postCode = prefillData.getString("ZIP_CODE");
				String country = prefillData.getString("COUNTRY");
				String state = prefillData.getString("STATE");

				if (address != null)
					setAddress(address);
				if (postCode != null)
					setZipCode(postCode);
				if (country != null)
					setCountry(country);
				if (city != null)
					setCity(city);
				// The state row is labelled here rather than in setupViews, so it carries a label
				// only once a state has been shown.
				if (state != null) {
					stateField.setLabel(context.getString(R.string.aed_address_card_state));
					setState(state);
				}
			}
		}
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public Bundle getValue() {
		return this.value;
	}

	/**
	 * Inflates into this widget itself, so the ids below resolve under mainLayout. The address row
	 * takes the card title as its label.
	 */
	public void setupViews(Context ctx) {
		// context is set first because the labels below read their strings from it.
		this.context = ctx;

		View.inflate(ctx, R.layout.form_aed_address_launcher_field, this);

		mainLayout = findViewById(R.id.mainLayout);

		addressLayout = mainLayout.findViewById(R.id.addressLayout);
		fetchErrorLayout = mainLayout.findViewById(R.id.fetchErrorLayout);

		googleFetchError = mainLayout.findViewById(R.id.googleFetchError);
		addressField = mainLayout.findViewById(R.id.address);
		countryField  = mainLayout.findViewById(R.id.country);
		zipCodeField  = mainLayout.findViewById(R.id.zipCode);
		cityField = mainLayout.findViewById(R.id.city);
		stateField = mainLayout.findViewById(R.id.state);

		addressField.setLabel(context.getString(R.string.aed_address_card_title));
		countryField.setLabel(context.getString(R.string.aed_address_card_country));
		zipCodeField.setLabel(context.getString(R.string.aed_address_card_zip_code));
		cityField.setLabel(context.getString(R.string.aed_address_card_city));
	}

	@Override
	public void reset() {

	}

	@Override
	public void setValidator(FieldValidator validator) {

	}

	public void setAddress(String address) {
		addressField.setText(address);
	}

	public void setCity(String city) {
		cityField.setText(city);
	}

	public void setCountry(String country) {
		countryField.setText(country);
	}

	public void setState(String state) {
		stateField.setText(state);
	}

	public void setZipCode(String zipCode) {
		zipCodeField.setText(zipCode);
	}
}
