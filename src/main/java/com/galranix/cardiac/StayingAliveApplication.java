/*
 * Injects the application's dependencies from a generated component once, then registers activity
 * lifecycle callbacks built from the alert and preferences repositories. It also supplies a work
 * configuration whose worker factory holds exactly one entry, the location worker, keyed by its
 * class name. Only inject assigns workerFactory, so workConfiguration fails if it is called before
 * onCreate has run inject.
 */
package com.galranix.cardiac;

import alert.AlertRepository;

import android.app.Application;

import app.AlertActivityLifecycleCallbacks;
import app.AppComponent;
import app.ComponentHolder;

import builder.ConfigurationBuilder;

import checks.NullChecks;

import componentfactory.ComponentFactory;

import coroutines.CoroutineDispatchers;

import generated.GeneratedComponentManager;

import handle.ComponentLifecycleHandle;
import handle.LifecycleHandle;

import hilt.ApplicationComponentManager;

import immutable.ImmutableEntryMap;

import inject.FactoryProvider;

import preconditions.EntryChecks;

import preferences.PreferencesRepository;

import scheduling.SchedulerDispatcher;

import work.Configuration;
import work.ConfigurationProvider;

import workers.AppWorkerFactory;

public final class StayingAliveApplication extends Application implements ConfigurationProvider, ComponentLifecycleHandle, GeneratedComponentManager {

    public static boolean initialized;

    public AppWorkerFactory workerFactory;

    public AlertRepository alertRepository;
    public PreferencesRepository preferencesRepository;

    public LifecycleHandle lifecycleHandle;

    public boolean injected = false;

    /**
     * Created together with the application, so generatedComponent can be answered at any time;
     * the factory receives this instance.
     */
    public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentFactory(this));

    public final Configuration workConfiguration() {
        ConfigurationBuilder builder = new ConfigurationBuilder('\0', 7);
        builder.minimumLoggingLevel = 4;
        SchedulerDispatcher context = CoroutineDispatchers.DEFAULT;
        // Rejects a null dispatcher before it becomes the executor context of the configuration.
        NullChecks.checkNotNullArgument("context", context);
        builder.executorContext = context;
        AppWorkerFactory workerFactory = this.workerFactory;
        if (workerFactory == null) {
            NullChecks.throwUninitializedPropertyAccessException("workerFactory");
            throw null;
        }
        builder.workerFactory = workerFactory;
        builder.minimumLoggingLevel = 4;
        return new Configuration(builder);
    }

    // Injects the application's fields once from the generated component
    public final void inject() {
        // The flag makes repeated calls skip field assignment, but the base onCreate at the end
        // still runs on each call.
        if (!injected) {
            injected = true;
            AppComponent component = (AppComponent) (ComponentHolder) componentManager.generatedComponent();
            FactoryProvider locationWorkerFactory = component.locationWorkerFactory;
            // Fails fast on a null factory before it is stored under the location worker's class
            // name.
            EntryChecks.checkEntryNotNull("com.galranix.cardiac.data.location.LocationWorker", locationWorkerFactory);
            // Builds a map from a flat key-value array holding one pair: the location worker's
            // class name and its factory.
            ImmutableEntryMap workerFactories = ImmutableEntryMap.create(1, new Object[]{"com.galranix.cardiac.data.location.LocationWorker", locationWorkerFactory});
            workerFactory = new AppWorkerFactory(workerFactories);
            alertRepository = (AlertRepository) component.alertRepositoryProvider.get();
            preferencesRepository = (PreferencesRepository) component.preferencesRepositoryProvider.get();
            lifecycleHandle = (LifecycleHandle) component.lifecycleHandleProvider.get();
        }
        super.onCreate();
    }

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    @Override
    public final void onCreate() {
        // Injection must come first, because the null checks below read fields that only inject
        // assigns.
        inject();
        AlertRepository alertRepository = this.alertRepository;
        if (alertRepository == null) {
            NullChecks.throwUninitializedPropertyAccessException("alertRepository");
            throw null;
        }
        PreferencesRepository preferencesRepository = this.preferencesRepository;
        if (preferencesRepository == null) {
            NullChecks.throwUninitializedPropertyAccessException("preferencesRepository");
            throw null;
        }
        // Every activity started afterwards passes through callbacks holding both repositories and
        // this application.
        this.registerActivityLifecycleCallbacks(new AlertActivityLifecycleCallbacks(alertRepository, preferencesRepository, this));
    }
}
