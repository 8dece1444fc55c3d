package com.galranix.cardiac.core.tools.view.pearform.model.fields;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import unnamed.FieldValidator;

/**
 * One field made of two spinners: the skill, and below it the speciality of the chosen skill. The
 * speciality spinner stays hidden and inactive until the screen shows it for a skill that has
 * specialities. The value holds both spinners' values.
 */
public class SkillAndSpecialitySpinner extends FieldWidget {

    public Spinner skillSpinner;
    public Spinner specialitySpinner;

    public SkillAndSpecialitySpinner(Context context) {
        super(context);
    }

    public SkillAndSpecialitySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkillAndSpecialitySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SkillAndSpecialitySpinner setSpinners(Spinner skillSpinner, Spinner specialitySpinner) {
        removeAllViews();
        this.skillSpinner = skillSpinner;
        this.specialitySpinner = specialitySpinner;
        if (skillSpinner != null) {
            addView(skillSpinner);
        }
        if (specialitySpinner != null) {
            specialitySpinner.setActive(false);
            specialitySpinner.setVisibility(GONE);
            addView(specialitySpinner);
        }
        return this;
    }

    /** A skill must be chosen. */
    public SkillAndSpecialitySpinner setMandatory(boolean mandatory) {
        if (skillSpinner != null) {
            skillSpinner.setRequired(mandatory);
        }
        return this;
    }

    /** Colour resource of both spinners' labels. */
    public SkillAndSpecialitySpinner setAccentColor(int colorRes) {
        if (skillSpinner != null) {
            skillSpinner.withColor(colorRes);
        }
        if (specialitySpinner != null) {
            specialitySpinner.withColor(colorRes);
        }
        return this;
    }

    /**
     * When restore is true, chooses the positions stored under each spinner's key. The skill comes
     * first: choosing it lets the screen fill the speciality list the second position refers to.
     */
    public SkillAndSpecialitySpinner restoreSelection(boolean restore, Bundle positions) {
        if (restore) {
            setValue(positions);
        }
        return this;
    }

    public SkillAndSpecialitySpinner build() {
        return this;
    }

    @Override
    public void setValue(Bundle value) {
        if (skillSpinner != null) {
            skillSpinner.setValue(value);
        }
        if (specialitySpinner != null) {
            specialitySpinner.setValue(value);
        }
    }

    @Override
    public Bundle getValue() {
        Bundle result = new Bundle();
        if (skillSpinner != null) {
            result.putAll(skillSpinner.getValue());
        }
        if (specialitySpinner != null) {
            result.putAll(specialitySpinner.getValue());
        }
        return result;
    }

    @Override
    public boolean isValid() {
        boolean valid = skillSpinner == null || skillSpinner.isValid();
        if (specialitySpinner != null && !specialitySpinner.isValid()) {
            valid = false;
        }
        return valid;
    }

    @Override
    public void reset() {
        if (skillSpinner != null) {
            skillSpinner.reset();
        }
        if (specialitySpinner != null) {
            specialitySpinner.reset();
        }
    }

    @Override
    public void setValidator(FieldValidator validator) {
        if (skillSpinner != null) {
            skillSpinner.setValidator(validator);
        }
    }
}
