/*
 * Rebuilds a BundleRecord from a SafeParcelable-format Parcel by reading tagged fields until the
 * end position given by the header. Fields may arrive in any order, and each id from 1 to 8 fills
 * one constructor argument. Absent fields keep 0, false or null.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BundleRecordCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the absolute position where this object's data ends.
        int end = SafeParcelReader.validateHeader(parcel);
        long firstLong = 0;
        long secondLong = 0;
        boolean flag = false;
        String firstString = null;
        String secondString = null;
        String thirdString = null;
        Bundle bundle = null;
        String fourthString = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readFieldHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    firstLong = SafeParcelReader.readLong(parcel, header);
                    break;
                case 2:
                    secondLong = SafeParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    firstString = SafeParcelReader.readString(parcel, header);
                    break;
                case 5:
                    secondString = SafeParcelReader.readString(parcel, header);
                    break;
                case 6:
                    thirdString = SafeParcelReader.readString(parcel, header);
                    break;
                case 7:
                    bundle = SafeParcelReader.readBundle(parcel, header);
                    break;
                case 8:
                    fourthString = SafeParcelReader.readString(parcel, header);
                    break;
                // Unknown ids are skipped by their recorded length, so parcels that carry extra
                // fields still parse.
                default:
                    SafeParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // Confirms that the loop stopped exactly at end rather than past it, and fails otherwise.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BundleRecord(firstLong, secondLong, flag, firstString, secondString, thirdString, bundle, fourthString);
    }

    @Override
    public final Object[] newArray(int i) {
        // Parcelable.Creator uses this to build typed arrays of records.
        return new BundleRecord[i];
    }
}
