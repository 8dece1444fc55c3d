package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.galranix.cardiac.core.network.api.aed.model.AedContact;
import com.galranix.cardiac.core.network.api.aed.model.AedData;
import com.galranix.cardiac.core.network.api.aed.model.AedDetails;
import com.galranix.cardiac.core.network.api.aed.model.Media;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLines;
import com.galranix.cardiac.domain.aed.Brand;

import java.io.Serializable;
import java.util.List;

/**
 * Builds the AED the backend takes (AedDetails, sent as the "values" JSON) from the Bundle of an
 * AED form: the reverse of AedDetails.toBundle, under the same keys. Forms hand some values in
 * another type than toBundle does (ALWAYS_OPEN as a switch's boolean, AED_BRAND as the spinner's
 * Brand, AED_CHILD_PAD as text): both are read.
 */
public class AedDetailsMapper {

    public static AedDetails fromBundle(AppContainer appContainer, Context context, Bundle bundle) {
        AedDetails details = new AedDetails();
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (bundle.containsKey("AED_ID")) details.setId(bundle.getLong("AED_ID"));
        details.setName(bundle.getString("AED_NAME"));
        details.setAddress(bundle.getString("FIRST_ADDRESS"));
        details.setAddress2(bundle.getString("SECOND_ADDRESS"));
        details.setZipCode(bundle.getString("ZIP_CODE"));
        details.setCity(bundle.getString("CITY"));
        details.setState(bundle.getString("STATE"));
        details.setCountry(bundle.getString("COUNTRY"));
        details.setFloor(bundle.getString("FLOOR"));
        details.setBuilding(bundle.getString("BUILDING"));
        details.setDescription(bundle.getString("AED_DESCRIPTION"));
        details.setStatus(bundle.getString("STATUS"));
        details.setPartnerName(bundle.getString("PARTNER_NAME"));
        details.setPartnerLogo(bundle.getString("PARTNER_LOGO"));
        if (bundle.containsKey("lat")) details.setLat(bundle.getDouble("lat"));
        if (bundle.containsKey("lon")) details.setLon(bundle.getDouble("lon"));

        details.setAlwaysOpened(readInt(bundle, "ALWAYS_OPEN", 0));
        details.setTemporaryProblem(readInt(bundle, "TEMPORARY_PROBLEM", 0));
        // Key names differ from field names, as in Aed.toBundle.
        if (bundle.containsKey("AED_WHERE")) details.setAccessibility(readInt(bundle, "AED_WHERE", 0));
        if (bundle.containsKey("AED_PROPERTY")) details.setPosition(readInt(bundle, "AED_PROPERTY", 0));
        if (bundle.containsKey("VALIDATE")) details.setValidate(readInt(bundle, "VALIDATE", 0));
        if (bundle.containsKey("PLAN")) details.setPlan(readInt(bundle, "PLAN", 0));

        AedData data = new AedData();
        Object brand = bundle.get("AED_BRAND");
        data.setIdBrand(brand instanceof Brand ? ((Brand) brand).getId() : readInt(bundle, "AED_BRAND", 0));
        data.setModel(bundle.getString("AED_MODEL"));
        // A child-pad answer that was never given stays null, as in the backend's JSON.
        if (bundle.get("AED_CHILD_PAD") != null) data.setChildPad(readInt(bundle, "AED_CHILD_PAD", -1));
        details.setData(data);

        // Always set: AedDetails.toBundle reads the contact whenever data is present.
        AedContact contact = new AedContact();
        contact.setPhone(bundle.getString("AED_PHONE_CONTACT"));
        details.setContact(contact);

        Serializable hours = bundle.getSerializable("AED_HOURS");
        if (hours instanceof TimeLines) {
            details.setOpenTimes(((TimeLines) hours).getTimes());
        }

        Serializable medias = bundle.getSerializable("AED_MEDIA");
        if (medias instanceof List) {
            details.setMedias((List<Media>) medias);
        }
        return details;
    }

    /** An int stored as int, boolean (true = 1) or number text; otherwise the default. */
    private static int readInt(Bundle bundle, String key, int defaultValue) {
        Object value = bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
