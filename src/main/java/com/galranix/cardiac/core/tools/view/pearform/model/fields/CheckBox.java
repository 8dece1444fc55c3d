/*
 * A form field that wraps a platform check box with an optional icon and label. Its value is a
 * Bundle holding one boolean under the inherited resultKey. Every constructor calls init to
 * inflate the layout and find the child views, and the setters then forward to those views.
 * setValue ignores its input, and isValid always reports true.
 */
package com.galranix.cardiac.core.tools.view.pearform.model.fields;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import unnamed.FieldValidator;

public class CheckBox extends FieldWidget
{
    public ImageView icon;
    public TextView label;
    /**
     * The platform class is fully qualified because this class's own name shadows it.
     */
    public android.widget.CheckBox checkBox;

    public CheckBox(Context context) {
        super(context);
        init();
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setValue(Bundle value) {

    }

    @Override
    public void reset() {
        // reset clears the checked state and leaves the box enabled.
        checkBox.setChecked(false);
    }

    /**
     * enable and disable change only clickability, leaving the enabled state untouched.
     */
    @Override
    public void enable() {
        checkBox.setClickable(true);
    }

    @Override
    public void disable() {
        checkBox.setClickable(false);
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
        Bundle value = new Bundle();
        // A new Bundle is built on each call; a ticked box gives true under resultKey, and an
        // unticked one gives false.
        value.putBoolean(resultKey, checkBox.isChecked());
        return value;
    }

    /**
     * init is final, so a subclass cannot override a method that runs from the constructors before
     * its own fields are set.
     */
    public final void init() {
        inflate(getContext(), R.layout.form_checkbox_field, this);

        icon = (ImageView) findViewById(R.id.icon);
        label = (TextView) findViewById(R.id.label);
        checkBox = (android.widget.CheckBox) findViewById(R.id.checkBox);
    }

    public void setLabel(String label) {
        this.label.setText(label);
    }

    public void setLabel(int stringId) {
        // This overload takes a string resource id, which the TextView resolves.
        this.label.setText(stringId);
    }

    public void setIcon(int resId) {
        this.icon.setImageResource(resId);
        // The icon is made visible only when an image is given, so if the layout hides the icon,
        // it shows up only after setIcon.
        icon.setVisibility(View.VISIBLE);
    }

    public void setChecked(boolean checked) {
        this.checkBox.setChecked(checked);
    }

    public void setOnCheckedChanged(CompoundButton.OnCheckedChangeListener listener) {
        // CompoundButton keeps a single listener, so each call replaces the previous one, and null
        // removes it.
        checkBox.setOnCheckedChangeListener(listener);
    }
}
