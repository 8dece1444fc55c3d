/*
 * Connects a SaveLives page to its layout in the same way as the other page bindings. The required
 * yes and no views are looked up, each click goes through a debouncing listener to onYesClicked or
 * onNoClicked, and unbind, which may run once, removes both listeners and clears every reference.
 */
package com.galranix.cardiac.core.screens.tunnel_init.view.pages;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SaveLives_ViewBinding implements Unbinder {
    public SaveLives target;

    public View viewYes;
    public View viewNo;

    public SaveLives_ViewBinding(SaveLives target, View source) {
        this.target = target;

        View view;
        // A missing R.id.yes or R.id.no view makes findRequiredView throw at bind time, naming the
        // handler that needed it.
        view = Utils.findRequiredView(source, R.id.yes, "method 'onYesClicked'");
        viewYes = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onYesClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.no, "method 'onNoClicked'");
        viewNo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onNoClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewYes.setOnClickListener(null);
        viewYes = null;
        viewNo.setOnClickListener(null);
        viewNo = null;
    }
}
