/*
 * Displays an AED picture inside a form field by inflating a layout that holds one ImageView.
 * setValue reads the "AED_IMAGE" string from the given bundle and, when present, has Picasso load
 * that URL into the view. Validation, validators and reset are no-ops, so this field always
 * reports valid, and getValue returns the inherited value field, which setValue does not write.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.image_picker;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import unnamed.FieldValidator;
import com.squareup.picasso.Picasso;

public class AedImagePicker extends FieldWidget {

    /**
     * Bound in initView from R.id.image. It is exposed so an outer picker can draw into the same
     * view this field loads into.
     */
    public ImageView imageView;

    public AedImagePicker(Context context) {
        super(context);
        initView(context);
    }

    public AedImagePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AedImagePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // ----------------------------------------
    // FieldWidget implementation
    // ----------------------------------------

    @Override
    public Bundle getValue() {
        return this.value;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void setValidator(FieldValidator validator) {
        // Do nothing
    }

    @Override
    public void reset() {
        // Do nothing
    }

    @Override
    public void setValue(Bundle value) {
        // A null bundle or a missing "AED_IMAGE" key leaves whatever image is already shown in
        // place.
        if (value != null) {
            String url = value.getString("AED_IMAGE");
            if (url != null) {
                Picasso.get().load(url).into(imageView);
            }
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    // ----------------------------------------
    // Methods
    // ----------------------------------------

    public void initView(Context context) {
        // Every constructor calls this after super, so imageView is set before setValue or
        // getImageView can run.
        this.context = context;
        View.inflate(context, R.layout.frag_aed_detail_image_picker, this);
        imageView = findViewById(R.id.image);

    }



}
