/*
 * Shows the defibrillation step: a card titled with the defibrillate text wraps a content layout
 * holding one video tile for the device-use video. The card's Next action moves on to the wait
 * screen. A tap on the tile sets the view's tag to the video string and passes the view straight
 * to FragmentUtils.playVideo.
 */
package com.galranix.cardiac.core.screens.gestures.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.VideoView;

import unnamed.BaseFragment;
import unnamed.FragmentUtils;
import unnamed.NavigationListener;

public class Defibrillate extends BaseFragment {

    @BindView(R.id.defibrillateCard)
    FormCard mDefibrillateCard;

    public VideoView videoView;

    private void onVideoClick(View v) {
        // The string is read from resources on each click, and only the context and view reach
        // playVideo, so the tag is what carries this screen's video string.
        v.setTag(context.getString(R.string.video_10pts));
        FragmentUtils.playVideo(context, v);
    }

    private void onNextClick(View v) {
        presenter.showScreen("FRAGMENT_GESTURES_WAIT");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.frag_defibrillate;
        screen = new NavigationListener(1, null);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        setupToolbarWithBack(getResources().getString(R.string.lifesavings));

        ScrollView content = (ScrollView) inflater.inflate(R.layout.frag_defibrillate_content, null);

        videoView = (VideoView) content.findViewById(R.id.ic_video_10pts);
        // setupVideo receives the title, preview image and video string ids; the click listener is
        // attached after it.
        FragmentUtils.setupVideo(videoView, R.string.use_dae, R.drawable.bg_video_step3, R.string.video_10pts);
        videoView.setOnClickListener(v -> onVideoClick(v));

        mDefibrillateCard.setTitle(getString(R.string.defibrillate))
                .setContentView(content)
                .addTitleActions(new CardAction(context)
                        .setText(getString(R.string.next))
                        .setClickListener(v -> onNextClick(v)))
                .setContentPadding(5)
                .build();

        return rootView;
    }

}
