package unnamed;

import android.content.Context;

import java.text.Collator;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The countries an AED address can be in: ISO 3166 code (what the geocoder gives and the backend
 * stores) to the country's name in the user's language.
 */
public class CountryCodes {

    /** Code to name, ordered by name; keys and values iterate in the same order. */
    public static Map<String, String> getCodes(Context context) {
        Locale locale = Locale.getDefault();
        List<String[]> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new String[]{code, new Locale("", code).getDisplayCountry(locale)});
        }
        Collator collator = Collator.getInstance(locale);
        countries.sort((a, b) -> collator.compare(a[1], b[1]));
        Map<String, String> codes = new LinkedHashMap<>();
        for (String[] country : countries) {
            codes.put(country[0], country[1]);
        }
        return codes;
    }
}
