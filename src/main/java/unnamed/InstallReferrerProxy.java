/*
 * Client-side binder proxy for a remote install-referrer interface. getInstallReferrer writes the
 * interface token and a request Bundle into a Parcel, performs transaction 1, reads a Bundle from
 * the reply and recycles the reply parcel before returning.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class InstallReferrerProxy extends RemoteProxy implements InstallReferrerService {
    public InstallReferrerProxy(IBinder binder) {
        super(binder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }

    @Override
    public final Bundle getInstallReferrer(final Bundle oBundle) throws RemoteException {
        Parcel oParcel = obtainAndWriteInterfaceToken();
        ParcelHelper.writeBundle(oParcel, oBundle);

        oParcel = transactAndReadException(1, oParcel);

        final Bundle oResultBundle = (Bundle) ParcelHelper.readParcelable(oParcel, Bundle.CREATOR);
        oParcel.recycle();

        return oResultBundle;
    }
}
