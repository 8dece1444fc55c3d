package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.AedDetails;
import com.galranix.cardiac.core.screens.aed.add.view.AedExtra;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.comment.AedCommentCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.contact.AedContactCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.data.AedDataCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.image_picker.AedImagePickerCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.times.AedTimesCard;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

/**
 * The fields of the second step of adding an AED (AedExtra): opening hours, contact, device,
 * a second photo and how to find the AED. All are optional; each card edits its value itself.
 */
public class ExtraFields {

    public final AppContainer appContainer;
    public final Activity activity;

    public ExtraFields(AppContainer appContainer, Activity activity) {
        this.appContainer = appContainer;
        this.activity = activity;
    }

    /** The AED to send: the arguments of both steps (with AED_ID once the first step added it). */
    public static AedDetails buildDetails(AppContainer appContainer, Context context, Bundle arguments) {
        return AedDetailsMapper.fromBundle(appContainer, context, arguments);
    }

    /** The whole AED for one request, when the first step could not send it (no AED_ID). */
    public static AedDetails buildDetailsFromBundle(AppContainer appContainer, Context context, Bundle bundle) {
        return AedDetailsMapper.fromBundle(appContainer, context, bundle);
    }

    /** Always open (ALWAYS_OPEN) or opening hours (AED_HOURS). */
    public View hoursFields() {
        return new AedTimesCard(activity).setActivity(activity).build();
    }

    /** Nearest landline (AED_PHONE_CONTACT); starts with none. */
    public View contactFields() {
        FormCard card = new AedContactCard(activity).build();
        card.setValue(new Bundle());
        return card;
    }

    /** The device: brand, child pads. */
    public View detailsFields() {
        return new AedDataCard(activity).build();
    }

    /** A second photo ("AED_IMAGE_EXTRA"). */
    public View imageFields() {
        return new AedImagePickerCard(activity)
                .setFieldName("AED_IMAGE_EXTRA")
                .setActivity(activity)
                .build();
    }

    /** What goes with the name: how to find and reach the AED (AED_DESCRIPTION). */
    public View nameFields() {
        return new AedCommentCard(activity).build();
    }

    /**
     * No field: the first photo is either sent already or kept in the arguments to be sent again
     * with the rest, and this screen does not change it. FormView skips a null field.
     */
    public View removeImageFields() {
        return null;
    }

    /** A button that validates the screen's form, as its validate menu item does. */
    public View validateFields(AedExtra screen) {
        CardAction validate = new CardAction(activity)
                .setText(screen.getString(R.string.validate))
                .setClickListener(ExtraFields::submitEnclosingForm);
        return validate;
    }

    private static void submitEnclosingForm(View view) {
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof FormView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((FormView) parent).submit();
        }
    }
}
