/*
 * Shows the final wait-for-help step: a card titled with that text holds content inflated from its
 * own layout, and no Next action is added. Its video tile is a plain ImageView that is not passed
 * through setupVideo. A tap tags it with the how-to video string and plays it through
 * FragmentUtils.
 */
package com.galranix.cardiac.core.screens.gestures.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import unnamed.BaseFragment;
import unnamed.FragmentUtils;
import unnamed.NavigationListener;

public class Wait extends BaseFragment {

    @BindView(R.id.waitCard)
    FormCard mWaitCard;

    public ImageView videoImage;

    private void onVideoClick(View v) {
        v.setTag(context.getString(R.string.video_howto));
        FragmentUtils.playVideo(context, v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.frag_gestures_wait;
        screen = new NavigationListener(1, null);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inf, container, savedInstanceState);

        setupToolbarWithBack(getString(R.string.lifesavings));

        ScrollView content = (ScrollView) inf.inflate(R.layout.frag_gestures_wait_content, null);

        videoImage = (ImageView) content.findViewById(R.id.ic_video_massage);
        videoImage.setOnClickListener(v -> onVideoClick(v));

        // setFieldViews receives null and no title action is added, unlike the other step cards.
        mWaitCard.setTitle(getString(R.string.wait_for_help))
                .setContentView(content)
                .setFieldViews(null)
                .setContentPadding(5)
                .build();

        return rootView;
    }
}
