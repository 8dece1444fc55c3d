/*
 * Shows the heart-massage step: a card titled with the massage text holds content inflated from
 * its own layout, with a video tile and a hand-position button. The tile tags itself with the
 * how-to video string and plays through openScreen and FragmentUtils. The button shows the
 * hand-position screen, and the card's Next action shows the defibrillate screen. Both views are
 * looked up in the freshly inflated content rather than in rootView.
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
import com.galranix.cardiac.core.tools.view.CapitalizedTextView;
import com.galranix.cardiac.core.tools.view.VideoView;

import unnamed.BaseFragment;
import unnamed.FragmentUtils;
import unnamed.NavigationListener;

public class Massage extends BaseFragment {

    @BindView(R.id.massageCard)
    FormCard mMassageCard;

    public VideoView videoView;
    public CapitalizedTextView handPositionButton;

    private void onVideoClick(View v) {
        // openScreen forwards just the context and view, so this tag is the only per-video value
        // passed on.
        v.setTag(context.getString(R.string.video_howto));
        openScreen(v);
    }

    private void onHandPositionClick(View v) {
        presenter.showScreen("FRAGMENT_GESTURES_HANDS_POSITION");
    }

    private void onDefibrillateClick(View v) {
        presenter.showScreen("FRAGMENT_GESTURES_DEFIBRILLATE");
    }

    public void openScreen(View view) {
        FragmentUtils.playVideo(context, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.frag_gestures_massage;
        screen = new NavigationListener(1, null);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        setupToolbarWithBack(getString(R.string.lifesavings));

        ScrollView content = (ScrollView) inflater.inflate(R.layout.frag_gestures_massage_content, null);

        videoView = (VideoView) content.findViewById(R.id.ic_video_massage_2);
        videoView.setOnClickListener(v -> onVideoClick(v));
        FragmentUtils.setupVideo(videoView, R.string.do_heart_massage, R.drawable.img_video2, R.string.video_howto);

        // The cast assumes btnHandPosition in the content layout is a CapitalizedTextView;
        // otherwise it throws ClassCastException.
        handPositionButton = (CapitalizedTextView) content.findViewById(R.id.btnHandPosition);
        handPositionButton.setOnClickListener(v -> onHandPositionClick(v));

        // The Next action goes straight to defibrillation, so the hand-position screen is reached
        // only through the button above.
        mMassageCard.setTitle(getString(R.string.massage))
                .setContentView(content)
                .addTitleActions(new CardAction(context)
                        .setText(getString(R.string.next))
                        .setClickListener(v -> onDefibrillateClick(v)))
                .setContentPadding(5)
                .build();

        return rootView;
    }
}
