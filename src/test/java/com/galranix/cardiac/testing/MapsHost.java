package com.galranix.cardiac.testing;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Proxy;

/**
 * The Google Maps host's part under Robolectric, where no map becomes ready: a GoogleMap over a
 * delegate that accepts every call (camera at 0,0, markers that keep nothing) and the camera /
 * marker icon factories the map initialises on a device.
 */
public final class MapsHost {

    private MapsHost() {
    }

    public static GoogleMap googleMap() throws Exception {
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) proxy(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza((com.google.android.gms.internal.maps.zzk)
                proxy(Class.forName("com.google.android.gms.internal.maps.zzk")));
        IUiSettingsDelegate ui = (IUiSettingsDelegate) proxy(IUiSettingsDelegate.class);
        Class<?> markerType = Class.forName("com.google.android.gms.internal.maps.zzaj");
        IGoogleMapDelegate map = (IGoogleMapDelegate) Proxy.newProxyInstance(
                MapsHost.class.getClassLoader(), new Class<?>[]{IGoogleMapDelegate.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getUiSettings": return ui;
                        case "setMapStyle": return true;
                        case "getCameraPosition": return new CameraPosition(new LatLng(0, 0), 12, 0, 0);
                        case "addMarker": return proxy(markerType);
                        default: return defaultFor(m.getReturnType());
                    }
                });
        return new GoogleMap(map);
    }

    private static Object proxy(Class<?> type) {
        return Proxy.newProxyInstance(MapsHost.class.getClassLoader(), new Class<?>[]{type},
                (p, m, a) -> m.getName().equals("equals") ? p == a[0]
                        : m.getName().equals("hashCode") ? System.identityHashCode(p)
                        : defaultFor(m.getReturnType()));
    }

    private static Object defaultFor(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == long.class) return 0L;
        if (type == IObjectWrapper.class) return ObjectWrapper.wrap(new Object());
        return null;
    }
}
