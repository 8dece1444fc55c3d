package com.galranix.cardiac.route;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.dynamic.IObjectWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The Google Maps host under Robolectric, where no map ever becomes ready: a GoogleMap whose
 * engine (the library's IGoogleMapDelegate, a proxy here) takes every call and records it, markers
 * that keep their position and tag, and the hand-over of that map to the callbacks waiting on a
 * MapView (getMapAsync). Reaches into play-services-maps 20.1.0 internals by reflection.
 */
final class FakeMaps {

    /** Every call made on the map engine: method name and arguments. */
    static final List<Object[]> calls = new ArrayList<>();

    private FakeMaps() {
    }

    static Object proxy(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "hashCode": return System.identityHashCode(p);
                    case "equals": return p == args[0];
                    default: return type.getSimpleName() + "@fake";
                }
            }
            calls.add(new Object[]{m.getName(), args});
            Class<?> r = m.getReturnType();
            if (m.getName().equals("addMarker")) return marker((MarkerOptions) args[0]);
            if (r == void.class) return null;
            if (r == boolean.class) return m.getName().equals("setMapStyle");
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == double.class) return 0d;
            if (r == long.class) return 0L;
            if (r == CameraPosition.class) return new CameraPosition(new LatLng(0, 0), 12, 0, 0);
            if (r.isInterface()) return proxy(r);
            return null;
        });
    }

    /** A marker that keeps its position, id and tag (AedMarkerManager tags markers with the AED id). */
    static Object marker(MarkerOptions options) {
        final Object[] tag = new Object[1];
        final String id = "m" + calls.size();
        Class<?> type = com.google.android.gms.internal.maps.zzaj.class;
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "hashCode": return System.identityHashCode(p);
                    case "equals": return p == args[0];
                    default: return "marker " + id;
                }
            }
            Class<?> r = m.getReturnType();
            if (r == LatLng.class) return options.getPosition();
            if (r == String.class) return id;
            if (r == IObjectWrapper.class && (args == null || args.length == 0)) return tag[0];
            if (args != null && args.length == 1 && args[0] instanceof IObjectWrapper) {
                tag[0] = args[0];
                return null;
            }
            if (args != null && args.length == 1 && r == boolean.class) return p == args[0];
            if (r == void.class) return null;
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r.isInterface()) return proxy(r);
            return null;
        });
    }

    static GoogleMap map() {
        try {
            Field camera = CameraUpdateFactory.class.getDeclaredField("zza");
            camera.setAccessible(true);
            camera.set(null, proxy(ICameraUpdateFactoryDelegate.class));
            Field icons = BitmapDescriptorFactory.class.getDeclaredField("zza");
            icons.setAccessible(true);
            icons.set(null, proxy(icons.getType()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return new GoogleMap((IGoogleMapDelegate) proxy(IGoogleMapDelegate.class));
    }

    /** Hands the map to every OnMapReadyCallback waiting on the MapView (getMapAsync). */
    @SuppressWarnings("unchecked")
    static int handOver(MapView view, GoogleMap map) {
        try {
            Field helperField = MapView.class.getDeclaredField("zza");
            helperField.setAccessible(true);
            Object helper = helperField.get(view);
            Field pending = helper.getClass().getDeclaredField("zze");
            pending.setAccessible(true);
            List<OnMapReadyCallback> callbacks = new ArrayList<>((List<OnMapReadyCallback>) pending.get(helper));
            ((List<?>) pending.get(helper)).clear();
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(map);
            }
            return callbacks.size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static List<Object> argsOf(String method) {
        List<Object> found = new ArrayList<>();
        for (Object[] call : calls) {
            if (call[0].equals(method)) found.add(((Object[]) call[1])[0]);
        }
        return found;
    }
}
