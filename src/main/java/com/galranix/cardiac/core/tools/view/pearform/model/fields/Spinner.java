package com.galranix.cardiac.core.tools.view.pearform.model.fields;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.FieldValidator;

/**
 * Choice field: a label and the chosen item's label; a tap opens the list of items (with a search
 * box when asked). Each item is a label and a value object; the field's value is the chosen
 * object under resultKey. Restoring from a Bundle reads a position (an int) under resultKey.
 */
public class Spinner extends FieldWidget {

    /** Told the chosen value object on every choice (also a restored one). */
    public interface OnValueSelected {
        void onValueSelected(Object value);
    }

    public TextView labelView;
    public TextView valueView;
    public TextView errorView;

    /** Item labels, in list order. */
    public String[] labels = new String[0];
    /** The item value objects by position, in list order (raw: subclasses read them as their own type). */
    public Map brandMap = new LinkedHashMap<Integer, Object>();
    /** The item values as text (codes), in list order. */
    public List<String> codes = new ArrayList<>();
    public int selectedIndex = -1;
    public boolean hasSelection;

    public String hint;
    public String errorMessage;
    public boolean required;
    public boolean active = true;
    public boolean searchable;
    public boolean clearable = true;
    public OnValueSelected onValueSelected;
    public FieldValidator validator;

    public Spinner(Context context) {
        super(context);
        initViews();
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Spinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.form_spinner_field, this);
        labelView = findViewById(R.id.spinnerLabel);
        valueView = findViewById(R.id.spinnerValue);
        errorView = findViewById(R.id.spinnerError);
        valueView.setOnClickListener(v -> openList());
    }

    // ----- Builder

    public Spinner withLabel(String label) {
        labelView.setText(label);
        labelView.setVisibility(label == null ? GONE : VISIBLE);
        return this;
    }

    /** Labels and values pair by index. */
    public Spinner withItems(String[] labels, Object[] values) {
        clearItems();
        this.labels = labels == null ? new String[0] : labels;
        for (int i = 0; i < this.labels.length; i++) {
            Object item = values != null && i < values.length ? values[i] : null;
            brandMap.put(i, item);
            codes.add(String.valueOf(item));
        }
        return this;
    }

    @Override
    public Spinner withResultKey(String resultKey) {
        setResultKey(resultKey);
        return this;
    }

    public Spinner withErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    /** Shown in place of a chosen item while there is none. */
    public Spinner withHint(String hint) {
        this.hint = hint;
        if (!hasSelection) {
            valueView.setHint(hint);
        }
        return this;
    }

    /** Colour resource of the label. */
    public Spinner withColor(int colorRes) {
        labelView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    public Spinner withSearch(boolean searchable) {
        this.searchable = searchable;
        return this;
    }

    /** A required spinner is valid only with an item chosen. */
    public Spinner setRequired(boolean required) {
        this.required = required;
        return this;
    }

    /** Whether the list offers to clear the choice. */
    public Spinner setClearable(boolean clearable) {
        this.clearable = clearable;
        return this;
    }

    public Spinner setOnValueSelected(OnValueSelected onValueSelected) {
        this.onValueSelected = onValueSelected;
        return this;
    }

    /** Ends a building chain. */
    public Spinner build() {
        if (!hasSelection) {
            valueView.setHint(hint);
        }
        return this;
    }

    /** build, choosing the item stored in values when load is true. */
    public Spinner build(boolean load, Bundle values) {
        if (load) {
            setValue(values);
        }
        return build();
    }

    // ----- State

    /**
     * An inactive spinner is left out: it is valid and gives no value. Activating it shows it.
     */
    public Spinner setActive(boolean active) {
        this.active = active;
        valueView.setEnabled(active);
        if (active) {
            setVisibility(VISIBLE);
        }
        return this;
    }

    public void setText(String text) {
        valueView.setText(text);
    }

    /** Chooses the item at position and tells the listener; a position out of the list is ignored. */
    private void select(int position) {
        if (position < 0 || position >= labels.length) {
            return;
        }
        selectedIndex = position;
        hasSelection = true;
        setText(labels[position]);
        errorView.setVisibility(GONE);
        if (onValueSelected != null) {
            onValueSelected.onValueSelected(getSelectedItem());
        }
    }

    private Object getSelectedItem() {
        return hasSelection ? brandMap.get(selectedIndex) : null;
    }

    public void clearSelection() {
        selectedIndex = -1;
        hasSelection = false;
        setText(null);
        valueView.setHint(hint);
    }

    public void clearItems() {
        labels = new String[0];
        brandMap.clear();
        codes.clear();
        clearSelection();
    }

    /** The list of items in a dialog; with search, a box above it filters the labels. */
    private void openList() {
        if (!active || !isEnabled() || labels.length == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(labelView.getText());
        final AlertDialog[] dialog = new AlertDialog[1];
        if (searchable) {
            View view = inflate(getContext(), R.layout.form_spinner_search, null);
            EditText search = view.findViewById(R.id.spinnerSearch);
            ListView list = view.findViewById(R.id.spinnerList);
            final List<Integer> shown = new ArrayList<>();
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
            list.setAdapter(adapter);
            filter(adapter, shown, "");
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    filter(adapter, shown, s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            list.setOnItemClickListener((parent, item, position, id) -> {
                select(shown.get(position));
                dialog[0].dismiss();
            });
            builder.setView(view);
        } else {
            builder.setSingleChoiceItems(labels, selectedIndex, (d, which) -> {
                select(which);
                d.dismiss();
            });
        }
        if (clearable) {
            builder.setNeutralButton(R.string.form_spinner_clear, (d, which) -> clearSelection());
        }
        builder.setNegativeButton(android.R.string.cancel, null);
        dialog[0] = builder.show();
    }

    private void filter(ArrayAdapter<String> adapter, List<Integer> shown, String query) {
        String needle = query.trim().toLowerCase();
        shown.clear();
        adapter.clear();
        for (int i = 0; i < labels.length; i++) {
            if (needle.isEmpty() || (labels[i] != null && labels[i].toLowerCase().contains(needle))) {
                shown.add(i);
                adapter.add(labels[i]);
            }
        }
        adapter.notifyDataSetChanged();
    }

    // ----- FieldWidget

    /** Chooses the item whose position is stored (as an int) under resultKey. */
    @Override
    public void setValue(Bundle value) {
        if (value == null || resultKey == null || !(value.get(resultKey) instanceof Integer)) {
            return;
        }
        int position = value.getInt(resultKey);
        if (position >= 0 && position < labels.length) {
            select(position);
        } else {
            clearSelection();
        }
    }

    /** The chosen value object (null when none) under resultKey; nothing for an inactive spinner. */
    @Override
    public Bundle getValue() {
        Bundle result = new Bundle();
        if (active) {
            Object item = getSelectedItem();
            result.putSerializable(resultKey, item instanceof Serializable ? (Serializable) item : null);
        }
        return result;
    }

    @Override
    public boolean isValid() {
        boolean valid = !active
                || ((!required || hasSelection) && (validator == null || validator.validate(getValue())));
        errorView.setText(errorMessage != null ? errorMessage : getContext().getString(R.string.form_field_required));
        errorView.setVisibility(valid ? GONE : VISIBLE);
        return valid;
    }

    @Override
    public void reset() {
        clearSelection();
        errorView.setVisibility(GONE);
    }

    @Override
    public void setValidator(FieldValidator validator) {
        this.validator = validator;
    }

    @Override
    public void enable() {
        valueView.setEnabled(true);
    }

    @Override
    public void disable() {
        valueView.setEnabled(false);
    }
}
