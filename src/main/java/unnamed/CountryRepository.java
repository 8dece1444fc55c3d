package unnamed;

import android.content.Context;
import android.content.Intent;

import com.galranix.cardiac.domain.Country;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The countries a phone number can be signed up from: every region libphonenumber knows, named in
 * the device language, with its dial code.
 */
public class CountryRepository {

    /** Extras of the picker's result intent (CountryPicker -> PhoneNumber). */
    public static final String EXTRA_ALPHA2 = "COUNTRY_ALPHA2";
    public static final String EXTRA_NAME = "COUNTRY_NAME";
    public static final String EXTRA_PHONE_CODE = "COUNTRY_PHONE_CODE";

    public Context context;

    public CountryRepository(Context context) {
        this.context = context;
    }

    /** Sorted by name, as the user reads them. */
    public List<Country> getCountries() {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        List<Country> countries = new ArrayList<>();
        for (String region : phoneUtil.getSupportedRegions()) {
            countries.add(toCountry(phoneUtil, region));
        }
        Collator collator = Collator.getInstance(Locale.getDefault());
        Collections.sort(countries, (a, b) -> collator.compare(a.getName(), b.getName()));
        return countries;
    }

    /** The country of a region code, or null when the code names none. */
    public Country getCountry(String regionCode) {
        if (regionCode == null) {
            return null;
        }
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String region = regionCode.toUpperCase(Locale.ROOT);
        if (!phoneUtil.getSupportedRegions().contains(region)) {
            return null;
        }
        return toCountry(phoneUtil, region);
    }

    public Intent toResultIntent(Country country) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ALPHA2, country.getAlpha2());
        intent.putExtra(EXTRA_NAME, country.getName());
        intent.putExtra(EXTRA_PHONE_CODE, country.getPhoneCode());
        return intent;
    }

    private static Country toCountry(PhoneNumberUtil phoneUtil, String region) {
        String name = new Locale("", region).getDisplayCountry(Locale.getDefault());
        return new Country(region, name, String.valueOf(phoneUtil.getCountryCodeForRegion(region)));
    }
}
