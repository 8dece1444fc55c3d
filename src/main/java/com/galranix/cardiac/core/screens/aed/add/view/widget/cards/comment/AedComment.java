/*
 * Read-only card body that shows an AED description and keeps the last bundle passed to setValue
 * as its own value. setValue copies only the AED_DESCRIPTION entry into a fresh bundle and puts
 * that text on screen. getValue hands that bundle back, and hasChanged compares a caller's bundle
 * with it. Validation, reset and validators do nothing, so the widget always reports itself valid.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.comment;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.TextInfo;

import java.util.Objects;
import unnamed.FieldValidator;

public class AedComment extends FieldWidget {

    public LinearLayout mainLayout;
    public TextInfo descriptionInfo;
    public Bundle savedValue;


    public AedComment(Context context) {
        super(context);
        initView(context);
    }

    public AedComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AedComment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void reset() {}

    @Override
    public void setValidator(FieldValidator v) {}

    @Override
    public boolean isValid() { return true; }

    /**
     * Returns null until setValue has received a non-null bundle.
     */
    @Override
    public Bundle getValue() {
        return savedValue;
    }

    @Override
    public boolean hasChanged(Bundle value) {
        // False when either bundle is null. Two missing descriptions count as equal through
        // Objects.equals, so null against null is unchanged, while "a" against "b" returns true.
        return value != null
                && savedValue != null
                && !Objects.equals(
                        value.getString("AED_DESCRIPTION"),
                        savedValue.getString("AED_DESCRIPTION"));
    }

    @Override
    public void setValue(Bundle state) {

        // A null state is ignored, which leaves the previous bundle and text in place.
        if (state != null) {
            savedValue = new Bundle();
            String description = state.getString("AED_DESCRIPTION");
            savedValue.putString("AED_DESCRIPTION", description);
            descriptionInfo.setText(description);
        }
    }

    public void initView(Context c) {
        context = c;
        // Inflates the layout into this widget, so the lookups below search its children.
        View.inflate(context, R.layout.frag_aed_detail_comment, this);
        mainLayout = findViewById(R.id.mainLayout);
        descriptionInfo = mainLayout.findViewById(R.id.description);
        descriptionInfo.setLabel(null);
    }
}
