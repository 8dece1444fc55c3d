/*
 * Connects InterventionDialog's views and click handlers to its layout and undoes this on unbind.
 * The constructor assigns eight view fields on the activity. It then finds the decline and accept
 * buttons and keeps them, so that unbind can remove their listeners. Clicks are routed to
 * onDeclineClicked and onAcceptClicked. unbind clears the target first, so a second call throws,
 * then nulls every field and listener.
 */
package com.galranix.cardiac.core.screens.firstresponder.intervention.engagement_dialog.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class InterventionDialog_ViewBinding implements Unbinder {
    public InterventionDialog target;

    /**
     * Kept only so that unbind can detach the listeners from these two buttons.
     */
    public View declineView;
    public View acceptView;

  public InterventionDialog_ViewBinding(InterventionDialog target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view has another type; the
    // quoted text names the field in that error.
    target.mTimeSince = Utils.findRequiredViewAsType(source, R.id.time_since, "field 'mTimeSince'", TextView.class);
    target.mTestMode = Utils.findRequiredViewAsType(source, R.id.test_mode, "field 'mTestMode'", TextView.class);
    target.mAlertTypeText = Utils.findRequiredViewAsType(source, R.id.alert_type_text, "field 'mAlertTypeText'", TextView.class);
    target.mInfoLayoutRoute = Utils.findRequiredViewAsType(source, R.id.infoLayoutRoute, "field 'mInfoLayoutRoute'", LinearLayout.class);
    target.mDurationWalk = Utils.findRequiredViewAsType(source, R.id.durationWalk, "field 'mDurationWalk'", TextView.class);
    target.mDistance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'mDistance'", TextView.class);
    target.mDurationCar = Utils.findRequiredViewAsType(source, R.id.durationCar, "field 'mDurationCar'", TextView.class);
    target.mDurationCarLayout = Utils.findRequiredViewAsType(source, R.id.durationCarLayout, "field 'mDurationCarLayout'", LinearLayout.class);

    View view;
    view = Utils.findRequiredView(source, R.id.decline, "method 'onDeclineClicked'");
    declineView = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable callback, posted to the
    // view, has run. A quick double tap therefore sends one decline.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeclineClicked(clicked);
      }
    });
    // The same debouncing guards accept, and auto-accept's performClick also passes through it.
    view = Utils.findRequiredView(source, R.id.accept, "method 'onAcceptClicked'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAcceptClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
        InterventionDialog target = this.target;
    if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTimeSince = null;
    target.mTestMode = null;
    target.mAlertTypeText = null;
    target.mInfoLayoutRoute = null;
    target.mDurationWalk = null;
    target.mDistance = null;
    target.mDurationCar = null;
    target.mDurationCarLayout = null;

    // Listeners are removed before the references are dropped, so a later tap cannot call into the
    // released activity.
    declineView.setOnClickListener(null);
    declineView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}
