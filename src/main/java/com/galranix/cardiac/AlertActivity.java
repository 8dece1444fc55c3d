/*
 * Shows an alert screen locked to portrait. On creation it takes an AlertSession from a view model
 * reached through the lazily built component manager. It gives the session default extras when it
 * has none, and starts a background coroutine if the alert repository's current state holds no
 * alert. On destroy it clears the session's extras again. The alertRepository field must be
 * assigned before onCreate reads it, or creation fails.
 */
package com.galranix.cardiac;

import activity.BaseActivity;

import alert.AlertRepository;

import android.app.Activity;
import android.os.Bundle;

import app.AlertContextListener;
import app.AlertLaunchBlock;
import app.SystemBarStyles;

import checks.NullChecks;

import coroutines.CoroutineBuilders;
import coroutines.CoroutineDispatchers;

import display.EdgeToEdgeSupport;

import factories.ViewModelFactories;

import generated.GeneratedComponentManager;

import hilt.ActivityComponentManager;
import hilt.AlertSessionViewModel;

import lifecycle.ViewModelFactory;

import preferences.PreferencesRepository;

import provider.ViewModelProvider;

import session.AlertSession;

import state.AlertState;

import viewmodelfactory.ActivityViewModelFactory;

public final class AlertActivity extends BaseActivity implements GeneratedComponentManager {

    public AlertSession alertSession;
    /**
     * Volatile so that a thread reading it outside the lock in getComponentManager sees either
     * null or a fully constructed manager.
     */
    public volatile ActivityComponentManager componentManager;
    public PreferencesRepository preferencesRepository;
    public AlertRepository alertRepository;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public AlertActivity() {
        super();
        addContextListener(new AlertContextListener(this, 0));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public final ViewModelFactory getViewModelFactory() {
        // Wraps the default factory held by the base class, so view models for this activity are
        // built through the activity-level factory.
        return ViewModelFactories.getActivityFactory(this, (ViewModelFactory) defaultFactory.getValue());
    }

    // Lazily creates the component manager with double-checked locking
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager((Activity) this);
                }
            }
        }
        return componentManager;
    }

    public final void inject(Bundle savedInstanceState) {
        // The base onCreate runs here, so onCreate must not call it again.
        super.onCreate(savedInstanceState);
        if (this.getApplication() instanceof GeneratedComponentManager) {
            ActivityComponentManager retainedManager = (ActivityComponentManager) getComponentManager().delegate;
            BaseActivity owner = (BaseActivity) retainedManager.owner;
            AlertSession alertSession = ((AlertSessionViewModel) new ViewModelProvider(owner, new ActivityViewModelFactory(1, (BaseActivity) retainedManager.delegate)).get(AlertSessionViewModel.class)).session;
            this.alertSession = alertSession;
            // Defaults are applied only when extras are null, so extras still held by the session
            // are kept; onDestroy nulls them so the next creation starts from defaults.
            if (alertSession.extras == null) {
                alertSession.extras = this.getDefaultExtras();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        inject(savedInstanceState);
        // 1 locks the screen to portrait
        this.setRequestedOrientation(1);
        AlertRepository alertRepository = this.alertRepository;
        if (alertRepository == null) {
            NullChecks.throwUninitializedPropertyAccessException("alertRepository");
            // Should the helper return, throw null raises a NullPointerException, so execution
            // never continues with a null repository.
            throw null;
        }
        if (((AlertState) alertRepository.store.state.getValue()).alert == null) {
            CoroutineBuilders.launch(CoroutineBuilders.createScope(CoroutineDispatchers.DEFAULT), null, 0, new AlertLaunchBlock(this, null), 3);
        }
        EdgeToEdgeSupport.enable(this, SystemBarStyles.STYLE);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AlertSession alertSession = this.alertSession;
        if (alertSession != null) {
            alertSession.extras = null;
        }
    }
}
