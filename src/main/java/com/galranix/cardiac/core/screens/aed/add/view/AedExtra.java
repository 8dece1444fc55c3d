/*
 * Runs the second step of adding an AED: it takes the bundle left by AedAdd, shows a status row
 * plus hours, contact, details, image and related fields, and on validation sends the data. Which
 * request it sends depends on EXTRA_NETWORK_ERROR in arguments: if the first add went through, the
 * built details go to AedRepository.addAed; if it failed, submitAdd posts the whole AED, both
 * images included, through the AED API. Both success paths start MainActivity with
 * EXTRA_START_SCREEN set to FRAGMENT_SEARCH, and both error paths show an error and navigate back.
 * The arguments bundle is the state that every step reads and writes.
 */
package com.galranix.cardiac.core.screens.aed.add.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.AedDetails;
import com.galranix.cardiac.core.network.api.aed.model.add.AddResponse;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;
import com.galranix.cardiac.main.view.MainActivity;

import unnamed.AedRepository;
import unnamed.AlertDialogBuilder;
import unnamed.BaseFragment;
import unnamed.ExtraFields;
import unnamed.FormValidationListener;
import unnamed.FragmentUtils;
import unnamed.ImagePartFactory;
import com.google.gson.Gson;
import unnamed.LifecycleProvider;
import okhttp3.MultipartBody;
import unnamed.NavigationListener;
import okhttp3.RequestBody;
import unnamed.RxTools;

public class AedExtra extends BaseFragment {
    public LifecycleProvider host;
    public ExtraFields extraFields;
    @BindView(R.id.aedAddForm)
    FormView mFormView;

    @Override
    public void onCreate(Bundle bundle) {
        // Set before super.onCreate so the base class already has them when its onCreate runs; it
        // reuses AedAdd's layout.
        screen = new NavigationListener(1, null);
        layoutId = R.layout.frag_aed_add;
        super.onCreate(bundle);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        FragmentUtils.inflateMenu(menu, inflater, R.menu.menu_back_validate);
        host = this;
        final MenuItem sendItem = menu.findItem(R.id.action_validate);

        mFormView.bindSubmitItem(sendItem, new FormValidationListener() {
            @Override
            public void onValid(Bundle result) {
                // Disabled at once so a repeated tap cannot start a second submission.
                sendItem.setEnabled(false);

                Gson mJsonConverter = new Gson();

                FragmentUtils.normalizeBundle(result);

                // Removed before the merge so an earlier contact value does not survive when the
                // new result has no such key.
                arguments.remove("AED_PHONE_CONTACT");

                arguments.putAll(result);

                // Both paths default to null when the key is absent, for example when no extra
                // image was chosen.
                String image             = arguments.getString("AED_IMAGE", null),
                       imageExtra        = arguments.getString("AED_IMAGE_EXTRA", null);
                MultipartBody.Part
                        aedImage = ImagePartFactory.createPart(context, image, "image"),
                        aedExtraImage = ImagePartFactory.createPart(context, imageExtra, "image");

                // The flag defaults to false, so a bundle from a successful first add takes the
                // repository path.
                if (!arguments.getBoolean("EXTRA_NETWORK_ERROR", false)) {
                    AedDetails details = ExtraFields.buildDetails(appContainer, context, arguments);

                    // hideLoading is attached to both completion and error, so the progress dialog
                    // closes either way.
                    AedRepository.addAed(appContainer, context, host, details, arguments)
                            .doOnSubscribe(this::onSubscribe)
                            .doOnComplete(() -> hideLoading())
                            .doOnError(e -> hideLoading())
                            .subscribe(o -> onExtraSuccess(details, o), this::onExtraError);
                } else {
                    // The first add failed, so the whole AED is sent in a single request
                    AedDetails details = ExtraFields.buildDetails(appContainer, context, arguments);

                    // Same request shape as in AedAdd, but here the extra image fills the fourth
                    // slot.
                    RequestBody
                            aedDetails = RequestBody.create(MultipartBody.FORM, mJsonConverter.toJson(details)),
                            description = RequestBody.create(MultipartBody.FORM, String.valueOf(FragmentUtils.getClientInfo(context)));

                    submitAdd(aedDetails, description, aedImage, aedExtraImage, arguments);
                }
            }

            @Override
            public void onInvalid() {
                showError(getString(R.string.aed_add_validation_error));
            }

            private void onSubscribe(Object disposable) throws Exception {
                Log.d("TEST_ADD", "Trying to send informations ... subscribed!");
                RxTools.showProgressDialog(getActivity(), R.string.loading);
            }

            public static void hideLoading() throws Exception {
                RxTools.dismissProgressDialog();
            }

            private void onExtraSuccess(AedDetails details, Object o) throws Exception {
                showMessage(getString(R.string.aed_add_successful));

                // The dialog cannot be cancelled, so the only way out is OK, which calls
                // onDialogConfirm.
                AlertDialogBuilder.create(context, R.style.MyAlertDialogStyle)
                        .setTitle(getString(R.string.aed_add_title))
                        .setMessage(getString(R.string.aed_add_successful))
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, (dialog, which) -> onDialogConfirm(details, dialog ,which))
                        .show();

                // Runs right after show() returns, before the user can tap OK: the keys are
                // removed from the old bundle, then arguments is swapped for an empty one and the
                // form cleared.
                arguments.remove("AED_IMAGE_EXTRA");
                arguments.remove("AED_HOURS");

                arguments = new Bundle();
                mFormView.clear();
                mFormView.setValues(arguments);


            }

            private void onDialogConfirm(AedDetails details, DialogInterface dialogInterface, int which) {

                // By the time OK is tapped, arguments is the empty bundle set in onExtraSuccess,
                // so MainActivity receives the id from details plus the two EXTRA_ keys set here.
                arguments.putLong("AED_ID", details.getId());

                arguments.putString("EXTRA_START_SCREEN", "FRAGMENT_SEARCH");
                arguments.putString("EXTRA_ACTION", "EXTRA_ACTION_ADD_AED");

                FragmentUtils.logBundle(arguments, "TEST-Main");
                FragmentUtils.startActivity(context, MainActivity.class, arguments);

            }

            private void onExtraError(Object throwable) throws Exception {
                // Shows the error and navigates back.
                Log.d("TEST", "AedExtra suggest error: " + throwable.toString());
                showError(getString(R.string.aed_add_extra_error));
                appContainer.getNavigator().handleBackPress();
            }


        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        setupToolbarWithBack(getString(R.string.aed_add_title));

        extraFields = new ExtraFields(appContainer, getActivity());

        // With the flag set, the status row swaps to an error icon and the adding-later text;
        // otherwise it keeps the layout's own content.
        boolean networkError = arguments.getBoolean("EXTRA_NETWORK_ERROR", false);

        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.field_validated_aed_view, null);

        if (networkError) {
            ImageView imageView = linearLayout.findViewById(R.id.image);
            imageView.setImageResource(R.drawable.ic_error_outline_black_24dp);
             TextView textView  = linearLayout.findViewById(R.id.text);
             textView.setText(getString(R.string.aed_add_extra_adding_later));
        }


        // The status row comes first, then the field groups in the order listed.
        mFormView.addField(linearLayout)
                .addField(extraFields.hoursFields())
                .addField(extraFields.contactFields())
                .addField(extraFields.detailsFields())
                .addField(extraFields.imageFields())
                .addField(extraFields.nameFields())
                .addField(extraFields.removeImageFields())
                .addField(extraFields.validateFields(this))
                .setDivider(R.drawable.divider_vertical_2dp)
                .build();


        return rootView;
    }


