/*
 * Shows an FAQ screen whose content here is a single video card. onCreate gives BaseFragment the
 * layout id and navigation descriptor. onCreateView lets the base inflate the layout, builds a
 * presenter, and appends a BaseCard holding a VideoView to the bound button layout. onViewCreated
 * then starts the presenter. Taps on the video go to FragmentUtils.playVideo.
 */
package com.galranix.cardiac.core.screens.faq.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.BaseCard;
import com.galranix.cardiac.core.tools.view.VideoView;

import unnamed.AedInteractor;
import unnamed.BaseFragment;
import unnamed.FragmentUtils;
import unnamed.NavigationListener;
import unnamed.PresenterBase;

public class Faq extends BaseFragment implements AedInteractor {

    @BindView(R.id.btnLayout)
    LinearLayout mBtnLayout;

    //Player
    public VideoView videoView;

    public PresenterBase presenter3;
    public BaseCard videoCard;

    public final  String faqPathPrefix = "/faq_";
    public final String webAssetBaseUrl = "file:///android_asset/web/";

    public Faq() {}

    private void onVideoClicked(View v) {
        playVideo(v);
    }

    public void playVideo(View v) {
        FragmentUtils.playVideo(context, v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // These are set before super.onCreate, so they are already in place when the base onCreate
        // code runs.
        layoutId = R.layout.frag_faq;
        screen = new NavigationListener(1, null);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mBtnLayout is used below, so it has to be bound by the time the base onCreateView
        // returns.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        presenter3 = new PresenterBase(appContainer, context, this);

        setupToolbarWithBack("deprecated");

        videoView = new VideoView(context);

        videoView.setOnClickListener(this::onVideoClicked);

        // The card holds the video alone: no title, no action, and zero padding so the video fills
        // it.
        videoCard = new BaseCard(context)
                .setTitleView(null)
                .setContentView(videoView)
                .setContentPadding(0)
                .setActionView(null);

        mBtnLayout.addView(videoCard);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // This runs after onCreateView has returned, so presenter3 exists and the view tree is
        // complete when onStart is called.
        presenter3.onStart();
    }

}
