package com.galranix.cardiac.core.tools.view.pearform.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import unnamed.FieldValidator;

/**
 * Base of every form field: a vertical LinearLayout that reads its value from a Bundle (setValue),
 * hands its value back as a Bundle keyed by resultKey (getValue) and says whether that value may be
 * sent (isValid). FormView drives fields only through these members.
 */
public abstract class FieldWidget extends LinearLayout {

    public Context context;
    /** Root of the layout a field inflates into itself, for fields that keep it. */
    public LinearLayout mainLayout;
    /** Key under which the field puts its value in the form's result. */
    public String resultKey;
    /** Last value the field was given or built; subclasses decide what it holds. */
    public Bundle value;
    /** Host screens, for fields that start activities or need a fragment (pickers). */
    public Activity activity;
    public Fragment fragment;

    public FieldWidget(Context context) {
        super(context);
        init(context);
    }

    public FieldWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FieldWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // Private so that a subclass method of the same name (several have an init(Context)) does not
    // run before the subclass's fields exist.
    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    /** Shows the values found in the bundle (the keys the field knows); null is ignored by most. */
    public abstract void setValue(Bundle value);

    /** The field's value under its key(s), or null when it has none. */
    public abstract Bundle getValue();

    /** True when the value may be sent; a field shows its own error when it is not. */
    public abstract boolean isValid();

    /** Empties what the user entered. */
    public abstract void reset();

    public abstract void setValidator(FieldValidator validator);

    public void setResultKey(String resultKey) {
        this.resultKey = resultKey;
    }

    public String getResultKey() {
        return resultKey;
    }

    /** Chainable setResultKey. */
    public FieldWidget withResultKey(String resultKey) {
        setResultKey(resultKey);
        return this;
    }

    /** Lets the user change the value again. */
    public void enable() {
        setEnabled(true);
    }

    /** Shows the value read-only. */
    public void disable() {
        setEnabled(false);
    }

    /**
     * True when the field's value differs from the one saved before, on the keys the field
     * reports. A null on either side counts as unchanged.
     */
    public boolean hasChanged(Bundle savedValue) {
        Bundle current = getValue();
        if (savedValue == null || current == null) {
            return false;
        }
        for (String key : current.keySet()) {
            if (!Objects.equals(current.get(key), savedValue.get(key))) {
                return true;
            }
        }
        return false;
    }

    /** Drops the highlight a card shows once it holds unsaved changes; plain fields have none. */
    public void clearBackground() {
    }

    public FieldWidget bindActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public FieldWidget bindFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }
}
