package com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A bottom sheet that stops, like the Google Maps one, at three heights: collapsed at the peek
 * height, an anchor point half way up, and expanded. Its states are numbered as the sheets of the
 * app expect them (5 collapsed, 6 hidden), which differs from the material numbering it maps to.
 */
public class BottomSheetBehaviorGoogleMapsLike<V extends View> extends BottomSheetBehavior<V> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_ANCHOR_POINT = 3;
    public static final int STATE_EXPANDED = 4;
    public static final int STATE_COLLAPSED = 5;
    public static final int STATE_HIDDEN = 6;

    // Indexed by the states above.
    private static final int[] MATERIAL_STATES = {
            BottomSheetBehavior.STATE_COLLAPSED,
            BottomSheetBehavior.STATE_DRAGGING,
            BottomSheetBehavior.STATE_SETTLING,
            BottomSheetBehavior.STATE_HALF_EXPANDED,
            BottomSheetBehavior.STATE_EXPANDED,
            BottomSheetBehavior.STATE_COLLAPSED,
            BottomSheetBehavior.STATE_HIDDEN
    };

    // Top offset, in pixels, of the sheet at the anchor point; 0 keeps the half-way default.
    private int anchorOffset;

    public BottomSheetBehaviorGoogleMapsLike() {
        setFitToContents(false);
    }

    public BottomSheetBehaviorGoogleMapsLike(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFitToContents(false);
    }

    /**
     * Throws IllegalArgumentException when the view is not a sheet driven by this behavior.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehaviorGoogleMapsLike<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)
                || !(((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof BottomSheetBehaviorGoogleMapsLike)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehaviorGoogleMapsLike");
        }
        return (BottomSheetBehaviorGoogleMapsLike<V>) ((CoordinatorLayout.LayoutParams) params).getBehavior();
    }

    public void setAnchorPoint(int anchorOffset) {
        this.anchorOffset = anchorOffset;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        int height = parent.getHeight();
        if (anchorOffset > 0 && height > anchorOffset) {
            setHalfExpandedRatio(1f - (float) anchorOffset / height);
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    public void setSheetState(int state) {
        setState(MATERIAL_STATES[state]);
    }

    public int getSheetState() {
        return fromMaterial(getState());
    }

    public void addSheetCallback(final SheetCallback callback) {
        addBottomSheetCallback(new BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                callback.onStateChanged(bottomSheet, fromMaterial(newState));
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                callback.onSlide(bottomSheet, slideOffset);
            }
        });
    }

    private static int fromMaterial(int materialState) {
        for (int state = STATE_DRAGGING; state < MATERIAL_STATES.length; state++) {
            if (MATERIAL_STATES[state] == materialState) {
                return state;
            }
        }
        return STATE_COLLAPSED;
    }

    public abstract static class SheetCallback {
        public abstract void onSlide(View bottomSheet, float slideOffset);

        public abstract void onStateChanged(View bottomSheet, int newState);
    }
}
