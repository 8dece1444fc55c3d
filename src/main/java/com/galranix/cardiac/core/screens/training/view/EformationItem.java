/*
 * A list row that shows one EFormation's title, description and video thumbnail. The constructors
 * only pass through to LinearLayout, so initViews must run first to inflate e_formation_item and
 * look up the child views. bind then fills those views and wires the video click. On click, the
 * video view is tagged with the item's video value and handed, with the stored context, to
 * AppUtils.openVideo.
 */
package com.galranix.cardiac.core.screens.training.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.training.model.EFormation;
import com.galranix.cardiac.core.tools.view.VideoView;

import unnamed.AppUtils;

public class EformationItem extends LinearLayout {

    public TextView titleView;
    public TextView descView;
    public VideoView videoView;

    public Context context;

    public LinearLayout mainLayout;


    public EformationItem(Context context) {
        super(context);
    }

    public EformationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EformationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EformationItem getItem() {
        return this;
    }

    /**
     * The tag is written on every click, so the view always carries the video of the item most
     * recently bound before it reaches AppUtils.openVideo.
     */
    private void onVideoClick(EFormation eFormation, View clickedVideo) {
        clickedVideo.setTag(eFormation.getVideo());
        AppUtils.openVideo(context, clickedVideo);
    }

    /**
     * Requires initViews first, otherwise the view fields are null. Rebinding a reused row
     * replaces the click listener, so a click opens the newly bound item's video.
     */
    public void bind(EFormation eFormation) {
        titleView.setText(eFormation.getTitle());
        descView.setText(eFormation.getDesc());
        videoView.setOnClickListener((View view) -> onVideoClick(eFormation, view));
        AppUtils.bindVideo(videoView, eFormation.getTitle(), eFormation.getVideoImage(), eFormation.getVideo());
    }

    public void initViews(Context context) {
        inflate(context, R.layout.e_formation_item, this);
        // Kept for onVideoClick, which passes it on to AppUtils.openVideo.
        this.context = context;
        mainLayout = findViewById(R.id.mainLayout);
        titleView = findViewById(R.id.training_video_title);
        descView = findViewById(R.id.training_video_desc);
        videoView = findViewById(R.id.training_video);
    }
}
