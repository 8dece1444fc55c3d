package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface that receives a result with its payload.
 */
public interface RemoteCallback extends IInterface {
    /**
     * Each binder call may throw RemoteException when the remote side fails.
     */
    void onResult(String url, String title, Bundle _aux, long mostRecentArrivalMillis) throws RemoteException;
    int getVersion() throws RemoteException;
}
