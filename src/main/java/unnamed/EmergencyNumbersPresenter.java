package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galranix.cardiac.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Emergency numbers of the country the device is in, with its flag, for the emergency call screen;
 * dials the one chosen.
 */
public class EmergencyNumbersPresenter extends BasePresenter {

    /** UrgenceCall.onRequestPermissionsResult answers this request code. */
    public static final int REQUEST_CALL_PHONE = 101;

    /** Country (ISO 3166 alpha-2) -> its two numbers to call for a cardiac arrest, -1 for none. */
    public static final Map<String, int[]> NUMBERS = new HashMap<>();
    /** Country -> flag drawable. */
    public static final Map<String, Integer> FLAGS = new HashMap<>();

    /** Anywhere else: the European emergency number, which most mobile networks also route. */
    public static final int[] DEFAULT_NUMBERS = {112, -1};

    static {
        add("FR", R.drawable.flag_fr, 15, 112);
        add("BE", R.drawable.flag_be, 112, -1);
        add("LU", R.drawable.flag_lu, 112, -1);
        add("CH", R.drawable.flag_ch, 144, 112);
        add("DE", R.drawable.flag_de, 112, -1);
        add("IT", R.drawable.flag_it, 118, 112);
        add("ES", R.drawable.flag_es, 112, -1);
        add("GB", R.drawable.flag_gb, 999, 112);
        add("US", R.drawable.flag_us, 911, -1);
    }

    private static void add(String country, int flag, int first, int second) {
        NUMBERS.put(country, new int[]{first, second});
        FLAGS.put(country, flag);
    }

    public EmergencyNumbersView view;
    public String country;
    public int[] numbers = DEFAULT_NUMBERS;

    public EmergencyNumbersPresenter(AppContainer app, Context context, EmergencyNumbersView view) {
        super(app, context);
        this.view = view;
    }

    /** Finds the country and hands its flag, the text and the numbers to the view. */
    public void load() {
        country = getDeviceCountry();
        int[] found = NUMBERS.get(country);
        numbers = found != null ? found : DEFAULT_NUMBERS;
        Integer flag = FLAGS.get(country);

        view.setFlagResource(flag != null ? flag : R.drawable.flag_unknown);
        view.setComposeText(context.getString(R.string.urgence_compose_numbers, joinNumbers(numbers)));
        view.onEmergencyNumbers(numbers);
    }

    public int[] getNumbers() {
        return numbers;
    }

    /**
     * Calls the number, or first asks for the phone permission (the screen then wires its button
     * again and the user taps once more).
     */
    public void dial(Activity activity, int number) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.CALL_PHONE};
            // Asked through the screen when it is a fragment, so that its own
            // onRequestPermissionsResult gets the answer.
            if (view instanceof Fragment) {
                ((Fragment) view).requestPermissions(permissions, REQUEST_CALL_PHONE);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CALL_PHONE);
            }
            return;
        }
        Log.d("TEST_EMERGENCY", "Dialing " + number);
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }

    /** The country of the mobile network, else of the SIM card, else of the device language. */
    public String getDeviceCountry() {
        String iso = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            iso = telephony.getNetworkCountryIso();
            if (TextUtils.isEmpty(iso))
                iso = telephony.getSimCountryIso();
        }
        if (TextUtils.isEmpty(iso))
            iso = Locale.getDefault().getCountry();
        return iso == null ? "" : iso.toUpperCase(Locale.ROOT);
    }

    /** "15 or 112": the numbers the country has, in order. */
    public String joinNumbers(int[] numbers) {
        StringBuilder text = new StringBuilder();
        for (int number : numbers) {
            if (number == -1)
                continue;
            if (text.length() > 0)
                text.append(context.getString(R.string.urgence_numbers_separator));
            text.append(number);
        }
        return text.toString();
    }
}
