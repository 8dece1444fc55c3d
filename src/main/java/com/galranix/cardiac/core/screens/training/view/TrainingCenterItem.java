/*
 * A list row for one training center. The constructors pass straight to LinearLayout, so initViews
 * must first inflate training_center_item and look up the text and icon views. bind then copies
 * name, address, zip code and city into those views and picks the icon from the center type.
 */
package com.galranix.cardiac.core.screens.training.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.training.model.TrainingCenter;

public class TrainingCenterItem extends LinearLayout {

    public TextView nameView;
    public TextView addressView;
    public TextView zipCodeView;
    public TextView cityView;
    public ImageView iconView;

    public Context context;

    public LinearLayout mainLayout;


    public TrainingCenterItem(Context context) {
        super(context);
    }

    public TrainingCenterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrainingCenterItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TrainingCenterItem getItem() {
        return this;
    }

    public void bind(TrainingCenter trainingCenter) {
        nameView.setText(trainingCenter.getName());
        addressView.setText(trainingCenter.getAddress());
        zipCodeView.setText(trainingCenter.getZipCode());
        cityView.setText(trainingCenter.getCity());

        // The type picks the icon: "PC" and "UDSP" each set a drawable, and any other value hides
        // the icon. A null type throws a NullPointerException, as does any switch on a null
        // String.
        switch (trainingCenter.getType()) {
            case "PC":
                iconView.setImageResource(2131231493);
                break;
            case "UDSP":
                iconView.setImageResource(R.drawable.logo_fnspf);
                break;
            default:
                // Nothing in bind sets the icon back to visible, so a row hidden here stays hidden
                // through later binds.
                iconView.setVisibility(GONE);
                break;
        }
    }

    /**
     * Call once, before bind. Each call inflates the layout into this view again and re-resolves
     * the fields, so a second call would add a second copy of the layout.
     */
    public void initViews(Context context) {
        inflate(context, R.layout.training_center_item, this);
        this.context = context;
        mainLayout = findViewById(R.id.mainLayout);
        nameView = findViewById(R.id.lbl_name);
        addressView = findViewById(R.id.lbl_address);
        zipCodeView = findViewById(R.id.lbl_zip_code);
        cityView = findViewById(R.id.lbl_city);
        iconView = findViewById(R.id.center_icon);
    }
}
