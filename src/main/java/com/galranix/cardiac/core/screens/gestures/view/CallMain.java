/*
 * Builds the first life-saving step screen: a card titled with the call text, whose body is
 * inflated from a separate layout holding a video tile. Tapping the tile tags it with the
 * recognition video string and plays it through FragmentUtils. The card's Next action shows the
 * massage screen.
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

public class CallMain extends BaseFragment {

    @BindView(R.id.callCard)
    FormCard mCallCard;

    public VideoView videoView;

    private void onVideoClick(View v) {
        // openScreen forwards only the context and the view, so this tag is the one per-video
        // value that reaches playVideo from this click.
        v.setTag(context.getString(R.string.video_reconnaitre));
        openScreen(v);
    }

    private void onNextClick(View v) {
        presenter.showScreen("FRAGMENT_GESTURES_MASSAGE");
    }

    public void openScreen(View view) {
        FragmentUtils.playVideo(context, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate, so anything done with them during that
        // call sees this screen's layout and navigation values.
        layoutId = R.layout.frag_gestures_call;
        screen = new NavigationListener(1, null);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        setupToolbarWithBack(getString(R.string.lifesavings));

        ScrollView content = (ScrollView) inflater.inflate(R.layout.frag_gestures_call_content, null);

        videoView = (VideoView) content.findViewById(R.id.ic_video_massage_1);
        videoView.setOnClickListener(v -> onVideoClick(v));
        FragmentUtils.setupVideo(videoView, R.string.recognize_cardiac_arrest, R.drawable.img_video1, R.string.video_reconnaitre);

        // mCallCard is a bound field, so this chain relies on super.onCreateView having run first.
        // build comes last, after the title, content, Next action and padding are set.
        mCallCard.setTitle(getString(R.string.call))
                .setContentView(content)
                .addTitleActions(new CardAction(context)
                        .setText(getString(R.string.next))
                        .setClickListener(v -> onNextClick(v)))
                .setContentPadding(5)
                .build();

        return rootView;
    }
}
