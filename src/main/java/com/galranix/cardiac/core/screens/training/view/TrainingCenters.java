/*
 * Training fragment with a two-page ViewPager: a video page at index 0 and a local
 * training-centers page at index 1. It also has a tab strip, an animated header image and text,
 * and two floating buttons. Selecting a page swaps the header drawable and text, and shows the
 * buttons only for pages other than 0. The header image changes by cross-fade: fadeOut ends in
 * ImageFadeOutListener, which loads the next drawable through Glide, and then GlideLoadListener
 * posts FadeInImageRunnable, which calls fadeIn. The header text is swapped halfway through a
 * fade-out-and-back AlphaAnimation.
 */
package com.galranix.cardiac.core.screens.training.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.training.presenter.NavigationTabStrip;

import unnamed.BaseFragment;
import unnamed.LocalFormationFragment;
import unnamed.NavigationListener;
import unnamed.TrainingCentersPresenter;
import unnamed.TrainingCentersView;
import unnamed.VideoFormationFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public class TrainingCenters extends BaseFragment implements TrainingCentersView {

    @BindView(R.id.navigation_tab_strip)
    NavigationTabStrip mTopNavigationTabStrip;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.image_header)
    ImageView headerBackgroundImage;

    @BindView(R.id.training_header_desc_video)
    TextView traingingTestBg2textView;

    @BindView(R.id.reload_zip_code)
    FloatingActionButton fabZipCode;

    @BindView(R.id.reload_my_location)
    FloatingActionButton fabMyLocation;

    public PagerAdapter pagerAdapter;
    /**
     * Index of the last selected page. It starts at 1 and is otherwise assigned only in
     * onPageSelected.
     */
    public int currentPage = 1;
    public TrainingCentersPresenter centersPresenter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        screen = new NavigationListener(1, null);
        layoutId = R.layout.frag_training;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupToolbarWithBack(context.getString(R.string.menu_block_training));

        // The presenter receives this fragment as its TrainingCentersView.
        centersPresenter = new TrainingCentersPresenter(appContainer, context, this);
        TrainingCentersPagerAdapter adapter = new TrainingCentersPagerAdapter(getChildFragmentManager());
        pagerAdapter = adapter;
        mViewPager.setAdapter(adapter);
        // Tab index 1 is set before setViewPager links the strip to mViewPager.
        mTopNavigationTabStrip.setTabIndex(1, true);
        mTopNavigationTabStrip.setViewPager(mViewPager);

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int index, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                Drawable headerDrawable;
                String descBg2;
                // Index 0 gets the video header and text and hides both buttons. Every other
                // index gets the centers header and text and shows them.
                switch (index) {
                    case 0:
                        headerDrawable = videoBackgroundContext(TrainingCenters.this).getDrawable(R.drawable.formation_bg_1);
                        TrainingCenters.this.getContext().getResources().getColor(R.color.colorPrimary);
                        descBg2 = videoTextContext(TrainingCenters.this).getString(R.string.training_header_desc_video);
                        fabMyLocation.hide();
                        fabZipCode.hide();
                        break;
                    default:
                        headerDrawable = centersBackgroundContext(TrainingCenters.this).getDrawable(R.drawable.formation_bg_2);
                        TrainingCenters.this.getContext().getResources().getColor(R.color.orange_menu_first_responder);
                        descBg2 = centersTextContext(TrainingCenters.this).getString(R.string.training_header_desc_centers);
                        fabMyLocation.show();
                        fabZipCode.show();
                        break;
                }
                // Recorded before the animations start, so currentPage already reflects the new
                // page while they run.
                currentPage = index;
                // Each step takes 500 ms. The image fades out and then in, so a full swap takes
                // about 1000 ms plus the Glide load; the text also takes 1000 ms in total.
                setHeaderImage(headerDrawable, 500);
                setHeaderText(descBg2, 500);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        mViewPager.addOnPageChangeListener(pageChangeListener);


        // Sets up the page-0 state directly, because no onPageSelected call is made for the
        // initial page here.
        Drawable headerDrawable = context.getDrawable(R.drawable.formation_bg_1);
        String descBg2 = context.getString(R.string.training_header_desc_video);
        getContext().getResources().getColor(R.color.colorPrimary);
        setHeaderImage(headerDrawable, 500);
        setHeaderText(descBg2, 500);

        fabMyLocation.hide();
        fabZipCode.hide();
        return rootView;
    }

    /**
     * All four helpers return the same fragment context; onPageSelected loads the drawables and
     * strings through them.
     */
    public static Context videoBackgroundContext(TrainingCenters trainingCenters) {
        return trainingCenters.context;
    }

    public static Context videoTextContext(TrainingCenters trainingCenters) {
        return trainingCenters.context;
    }

    public static Context centersBackgroundContext(TrainingCenters trainingCenters) {
        return trainingCenters.context;
    }

    public static Context centersTextContext(TrainingCenters trainingCenters) {
        return trainingCenters.context;
    }

    /**
     * Animates to the given alpha over duration ms with an accelerating curve, on a hardware
     * layer. The compat animator starts on its own, so no start() call is needed.
     */
    public static void fadeIn(View view, float alpha, int duration, ViewPropertyAnimatorListenerAdapter listener) {
        ViewCompat.animate(view)
                .alpha(alpha)
                .setDuration(duration)
                .withLayer()
                .setInterpolator(new AccelerateInterpolator())
                .setListener(listener);
    }

    /**
     * Like fadeIn, but always to alpha 0 and with a decelerating curve. The listener's
     * onAnimationEnd is where the next step of a cross-fade is chained.
     */
    public static void fadeOut(View view, int duration, ViewPropertyAnimatorListenerAdapter listener) {
        ViewCompat.animate(view)
                .alpha(0f)
                .setDuration(duration)
                .withLayer()
                .setInterpolator(new DecelerateInterpolator())
                .setListener(listener);
    }

    /**
     * startAlpha is read before fadeOut so that the fade-in can return the view to it. E.g. after
     * setHeaderImage sets 0.5, the image fades from 0.5 to 0 and then from 0 back to 0.5, each
     * over duration ms.
     */
    public static void crossFadeImage(ImageView imageView, Drawable nextImage, int duration) {
        float startAlpha = ViewCompat.getAlpha(imageView);
        fadeOut(imageView, duration, new ImageFadeOutListener(imageView, nextImage, imageView, startAlpha, duration));
    }

    public void setHeaderImage(Drawable image, int duration) {
        if (image != null && headerBackgroundImage != null) {
            // Pinning alpha at 0.5 first means every cross-fade starts and ends at half opacity,
            // whatever alpha an earlier animation left.
            ViewCompat.setAlpha(headerBackgroundImage, 0.5f);
            crossFadeImage(headerBackgroundImage, image, duration);
        }
    }

    public void setHeaderText(String text, int duration) {
        if (text != null) {
            // Fades from 1 to 0 over duration ms, then repeats once in reverse back to 1. The text
            // is swapped in onAnimationRepeat, while the view is fully transparent. E.g. with 500
            // ms, the new text appears at 500 ms and is fully shown at 1000 ms.
            Animation a = new AlphaAnimation(1f, 0f);
            a.setDuration(duration);
            a.setRepeatCount(1);
            a.setRepeatMode(Animation.REVERSE);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // text is captured from the enclosing call, so each animation sets the string
                    // it was started with.
                    traingingTestBg2textView.setText(text);
                }
            });
            traingingTestBg2textView.startAnimation(a);
        }
    }

    /**
     * Pager adapter with exactly two pages, as getCount() returns 2.
     */
    public class TrainingCentersPagerAdapter extends FragmentPagerAdapter {
        public TrainingCentersPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * The pager calls this only when it creates the fragment for a position, not on every page
         * change. Each call also moves the tab strip to that position.
         */
        @Override
        public Fragment getItem(int position) {
            mTopNavigationTabStrip.setTabIndex(position);
            BaseFragment fragment;
            switch (position) {
                case 0:
                    VideoFormationFragment videoFormationFragment = new VideoFormationFragment();
                    fragment = videoFormationFragment;
                    break;
                case 1:
                    LocalFormationFragment localFormationFragment = new LocalFormationFragment();
                    // Only the centers page is handed the two floating buttons; the video page
                    // gets none.
                    localFormationFragment.setFloatingButtons(fabZipCode, fabMyLocation);
                    fragment = localFormationFragment;
                    break;
                // Any position other than 0 or 1 also yields a centers page, although getCount()
                // limits positions to 0 and 1.
                default:
                    LocalFormationFragment localFormationFragmentDefault = new LocalFormationFragment();
                    localFormationFragmentDefault.setFloatingButtons(fabZipCode, fabMyLocation);
                    fragment = localFormationFragmentDefault;
                    break;
            }
            return fragment;
        }
    }
}
