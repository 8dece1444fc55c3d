package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions and emits, once, whether all of them were granted. Permissions
 * already held give true at once; the others are asked through a headless fragment added to the
 * activity, which receives the answer. The activity must be a FragmentActivity.
 */
public class PermissionRequester {

    public static final String FRAGMENT_TAG = "PermissionRequester";

    public final Activity activity;

    public PermissionRequester() {
        this(null);
    }

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        return request(activity, permissions);
    }

    /**
     * Reading pictures from the gallery: the media permission from Android 13 on, external
     * storage before.
     */
    public static Observable<Boolean> requestStoragePermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return request(activity, Manifest.permission.READ_MEDIA_IMAGES);
        }
        return request(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static Observable<Boolean> requestCameraPermissions(Activity activity) {
        return request(activity, Manifest.permission.CAMERA);
    }

    public static Observable<Boolean> request(Activity activity, String... permissions) {
        return Observable.defer(() -> {
            if (isGranted(activity, permissions)) {
                return Observable.just(Boolean.TRUE);
            }
            return requestFragment((FragmentActivity) activity).request(permissions);
        });
    }

    public static boolean isGranted(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static RequestFragment requestFragment(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        return fragment;
    }

    /**
     * Headless fragment that asks and hands each answer to the request waiting for it.
     */
    public static class RequestFragment extends Fragment {
        private final SparseArray<PublishSubject<Boolean>> pending = new SparseArray<>();
        private int nextRequestCode = 1;

        public RequestFragment() {
        }

        public Observable<Boolean> request(String[] permissions) {
            PublishSubject<Boolean> result = PublishSubject.create();
            // Request codes must fit in the lower 16 bits.
            int requestCode = nextRequestCode;
            nextRequestCode = nextRequestCode % 0xffff + 1;
            pending.put(requestCode, result);
            return result.doOnSubscribe(d -> requestPermissions(permissions, requestCode));
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            PublishSubject<Boolean> result = pending.get(requestCode);
            if (result == null) {
                return;
            }
            pending.remove(requestCode);
            result.onNext(PermissionUtils.isAllGranted(grantResults));
            result.onComplete();
        }
    }
}
