/*
 * Wraps a logo image and a caption in one block that a screen fills through chained setters or
 * hides. initView inflates the block layout into the view and keeps references to the image and
 * the caption for the setters to use.
 */
package com.galranix.cardiac.core.screens.tunnel_init.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galranix.cardiac.R;

import unnamed.FragmentUtils;

public class LogoBlock extends LinearLayout {
    public Context hostContext;
    public LinearLayout container;
    public ImageView logoImage;
    public TextView logoText;


    public LogoBlock(Context context) {
        super(context);
        initView(context);
    }

    public LogoBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LogoBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public final void initView(Context context) {
        this.hostContext = context;

        // With this passed as the root, inflate attaches the layout and returns this, so container
        // is the block itself and hide() removes the whole block from layout.
        this.container = (LinearLayout)View.inflate(getContext(), R.layout.widget_logo_block_tunnel_5, this);

        this.logoImage = (ImageView) this.container.findViewById(R.id.logoImg);
        this.logoText = (TextView) this.container.findViewById(R.id.logoText);
    }

    /**
     * Takes a drawable resource id and returns this for chaining.
     */
    public LogoBlock setLogoResource(int resourceImage) {
        this.logoImage.setImageResource(resourceImage);

        return this;
    }

    /**
     * The caption that stays on screen is the result of FragmentUtils.formatText(label).
     */
    public LogoBlock setLabel(String label) {
        this.logoText.setText(label);
        this.logoText.setText(
            FragmentUtils.formatText(label)
        );

        return this;
    }

    public void hide() {
        this.container.setVisibility(GONE);
    }
}
