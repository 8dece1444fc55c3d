package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.screens.aed.detail.view.widget.address.AedAddressCard;
import com.google.android.gms.maps.model.LatLng;

/**
 * The cards of the AED screens that edit or show an AED outside the detail sheet (AedEdit,
 * AedDetailFrag). They are the sheet's cards (FormCards) under the names these screens use, plus
 * the address card.
 */
public class AedFormCards {

    /** The name card. */
    public static FormCard headerCard(Activity activity, FormCard.ValidityCallback callback) {
        return FormCards.nameCard(activity, callback);
    }

    /** The name card. */
    public static FormCard generalCard(Context context, Activity activity, FormCard.ValidityCallback callback) {
        return FormCards.nameCard(context, callback);
    }

    /** Address (FIRST_ADDRESS ... BUILDING), edited in the AedAddress activity. */
    public static FormCard addressCard(Context context, Activity activity, FormCard.ValidityCallback callback) {
        return new AedAddressCard(context).setActivity(activity).withListener(callback).build();
    }

    /**
     * The address card, for screens that give the location card's arguments: the container, map
     * and position are not needed by the address.
     */
    public static FormCard addressCard(AppContainer appContainer, Context context, Activity activity,
                                       MapController mapController, LatLng position,
                                       FormCard.ValidityCallback callback) {
        return addressCard(context, activity, callback);
    }

    /** Access (AED_WHERE, AED_PROPERTY). */
    public static FormCard accessCard(Context context, FormCard.ValidityCallback callback) {
        return FormCards.accessCard(context, activityOf(context), callback);
    }

    /** Opening hours; the hours picker is started from the context's activity. */
    public static FormCard availabilityCard(Context context, FormCard.ValidityCallback callback) {
        return FormCards.openingHoursCard(activityOf(context), callback);
    }

    /** Opening hours. */
    public static FormCard timesCard(Context context, FormCard.ValidityCallback callback) {
        return availabilityCard(context, callback);
    }

    /** How to find and reach the AED. */
    public static FormCard descriptionCard(Context context, FormCard.ValidityCallback callback) {
        return FormCards.descriptionCard(context, callback);
    }

    /** Position on a small map, starting at the given position. */
    public static FormCard locationCard(AppContainer appContainer, Context context, Activity activity,
                                        MapController mapController, LatLng position,
                                        FormCard.ValidityCallback callback) {
        return FormCards.pinPlacerCard(appContainer, context, activity, mapController, position, callback);
    }

    /** Nearest landline. */
    public static FormCard contactCard(Context context, FormCard.ValidityCallback callback) {
        return FormCards.contactCard(context, callback);
    }

    /** Photos; emptyView is hidden when the new photo is removed (may be null). */
    public static FormCard photoCard(Context context, Activity activity, Fragment fragment,
                                     View emptyView, FormCard.ValidityCallback callback) {
        return FormCards.pictureCard(context, activity, fragment, emptyView, callback);
    }

    private static Activity activityOf(Context context) {
        return context instanceof Activity ? (Activity) context : null;
    }
}
