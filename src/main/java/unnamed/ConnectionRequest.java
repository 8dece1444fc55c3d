/*
 * Parcelable request holding a version code, a service binder, a callback binder, a pending
 * intent, an account name and a calling package. forPendingIntent builds version 3 with only the
 * intent set, and forBinder builds version 2 with the two binders and the package. writeToParcel
 * writes each field under keys 1 to 6 between an object header and its close; reading back is left
 * to CREATOR.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class ConnectionRequest extends SafeParcelableBase {

    public static final Parcelable.Creator<ConnectionRequest> CREATOR = new ConnectionRequestCreator();
    public final int versionCode;
    public final IBinder serviceBinder;
    public final IBinder callbackBinder;
    public final PendingIntent pendingIntent;
    public final String accountName;
    public final String callingPackage;

    public ConnectionRequest(int n, IBinder iBinder, IBinder iBinder2, PendingIntent pendingIntent,
                      String string, String string2) {
        this.versionCode = n;
        this.serviceBinder = iBinder;
        this.callbackBinder = iBinder2;
        this.pendingIntent = pendingIntent;
        // From API 30 on the account name is dropped and stored as null.
        this.accountName = Build.VERSION.SDK_INT >= 30 ? null : string;
        this.callingPackage = string2;
    }

    public static ConnectionRequest forPendingIntent(PendingIntent pendingIntent, String string, String string2) {
        return new ConnectionRequest(3, null, null, pendingIntent, null, null);
    }

    public static ConnectionRequest forBinder(IInterface iInterface, CallbackStub authenticationCallbackStub, String string, String string2) {
        IBinder iBinder;
        int n = 2;
        // The interface object itself is cast to IBinder; a null interface gives a null binder.
        iBinder = iInterface == null ? null : (IBinder) iInterface;
        return new ConnectionRequest(n, iBinder, (IBinder) authenticationCallbackStub, null, null, string2);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int n) {
        // The value beginObjectHeader returns must be handed to finishObjectHeader after the last
        // field.
        int n2 = ParcelWriter.beginObjectHeader(parcel);
        // Keys 1 to 6 are what a reader matches fields on, so they must keep these numbers.
        ParcelWriter.writeInt(parcel, 1, this.versionCode);
        ParcelWriter.writeIBinder(parcel, 2, this.serviceBinder, false);
        ParcelWriter.writeIBinder(parcel, 3, this.callbackBinder, false);
        ParcelWriter.writeParcelable(parcel, 4, this.pendingIntent, n, false);
        ParcelWriter.writeString(parcel, 5, this.accountName, false);
        ParcelWriter.writeString(parcel, 6, this.callingPackage, false);
        ParcelWriter.finishObjectHeader(parcel, n2);
    }
}