    public void submitAdd(RequestBody aedDetails, RequestBody description, MultipartBody.Part aedImage, MultipartBody.Part aedExtraImage, Bundle bundle) {
        // The details and both image paths are collected separately so handleAedErrors has the AED
        // data if the request fails; images[1] is null when there is no extra image.
        AedDetails details = ExtraFields.buildDetailsFromBundle(appContainer, context, bundle);
        String[] images = new String[2];
        images[0] = bundle.getString("AED_IMAGE");
        images[1] = bundle.getString("AED_IMAGE_EXTRA");

        // The response is delivered on the main thread; this fragment and host are passed to the
        // tracking and error-handling transformers.
        appContainer.getNetworkManager()
                .getAedApi()
                .add(aedDetails, description, aedImage, aedExtraImage)
                .compose(RxTools.ioMainSchedulers())
                .compose(RxTools.trackSubscription(this))
                .compose(RxTools.handleAedErrors(appContainer, host, details, images))
                .subscribe(response -> onSaveSuccess(bundle, response), this::showExtraError);
    }

    /**
     * When called from onValid, bundle is the same object as arguments, so the AED_ID written
     * here also reaches MainActivity.
     */
    private void onSaveSuccess(Bundle bundle, AddResponse o) throws Exception {
        arguments.putLong("AED_ID", o.getId());
        showMessage(getString(R.string.aed_add_successful));
        // Unlike onDialogConfirm, this path sets no EXTRA_ACTION.
        bundle.putString("EXTRA_START_SCREEN", "FRAGMENT_SEARCH");
        FragmentUtils.startActivity(context, MainActivity.class, bundle);


    }

    /**
     * Same handling as onExtraError: show the error, then navigate back.
     */
    private void showExtraError(Throwable throwable) throws Exception {
        showError(getString(R.string.aed_add_extra_error));
        appContainer.getNavigator().handleBackPress();
    }
}
