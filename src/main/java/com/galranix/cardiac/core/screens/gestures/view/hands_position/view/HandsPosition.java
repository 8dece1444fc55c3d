/*
 * Builds the hand-position screen. onCreate sets the fragment's layout, navigation state and the
 * three drawables to show. onCreateView then inflates a separate content layout holding a Gallery,
 * loads the drawables into it, and places that layout inside the bound FormCard with a title, no
 * field views and zero padding. The toolbar with a back action is set up through the base class.
 */
package com.galranix.cardiac.core.screens.gestures.view.hands_position.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.pager.view.Gallery;

import unnamed.BaseFragment;
import unnamed.NavigationListener;

public class HandsPosition extends BaseFragment {

    @BindView(R.id.handsPositionCard)
    FormCard mHandsPositionCard;
    /**
     * Replaced in onCreateView by the instance that build returns.
     */
    public Gallery gallery;
    public int[] handPositionImages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate runs, so anything that call reads
        // already sees the values.
        layoutId = R.layout.frag_hands_position;
        screen = new NavigationListener(1, null);
        handPositionImages = new int[]{R.drawable.hand_position1, R.drawable.hand_position2, R.drawable.hand_position3};
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupToolbarWithBack(getString(R.string.hand_position));
        // Inflated with no parent so that it can be handed to the card as its content view below.
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.frag_hands_position_content, null);
        gallery = (Gallery) layout.findViewById(R.id.gallery);
        gallery = gallery.addImages(handPositionImages).build();

        // mHandsPositionCard is assigned only by HandsPosition_ViewBinding in the code here. It
        // must already be bound when super.onCreateView returns, or this call throws
        // NullPointerException.
        mHandsPositionCard.setTitle(getString(R.string.hands_position))
                .setContentView(layout)
                .setFieldViews(null)
                .setContentPadding(0)
                .build();

        return rootView;
    }
}
