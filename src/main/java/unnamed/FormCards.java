package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galranix.cardiac.core.network.api.aed.model.AedDetails;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.PinPlacerCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.comment.AedCommentCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.contact.AedContactCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.data.AedDataCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.general.AedGeneralCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.name.AedNameCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.partner.AedPartnerCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.pictures.AedPicturesCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.times.AedTimesCard;
import com.galranix.cardiac.core.screens.aed.detail.view.widget.AedSummaryCard;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * The cards of an AED's forms (the detail sheet's summary and its editable full form), built and
 * ready to add to a FormView. Each editable card tells the callback when its value differs from
 * the one it was given (the sheet then offers to save). The cards get their values later, from
 * FormView.setValues with AedDetails.toBundle.
 */
public class FormCards {

    /** Name of the place (AED_NAME, with AED_DESCRIPTION carried along). */
    public static FormCard nameCard(Context context, FormCard.ValidityCallback callback) {
        return new AedNameCard(context).setListener(callback).build();
    }

    /**
     * Access: private/public (AED_WHERE) and indoors/outdoors (AED_PROPERTY), edited in a dialog
     * on the card itself, so the activity is not needed.
     */
    public static FormCard accessCard(Context context, Activity activity, FormCard.ValidityCallback callback) {
        return new AedGeneralCard(context).withAction(callback).build();
    }

    /**
     * Position on a small map (lat, lon); a click opens the pin placer, which shows the map's AEDs
     * around. The details give the first position when they are known.
     */
    public static FormCard locationCard(AppContainer appContainer, Context context, Activity activity,
                                        MapController mapController, AedDetails details,
                                        FormCard.ValidityCallback callback) {
        LatLng position = null;
        if (details != null && details.getLat() != null && details.getLon() != null) {
            position = new LatLng(details.getLat(), details.getLon());
        }
        return pinPlacerCard(appContainer, context, activity, mapController, position, callback);
    }

    static FormCard pinPlacerCard(AppContainer appContainer, Context context, Activity activity,
                                  MapController mapController, LatLng position,
                                  FormCard.ValidityCallback callback) {
        PinPlacerCard card = new PinPlacerCard(context)
                .withActivity(activity)
                .withResultCallback(appContainer)
                .withChangeListener(callback);
        if (mapController instanceof CustomMap) {
            card.withCustomMap((CustomMap) mapController);
        }
        if (position != null) {
            card.withPosition(position);
        }
        return card.build();
    }

    /**
     * Photos: those of the AED and a slot for a new one ("AED_IMAGE"). Removing the new photo hides
     * the given view (the sheet's save button), as nothing is left to save from this card.
     */
    public static FormCard pictureCard(Context context, Activity activity, Fragment fragment,
                                       View saveButton, FormCard.ValidityCallback callback) {
        return new AedPicturesCard(context)
                .setActivity(activity)
                .setFragment(fragment)
                .setHost((LifecycleProvider) fragment)
                .setEmptyView(saveButton)
                .setOnChangeListener(callback)
                .build();
    }

    /** Nearest landline (AED_PHONE_CONTACT). */
    public static FormCard contactCard(Context context, FormCard.ValidityCallback callback) {
        return new AedContactCard(context).withListener(callback).build();
    }

    /** How to find and reach the AED (AED_DESCRIPTION). */
    public static FormCard descriptionCard(Context context, FormCard.ValidityCallback callback) {
        return new AedCommentCard(context).withListener(callback).build();
    }

    /** Always open (ALWAYS_OPEN) or opening hours (AED_HOURS), edited in AedTimePicker. */
    public static FormCard openingHoursCard(Activity activity, FormCard.ValidityCallback callback) {
        return new AedTimesCard(activity).setActivity(activity).setOnChangeListener(callback).build();
    }

    /** The device: brand (AED_BRAND), model, child pads (AED_CHILD_PAD). */
    public static FormCard deviceCard(Context context, FormCard.ValidityCallback callback) {
        return new AedDataCard(context).withAction(callback).build();
    }

    /**
     * No card: the AED model (AedDetails) holds no maintenance data to show or correct. FormView
     * skips a null card.
     */
    public static FormCard maintenanceCard(Context context, FormCard.ValidityCallback callback) {
        return null;
    }

    /**
     * The partner that looks after the AED (PARTNER_NAME, PARTNER_LOGO), read-only; hidden when
     * there is none. The container downloads the partner's logo.
     */
    public static FormCard commentCard(Context context, AppContainer appContainer, FormCard.ValidityCallback callback) {
        return new AedPartnerCard(context, appContainer).setListener(callback).build();
    }

    /** The read-only summary shown while the sheet is not expanded. */
    public static FormCard summaryCard(Context context) {
        return new AedSummaryCard(context).build();
    }
}
