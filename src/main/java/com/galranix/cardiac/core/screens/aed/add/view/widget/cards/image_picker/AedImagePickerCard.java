/*
 * Builds a form card that shows an AED picture and lets the user pick a new one. The setters store
 * the field name, fragment and activity. build() then puts an AedImagePicker into a FormView,
 * wires an ImagePicker to that field's ImageView and the card's main layout, and sets the header
 * click zone to trigger the picker. After build(), validity and the card's value come from the
 * ImagePicker, while setValue only feeds the displayed image and the bundle that build() uses as
 * the form's initial values.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.image_picker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;
import com.galranix.cardiac.core.tools.view.pickers.ImagePicker;

import unnamed.LifecycleProvider;

public class AedImagePickerCard extends FormCard {

    /**
     * Initial values handed to the FormView in build(). Calling setValue before build() changes
     * what the form starts with.
     */
    public Bundle savedBundle;
    public AedImagePicker picker;
    public ImagePicker imagePicker;
    public Activity activity;
    public Fragment fragment;

    public AedImagePickerCard(Context context) {
        super(context);
    }

    public AedImagePickerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AedImagePickerCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        this.context = context;
        this.savedBundle = new Bundle();
        // Stays null until build(). isValid, getValue and onPickClick dereference it, so calling
        // them before build() throws a NullPointerException.
        this.imagePicker = null;
        this.picker = new AedImagePicker(this.context);
        super.setTitle(this.context.getString(R.string.aed_pictures_card_title));
    }

    private void onPickClick(View view) {
        // Lets taps on the header click zone open the same picker flow as a tap on the ImagePicker
        // itself.
        this.imagePicker.callOnClick();
    }

    /**
     * These setters return this for chaining. Call them before build(), which reads resultKey,
     * fragment and activity.
     */
    public AedImagePickerCard setFieldName(String name) {
        this.resultKey = name;
        return this;
    }

    public AedImagePickerCard setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public AedImagePickerCard setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public AedImagePickerCard build() {
        FormView formView = new FormView(this.context);
        formView.addField(this.picker).setValues(true, savedBundle).build();
        super.setFormView(formView);

        // The ImagePicker writes into the picker's ImageView, so a picked image replaces the one
        // setValue loaded. The fragment is cast to LifecycleProvider, so a fragment that does not
        // implement it makes build() throw ClassCastException.
        this.imagePicker = new ImagePicker(this.context)
                .attachActivity(this.activity)
                .withLabel(this.resultKey)
                .attachFragment(this.fragment)
                .setImageView(this.picker.getImageView())
                .setClickTargets(new View[]{mainLayout})
                .bindErrorHandler((LifecycleProvider) this.fragment);

        // The icon button gets a null listener here; picking is reached through the click zone set
        // below.
        super.addIconButton(R.drawable.ic_add_a_photo_black_24px, null);

        super.setFieldViews(null);
        super.setClickZoneListener(view -> this.onPickClick(view));

        super.rebuild();

        return this;
    }

    // ----------------------------------------
    // FormCard implementation
    // ----------------------------------------

    @Override
    public boolean isValid() {
        return this.imagePicker.isValid();
    }

    @Override
    public Bundle getValue() {
        // The value comes from the ImagePicker, not from savedBundle or the AedImagePicker field,
        // so an image set only through setValue is not part of the result.
        Bundle result = this.imagePicker.getValue();
        return result;
    }

    @Override
    public void setValue(Bundle value) {
        // The bundle is kept for a later build() and is also shown at once through the inner
        // field.
        this.savedBundle = value;
        this.picker.setValue(value);
    }

}
