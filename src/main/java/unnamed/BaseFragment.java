/*
 * Base screen fragment that, in onCreate, takes shared services (navigator, network manager, app
 * state, API client) from the Application cast to AppContainer and keeps them in public fields for
 * subclasses. onCreateView inflates layoutId into rootView once and binds it with ButterKnife.
 * onViewCreated then adds the screen listener to the navigator and asks it to dispatch an update.
 * Disposables added through addDisposable are cleared when this fragment's view is destroyed,
 * using lifecycle callbacks registered on the activity's fragment manager. layoutId must be set
 * before onCreateView runs, and subclasses change the view-created steps by overriding
 * shouldLoadOnCreate and shouldSubscribeOnView.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.main.view.MainActivity;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseFragment extends Fragment implements LifecycleProvider, MessageView {

    /**
     * Static, so one flag is shared by every BaseFragment instance: the first fragment to reach
     * registerLifecycleCallbacks skips registration, and every later one registers.
     */
    public static boolean skipFirstResume = true;
    public Resources resources;
    /**
     * Released in onDestroyView when non-null; onCreate resets it to null, so a value a subclass
     * sets before calling super.onCreate is lost.
     */
    public BasePresenter subscriptions;
    public int layoutId;
    public AppState appState;
    public Broadcaster router;
    public AppContainer appContainer;
    public Navigator presenter;
    /** The same navigator as presenter, for the screens whose presenter field is their own. */
    public Navigator navigator;
    /**
     * Kept in a field so the detach callback can unregister the same instance that was registered.
     */
    public FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks;
    public CompositeDisposable disposables;
    public String title;
    public Unbinder unbinder;
    public AppCompatActivity activity;
    public NetworkManager tracker;
    public ApiClient apiClient;
    public Bundle arguments;
    /**
     * Survives onDestroyView, so a re-created view reuses the same inflated hierarchy instead of
     * inflating layoutId again.
     */
    public View rootView;
    public NavigationListener screen;
    public Context context;

    /**
     * Toolbar navigation handler used by setupToolbarWithBack; sends the click to the navigator's
     * back handling.
     */
    private void onNavigationClick(View view) {
        presenter.handleBackPress();
    }

    /**
     * Overridable hook; returning false stops onViewCreated from asking the navigator to dispatch
     * an update.
     */
    public boolean shouldLoadOnCreate() {
        return true;
    }

    /**
     * Overridable hook; returning false keeps the screen listener from being added to the
     * navigator.
     */
    public boolean shouldSubscribeOnView() {
        return true;
    }

    public void goToScreen(String screenKey) {
        appContainer.getNavigator().showScreen(screenKey);
    }

    public void goToScreenWithArguments(String screenKey, Bundle bundle) {
        appContainer.getNavigator().showScreenWithArguments(screenKey, bundle);
    }

    public void registerLifecycleCallbacks() {

        // Only the first caller in the process takes this branch and returns without registering,
        // so that fragment's disposables are never cleared by the callbacks below.
        if (skipFirstResume) {
            skipFirstResume = false;
            return;
        }

        lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // With recursive registration every fragment's events arrive here, so the identity
                // check limits clearing to this instance; clear, unlike dispose, leaves the
                // container usable for the next view.
                if (f == BaseFragment.this && disposables != null && !disposables.isDisposed()) {
                    disposables.clear();
                }
                super.onFragmentViewDestroyed(fm, f);
            }

            @Override
            public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // Unregistering on detach stops the activity's fragment manager from keeping a
                // callback that references this fragment.
                if (f == BaseFragment.this)
                    activity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(lifecycleCallbacks);
                super.onFragmentDetached(fm, f);
            }
        };
        // The true flag registers recursively, so events from nested child fragments also reach
        // the callback.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(lifecycleCallbacks, true);
    }

    public void setupToolbarWithBack(@Nullable final String title) {
        setupToolbar(title, this::onNavigationClick);
    }

    public void setupToolbar(@Nullable final String title,
                             final View.OnClickListener navigationOnClickListener) {

        // Requires rootView to be set by onCreateView and the layout to contain a view with id
        // toolbar; the action bar is read after setSupportActionBar so that it wraps this toolbar.
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(title);

        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(navigationOnClickListener);
    }

    public void showToast(String message) {
        FragmentUtils.showMessage(context, message);
    }

    @Override
    public void showLoadingIndicator() {
        ((MainActivity) activity).setLoadingIndicator(true);
    }

    @Override
    public void showError(String textResourceId) {
        // The parameter is passed on as the message text itself, with the title ERR and a red
        // colour.
        AlertDialogBuilder.showMessage(textResourceId, "ERR", Color.RED, rootView);
    }

    @Override
    public void showMessage(String textResourceId) {
        FragmentUtils.showMessage(context, textResourceId, rootView);
    }

    /**
     * Depends on onCreate having created disposables; otherwise this throws a
     * NullPointerException.
     */
    @Override
    synchronized public void addDisposable(Disposable d) {
        disposables.add(d);
    }

    // =============================================================================================
    // Callback
    // =============================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is only printed, leaving the fields after the failing step
        // null; the casts need an AppCompatActivity whose Application implements AppContainer.
        try {
            super.onCreate(savedInstanceState);

            activity = (AppCompatActivity) getActivity();
            arguments = getArguments();

            subscriptions = null;
            context = getActivity();

            appContainer = ((AppContainer) activity.getApplication());

            presenter = appContainer.getNavigator();
            navigator = presenter;
            // router is taken from the navigator rather than directly from the container.
            router = presenter.getNavigator();
            tracker = appContainer.getNetworkManager();
            appState = appContainer.getAppState();

            resources = context.getResources();

            apiClient = appContainer.getApiClient();

            disposables = new CompositeDisposable();

            registerLifecycleCallbacks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null)
            rootView = inflater.inflate(layoutId, null);

        // A clickable root consumes touches, so they do not fall through to views stacked
        // underneath.
        rootView.setClickable(true);
        // The Unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, rootView);
        // Needed for the fragment to take part in the options menu and receive
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fallback for when the try block in onCreate stopped before the navigator fields were
        // assigned.
        if (presenter == null)
            presenter = appContainer.getNavigator();
        if (navigator == null)
            navigator = presenter;

        if (shouldSubscribeOnView())
            presenter.addListener(screen);

        if (shouldLoadOnCreate())
            presenter.dispatchUpdate();

        // Every screen gets a white background, replacing any background set by its layout.
        view.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onDestroyView() {
        // Both null checks are needed, because a failed onCreate or a subclass that never sets
        // subscriptions leaves these fields null.
        if (unbinder != null)
            unbinder.unbind();

        if (subscriptions != null)
            subscriptions.release();

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No items are handled here, so every selection goes to the default Fragment handling.
        switch (item.getItemId()) {
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void hideLoadingIndicator() {
        ((MainActivity) activity).setLoadingIndicator(false);
    }
}
