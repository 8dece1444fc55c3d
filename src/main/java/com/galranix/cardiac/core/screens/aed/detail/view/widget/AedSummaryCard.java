/*
 * Form card that wraps one AedSummary. initViews creates the summary and an empty cardBundle and
 * hides the title bar. setValue stores the incoming Bundle and loads it into the summary. build
 * puts the summary into its own FormView fed from cardBundle, adds an edit icon and then runs the
 * base build.
 */
package com.galranix.cardiac.core.screens.aed.detail.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

public class AedSummaryCard extends FormCard{
    public AedSummary summary;
    public Bundle cardBundle;

    @Override
    public void setValue(Bundle bundle){
        // Stored even when null, so a later build passes that null to setValues.
        this.cardBundle = bundle;
        if (bundle != null){
            summary.loadWhen(true, bundle);
        }
    }

    @Override
    public AedSummaryCard build() {
        // Must come after initViews, which creates summary and cardBundle.
        FormView form = new FormView(context);
        form.addField(summary).setValues(true, cardBundle).build();

        this.setTitle(null);
        this.setFormView(form);
        // The icon's handler, onEditClick, has an empty body.
        this.addIconButton(R.drawable.menu_icon_edit, AedSummaryCard::onEditClick);
        this.setFieldViews(null);
        super.build();

        return this;
    }

    @Override
    public void initViews(Context context) {
        // super.initViews runs first, so formContent and titleBar exist before they are used
        // below.
        super.initViews(context);
        this.context = context;

        this.cardBundle = new Bundle();
        this.summary = new AedSummary(this.context);

        this.formContent.setPadding(2, 2, 2 ,2);
        this.setTitle(context.getString(R.string.summary));
        this.titleBar.setVisibility(View.GONE);
    }

    public static void onEditClick(View view){    }

    public AedSummaryCard(Context context) {
        super(context);
    }

    public AedSummaryCard(Context context, AttributeSet attrs, int defStyleAttr){
        super (context, attrs, defStyleAttr);
    }

    public AedSummaryCard(Context context, AttributeSet attrs){
        super (context, attrs);
    }

}
