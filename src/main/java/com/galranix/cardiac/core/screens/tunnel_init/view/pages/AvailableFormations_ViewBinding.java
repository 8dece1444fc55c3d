/*
 * Connects an AvailableFormations page to its layout. The constructor looks up the required next
 * view and forwards its clicks to onNextClicked. unbind removes that listener and drops both
 * references, and it may run only once per binding.
 */
package com.galranix.cardiac.core.screens.tunnel_init.view.pages;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class AvailableFormations_ViewBinding implements Unbinder {
    public AvailableFormations target;

    public View viewNext;

    public AvailableFormations_ViewBinding(AvailableFormations target, View source) {
        this.target = target;

        View view;
        // Butter Knife's findRequiredView throws if the layout has no R.id.next view, and this
        // text names the handler in that error.
        view = Utils.findRequiredView(source, R.id.next, "method 'onNextClicked'");
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onNextClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind fails here, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewNext.setOnClickListener(null);
        viewNext = null;
    }
}
