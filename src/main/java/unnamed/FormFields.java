package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.AedDetails;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.address.AedAddressField;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.image_picker.AedImagePickerCard;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;
import com.google.android.material.textfield.TextInputEditText;

/**
 * The fields of the first step of adding an AED (AedAdd): its name, its address (found from the
 * picked place, editable in AedAddress) and its photo. init must be given the screen's arguments
 * first: the place picker put the position and the address it found there.
 */
public class FormFields {

    public final AppContainer appContainer;
    public final Activity activity;
    public Bundle arguments;

    public FormFields(AppContainer appContainer, Activity activity) {
        this.appContainer = appContainer;
        this.activity = activity;
        this.arguments = new Bundle();
    }

    public void init(Bundle arguments) {
        this.arguments = arguments != null ? arguments : new Bundle();
    }

    /** The name of the place ("AED_NAME"); the form refuses an empty name. */
    public View nameFields() {
        FormView form = new FormView(activity);
        form.addField(form.getFormBuilder().textField(
                        "AED_NAME",
                        activity.getString(R.string.aed_name_card_hint),
                        activity.getString(R.string.aed_name_card_error),
                        FormFields::isNotBlank))
                .setValues(arguments)
                .build();
        return FormCard.create(activity, activity.getString(R.string.aed_name_card_title), form);
    }

    /** The address the place picker found; a click opens AedAddress to complete or correct it. */
    public View addressFields() {
        return new AedAddressField(activity)
                .withActivity(activity)
                .withFirstAddress(arguments.getString("FIRST_ADDRESS"))
                .withZipCodeAndCity(arguments.getString("ZIP_CODE"), arguments.getString("CITY"))
                .withState(arguments.getString("STATE"))
                .withCountry(arguments.getString("COUNTRY"))
                .build();
    }

    /** The photo ("AED_IMAGE", a local file path), taken or chosen through the picker. */
    public View photoFields(Fragment fragment) {
        return new AedImagePickerCard(activity)
                .setFieldName("AED_IMAGE")
                .setFragment(fragment)
                .setActivity(activity)
                .build();
    }

    /** The AED to send, from the screen's arguments (position, address, form values). */
    public AedDetails buildDetails(Bundle arguments) {
        return AedDetailsMapper.fromBundle(appContainer, activity, arguments);
    }

    private static boolean isNotBlank(TextInputEditText input) {
        return input.getText() != null && input.getText().toString().trim().length() > 0;
    }
}
