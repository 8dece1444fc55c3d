/*
 * Button widget for the collapsing web card. It inflates widget_collapsing_web_card_button into
 * itself, keeps references to the icon image and the CapitalizedTextView label found there, and
 * starts unselected.
 */
package com.galranix.cardiac.core.tools.view.collapsing_web_card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.CapitalizedTextView;

public class CollapsingWebCardButton extends LinearLayout {

    public boolean selected;
    public CapitalizedTextView label;
    public Context context;
    public ImageView icon;

    public CollapsingWebCardButton(Context context) {
        super(context);
        init(context);
    }

    public CollapsingWebCardButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CollapsingWebCardButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this. icon and label are looked up after inflation, so they come
     * from the inflated image and text ids, and findViewById returns null for either one the
     * layout lacks.
     */
    public void init(Context c) {
        context = c;
        selected = false;
        View.inflate(context, R.layout.widget_collapsing_web_card_button, this);
        icon = findViewById(R.id.image);
        label = findViewById(R.id.text);
    }
}
