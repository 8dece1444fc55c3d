package unnamed;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.galranix.cardiac.domain.Country;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/**
 * Phone-number helpers of the sign-up: the country the phone is in, the country the picker hands
 * back, and the number check (libphonenumber).
 */
public class PhoneUtils {

    /**
     * Region code (ISO 3166 alpha-2, upper case) of the SIM, else of the mobile network, else of
     * the device locale; "" when none of them gives one.
     */
    public static String detectRegion(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String region = null;
        if (telephony != null) {
            region = telephony.getSimCountryIso();
            if (region == null || region.isEmpty()) {
                region = telephony.getNetworkCountryIso();
            }
        }
        if (region == null || region.isEmpty()) {
            region = Locale.getDefault().getCountry();
        }
        return region == null ? "" : region.toUpperCase(Locale.ROOT);
    }

    /**
     * The country CountryPicker handed back (CountryRepository.toResultIntent), or the previous one
     * when the result holds none.
     */
    public static Country fromPickResult(Country previous, Intent data) {
        if (data == null || data.getStringExtra(CountryRepository.EXTRA_ALPHA2) == null) {
            return previous;
        }
        return new Country(data.getStringExtra(CountryRepository.EXTRA_ALPHA2),
                data.getStringExtra(CountryRepository.EXTRA_NAME),
                data.getStringExtra(CountryRepository.EXTRA_PHONE_CODE));
    }

    /** True when the number is a valid one in that region (a "+" number may name its own). */
    public static boolean isValidNumber(PhoneNumberUtil validator, String number, String regionCode) {
        try {
            Phonenumber.PhoneNumber parsed = validator.parse(number, regionCode);
            return validator.isValidNumber(parsed);
        } catch (NumberParseException e) {
            return false;
        }
    }

    /**
     * The country's flag: the drawable named flag_ and its lower-case code (flag_fr), 0 (no image)
     * when the app has none.
     */
    public static int getFlagResId(Context context, Country country) {
        if (country == null || country.getAlpha2().isEmpty()) {
            return 0;
        }
        return context.getResources().getIdentifier("flag_" + country.getAlpha2().toLowerCase(Locale.ROOT),
                "drawable", context.getPackageName());
    }
}
