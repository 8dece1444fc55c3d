package com.galranix.cardiac.core.tools.view.pearform.model.fields;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.DatePicker;

import com.galranix.cardiac.core.tools.view.pearform.model.fields.material.MaterialText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date field: a text field that is filled from a DatePickerDialog (a tap opens it) and holds the
 * date written in its format (e.g. dd/MM/yyyy). It is valid when it holds a date in that format.
 */
public class DateInput extends MaterialText {

    public String format = "dd/MM/yyyy";
    /** Theme of the date picker dialog (an AlertDialog THEME_* value, 0 for the app's theme). */
    public int type;
    public DatePickerDialog datePicker;

    public DateInput(Context context) {
        super(context);
    }

    public DateInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public DateInput setLabel(String label) {
        super.setLabel(label);
        return this;
    }

    @Override
    public DateInput setError(String errorMessage) {
        super.setError(errorMessage);
        return this;
    }

    @Override
    public DateInput setHint(String hint) {
        super.setHint(hint);
        return this;
    }

    /** SimpleDateFormat pattern the date is written in. */
    public DateInput setFormat(String format) {
        this.format = format;
        return this;
    }

    public DateInput setType(int type) {
        this.type = type;
        return this;
    }

    /** The date is picked, not typed: a tap on the input opens the date picker. */
    public DateInput setup() {
        editText.setInputType(InputType.TYPE_NULL);
        editText.setFocusable(false);
        editText.setOnClickListener(v -> showPicker());
        return this;
    }

    /** Opens on the date the field holds, else on today. */
    private void showPicker() {
        Calendar calendar = Calendar.getInstance();
        Date current = parse(getStringValue());
        if (current != null) {
            calendar.setTime(current);
        }
        datePicker = new DatePickerDialog(getContext(), type, this::onDatePicked,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.show();
    }

    private void onDatePicked(DatePicker picker, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        setText(new SimpleDateFormat(format, Locale.getDefault()).format(calendar.getTime()));
        showError(false);
    }

    private Date parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        dateFormat.setLenient(false);
        try {
            return dateFormat.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A date stored as epoch milliseconds (the account's birthDate, as the server sends it) is
     * shown in the field's format; text is shown as it is.
     */
    @Override
    public void setValue(Bundle value) {
        if (value != null && resultKey != null && value.get(resultKey) instanceof Long) {
            setText(new SimpleDateFormat(format, Locale.getDefault()).format(new Date(value.getLong(resultKey))));
            return;
        }
        super.setValue(value);
    }

    @Override
    public boolean isValid() {
        boolean valid = parse(getStringValue()) != null && super.isValid();
        showError(!valid);
        return valid;
    }
}
