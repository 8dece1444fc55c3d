package com.galranix.cardiac.core.screens.aed.detail.view.widget.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import androidx.activity.result.ActivityResult;
import unnamed.ActivityResults;

/**
 * Card that shows an AED address and opens a separate editor screen on a card click or on the edit
 * icon; an accepted result replaces value.
 */
public class AedAddressCard extends FormCard {

    public Activity activity;

    @Override
    public boolean isModified() {
        return addressWidget.hasChanged(this.savedState);
    }

    public AedAddressCard setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public AedAddress addressWidget;

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        this.context = context;
        // create sub views
        this.value = new Bundle();
        // The widget is created here but only added to a form in build(), so build() must run
        // before the card shows it.
        addressWidget = new AedAddress(this.context);

        setTitle(this.context.getString(R.string.aed_address_card_title));
    }

    @Override
    public AedAddressCard build() {
        FormView formView = new FormView(context);
        formView.addField(addressWidget).setValues(true, value).build();
        // display subviews in FormCard
        super.setFormView(formView);
        super.setImage(context.getDrawable(R.drawable.ic_location_pin));

        // card click listener and add icon button
        super.setClickZoneListener(this::onCardClick);
        super.addIconButton(R.drawable.ic_mode_edit_black_24px, this::onEditClick);
        super.setFieldViews(null);
        super.build();


        return this;
    }

    private void onCardClick(View v) {
        openAddressEditor();
    }

    private void onEditClick(View v) {
        openAddressEditor();
    }

    public final void openAddressEditor() {
        // Opens the AedAddress screen in the add package, not the widget of the same simple name
        // in this package, hence the full name.
        Intent intent = new Intent(activity, com.galranix.cardiac.core.screens.aed.add.view.widget.cards.address.AedAddress.class);
        // The editor starts from the last accepted values, so reopening it shows earlier edits.
        intent.putExtras(this.value);
        // setActivity must have been called first; the launcher is built from that activity.
        ActivityResults.from(activity).start(intent).subscribe(this::onAddressResult);
    }

    private void onAddressResult(ActivityResult result) throws Exception {
        // A cancelled or other result leaves value and the display unchanged.
        if (result.getResultCode() == Activity.RESULT_OK) {
            // Applied to the card first, then kept as value so the next edit starts from it.
            Bundle extras = result.getData().getExtras();
            // apply changes
            applyResult(extras);
            // update saved result
            this.value = extras;
        }
    }

    /**
     * Init view
     *
     * @param context
     * @param attrs
     */
    public AedAddressCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Init views
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public AedAddressCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Init view
     *
     * @param context
     */
    public AedAddressCard(Context context) {
        super(context);
    }

    public AedAddressCard withListener(ValidityCallback validityCallback) {
        return (AedAddressCard) setValidityCallback(validityCallback);
    }

}
