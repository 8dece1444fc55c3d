package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.galranix.cardiac.core.network.api.aed.model.AedDetails;
import com.galranix.cardiac.core.network.api.aed.model.add.SuggestResponse;
import com.google.gson.Gson;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Reads and changes of one AED on the backend. A change of an AED that exists (a correction, or
 * the extra information of an AED just added) is sent as a suggestion of that AED: the whole AED
 * as the backend stores it, under its id. Every stream runs on io and reports on the main thread.
 */
public class AedRepository {

    /** The details of one AED. */
    public static Observable<AedDetails> getAedDetails(AppContainer appContainer, Long aedId) {
        return appContainer.getNetworkManager().getAedApi().getDetails(aedId)
                .compose(RxTools.ioMainSchedulers());
    }

    /**
     * Sends a correction: the AED as it was loaded, with the edit form's values over it (a card
     * that was not touched hands back its loaded value). A new photo picked in the form
     * ("AED_IMAGE") goes with it.
     */
    public static Observable<SuggestResponse> saveEdit(AppContainer appContainer, Context context,
                                                       LifecycleProvider view, AedDetails details,
                                                       Bundle result) {
        Bundle values = details.toBundle();
        if (result != null) {
            values.putAll(result);
        }
        AedDetails edited = AedDetailsMapper.fromBundle(appContainer, context, values);
        edited.setId(details.getId());
        MultipartBody.Part photo = ImagePartFactory.createPart(context, values.getString("AED_IMAGE"), "image");
        return suggest(appContainer, context, view, edited, photo, null);
    }

    /**
     * Second step of an addition: the AED created by the first step (details carry its id) with
     * the information of the extra screen, and the second photo ("AED_IMAGE_EXTRA") if one was
     * picked.
     */
    public static Observable<SuggestResponse> addAed(AppContainer appContainer, Context context,
                                                     LifecycleProvider view, AedDetails details,
                                                     Bundle arguments) {
        MultipartBody.Part extraPhoto = ImagePartFactory.createPart(context, arguments.getString("AED_IMAGE_EXTRA"), "image");
        return suggest(appContainer, context, view, details, extraPhoto, null);
    }

    /** The "values" part is the AED as JSON and "source" the client description, as for add. */
    private static Observable<SuggestResponse> suggest(AppContainer appContainer, Context context,
                                                       LifecycleProvider view, AedDetails details,
                                                       MultipartBody.Part front, MultipartBody.Part back) {
        RequestBody values = RequestBody.create(MultipartBody.FORM, new Gson().toJson(details));
        RequestBody source = RequestBody.create(MultipartBody.FORM, String.valueOf(FragmentUtils.getClientInfo(context)));
        return appContainer.getNetworkManager().getAedApi()
                .suggest(values, source, front, back)
                .compose(RxTools.ioMainSchedulers())
                .compose(RxTools.retryOnAuthFailure(view, context));
    }
}
