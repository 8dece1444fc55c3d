/*
 * Rebuilds a StreetViewPanoramaOptions from a Parcel in the SafeParcel layout, as the
 * Parcelable.Creator for that type. createFromParcel reads the object header to learn where the
 * object ends, then reads field headers and dispatches on each field id until that end. newArray
 * only allocates the typed array.
 */
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewSource;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzap implements
                                                    Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel position where this object's data stops; ensureAtEnd later checks that
        // the loop stopped exactly there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        StreetViewPanoramaCamera camera = null;
        String panoramaId = null;
        LatLng lng = null;
        Integer integer = null;
        StreetViewSource source = null;
        byte byteField6 = 0;
        byte byteField7 = 0;
        byte byteField8 = 0;
        byte byteField9 = 0;
        byte byteField10 = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Fields may come in any order; if an id repeats, the later value wins, since each
            // case overwrites its local. Absent fields stay null or 0.
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    camera = SafeParcelReader.createParcelable(parcel, header, StreetViewPanoramaCamera.CREATOR);
                    continue;
                case 3:
                    panoramaId = SafeParcelReader.createString(parcel, header);
                    continue;
                case 4:
                    lng = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
                    continue;
                case 5:
                    integer = SafeParcelReader.readIntegerObject(parcel, header);
                    continue;
                case 6:
                    byteField6 = SafeParcelReader.readByte(parcel, header);
                    continue;
                case 7:
                    byteField7 = SafeParcelReader.readByte(parcel, header);
                    continue;
                case 8:
                    byteField8 = SafeParcelReader.readByte(parcel, header);
                    continue;
                case 9:
                    byteField9 = SafeParcelReader.readByte(parcel, header);
                    continue;
                case 10:
                    byteField10 = SafeParcelReader.readByte(parcel, header);
                    continue;
                case 11:
                    source = SafeParcelReader.createParcelable(parcel, header, StreetViewSource.CREATOR);
                    continue;
                default:
                    // Unknown ids, including id 1, which no case handles, are skipped using the
                    // length in their header.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor order differs from id order: source, from id 11, comes last, after the five
        // bytes from ids 6 to 10.
        return new StreetViewPanoramaOptions(camera, panoramaId, lng, integer,
                byteField6, byteField7, byteField8, byteField9, byteField10, source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewPanoramaOptions[size];
    }
}
