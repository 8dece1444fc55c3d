/*
 * Binding helper that looks up the five views MainActivity uses by id and required type and
 * assigns them to its fields: the refresh and loading layouts, the progress bar, the drawer and
 * the content frame. findRequiredViewAsType throws if any of them is missing or of another type,
 * so the layout must contain all five. unbind drops the target reference first and then nulls each
 * field, so the activity no longer holds those views. Calling unbind again throws because target
 * is already null.
 */
package com.galranix.cardiac.main.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {

    public MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View view) {
        this.target = target;
        target.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.refreshLayout, "field 'mRefreshLayout'", RelativeLayout.class);
        target.mLoadingIndicatorLayout = Utils.findRequiredViewAsType(view, R.id.loadingIndicatorLayout, "field 'mLoadingIndicatorLayout'", RelativeLayout.class);
        target.mLoadingIndicator = Utils.findRequiredViewAsType(view, R.id.loadingIndicator, "field 'mLoadingIndicator'", ProgressBar.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(view, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mContentMain = Utils.findRequiredViewAsType(view, R.id.content_main, "field 'mContentMain'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mRefreshLayout = null;
            target.mLoadingIndicatorLayout = null;
            target.mLoadingIndicator = null;
            target.mDrawerLayout = null;
            target.mContentMain = null;
        }
    }
}
