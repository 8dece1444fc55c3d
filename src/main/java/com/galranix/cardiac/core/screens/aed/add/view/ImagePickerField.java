/*
 * Form field that inflates an image-picker layout and passes each FieldWidget operation (reset,
 * getting and setting the value, validity and the validator) on to its ImagePicker. Those five
 * overrides all read the imagePicker field, so it must be assigned before any of them is called.
 * onShow and onHide do nothing.
 */
package com.galranix.cardiac.core.screens.aed.add.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;
import com.galranix.cardiac.core.tools.view.pickers.ImagePicker;

import unnamed.FieldValidator;

public class ImagePickerField extends FieldWidget {

    public Context context;
    public LinearLayout mainLayout;
    public ImagePicker imagePicker;
    public ImageView imageView;
    public boolean imageSelected;

    public ImagePickerField(Context context) {
        super(context);
        initView(context);
    }

    public ImagePickerField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImagePickerField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each constructor calls this after its superclass constructor. Inflating with this view as
     * root attaches the layout's views as children, so the findViewById lookups search them.
     * imageSelected starts false and nothing shown here changes it.
     */
    public final void initView(Context context) {
        this.context = context;
        View.inflate(getContext(), R.layout.field_image_picker, this);
        mainLayout = findViewById(R.id.mainLayout);
        imageSelected = false;
        imageView = mainLayout.findViewById(R.id.imageView);
    }

    @Override
    public void reset() {
        imagePicker.reset();
    }

    @Override
    public void setValue(Bundle bundle) {
        imagePicker.setValue(bundle);
    }

    @Override
    public Bundle getValue() {
        return imagePicker.getValue();
    }

    @Override
    public boolean isValid() {
        return imagePicker.isValid();
    }

    @Override
    public void setValidator(FieldValidator validator) {
        imagePicker.setValidator(validator);
    }

    public void onShow() {

    }

    public void onHide() {

    }
}
