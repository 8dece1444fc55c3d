/*
 * Turns whole-process lifecycle changes into events. createAndObserve registers an instance with
 * ProcessLifecycleOwner, whose ON_START and ON_STOP callbacks push a ForegroundEvent or a
 * BackgroundEvent into a relay that subscribers reach through getEvents.
 */
package com.galranix.cardiac.core.events.foreground.background.listener;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import androidx.lifecycle.LifecycleObserver;
import unnamed.BackgroundEvent;
import com.jakewharton.rxrelay2.PublishRelay;
import unnamed.ForegroundEvent;

public class ForegroundBackgroundListener implements LifecycleObserver {

    /**
     * A PublishRelay replays nothing and never terminates, so a subscriber sees only the events
     * pushed after it subscribes.
     */
    public PublishRelay<Object> events = PublishRelay.create();


    public static ForegroundBackgroundListener createAndObserve() {
        ForegroundBackgroundListener listener = new ForegroundBackgroundListener();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(listener);
        return listener;
    }

    public PublishRelay getEvents() {
        return events;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onApplicationEntersBackground() {

        Log.d("FORE-BACKGROUND-MONITOR", "Entered Background");
        events.accept(new BackgroundEvent());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onApplicationEntersForeground() {
        Log.d("FORE-BACKGROUND-MONITOR", "Entered FOREGROUND");
        events.accept(new ForegroundEvent());
    }
}
