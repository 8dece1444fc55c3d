/*
 * Supplies an Observable of RequestResult values built with the given Context.
 */
package unnamed;

import android.content.Context;
import io.reactivex.Observable;

public interface ContextRequestProvider {
    Observable<RequestResult> requestData(Context context);
}
