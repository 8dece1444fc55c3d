package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet.AedDetailSheet;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;

/**
 * Base of the map modes (default, list, add, alert, route, alert AED). The modes name the objects
 * they share differently, so each name is kept and all of them hold the same object: the container
 * (appContainer, host), the map (mapController, customMap), the mode controller (mapStateHolder,
 * mapState, extrasProvider, bundleProvider) and the screen showing messages (lifecycleProvider,
 * viewHost, notifier, messenger). The with... setters of a mode pass to the setters here, which
 * return this for chaining. A mode is shown by startMode, and leaves for the default mode.
 */
public abstract class BaseMapPresenter implements MapModeListener {

    public Context context;

    public AppContainer appContainer;
    public AppContainer host;

    public MapController mapController;
    public MapController customMap;

    public MapStateHolder mapStateHolder;
    public MapStateHolder mapState;
    public MapStateHolder extrasProvider;
    public ModeHost bundleProvider;

    public LifecycleProvider lifecycleProvider;
    public LifecycleProvider viewHost;
    public LifecycleProvider notifier;
    public LifecycleProvider messenger;

    public Activity activity;
    public GoogleMap googleMap;
    public CustomMap.ModeChangeListener modeListener;

    /** The view holding the containers of all the modes (CustomMap's main layout). */
    public View view;
    public View rootView;

    /**
     * Each mode's own container, whether its cards are hidden or animating, and its listener of
     * the AED detail sheet: each mode sets and reads the one it names.
     */
    public View rootLayout;
    public View routeLayout;
    public View layoutRoot;
    public View modeLayout;
    public View modeContainer;
    public boolean sheetHidden;
    public boolean cardsHidden;
    public boolean cardsVisible;
    public boolean panelBusy;
    public boolean animating;
    public Animator.AnimatorListener animationListener;
    public AedDetailSheet.SheetStateListener sheetCallback;
    public AedDetailSheet.SheetStateListener sheetListener;

    /** The AED picked in this mode (marker or list row), null when none. */
    public Aed selectedAed;

    public BaseMapPresenter(AppContainer appContainer, Context context, MapController mapController, View view) {
        this.appContainer = appContainer;
        this.host = appContainer;
        this.context = context;
        this.mapController = mapController;
        this.customMap = mapController;
        this.view = view;
        this.rootView = view;
        this.selectedAed = null;
        this.animating = false;
        this.animationListener = null;
    }

    public BaseMapPresenter setMapState(MapStateHolder mapStateHolder) {
        this.mapStateHolder = mapStateHolder;
        this.mapState = mapStateHolder;
        this.extrasProvider = mapStateHolder;
        this.bundleProvider = mapStateHolder;
        return this;
    }

    /** The host of the modes; when it is the mode controller it is also the map state. */
    public BaseMapPresenter setHost(ModeHost host) {
        if (host instanceof MapStateHolder)
            return setMapState((MapStateHolder) host);
        this.bundleProvider = host;
        return this;
    }

    public BaseMapPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public BaseMapPresenter setLifecycleProvider(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
        this.viewHost = lifecycleProvider;
        this.notifier = lifecycleProvider;
        this.messenger = lifecycleProvider;
        return this;
    }

    public BaseMapPresenter setMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
        return this;
    }

    public BaseMapPresenter setModeListener(CustomMap.ModeChangeListener modeListener) {
        this.modeListener = modeListener;
        return this;
    }

    @Override
    public void startMode() {
    }

    /** Modes without an entrance animation show as startMode does. */
    @Override
    public void startModeAnimated() {
        startMode();
    }

    /** A mode without cards takes no sheet events. */
    @Override
    public void setupSheetCallback() {
        mapController.setSheetCallback(null);
    }

    /**
     * Back to the default mode. A mode overrides it to hide its views first and then calls this;
     * an alert mode that must not be left on back overrides it with nothing.
     */
    @Override
    public void exitMode() {
        mapStateHolder.setMode(0, true);
    }

    @Override
    public void pauseMode() {
    }

    @Override
    public void onBackPressed() {
        exitMode();
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isAddAed() {
        return this instanceof AddAedMapPresenter;
    }

    /** The directions card of the mode was inflated (CardHelper): bind its views. */
    public void onDirectionsLayoutInflated(RelativeLayout layout) {
    }
}
