package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.address;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.material.MaterialText;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import unnamed.AlertDialogBuilder;
import unnamed.CountryCodes;
import unnamed.FormBuilder;
import unnamed.FragmentUtils;
import unnamed.FormValidationListener;

/**
 * Edits an address in a form and finishes with RESULT_OK, carrying the field values as extras.
 * Cancelling gives RESULT_CANCELED.
 */
public class AedAddress extends AppCompatActivity {
	public final String tag = "TEST";

	public static FormView getFormView(AedAddress context) {
		return context.formView;
	}

	public View rootView;

	public FormView formView;

	/** The address information that must be prefilled */
	public Bundle extras;


	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		rootView = getLayoutInflater().inflate(R.layout.frag_form_aed_add_address, null);
		setContentView(rootView);
		// getExtras() returns null for an intent without extras. Both keySet() calls below need a
		// non-null Bundle, so callers must always attach extras, even empty ones.
		this.extras = getIntent().getExtras();

		// Only the first address line is validated: it needs at least two characters, per
		// isValidText.
		MaterialText.Validator isNotOutside = text -> isValidText(text);

		setupToolbar();

		FormCard formCard = rootView.findViewById(R.id.formCard);
		formView = new FormView(this);
		FormBuilder formBuilder = formView.getFormBuilder();

		formView
				.addField(formBuilder.textField(
						"FIRST_ADDRESS",
						getString(R.string.aed_address_card_first),
						isNotOutside))
				.addField(formBuilder.textField(
						"SECOND_ADDRESS",
						getString(R.string.aed_address_card_second),
						null))
				.addField(formBuilder.doubleTextField(
						new String[] {
								getString(R.string.aed_address_card_zip_code),
								getString(R.string.aed_address_card_city)
						},
						new String[] {
								getString(R.string.aed_address_card_zip_code_error),
								getString(R.string.aed_address_card_city_error)
						},
						new String[] {
								"ZIP_CODE",
								"CITY"
						}))
				.addField(createCountryField())
				.addField(formBuilder.textField(
						"STATE",
						getString(R.string.aed_address_card_state),
						getString(R.string.aed_address_card_state_error),
						null))
				.addField(formBuilder.doubleTextField(
						new String[] {
								getString(R.string.aed_address_card_floor),
								getString(R.string.aed_address_card_building)
						},
						new String[] {
								getString(R.string.aed_address_card_floor_error),
								getString(R.string.aed_address_card_building_error)
						},
						new String[] {
								"FLOOR",
								"BUILDING"
						}))
				.setValues(!extras.keySet().isEmpty(), extras)
				.build();

		formCard
				.setTitle(getString(R.string.aed_address_card_title))
				.setFormView(formView)
				.build();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		FragmentUtils.inflateMenu(menu, this, R.menu.menu_back_validate);
		MenuItem validate = menu.findItem(R.id.action_validate);

		formView.bindSubmitItem(validate, new FormValidationListener() {
			/**
			 * The user clicked the validation MenuItem but the form wasn't valid.
			 * Show an error to make the user aware of it.
			 */
			@Override
			public void onInvalid() {
				showError(getString(R.string.general_form_error));
			}

			/**
			 * The user clicked the validation MenuItem. If the form is valid, send
			 * its result back to the calling activity.
			 */
			@Override
			public void onValid(Bundle saveTo) {
				// Validity is checked again before returning, and failure shows the same error as
				// onInvalid.
				if(!getFormView(AedAddress.this).isValid()) {
					showError(getString(R.string.general_form_error));
				} else {
					// The Bundle passed in is not used. The result is read fresh from the form.
					saveTo = getFormView(AedAddress.this).getResult();
					returnResult(saveTo);
				}
			}
		});
		return true;
	}

	/*
	 * Builds a spinner of the available country codes, used to choose between different
	 * countries
	 */
	public View createCountryField() {
		FragmentUtils.logBundle(this.extras, "TEST_COUNTRY");
		// Keys are country codes and values their labels. The two arrays pair by index because
		// keySet() and values() of the same map iterate in the same order.
		Map<String, String> hm_codes = CountryCodes.getCodes(this);
		Set<String> keySet = hm_codes.keySet();
		String[] keyArray = keySet.toArray(new String[keySet.size()]);
		Collection<String> collection = hm_codes.values();
		String[] valuesArray = collection.toArray(new String[collection.size()]);
		SpinnerCountry spi_c_a;
		spi_c_a = new SpinnerCountry(this);
		spi_c_a.setResultKey("COUNTRY");
		return spi_c_a
				.withItems(valuesArray, keyArray)
				.withErrorMessage(getString(R.string.aed_address_card_country_error))
				.withHint("Country")
				.withColor(R.color.colorPrimary)
				.withSearch(true)
				.setOnValueSelected(listener -> logItem(listener))
				.build(!extras.keySet().isEmpty(), this.extras);
	}

	public static void logItem(Object item) {
		Log.d("TEST_COUNTRY", "item: " + item);
	}

	/**
	 * Returns true only for strings of two or more characters, taken from the text typed in editText.
	 */
	public static boolean isValidText(TextInputEditText editText) {
		String input = editText.getText() == null ? null : editText.getText().toString();
		if(input == null)
			return false;
		return input.length() > 1;
	}

	/**
	 * Cancel the activity
	 */
	private void cancel(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void showError(String str) {
		AlertDialogBuilder.showMessage(str, getString(R.string.general_err_label), Color.RED, rootView);
	}

	/**
	 * Finish the activity and send the result back to the activity that launched
	 * it in order to get a result.
	 * @param result the Bundle with all the address fields entered by the user.
	 */
	public void returnResult(Bundle result) {
		Intent i = new Intent();
		i.putExtras(result);
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Set up the toolbar, whose navigation button cancels the activity.
	 */
	public void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		// The navigation button ends the activity with RESULT_CANCELED and no data.
		toolbar.setNavigationOnClickListener(this::cancel);
	}
}
