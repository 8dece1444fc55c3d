package unnamed;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * The phone number as the sign-up sends it beside the typed one (account/init's securityCode, the
 * udid the code screen starts with): digits only, with its "+" when it was typed in international
 * form.
 */
public class PhoneFormatter {

    /** Spaces, dots, dashes and brackets are dropped; other scripts' digits become 0-9. */
    public static String toE164(String phone) {
        if (phone == null) {
            return null;
        }
        String trimmed = phone.trim();
        String digits = PhoneNumberUtil.normalizeDigitsOnly(trimmed);
        return trimmed.startsWith("+") ? "+" + digits : digits;
    }
}
