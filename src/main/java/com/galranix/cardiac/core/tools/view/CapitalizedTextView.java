/*
 * TextView that always displays its text in upper case through a TransformationMethod set in every
 * constructor. The text returned by getText keeps its original case.
 */
package com.galranix.cardiac.core.tools.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

public class CapitalizedTextView extends AppCompatTextView {
    public final TransformationMethod allCapsTransformation = new TransformationMethod() {
        // The locale is read once per view, while the field initializers run during construction.
        // Upper-casing follows that locale's rules; for example, a Turkish locale turns "i" into
        // "İ".
        public final Locale locale = getResources().getConfiguration().locale;

        public CharSequence getTransformation(CharSequence source, View view) {
            // Null text stays null rather than becoming an empty string.
            return source != null ? source.toString().toUpperCase(locale) : null;
        }

        // Focus changes need no handling because the transformation does not depend on focus.
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        }
    };

    public CapitalizedTextView(Context context) {
        super(context);
        setTransformationMethod(allCapsTransformation);
    }

    public CapitalizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(allCapsTransformation);
    }

    public CapitalizedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTransformationMethod(allCapsTransformation);
    }
}
