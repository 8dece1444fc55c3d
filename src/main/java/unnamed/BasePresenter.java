package unnamed;

import android.content.Context;
import android.os.Bundle;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the presenters. The subclasses name the container and the context differently, so each
 * name is kept and all of them hold the same object. A screen that keeps its presenter in
 * BaseFragment.subscriptions has release() called from onDestroyView.
 */
public class BasePresenter {
    public AppContainer app;
    public AppContainer appContainer;
    public AppContainer container;
    public AppContainer session;
    public AppContainer viewHost;
    public Context context;
    public Context appContext;
    public AppState appState;
    /** Set by the subclasses from the extras or arguments they are handed. */
    public Bundle arguments;
    /** The screen navigator; null while MainActivity has not created it. */
    public Navigator screenTracker;
    public ServiceHelper services;
    public CompositeDisposable disposables;

    public BasePresenter(AppContainer app, Context context) {
        this.app = app;
        this.appContainer = app;
        this.container = app;
        this.session = app;
        this.viewHost = app;
        this.context = context;
        this.appContext = context;
        this.appState = app.getAppState();
        this.screenTracker = app.getNavigator();
        this.services = app.getServiceHelper();
        this.disposables = new CompositeDisposable();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /** Ends the requests still running for the screen; the presenter can be used again after. */
    public void release() {
        disposables.clear();
    }
}
