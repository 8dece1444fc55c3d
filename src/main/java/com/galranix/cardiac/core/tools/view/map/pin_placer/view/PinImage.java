/*
 * A form field widget that shows a WebImage from an inflated layout and exposes it through the
 * image field. Each constructor routes through init, which inflates the layout and looks up the
 * image view. The value, reset and validator hooks keep no state beyond a Bundle that init sets to
 * null, so getValue returns null and isValid always reports true.
 */
package com.galranix.cardiac.core.tools.view.map.pin_placer.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.WebImage;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import unnamed.FieldValidator;

public class PinImage extends FieldWidget
{
    public WebImage image;

    public Context context;
    public Bundle value;

    public LinearLayout layout;

    public PinImage(Context context) {
        super(context);
        init(context);
    }

    public PinImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void setValue(Bundle value) {

    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void setValidator(FieldValidator validator) {

    }

    @Override
    public Bundle getValue() {
        return value;
    }

    public void init(Context context) {
        this.context = context;
        value = null;

        // With this as the root, inflate attaches the layout to this widget and returns the root
        // itself, so the cast holds only if this widget is a LinearLayout.
        layout = (LinearLayout) inflate(getContext(), R.layout.widget_pin_image, this);

        // The search runs from the root, so it finds the WebImage among the children that were
        // just inflated.
        image = (WebImage)layout.findViewById(R.id.webImage);
    }
}
