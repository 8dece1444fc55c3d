package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.galranix.cardiac.core.tools.view.VideoView;

import java.util.Locale;

/**
 * Static helpers of the AED sheet, the map and the sign-up forms. Those FragmentUtils also has
 * hand over to it, so each does one thing in one place.
 */
public class AppUtils {

    public static String getUdid(Context context) {
        return FragmentUtils.getUdid(context);
    }

    public static void showSnackbar(Context context, String message, View view) {
        FragmentUtils.showMessage(context, message, view);
    }

    public static void logBundle(Bundle bundle, String tag) {
        FragmentUtils.logBundle(bundle, tag);
    }

    /**
     * The language code of the app's current locale, e.g. "fr".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return (locale != null ? locale : Locale.getDefault()).getLanguage();
    }

    public static void openVideo(Context context, View view) {
        FragmentUtils.playVideo(context, view);
    }

    /**
     * Fills a video tile from values (a training entry): label, preview image, video URL as tag.
     */
    public static void bindVideo(VideoView videoView, String title, int imageRes, String video) {
        videoView.setText(title);
        videoView.setImage(imageRes);
        videoView.setTag(video);
    }

    /**
     * A 0/1 status of the server as a flag: any status but 0 (or none) is true.
     */
    public static boolean toBoolean(Integer status) {
        return status != null && status != 0;
    }

    public static void inflateMenu(Menu menu, MenuInflater inflater, int menuRes) {
        FragmentUtils.inflateMenu(menu, inflater, menuRes);
    }

    public static void hideKeyboard(Context context, View view) {
        KeyboardUtils.hide(context, view);
    }
}
