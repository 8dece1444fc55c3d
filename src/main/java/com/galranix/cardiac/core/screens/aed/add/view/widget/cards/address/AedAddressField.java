/*
 * Form card that summarises an address and edits it in a separate activity. initViews creates the
 * values Bundle and an AedAddressContent; the with... methods fill values, skipping null
 * arguments; build puts the content in a FormView prefilled from values and makes the card
 * clickable. A click starts AedAddress with values as extras, and an OK result is merged into
 * values and shown. isValid and getValue read values, which setValue leaves unchanged.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import androidx.activity.result.ActivityResult;
import unnamed.ActivityResults;
import unnamed.AppContainer;
import unnamed.FieldValidator;
import unnamed.FragmentUtils;

public class AedAddressField extends FormCard {
    /**
     * Accumulated address keys from the with... methods plus everything merged from the edit
     * activity's result.
     */
    public Bundle values;

    public AedAddressContent content;

    public AppContainer host;

    public Activity activity;

    public AedAddressField(Context context) {
        super(context);
    }

    public AedAddressField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AedAddressField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * activity must be set with withActivity before the first click, as both the Intent and
     * ActivityResults use it. The edit activity receives the current values, so it opens
     * prefilled.
     */
    private void onFieldClick(View v) {
        Log.d("TEST-FORM", "AedADdress field clicked");
        Intent intent = new Intent(activity, AedAddress.class);
        intent.putExtras(values);
        ActivityResults.with(activity).start(intent).subscribe(this::handleAddressResult);
    }

    /**
     * Cancelled results change nothing. putAll overwrites matching keys and keeps the rest, e.g.
     * values holding STATE and a result without it still holds STATE; the merged Bundle is then
     * shown through setValue.
     */
    private void handleAddressResult(ActivityResult r) throws Exception {
        if(r.getResultCode() == Activity.RESULT_OK) {
            FragmentUtils.logBundle(r.getData().getExtras(), "TEST-DATA");
            values.putAll(r.getData().getExtras());
            setValue(values);
        }
    }

    public AedAddressField withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void clear() {

    }

    @Override
    public AedAddressField build() {
        FormView formView = new FormView(context);
        formView.addField(content)
                .setValues(true, values)
                .build();

        super.setFormView(formView);
        super.setClickZoneListener(this::onFieldClick);
        super.addIconButton(R.drawable.ic_mode_edit_black_24px, null);

        super.build();

        return this;
    }

    public AedAddressField withFirstAddress(String firstAddress) {
        if(firstAddress != null)
            values.putString("FIRST_ADDRESS", firstAddress);
        return this;
    }

    public AedAddressField withCountry(String country) {
        if(country != null)
            values.putString("COUNTRY", country);
        return this;
    }

    @Override
    public void setValue(Bundle prefillData) {
        content.setValue(prefillData);
    }

    @Override
    public boolean isValid() {
        if(values == null)
            return false;

        String address = values.getString("FIRST_ADDRESS");
        String city = values.getString("CITY");
        // The zip code is read but not required
        values.getString("ZIP_CODE");
        return address != null && city != null
                && address.length() > 0 && city.length() > 0;
    }

    @Override
    public Bundle getValue() {
        return values;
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
        context = ctx;

        values = new Bundle();
        content = new AedAddressContent(context);
        // The application object must implement AppContainer, or this cast throws
        // ClassCastException.
        host = (AppContainer) ctx.getApplicationContext();
        super.setTitle(context.getString(R.string.aed_address_card_title));
    }

    public void onDismiss() { }

    public AedAddressField withState(String state) {
        if(state != null)
            values.putString("STATE", state);

        return this;
    }

    /**
     * Each part is stored on its own, so one can be set while the other is null.
     */
    public AedAddressField withZipCodeAndCity(String zipCode, String city) {
        if(zipCode != null) {
            values.putString("ZIP_CODE", zipCode);
        }

        if(city != null) {
            values.putString("CITY", city);
        }

        return this;
    }
}
