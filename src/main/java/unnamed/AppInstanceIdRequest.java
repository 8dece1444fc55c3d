/*
 * Remote task that, when executed, takes the current session from its holder and has it generate
 * an event id into the callback. On failure the callback is given a null bundle instead, so null
 * marks the failed case.
 */
package unnamed;

import android.os.RemoteException;

public final class AppInstanceIdRequest extends AdTask {
    public final BlockingBundleResult callback;
    public final AdSessionHolder service;

    public AppInstanceIdRequest(AdSessionHolder service, BlockingBundleResult callback) {
        super(service, true);
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void execute() throws RemoteException {
        AdsServiceProvider service = ServiceChecks.checkNotNull(AdSessionHolder.getSession(AppInstanceIdRequest.this.service));
        service.generateEventId(AppInstanceIdRequest.this.callback);
    }

    @Override
    public final void onFailure() {
        callback.setBundle(null);
    }
}
