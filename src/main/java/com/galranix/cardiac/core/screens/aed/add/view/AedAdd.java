/*
 * Runs the first step of adding an AED: a form with name, address and photo fields whose send menu
 * item, once the form validates, posts the details as JSON plus the photo in one multipart
 * request. onCreateView builds the form, and onCreateOptionsMenu then binds the send item to that
 * same mFormView. The fragment's arguments bundle carries the state: validated values are merged
 * into it, the returned AED_ID is added on success, and the bundle is handed to the
 * FRAGMENT_AED_ADD_EXTRA screen. On a network error the same bundle goes to that screen with
 * EXTRA_NETWORK_ERROR set instead.
 */
package com.galranix.cardiac.core.screens.aed.add.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.AedDetails;
import com.galranix.cardiac.core.network.api.aed.model.add.AddResponse;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import java.util.Arrays;

import unnamed.BaseFragment;
import unnamed.ClientInfo;
import io.reactivex.disposables.Disposable;
import unnamed.FormFields;
import unnamed.FormValidationListener;
import unnamed.FragmentUtils;
import unnamed.ImagePartFactory;
import com.google.gson.Gson;
import unnamed.LifecycleProvider;
import okhttp3.MultipartBody;
import unnamed.NavigationListener;
import okhttp3.RequestBody;
import unnamed.RxTools;

public class AedAdd extends BaseFragment {
    public LifecycleProvider host;
    public FormFields formFields;
    @BindView(R.id.aedAddForm)
    FormView mFormView;

    @Override
    public void onCreate(Bundle bundle) {
        // screen and layoutId are assigned before super.onCreate, so they are already in place
        // when the base class's onCreate runs.
        screen = new NavigationListener(1, null);
        layoutId = R.layout.frag_aed_add;
        super.onCreate(bundle);
        // Without this the options menu is not created, and the send item would never be bound to
        // the form.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        FragmentUtils.inflateMenu(menu, inflater, R.menu.menu_send);
        host = this;
        final MenuItem sendItem = menu.findItem(R.id.action_send);

        mFormView.bindSubmitItem(sendItem, new FormValidationListener() {
            @Override
            public void onValid(Bundle result) {
                // Disabled at once so a second tap cannot send a duplicate request while this one
                // is in flight.
                sendItem.setEnabled(false);
                Log.d("TEST_ADD", "result: " + result);
                // STATUS is written into result before the merge so it reaches arguments with the
                // field values; keys in result overwrite same-named keys already in arguments.
                result.putString("STATUS", "ADD");
                arguments.putAll(result);

                // The photo path the form stored under AED_IMAGE becomes a multipart part named
                // image.
                MultipartBody.Part aedImage = ImagePartFactory.createPart(context, result.getString("AED_IMAGE"), "image");

                // formFields reads the merged arguments, so the details include both earlier
                // values and the fields just validated.
                AedDetails details = formFields.buildDetails(arguments);

                Log.d("TEST_ADD", "NEW AED: " + arguments);

                Gson mJsonConverter = new Gson();
                ClientInfo clientInfo = FragmentUtils.getClientInfo(context);

                // The details go as a JSON form part and the client info as its String.valueOf
                // text.
                RequestBody aedDetails = RequestBody.create(MultipartBody.FORM, mJsonConverter.toJson(details));
                RequestBody description = RequestBody.create(MultipartBody.FORM, String.valueOf(clientInfo));

                // The fourth argument is null, so no second image is sent here. doOnComplete only
                // fires on completion, which is why onAddError dismisses the progress dialog
                // itself.
                appContainer.getNetworkManager()
                        .getAedApi()
                        .add(aedDetails, description, aedImage, null)
                        .compose(RxTools.ioMainSchedulers())
                        .doOnSubscribe(this::onSubscribe)
                        .doOnComplete(() -> hideLoading())
                        .subscribe(this::onAddSuccess, this::onAddError);
            }

            @Override
            public void onInvalid() {
                showError(getString(R.string.aed_add_validation_error));
            }

            private void onSubscribe(Disposable disposable) throws Exception {
                Log.d("TEST_ADD", "Trying to send informations ... subscribed!");
                RxTools.showProgressDialog(getActivity(), R.string.loading);
            }

            private void onAddSuccess(AddResponse addResponse) throws Exception {
                Log.d("TEST_ADD", "Trying to send informations ... subscribed called");

                // The new id is stored and the image path dropped before the bundle is passed to
                // the extra screen.
                arguments.putLong("AED_ID", addResponse.getId());
                arguments.remove("AED_IMAGE");

                appContainer.getNavigator().showScreenWithArguments("FRAGMENT_AED_ADD_EXTRA", arguments);
                showMessage(getString(R.string.correctly_added));

                // The navigator already holds the old bundle object; arguments now points at a
                // fresh empty one, so the form below resets to blank values.
                arguments = new Bundle();

                mFormView.clear();
                mFormView.setValues(arguments);

                Log.d("TEST_ADD", "add data response ID : " + addResponse.getId());

            }

            public void hideLoading() throws Exception {
                RxTools.dismissProgressDialog();
            }

            private void onAddError(Throwable throwable) throws Exception {
                Log.d("TEST_ADD", "Error occurred: " + Arrays.toString(throwable.getStackTrace()));
                Log.d("TEST_ADD", "Add error: " + throwable.getMessage());
                throwable.printStackTrace();

                RxTools.dismissProgressDialog();

                // Continue to the extra screen anyway; it sends the whole AED later
                arguments.putBoolean("EXTRA_NETWORK_ERROR", true);
                // The bundle still holds the validated fields, so the extra screen can resend the
                // whole AED from it.
                FragmentUtils.logBundle(arguments, "TEST_ADD");

                appContainer.getNavigator().showScreenWithArguments("FRAGMENT_AED_ADD_EXTRA", arguments);

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        setupToolbarWithBack(getString(R.string.aed_add_title));


        // formFields is initialised from arguments before its field groups are added, and onValid
        // later uses it to turn arguments into AedDetails.
        formFields = new FormFields(appContainer, getActivity());
        formFields.init(arguments);

        mFormView.addField(formFields.nameFields())
                .addField(formFields.addressFields())
                .addField(formFields.photoFields(this))
                .setDivider(R.drawable.divider_vertical_2dp)
                .build();

        return rootView;
    }

}
