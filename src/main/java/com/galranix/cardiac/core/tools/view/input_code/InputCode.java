/*
 * A four-character PIN entry: an EditText holds the typed text and four InputCodeItem boxes mirror
 * its characters. getPinCode returns an Observable that, once subscribed, follows the EditText's
 * text changes. On each change it fills the boxes, clears the ones past the text's length, and
 * emits the text only when it is exactly four characters long. clearInput empties both the
 * EditText and the boxes; showError sets the error text.
 */
package com.galranix.cardiac.core.tools.view.input_code;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galranix.cardiac.R;

import io.reactivex.ObservableEmitter;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import io.reactivex.Observable;
import unnamed.Schedulers;

public class InputCode extends LinearLayout {

    public Context context;

    public LinearLayout rootLayout;

    public InputCodeItem[] pinItems;

    public EditText input;

    public TextView errorView;

    public InputCode(Context context) {
        super(context);
        initView(context);
    }

    public InputCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InputCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;

        // The size 4 matches the creation loop, the clearing loops and the length check in
        // onPinEntered.
        this.pinItems = new InputCodeItem[4];

        inflate(getContext(), R.layout.input_code_field, this);

        rootLayout = findViewById(R.id.rootLayout);

        input = rootLayout.findViewById(R.id.textField);
        errorView = rootLayout.findViewById(R.id.textError);

        LinearLayout pinLayout = rootLayout.findViewById(R.id.mainLayout);

        // Create pin items
        for (int i = 0; i < 4; i++) {
            pinItems[i] = new InputCodeItem(context);
            pinLayout.addView(pinItems[i]);
        }
    }

    public EditText getInput() { return input; }

    /**
     * Each call builds a new Observable, and each subscription attaches its own text-change
     * subscription; setDisposable in observePin ties the two together so disposing the outer one
     * also stops the inner one.
     */
    public Observable<String> getPinCode() {
        return Observable.create(this::observePin);
    }

    public void clearInput() {
        input.setText("");
        for (int i = 0; i < 4; i++) {
            pinItems[i].clearDigit();
            // clearDigit sets a light border and highlightBorder then replaces it, so every
            // cleared box ends with the dark border.
            pinItems[i].highlightBorder();
        }
    }

    public void showError(String error) {
        errorView.setText(error);
    }

    /**
     * A null pin is ignored. setDigit gives the box a dark border and resetBorder then replaces
     * it, so filled boxes end light.
     */
    public void setPin(String pin) {
        if(pin == null) { return; }

        for (int i = 0; i < pin.length(); i++) {
            pinItems[i].setDigit(pin.charAt(i));
            pinItems[i].resetBorder();
        }
    }

    private void observePin(ObservableEmitter em) throws Exception {
        em.setDisposable(RxTextView.textChangeEvents(getInput())
                .map(InputCode::extractText)
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(Schedulers.mainThread())
                .subscribe(pin -> onPinEntered(em, pin)));
    }

    /**
     * Example: text "12" fills boxes 0 and 1, clears boxes 2 and 3, and emits nothing. "1234"
     * fills all four and emits. Deleting to "123" clears box 3, and typing the digit again emits
     * "1234" a second time.
     */
    private void onPinEntered(ObservableEmitter em, String pin) throws Exception {
        setPin(pin);
        for (int i = pin.length(); i < pinItems.length; i++) {
            pinItems[i].clearDigit();
        }
        if(pin.length() == 4) {
            em.onNext(pin);
        }
    }

    /**
     * Converts the change event's CharSequence to a String for the pipeline.
     */
    public static String extractText(TextViewTextChangeEvent changed) throws Exception {
        return changed.text().toString();
    }
}
