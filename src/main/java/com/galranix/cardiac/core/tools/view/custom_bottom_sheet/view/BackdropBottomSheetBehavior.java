/*
 * CoordinatorLayout behavior that moves a backdrop view vertically in step with a bottom sheet.
 * layoutDependsOn marks any NestedScrollView carrying a BottomSheetBehaviorGoogleMapsLike as a
 * dependency, so the coordinator calls onDependentViewChanged whenever that sheet moves. That
 * method finds and caches the sheet's behavior through findBottomSheet, then maps the sheet's top
 * to the child's Y.
 */
package com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import java.lang.ref.WeakReference;

public class BackdropBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Held weakly; once it is cleared, onDependentViewChanged searches for the sheet again.
     */
    public WeakReference<BottomSheetBehaviorGoogleMapsLike> sheet;
    public int lastOffset;

    public BackdropBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the first NestedScrollView whose behavior is BottomSheetBehaviorGoogleMapsLike. For
     * other views, from throws IllegalArgumentException, which is skipped so the search continues.
     */
    public final void findBottomSheet(@NonNull CoordinatorLayout parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View v = parent.getChildAt(i);
            if (v instanceof NestedScrollView)
                try {
                    BottomSheetBehaviorGoogleMapsLike behavior = BottomSheetBehaviorGoogleMapsLike.from(v);
                    sheet = new WeakReference<>(behavior);
                    return;
                } catch (IllegalArgumentException e) {
                }
        }
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View dependency) {
        if (dependency instanceof NestedScrollView) {
            try {
                BottomSheetBehaviorGoogleMapsLike.from(dependency);
                return true;
            } catch (IllegalArgumentException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View dependency) {
        if (sheet == null || sheet.get() == null) {// check if bottomSheet is available
            findBottomSheet(parent);
        }

        int bottomMargin = dependency.getHeight() - sheet.get().getPeekHeight();
        int headerHeight = child.getHeight();
        int old_offset = lastOffset;

        // linear function for the height y = ax + b
        int y = (int) ((dependency.getY() - headerHeight) * bottomMargin / (bottomMargin - headerHeight));
        lastOffset = y;
        // Sheet tops above headerHeight give negative values, which are clamped to 0 so the child
        // is never placed above Y 0.
        if (y <= 0) {
            lastOffset = 0;
            y = 0;
        }

        child.setY(y);
        // This returns true only when the offset changed, telling the coordinator that the child
        // moved.
        return old_offset != lastOffset;
    }
}
