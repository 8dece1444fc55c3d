/*
 * A three-option radio field that stores its choice in a Bundle under the field's result key as a
 * caller-supplied option id, not as a button id. setOptionIds supplies the ids, with positions 0,
 * 1 and 2 matching the nd, first and second buttons. setValue maps a stored id to its button and
 * checks it, while getValue maps the checked button's position back to an id. savedResult mirrors
 * the last value set or read, and option ids must be set before either runs.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import unnamed.FieldValidator;

public class RadioField extends FieldWidget {

    public LinearLayout mainLayout;
    public RadioGroup radioGroup;
    public RadioButton ndButton;
    public RadioButton firstChoiceButton;
    public RadioButton secondChoiceButton;
    public String[] choiceLabels;
    public int[] optionIds;
    public Bundle savedResult;
    public TextView title;

    public RadioField(Context context) {
        super(context);
        initViews(context);
    }

    public RadioField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RadioField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public void setValue(Bundle value) {
        if (value != null) {
            // getInt returns 0 when the key is missing, so a Bundle without the key is matched as
            // option id 0.
            int selectedIndex = value.getInt(resultKey);
            savedResult.putInt(resultKey, selectedIndex);

            // Map the stored option id to the matching radio button
            if (selectedIndex == optionIds[0])
                selectedIndex = R.id.nd;
            else if (selectedIndex == optionIds[1])
                selectedIndex = R.id.firstChoice;
            else if (selectedIndex == optionIds[2])
                selectedIndex = R.id.secondChoice;
            else
                return;

            radioGroup.check(selectedIndex);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void reset() {

    }


    @Override
    public void setValidator(FieldValidator customValidator) {

    }

    @Override
    public Bundle getValue() {
        int radioButtonId = radioGroup.getCheckedRadioButtonId();
        View radioButton = radioGroup.findViewById(radioButtonId);
        // The position among the group's children picks the option id, so the buttons must sit in
        // the group in the same order as optionIds; checking the third child with {10, 20, 30}
        // yields 30.
        int index = radioGroup.indexOfChild(radioButton);

        Bundle result = new Bundle();
        result.putInt(resultKey, optionIds[index]);
        savedResult = result;
        return result;
    }

    public RadioField setChoiceLabels(String[] labels) {
        this.choiceLabels = labels;
        // labels needs at least three entries, read in nd, first, second order.
        ndButton.setText(labels[0]);
        firstChoiceButton.setText(labels[1]);
        secondChoiceButton.setText(labels[2]);

        return this;
    }

    public void initViews(Context context) {
        this.context = context;
        inflate(getContext(), R.layout.form_radio_group_field, this);
        savedResult = new Bundle();
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        radioGroup = mainLayout.findViewById(R.id.radioGroup);
        ndButton = mainLayout.findViewById(R.id.nd);
        firstChoiceButton = mainLayout.findViewById(R.id.firstChoice);
        secondChoiceButton = mainLayout.findViewById(R.id.secondChoice);
        title = mainLayout.findViewById(R.id.title);
    }

    public RadioField withResultKey(String resultKey) {
        setResultKey(resultKey);
        // Seeds savedResult with 0 under the new key, so it holds an entry before any setValue or
        // getValue.
        savedResult.putInt(this.resultKey, 0);
        return this;
    }

    public RadioField setTitle(String titleText) {
        if (titleText == null) {
            title.setVisibility(View.GONE);
            // Without a title, the group's layout params are replaced so it fills the parent with
            // no margins.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            radioGroup.setLayoutParams(params);
        } else
            title.setText(titleText);
        return this;
    }

    public RadioField setOptionIds(int[] optionIds) {
        this.optionIds = optionIds;
        return this;
    }
}
