package com.galranix.cardiac.core.tools.view.pearform.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import java.util.ArrayList;
import java.util.List;

import unnamed.FormBuilder;
import unnamed.FormValidationListener;

/**
 * A form: a vertical column of views. Views that are FieldWidgets (also when nested in a plain
 * container, as FormBuilder's double text field or a block of views) are the form's fields: the
 * form fills them from a Bundle, checks them and gathers their values into one Bundle, its result.
 * Other views (texts, buttons, cards' decorations) are only shown.
 */
public class FormView extends LinearLayout {

    private final List<FieldWidget> fields = new ArrayList<>();
    private FormValidationListener listener;

    public FormView(Context context) {
        super(context);
        init();
    }

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /** Factory of the standard fields; the fields it makes are added with addField. */
    public FormBuilder getFormBuilder() {
        return new FormBuilder(getContext());
    }

    /**
     * Appends the view below the others, at once (also after build). Its fields join the form.
     */
    public FormView addField(View view) {
        if (view == null) {
            return this;
        }
        addView(view);
        collectFields(view);
        return this;
    }

    /** Adds the field under the given result key (the key it takes in the result). */
    public FormView addKeyedField(String key, View view) {
        if (view instanceof FieldWidget) {
            ((FieldWidget) view).setResultKey(key);
        }
        return addField(view);
    }

    public FormView addIf(boolean condition, View view) {
        if (condition) {
            addField(view);
        }
        return this;
    }

    // A FieldWidget is one field even when it holds fields of its own (a card holds a FormView).
    private void collectFields(View view) {
        if (view instanceof FieldWidget) {
            fields.add((FieldWidget) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectFields(group.getChildAt(i));
            }
        }
    }

    /** Draws the drawable between the form's views. */
    public FormView setDivider(int drawableRes) {
        setDividerDrawable(ContextCompat.getDrawable(getContext(), drawableRes));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        return this;
    }

    public FormView setSize(int width, int height) {
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return this;
    }

    /** Number of fields in the form. */
    public int getSize() {
        return fields.size();
    }

    /** Ends a building chain: lays the form out again with what was added. */
    public FormView build() {
        requestLayout();
        return this;
    }

    /** Hands the values to every field; each takes the keys it knows. A null bundle is skipped. */
    public FormView setValues(Bundle values) {
        if (values == null) {
            return this;
        }
        for (FieldWidget field : fields) {
            field.setValue(values);
        }
        return this;
    }

    /** setValues only when load is true (e.g. there are stored values to show). */
    public FormView setValues(boolean load, Bundle values) {
        if (load) {
            setValues(values);
        }
        return this;
    }

    /**
     * Checks every field (each one, so that each shows its error) and tells whether all are valid.
     */
    public boolean isValid() {
        boolean valid = true;
        for (FieldWidget field : fields) {
            if (!field.isValid()) {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * The fields' values gathered in one Bundle, or null when a field is not valid.
     */
    public Bundle getResult() {
        if (!isValid()) {
            return null;
        }
        Bundle result = new Bundle();
        for (FieldWidget field : fields) {
            Bundle value = field.getValue();
            if (value != null) {
                result.putAll(value);
            }
        }
        return result;
    }

    /** Empties every field. */
    public FormView clear() {
        for (FieldWidget field : fields) {
            field.reset();
        }
        return this;
    }

    /**
     * Takes the current values as the saved ones: cards stop showing themselves as modified.
     */
    public FormView clearChanges() {
        for (FieldWidget field : fields) {
            if (field instanceof FormCard) {
                ((FormCard) field).savedState = field.getValue();
            }
            field.clearBackground();
        }
        return this;
    }

    /** Listener told by submit. */
    public FormView setListener(FormValidationListener listener) {
        this.listener = listener;
        return this;
    }

    /** Checks the form and tells the listener: onValid with the result, or onInvalid. */
    public void submit() {
        if (listener == null) {
            return;
        }
        Bundle result = getResult();
        if (result != null) {
            listener.onValid(result);
        } else {
            listener.onInvalid();
        }
    }

    /** The menu item (validate, send...) submits the form to the listener. */
    public FormView bindSubmitItem(MenuItem item, FormValidationListener listener) {
        setListener(listener);
        item.setOnMenuItemClickListener(menuItem -> {
            submit();
            return true;
        });
        return this;
    }
}
