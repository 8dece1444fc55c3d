/*
 * Task whose a() tells the owner's ads service to begin exposure of one ad unit, passing the
 * timestamp inherited from its base type.
 */
package unnamed;

import android.os.RemoteException;

public final class AdExposureCall extends AdTask {
    public final AdSessionHolder owner;
    public final String adUnitId;

    public AdExposureCall(AdSessionHolder owner, String adUnitId) {
        super(owner, true);
        this.owner = owner;
        this.adUnitId = adUnitId;
    }

    @Override // unnamed.AdTask
    public final void a() throws RemoteException {
        AdsServiceProvider.checkNotNull(AdSessionHolder.getService(this.owner)).beginAdUnitExposure(this.adUnitId, timestamp);
    }
}
