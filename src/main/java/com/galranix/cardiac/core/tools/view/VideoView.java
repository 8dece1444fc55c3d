package com.galranix.cardiac.core.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galranix.cardiac.R;

/**
 * Tile with a preview image and a label, plus a string tag kept in a field. Its name matches
 * android.widget.VideoView, so layouts must use the full class name.
 */
public class VideoView extends LinearLayout {
    public LinearLayout layout;
    public ImageView videoImage;
    public TextView label;
    public String tag;

    /**
     * Constructor
     *
     * @param context Context
     */
    public VideoView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Constructor
     *
     * @param context  Context
     * @param attrs    AttributeSet
     * @param defStyle int
     */
    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Initialization of views of the class
     */
    public final void initViews() {
        // The layout must be inflated into this view before the lookups below can find its
        // children.
        View.inflate(getContext(), R.layout.widget_video_view, this);

        layout = findViewById(R.id.layout);
        videoImage = findViewById(R.id.video);
        label = findViewById(R.id.label);
    }

    /**
     * Set image from drawable resources
     *
     * @param resId int
     */
    public void setImage(int resId) {
        videoImage.setImageResource(resId);
    }

    /**
     * Set the associated tag
     *
     * @param tag String
     */
    public void setTag(String tag) {
        // Overloads View.setTag(Object) rather than overriding it. A String argument is stored
        // only in the field, and getTag() does not return it.
        this.tag = tag;
    }

    /**
     * Set text from string resources
     *
     * @param resId int
     */
    public void setText(int resId) {
        label.setText(resId);
    }

    /**
     * Set text from string
     *
     * @param text String
     */
    public void setText(String text) {
        label.setText(text);
    }
}
