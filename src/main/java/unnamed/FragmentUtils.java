package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.VideoView;
import com.google.android.material.snackbar.Snackbar;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * The screens' shared static helpers: messages, menus, web pages and videos, the device and
 * account ids, and debug logging of bundles.
 */
public class FragmentUtils {

    public static final String TAG = "FragmentUtils";

    /** Application context kept by initContext, for messages asked without a context. */
    private static Context appContext;

    public static void initContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    // =============================================================================================
    // LOGS
    // =============================================================================================

    /**
     * Logs each key and value of the bundle under tag; the account token's value, a credential,
     * stays out of the log.
     */
    public static void logBundle(Bundle bundle, String tag) {
        if (bundle == null) {
            Log.d(tag, "bundle: null");
            return;
        }
        for (String key : bundle.keySet()) {
            Log.d(tag, key + " = " + ("token".equals(key) ? "(hidden)" : bundle.get(key)));
        }
    }

    /**
     * Logs, under the name, a value that should be there and isn't; hands the value back.
     */
    public static <T> T requireNotNull(T value, String name) {
        if (value == null) {
            Log.w(TAG, name + " is null");
        }
        return value;
    }

    // =============================================================================================
    // MESSAGES
    // =============================================================================================

    public static void showMessage(Context context, String message) {
        Context target = context != null ? context : appContext;
        if (target == null) {
            Log.w(TAG, "No context for the message: " + message);
            return;
        }
        Toast.makeText(target, message, Toast.LENGTH_LONG).show();
    }

    /**
     * A Snackbar on view's screen; a toast when the view is missing or not shown.
     */
    public static void showMessage(Context context, String message, View view) {
        if (view == null) {
            showMessage(context, message);
            return;
        }
        try {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        } catch (IllegalArgumentException e) {
            showMessage(context, message);
        }
    }

    public static void showErrorSnackbar(Context context, String message, View view) {
        if (view == null) {
            showMessage(context, message);
            return;
        }
        AlertDialogBuilder.showMessage(message, null, Color.RED, view);
    }

    // =============================================================================================
    // MENUS
    // =============================================================================================

    /**
     * Replaces the menu's items (e.g. the activity's main menu) with the menu resource menuRes.
     */
    public static void inflateMenu(Menu menu, MenuInflater inflater, int menuRes) {
        menu.clear();
        inflater.inflate(menuRes, menu);
    }

    public static void inflateMenu(Menu menu, Activity activity, int menuRes) {
        inflateMenu(menu, activity.getMenuInflater(), menuRes);
    }

    /**
     * Lets the activity rebuild its options menu after the shown screen or mode changed.
     */
    public static void refresh(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).invalidateOptionsMenu();
        }
    }

    // =============================================================================================
    // SCREENS
    // =============================================================================================

    /**
     * Opens the web screen (FRAGMENT_WEB) on url with title. extraPage picks how Web loads it
     * (0 and 3 plain, 2 with the EXTRA_HOOK anchor, 4 and 5 with the statistics, others after a
     * network check); extraArgs (nullable) go along, e.g. EXTRA_HOOK.
     */
    public static void openWebPage(Navigator navigator, String url, String title, int extraPage, Bundle extraArgs) {
        Bundle args = extraArgs != null ? extraArgs : new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putInt("EXTRA_PAGE", extraPage);
        navigator.showScreenWithArguments("FRAGMENT_WEB", args);
    }

    /**
     * Opens the app's website in the web screen.
     */
    public static void openWebsite(AppContainer app) {
        Context context = app.getContext();
        openWebPage(app.getNavigator(),
                context.getString(R.string.website_url),
                context.getString(R.string.app_name),
                1,
                null);
    }

    /**
     * Starts the activity with the extras. An instance already running is closed and started
     * again with them (FLAG_ACTIVITY_CLEAR_TOP).
     */
    public static void startActivity(Context context, Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(context, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // =============================================================================================
    // VIDEOS
    // =============================================================================================

    /**
     * Fills a video tile: label, preview image, and the video's URL as its tag.
     */
    public static void setupVideo(VideoView videoView, int titleRes, int imageRes, int videoRes) {
        Context context = videoView.getContext();
        videoView.setText(titleRes);
        videoView.setImage(imageRes);
        videoView.setTag(context.getString(videoRes));
    }

    /**
     * Plays the video whose URL the clicked view carries (View.setTag, or VideoView's own tag)
     * in the app that handles it. A view with no video does nothing.
     */
    public static void playVideo(Context context, View view) {
        String video = null;
        if (view.getTag() instanceof String) {
            video = (String) view.getTag();
        } else if (view instanceof VideoView) {
            video = ((VideoView) view).tag;
        }
        if (video == null || video.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app plays " + video);
        }
    }

    // =============================================================================================
    // PERMISSIONS AND VERSIONS
    // =============================================================================================

    public static boolean isGranted(int grantResult) {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAndroid10OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isBelowAndroid10() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public static boolean isAndroid11OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    // =============================================================================================
    // DEVICE AND ACCOUNT
    // =============================================================================================

    /**
     * The udid the account is registered under (the stored account's), null before sign-up.
     */
    public static String getUdid(Context context) {
        return ((AppContainer) context.getApplicationContext()).getAppState().account.getUdid();
    }

    /**
     * A UUID of this device, stable across installs (made from ANDROID_ID); null when the device
     * gives no ANDROID_ID.
     */
    public static String getUuid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            return null;
        }
        return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static ClientInfo getClientInfo(Context context) {
        return new ClientInfo(context);
    }

    /**
     * One line describing the device and app, sent with reports and logs.
     */
    public static String getDeviceInfo(Context context) {
        return getClientInfo(context).toString();
    }

    /**
     * The signed-up responder's sponsorship link (their udid in it).
     */
    public static String getResponderCaptureUrl(Context context) {
        String udid = getUdid(context);
        return context.getString(R.string.responder_capture_url, udid == null ? "" : Uri.encode(udid));
    }

    // =============================================================================================
    // TEXT AND VIEWS
    // =============================================================================================

    /**
     * Text that may hold simple HTML markup (bold, line breaks), ready for a TextView.
     */
    public static CharSequence formatText(String text) {
        if (text == null) {
            return null;
        }
        return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * A whole number with the locale's digit grouping, e.g. "12500" -> "12,500"; other text is
     * handed back as it is.
     */
    public static String formatNumber(String number) {
        try {
            return NumberFormat.getIntegerInstance(Locale.getDefault()).format(Long.parseLong(number.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return number;
        }
    }

    /**
     * A thin full-width line between rows of a vertical list.
     */
    public static View createSeparator(Context context) {
        View separator = new View(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
        separator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        separator.setBackgroundColor(ContextCompat.getColor(context, android.R.color.darker_gray));
        return separator;
    }

    /**
     * Trims the text values of a form result, so stray spaces typed around a value are not sent.
     */
    public static void normalizeBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        for (String key : new ArrayList<>(bundle.keySet())) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                bundle.putString(key, ((String) value).trim());
            }
        }
    }
}
