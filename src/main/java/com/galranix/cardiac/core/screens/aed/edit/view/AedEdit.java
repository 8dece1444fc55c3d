/*
 * Fragment for editing an existing AED. It builds a seven-card form with empty values, then loads
 * the AED's details by id and fills the form with them. The save menu item sends the form result
 * and the loaded details to AedRepository.saveEdit. Both requests show a progress dialog while
 * running. onDestroyView disposes a load that is still pending. After a successful save, the
 * form's changes are cleared and the map reloads the AEDs around the user.
 */
package com.galranix.cardiac.core.screens.aed.edit.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.network.api.aed.model.AedDetails;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;
import com.galranix.cardiac.main.view.MainActivity;

import java.net.UnknownHostException;

import unnamed.AedFormCards;
import unnamed.AedRepository;
import unnamed.BaseFragment;
import io.reactivex.disposables.Disposable;
import unnamed.FragmentUtils;
import unnamed.MapSearchHelper;
import unnamed.NavigationListener;
import unnamed.RxTools;

public class AedEdit extends BaseFragment {

    @BindView(R.id.formView)
    FormView mEditForm;

    public AedDetails details;

    private Disposable mLoadDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so both values are already in place while the base onCreate
        // runs.
        layoutId = R.layout.frag_aed_edit;
        screen = new NavigationListener(1, null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the save item and routes its click to onSaveClicked.
        FragmentUtils.inflateMenu(menu, inflater, R.menu.menu_save);
        final MenuItem actionSave = menu.findItem(R.id.action_save);
        actionSave.setOnMenuItemClickListener(this::onSaveClicked);
    }

    /**
     * Data initialization and initial view binding
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        setupToolbarWithBack(getString(R.string.edit));

        // The arguments must hold a serialized Aed under "EXTRA_AED". Its lat and lon seed the
        // location card, and its id drives the details request.
        final Aed aed = (Aed) arguments.getSerializable("EXTRA_AED");
        final FragmentActivity activity = getActivity();
        LatLng latLng = new LatLng(aed.getLat(), aed.getLon());

        // Every card starts with null values. The real values arrive later, when onDetailsLoaded
        // calls setValues.
        mEditForm.addField(AedFormCards.headerCard(activity, null))
                .addField(AedFormCards.addressCard(context, activity, null))
                .addField(AedFormCards.accessCard(context, null))
                .addField(AedFormCards.availabilityCard(context, null))
                .addField(AedFormCards.locationCard(appContainer, context, activity, null, latLng, null))
                .addField(AedFormCards.contactCard(context, null))
                .addField(AedFormCards.photoCard(context, activity, this, null, null))
                .setDivider(R.drawable.divider_vertical_2dp)
                .build();

        // doOnTerminate dismisses the dialog on both success and error. A disposed request
        // terminates neither way, which is why onDestroyView dismisses the dialog itself.
        mLoadDisposable = appContainer.getNetworkManager().getAedApi().getDetails(aed.id)
                .compose(RxTools.ioMainSchedulers())
                .doOnSubscribe(this::onLoadStart)
                .doOnTerminate(AedEdit::hideLoadDialog)
                .subscribe(this::onDetailsLoaded, this::onLoadError);

        ((MainActivity) this.activity).setLoadingIndicator(false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Only a load still in flight is disposed. This stops its callbacks from touching the form
        // after the view is gone and closes the dialog the terminate hook would have closed.
        if (mLoadDisposable != null && !mLoadDisposable.isDisposed()) {
            mLoadDisposable.dispose();
            RxTools.dismissProgressDialog();
        }
        super.onDestroyView();
    }

    private void onDetailsLoaded(AedDetails aedDetails) throws Exception {
        // Kept so that saving can pass the original details along with the edited result. It stays
        // null until this callback runs.
        this.details = aedDetails;
        Bundle bundle = aedDetails.toBundle();
        FragmentUtils.logBundle(bundle, "TEST_LIST_EDIT");
        // The details bundle replaces the empty initial values of every card.
        mEditForm.setValues(bundle);
    }

    public void onLoadError(Throwable throwable) throws Exception {
        // Without the AED's details there is nothing to edit: the user is told, and the empty form
        // closes.
        Log.d("TEST-LOAD", "Not connected exception propagation: " + throwable.toString());
        throwable.printStackTrace();
        showError(getString(R.string.connection_issue_reconnect_and_retry));
        // Leaves the screen after showing the error.
        appContainer.getNavigator().handleBackPress();
    }

    /**
     * Static and argument-free, so it can serve as the doOnTerminate action reference.
     */
    public static void hideLoadDialog() throws Exception {
        RxTools.dismissProgressDialog();
    }

    private void onLoadStart(Disposable disposable) throws Exception {
        RxTools.showProgressDialog(activity, R.string.loading);
    }


    private boolean onSaveClicked(MenuItem menuItem) {
        // Collects the current values of all seven cards.
        Bundle result = mEditForm.getResult();
        Log.d("TEST_LIST_EDIT","--------------- bundle --------------");
        FragmentUtils.logBundle(result, "TEST_LIST_EDIT");
        // Sends the loaded details and the edited result together. The progress dialog appears on
        // subscribe and is dismissed when the save terminates.
        AedRepository.saveEdit(appContainer, context, this, this.details, result)
                .doOnSubscribe(this::showLoading)
                .doOnTerminate(AedEdit::hideProgress)
                .subscribe(this::onSaveSuccess, this::onSaveError);
        // Returning true marks the menu click as handled.
        return true;
    }

    public static void hideProgress() throws Exception {
        RxTools.dismissProgressDialog();
    }

    private void showLoading(Object o) throws Exception {
        RxTools.showProgressDialog(activity, R.string.loading);
    }

    private void onSaveSuccess(Object aedDetails) throws Exception {
        showMessage(getString(R.string.correctly_edited));
        // Clearing changes marks the saved values as the form's new baseline.
        mEditForm.clearChanges();
        // Reloads the AEDs the map shows around the user, so the map shows the edited data.
        Search search = (Search) appContainer.getNavigator().getSearchFragment();
        // If the Search fragment or its map view is absent, nothing is reloaded.
        if (search != null && search.getMapView() != null) {
            MapSearchHelper.loadAedsAround(search.getMapView().getMyPosition(), search.getMapView(), false);
        }
    }


    private void onSaveError(Object t) throws Exception {
        // An unresolvable host gets the "network not available" message, and every other error
        // gets the "send later" message.
        if (t instanceof UnknownHostException) {
            showError(getString(R.string.network_not_available));
        } else {
            showError(getString(R.string.error_sending_later));
        }
        RxTools.dismissProgressDialog();
        Log.d("TEST-LOAD", "AedEdit saving error: "+t.toString());
    }

}
