package com.galranix.cardiac.core.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galranix.cardiac.R;

/**
 * Wrapper around a single image view inflated from widget_web_image.
 */
public class WebImage extends LinearLayout {
    public Context context;
    public LinearLayout layout;
    public ImageView image;

    /**
     * Constructor
     *
     * @param context Context
     */
    public WebImage(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public WebImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Constructor
     *
     * @param context  Context
     * @param attrs    AttributeSet
     * @param defStyle int
     */
    public WebImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Initialization of views of the class
     *
     * @param context Context
     */
    public final void initViews(Context context) {
        this.context = context;
        // Given a root, View.inflate returns that root, so the cast holds and layout is this view
        // itself.
        layout = (LinearLayout) View.inflate(getContext(), R.layout.widget_web_image, this);

        image = layout.findViewById(R.id.image);
    }
}
