/*
 * Screen that shows an AED's details as a stack of form cards. onCreate sets the title, navigation
 * entry and layout before the base setup. onCreateView gets the root view, makes the presenter,
 * points listener at this fragment and then calls setupForm. setupForm builds mDetailForm from
 * seven cards, passes in the activity's extras with a flag saying whether there were any, and
 * applies a grey title color. Every card reports validity through one callback that ends in
 * onCardToggled.
 */
package com.galranix.cardiac.core.screens.aed.detail.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AedDetailPresenter;
import unnamed.AedFormCards;
import unnamed.BaseFragment;
import unnamed.CardsListener;
import unnamed.ColorHelper;
import unnamed.ExtrasHelper;
import unnamed.NavigationListener;

public class AedDetailFrag extends BaseFragment implements CardsListener {
    //---------------------------------------------------------------------------------------------
    //                                      ATTRIBUTES
    //---------------------------------------------------------------------------------------------
    @BindView(R.id.detailForm)
    FormView mDetailForm;

    public AedDetailPresenter presenter2;
    public CardsListener listener;

    //---------------------------------------------------------------------------------------------
    //                                         METHODS
    //---------------------------------------------------------------------------------------------
    public void setupForm() {
        Log.d("TEST", "showGeneral called");
        // Parses the fixed time 08:00:00 and formats it back only to log it. A ParseException is
        // logged and printed rather than thrown, so form setup carries on.
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        try {
            Date date = df.parse("08:00:00");
            String returnTime = df.format(date);
            Log.d("TEST-TIME", "Parsed: " + returnTime);
        } catch (ParseException e) {
            Log.d("TEST-TIME", "Error parsing: " + e.toString());
            e.printStackTrace();
        }

        // ----- Prepare Forms -----
        FormCard.ValidityCallback validityCallback = (isValid) -> {
            // Each card's validity change is forwarded to the static onCardToggled, whose body is
            // empty.
            AedDetailFrag.onCardToggled(isValid);
        };
        // The extras can be null, and setValues below receives bundle != null as its flag so that
        // case is signalled alongside the bundle.
        Bundle bundle = ExtrasHelper.getExtras(getActivity());
        FragmentActivity activity = getActivity();
        // mDetailForm must already be bound here. The photo card receives listener cast to
        // Fragment, so listener has to be set before this method runs.
        mDetailForm
                .addField(AedFormCards.generalCard(context, activity, validityCallback))
                .addField(AedFormCards.addressCard(appContainer, context, activity, null, null, validityCallback))
                .addField(AedFormCards.accessCard(context, validityCallback))
                .addField(AedFormCards.timesCard(context, validityCallback))
                .addField(AedFormCards.descriptionCard(context, validityCallback))
                .addField(AedFormCards.photoCard(context, activity, (Fragment) listener, null, validityCallback))
                .addField(AedFormCards.contactCard(activity, validityCallback))
                .setValues(bundle != null, bundle)
                .setDivider(R.drawable.divider_vertical_2dp)
                .build();
        ColorHelper.applyColor(context, mDetailForm, R.color.grey_title);
    }

    public static void onCardToggled(boolean hasErrors){
    }

    //---------------------------------------------------------------------------------------------
    //                                      LIFE-CYCLE
    //---------------------------------------------------------------------------------------------
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate so they are already in place when the
        // base class's onCreate runs.
        title  = "Aed Detail";
        screen = new NavigationListener(2, title);

        layoutId = R.layout.frag_aed_detail;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Created with this fragment passed in, before the form is built.
        presenter2 = new AedDetailPresenter(appContainer, context, this);

        // ----- Build View -----
        this.listener = this;
        // listener was set to this fragment just above, and setupForm depends on that for the
        // photo card.
        this.setupForm();

        return rootView;
    }
}
