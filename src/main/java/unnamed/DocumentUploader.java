package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.update.UpdateData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Sends the sign-up's account values (account/update): as a form, or as a multipart request when
 * the proof-of-training photo goes with them.
 */
public class DocumentUploader extends BasePresenter {

    /** The values the sign-up screens collect, under the keys they collect them by. */
    public static final String[] ACCOUNT_KEYS = {"udid", "firstName", "lastName", "email", "zipCode",
            "gender", "birthDate", "trained", "skillId", "skillSpecialityId", "skillExpirationDate",
            "mobileOs", "language"};

    public LifecycleProvider host;

    public DocumentUploader(AppContainer app, Context context, LifecycleProvider host) {
        super(app, context);
        this.host = host;
    }

    /**
     * withoutImage: nothing to upload (the diploma comes later, or the one shown is already the
     * server's); otherwise imagePath is the local photo sent as the "image" part. Results arrive on
     * the main thread.
     */
    public Observable<UpdateData> upload(Bundle arguments, boolean withoutImage, String imagePath) {
        Map<String, Object> fields = toFields(arguments);
        Observable<UpdateData> request;
        if (withoutImage || imagePath == null) {
            request = app.getNetworkManager().getFirstResponderApi().validateFormWithoutImage(fields);
        } else {
            Map<String, RequestBody> parts = new LinkedHashMap<>();
            MediaType text = MediaType.parse("text/plain");
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                parts.put(field.getKey(), RequestBody.create(text, String.valueOf(field.getValue())));
            }
            MultipartBody.Part image = ImagePartFactory.createPart(context, imagePath, "image");
            request = app.getNetworkManager().getFirstResponderApi().validateFormWithImage(parts, image);
        }
        return request
                .compose(RxTools.ioMainSchedulers())
                .compose(RxTools.retryOnAuthFailure(host, context))
                .compose(RxTools.checkNetworkBeforeRequest(host, context))
                .doOnSubscribe(disposable -> host.showLoadingIndicator())
                .doOnTerminate(host::hideLoadingIndicator);
    }

    /** The training state the account was sent with (0 untrained, 1 trained, 2 without diploma). */
    public void updateTrained(int trained) {
        appState.account.setTrained(trained);
    }

    /**
     * The collected values that are set; the birth date, written as the form shows it, goes as
     * epoch milliseconds like the account's birthDate.
     */
    public Map<String, Object> toFields(Bundle arguments) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (String key : ACCOUNT_KEYS) {
            Object value = arguments.get(key);
            if (value == null) {
                continue;
            }
            if (key.equals("birthDate") && value instanceof String) {
                value = toMillis((String) value);
                if (value == null) {
                    continue;
                }
            }
            fields.put(key, value);
        }
        if (!fields.containsKey("udid") && appState.account.getUdid() != null) {
            fields.put("udid", appState.account.getUdid());
        }
        return fields;
    }

    private Long toMillis(String date) {
        SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.date_format), Locale.getDefault());
        format.setLenient(false);
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            AppLogger.error("DocumentUploader", "birth date not sent, not a date: " + date);
            return null;
        }
    }
}
