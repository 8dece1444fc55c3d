/*
 * Drives screen navigation inside one activity. Fragments are looked up by string id from a
 * factory and added into the content_main container, and each back-stack push is mirrored in a
 * deque of screen ids. showScreen and showScreenWithArguments go through pushScreen and
 * commitFragment. handleBackPress, popToRoot and returnToSearch pop the fragment back stack and
 * the id deque together, then call dispatchUpdate so the Broadcaster notifies listeners. The first
 * search fragment is kept aside for back handling and resetToSearch. setActivity must run before
 * any keyboard hiding, menu refresh or double-back exit, since those use the activity field.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.main.view.MainActivity;

import java.util.ArrayDeque;
import java.util.Deque;

public class ScreenNavigator implements Navigator {
    public FragmentFactory fragmentFactory;
    public Broadcaster navigator;
    public Fragment currentFragment;
    /**
     * Stack of screen ids with the newest first. An id is pushed with every back-stack entry and
     * popped with it, and FRAGMENT_TUNNEL_INIT_1 is never pushed, so peek() names the screen on
     * top.
     */
    public Deque<String> screenIds;
    /**
     * Holds the first FRAGMENT_SEARCH fragment pushed, so back handling and resetToSearch can
     * reach it while another screen is on top. returnToSearch clears it so a new one gets
     * recorded.
     */
    public Fragment searchFragment;
    public FragmentManager fragmentManager;
    public Context context;
    public AppContainer app;
    public MainActivity activity;
    /**
     * True for two seconds after a first back press on the root search screen; a second press
     * inside that window finishes the activity.
     */
    public boolean exitPending;

    private void resetExitFlag() {
        this.exitPending = false;
    }

    private void onStackChanged() {
    }

    public ScreenNavigator(Context context) {
        this.context = context;
        // The context must be an AppCompatActivity whose Application is an AppContainer; otherwise
        // these casts throw ClassCastException.
        this.app = (AppContainer) ((AppCompatActivity) this.context).getApplication();
        this.currentFragment = null;
        this.searchFragment = null;
        this.screenIds = new ArrayDeque();
        this.navigator = new DefaultBroadcaster(this.context, this.app);
        this.fragmentFactory = this.app.getConfigStore();
        this.setFragmentManager(((AppCompatActivity) this.context).getSupportFragmentManager());
    }

    @Override
    public void showScreen(String screenId) {
        // findFragment can return null for an id the factory does not know; in that case the call
        // does nothing.
        Fragment fragment = this.findFragment(screenId);
        if (fragment != null) {
            this.pushScreen(fragment, screenId);
        }

    }

    @Override
    public void onBackPressed() {
        this.handleBackPress();
    }

    @Override
    public void popToRoot() {
        hideKeyboard();

        // Pops entries one at a time until one remains, popping a matching id and notifying after
        // each pop. Example: with 4 entries, 3 are popped, 3 ids are removed and listeners are
        // notified 3 times, then once more at the end. A pop that throws IllegalStateException
        // leaves total unchanged, and the loop still runs at most i times.
        int i = this.fragmentManager.getBackStackEntryCount();
        int total = i;
        for (int k = 0; k < i; k++) {
            if (total == 1) {
                break;
            }
            try {
                this.fragmentManager.popBackStackImmediate();
                this.screenIds.pop();
                this.dispatchUpdate();
                total--;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        this.dispatchUpdate();
    }

    @Override
    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clearBackStack() {
        // The count is read once, and entries are addressed by index from 0. screenIds is
        // cleared to match; listeners are left untouched here.
        int offset = this.fragmentManager.getBackStackEntryCount();

        for (int i = 0; i < offset; ++i) {
            int entryId = this.fragmentManager.getBackStackEntryAt(i).getId();
            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the addressed entry is popped
            // along with everything above it. popBackStack is queued rather than immediate, so
            // getBackStackEntryAt still sees the stack as it was when it was read.
            this.fragmentManager.popBackStack(entryId, 1);
        }
        this.screenIds.clear();

    }

    @Override
    public void addListener(NavigationListener listener) {
        this.navigator.addListener(listener);
    }

    @Override
    public void resetToSearch() {
        // popToRoot keeps the bottom entry. searchFragment must already be set, or the next call
        // throws NullPointerException.
        this.popToRoot();
        ((Search) this.searchFragment).showRouteMap();
    }

    @Override
    public void showScreenWithArguments(String screenId, Bundle arguments) {
        Fragment fragment = this.findFragment(screenId);
        if (fragment != null) {
            fragment.setArguments(arguments);
            this.pushScreen(fragment, screenId);
        }

    }

    @Override
    public void handleBackPress() {
        hideKeyboard();

        // The id on top of screenIds decides the path; when the deque is empty, the whole press
        // does nothing.
        String currentScreenId = this.screenIds.peek();
        Log.d("TEST_BACK", "mCurrentFragment: " + this.currentFragment);

        if (currentScreenId != null) {
            boolean backActionTaken;
            switch (currentScreenId) {
                // Only these three screens get the chance to consume the press themselves.
                case "FRAGMENT_SEARCH":
                case "FRAGMENT_PIN_PLACER":
                case "FRAGMENT_URGENCE_LIST":
                    backActionTaken = false;
                    if (this.fragmentManager.getBackStackEntryCount() > 1) {
                        // The top entry's name is used as a fragment tag. commitFragment gives the
                        // entry name and the tag the same screen id, so this finds the fragment
                        // added last. With one entry or fewer, the kept search fragment is asked
                        // instead.
                        this.currentFragment = this.fragmentManager.findFragmentByTag(this.fragmentManager.getBackStackEntryAt(this.fragmentManager.getBackStackEntryCount() - 1).getName());
                    } else {
                        this.currentFragment = this.searchFragment;
                        Log.d("TEST_BACK", "mCurrentFragment: " + this.currentFragment);
                    }

                    // A fragment that is not a BackHandler makes the cast throw; the exception is
                    // caught and the press falls through as unhandled.
                    try {
                        backActionTaken = ((ScreenNavigator.BackHandler) this.currentFragment).handleBack();
                        Log.d("TEST_BACK", "backActionTaken: " + backActionTaken);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    backActionTaken = false;
            }

            if (!backActionTaken) {
                int stackSize = this.fragmentManager.getBackStackEntryCount();
                Log.d("TEST_BACK", "stackSize: " + stackSize);
                // At the root, leaving the map intervention screen opens search. On search, the
                // double-back exit is armed only when the mode manager is in mode 0 and its active
                // child exists but is not active.
                if (stackSize <= 1) {
                    Log.d("TEST_BACK", "mScreenIds.peek(): " + this.screenIds.peek());
                    if (this.screenIds.peek().equals("FRAGMENT_FIRST_RESPONDER_MAP_INTERVENTION")) {
                        this.pushFragment(this.findFragment("FRAGMENT_SEARCH"), "FRAGMENT_SEARCH");
                    } else if (this.screenIds.peek().equals("FRAGMENT_SEARCH")) {
                        Search searchFragment = (Search) this.getSearchFragment();
                        if (searchFragment != null && searchFragment.getModeManager() != null) {
                            if (searchFragment.getModeManager().getMode() == 0 && searchFragment.getModeManager().getActiveChild() != null && !searchFragment.getModeManager().getActiveChild().isActive()) {
                                this.exitOnDoubleBack();
                            }
                        }
                    }
                } else {
                    // Each of the six first-responder tunnel screens maps to a step, and every
                    // step goes back to the root in one press instead of one screen at a time.
                    int flowStep;
                    switch (currentScreenId) {
                        case "FRAGMENT_FIRST_RESPONDER_CGU":
                            flowStep = 0;
                            break;
                        case "FRAGMENT_FIRST_RESPONDER_PROFILE":
                            flowStep = 1;
                            break;
                        case "FRAGMENT_FIRST_RESPONDER_PERSONAL_SKILLS":
                            flowStep = 2;
                            break;
                        case "FRAGMENT_FIRST_RESPONDER_CODE_VALIDATION":
                            flowStep = 3;
                            break;
                        case "FRAGMENT_FIRST_RESPONDER_PERSONAL_INFO":
                            flowStep = 4;
                            break;
                        case "FRAGMENT_FIRST_RESPONDER_TESTING_DEVICE":
                            flowStep = 5;
                            break;
                        default:
                            flowStep = -1;
                    }

                    switch (flowStep) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            this.popToRoot();
                            break;
                        default:
                            // Any other screen pops one entry. A failed pop is logged, but the id
                            // is still popped and listeners are still notified.
                            try {
                                this.fragmentManager.popBackStackImmediate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            this.screenIds.pop();
                            this.dispatchUpdate();
                    }
                }
            }
        }

    }

    @Override
    public void removeListener(NavigationListener listener) {
        this.navigator.removeListener(listener);
    }

    @Override
    public Broadcaster getNavigator() {
        return this.navigator;
    }

    @Override
    public void returnToSearch() {
        this.hideKeyboard();

        int i = this.fragmentManager.getBackStackEntryCount();
        // Pops every entry immediately. The isEmpty guard keeps ArrayDeque.pop from throwing
        // NoSuchElementException if the deque runs out before the back stack does.
        for (int k = 0; k < i; k++) {
            this.fragmentManager.popBackStackImmediate();
            if (!this.screenIds.isEmpty()) {
                this.screenIds.pop();
            }
            this.dispatchUpdate();
        }
        this.dispatchUpdate();
        Log.d("TEST_TOSEARCH", "getBackStackEntryCount: " + this.fragmentManager.getBackStackEntryCount());
        Log.d("TEST_TOSEARCH", "mScreenIds: " + this.screenIds.size());

        // Cleared so that pushScreen records the search fragment about to be added as the new kept
        // one.
        this.searchFragment = null;
        this.showScreen("FRAGMENT_SEARCH");
    }

    @Override
    public Fragment getSearchFragment() {
        return this.searchFragment;
    }

    @Override
    public Fragment getCurrentScreen() {
        // Screens are added over each other in content_main, so the top one is the last added
        // that is still there.
        return this.fragmentManager.findFragmentById(R.id.content_main);
    }

    @Override
    public void refreshMenu() {
        this.activity.invalidateOptionsMenu();
    }

    public final void commitFragment(Fragment fragment, String screenId, boolean isTransition) {
        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        // Animations are set only when isTransition is true: the six listed screens slide and all
        // others fade. The four resources are the enter, exit, popEnter and popExit animations, in
        // that order.
        if (isTransition) {
            switch (screenId) {
                case "FRAGMENT_CALL_URGENCE":
                case "FRAGMENT_FIRST_RESPONDER_INFO":
                case "FRAGMENT_GESTURES":
                case "FRAGMENT_AED_ADD":
                case "FRAGMENT_FIRST_RESPONDER_PROFILE":
                case "FRAGMENT_AED_EDIT":
                    ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                    break;
                default:
                    ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            }
        }

        // FRAGMENT_TUNNEL_INIT_1 gets no back-stack entry, matching pushScreen not pushing its id.
        // Fragments are added rather than replaced, so earlier screens stay underneath the new
        // one.
        if (screenId.equals("FRAGMENT_TUNNEL_INIT_1")) {
            ft.add(R.id.content_main, fragment, screenId).show(fragment).commit();
        } else {
            ft.add(R.id.content_main, fragment, screenId).addToBackStack(screenId).show(fragment).commit();
        }

    }

    public final void exitOnDoubleBack() {
        Log.d("MainActivity", "mFocus: " + this.activity.hasWindowFocus());
        // Without window focus the press is ignored and the flag stays as it was.
        if (this.activity.hasWindowFocus()) {
            if (this.exitPending) {
                this.activity.finish();
            } else {
                Toast.makeText(this.activity, R.string.double_back_exit, Toast.LENGTH_SHORT).show();
                this.exitPending = true;
                (new Handler()).postDelayed(this::resetExitFlag, 2000L);
            }
        }

    }

    public Fragment findFragment(String screenId) {
        // The factory returns Object; a result that is not a Fragment throws ClassCastException
        // here.
        return (Fragment) this.fragmentFactory.create(screenId);
    }

    public final void hideKeyboard() {
        View view = this.activity.getCurrentFocus();
        // The keyboard is hidden through the focused view's window token; with no focused view
        // nothing is done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.fragmentManager.addOnBackStackChangedListener(this::onStackChanged);
    }

    public final void pushScreen(Fragment fragment, String screenId) {
        // Skips a push of the id already on top once a current fragment exists, so repeated
        // showScreen calls don't stack the same screen. The first push always goes through because
        // currentFragment starts as null.
        if (this.currentFragment == null || !screenId.equals(this.screenIds.peek())) {
            if (this.searchFragment == null && screenId.equals("FRAGMENT_SEARCH")) {
                this.searchFragment = fragment;
            }

            this.currentFragment = fragment;
            if (!screenId.equals("FRAGMENT_TUNNEL_INIT_1")) {
                this.screenIds.push(screenId);
            }

            // With no fragment manager, the id is still pushed and the fragment is still recorded
            // as current, but nothing is added.
            if (this.fragmentManager != null) {
                // Search and pin placer are added without animations.
                if (screenId.equals("FRAGMENT_SEARCH") || screenId.equals("FRAGMENT_PIN_PLACER")) {
                    this.commitFragment(fragment, screenId, false);
                } else {
                    this.commitFragment(fragment, screenId, true);
                }
            }

        }
    }

    public final void pushFragment(Fragment fragment, String screenId) {
        this.screenIds.push(screenId);
        if (this.fragmentManager != null) {
            // Unlike commitFragment, this hides the previous current fragment, names the
            // back-stack entry with fragment.toString(), and gives the fragment no tag.
            this.fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).add(R.id.content_main, fragment).addToBackStack(fragment.toString()).show(fragment).hide(this.currentFragment).commit();
        }

        this.currentFragment = fragment;
    }

    @Override
    public void dispatchUpdate() {
        // Called after each single pop, so listeners see every intermediate state and not only the
        // final one.
        this.navigator.notifyListeners();
    }

    /**
     * Implemented by screens that take part in back handling; returning true marks the press as
     * consumed and skips the default pop.
     */
    public interface BackHandler {
        boolean handleBack();
    }
}
