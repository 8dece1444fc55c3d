/*
 * Wraps an AedPartner widget in a form card with no title. The card hides itself when the given
 * value has no partner name. The AppContainer constructor stores the client before running
 * initViews, so the partner widget created there can download logos. build() adds the widget to a
 * FormView with the card's current value. setValue decides visibility and forwards only bundles
 * that carry a partner name to FormCard's setValue.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.partner;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import unnamed.AppContainer;
import unnamed.FragmentUtils;

public class AedPartnerCard extends FormCard {

    public AedPartner partnerView;

    public AedPartnerCard(Context context) {
        super(context);
    }

    public AedPartnerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AedPartnerCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AedPartnerCard(Context context, AppContainer apiClient) {
        super(context);
        // Assigned before initViews because initViews passes auxiliaryHolder to the AedPartner it
        // creates. Reversing these two lines would leave the widget without a client.
        this.auxiliaryHolder = apiClient;
        initViews(context);
    }


    @Override
    public void initViews(Context context) {

        super.initViews(context);
        this.context = context;
        // Starts from an empty bundle so build() has a non-null value even if setValue never ran.
        this.value = new Bundle();
        this.partnerView =  new AedPartner(this.context, this.auxiliaryHolder);
        super.setTitle(null);
    }

    // ----------------------------------------
    // Builder
    // ----------------------------------------

    public AedPartnerCard setListener(ValidityCallback validityCallback) {
        return (AedPartnerCard) super.setValidityCallback(validityCallback);
    }

    @Override
    public AedPartnerCard build() {
        FormView formView = new FormView(this.context);
        FragmentUtils.logBundle(value, "TEST_PARTNER");
        // The first argument here is false, while the image and name cards pass true.
        formView.addField(this.partnerView).setValues(false, this.value).build();
        super.setFormView(formView);
        super.setFieldViews(null);
        super.rebuild();

        return this;
    }

    @Override
    public boolean isModified() {
        return this.partnerView.hasChanged(this.savedState);
    }

    @Override
    public void setValue(Bundle value) {
        if (value != null) {
            String partner = value.getString("PARTNER_NAME");
            // An absent or empty name hides the card with GONE, so it takes no space. In that case
            // FormCard's setValue is not called, and the widget keeps its previous contents. A
            // null bundle changes nothing.
            if (partner == null || partner.equals("")) {
                this.setVisibility(View.GONE);
            } else {
                this.setVisibility(View.VISIBLE);
                super.setValue(value);
            }
        }
    }

    @Override
    public LinearLayout.LayoutParams getLayoutParams() {
        // Returns new params that fill the parent in both dimensions, in place of whatever params
        // are set on the view.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

}
