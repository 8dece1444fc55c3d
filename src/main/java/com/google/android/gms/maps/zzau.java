/*
 * Forwards each lifecycle call of an androidx Fragment, plus entering and leaving ambient mode, to
 * a remote IMapFragmentDelegate, turning each RemoteException into a RuntimeRemoteException. Calls
 * that carry a Bundle give the delegate a fresh Bundle. zzca.zzb is called with (caller bundle,
 * fresh bundle) before the remote call and reversed after it. Map options reach the delegate in
 * two ways: onCreate adds the fragment argument under "MapOptions", and onInflate reads a
 * GoogleMapOptions from the attributes bundle under the same key.
 */
package com.google.android.gms.maps;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.MapLifecycleDelegate;
import com.google.android.gms.maps.internal.zzca;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import unnamed.AdsServiceProvider;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

final class zzau implements MapLifecycleDelegate {
    private final IMapFragmentDelegate zzb;
    private final Fragment zza;

    public zzau(Fragment fragment, IMapFragmentDelegate delegate) {
        this.zzb = AdsServiceProvider.requireNonNull(delegate);
        this.zza = AdsServiceProvider.requireNonNull(fragment);
    }

    @Override
    public final void onCreate(Bundle savedState) {
        try {
            Bundle copy = new Bundle();
            zzca.zzb(savedState, copy);
            // Arguments are read when onCreate runs; if there are no arguments or no "MapOptions"
            // key, the delegate gets only what the copy already holds.
            Bundle arguments = this.zza.getArguments();
            if (arguments != null && arguments.containsKey("MapOptions")) {
                zzca.zzc(copy, "MapOptions", arguments.getParcelable("MapOptions"));
            }

            this.zzb.onCreate(copy);
            zzca.zzb(copy, savedState);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void getMapAsync(OnMapReadyCallback callback) {
        try {
            // The callback reaches the delegate only inside a zzat built with this adapter, never
            // directly.
            this.zzb.getMapAsync(new zzat(this, callback));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedState) {
        try {
            Bundle copy = new Bundle();
            zzca.zzb(savedState, copy);
            // The remote view creation may touch disk, so StrictMode is relaxed around it
            StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
            // The original policy object is kept in threadPolicy, and a permissive copy built from
            // it is installed only for the remote call.
            StrictMode.setThreadPolicy(
                    (new StrictMode.ThreadPolicy.Builder(threadPolicy)).permitAll()
                            .build());

            IObjectWrapper wrappedView;
            try {
                wrappedView = this.zzb
                        .onCreateView(ObjectWrapper.wrap(inflater),
                                ObjectWrapper.wrap(container), copy);
            } finally {
                // Restoring in finally puts the caller's policy back even when the remote call
                // throws, so the relaxed policy never outlasts this call on the thread.
                StrictMode.setThreadPolicy(threadPolicy);
            }

            zzca.zzb(copy, savedState);
            return (View) ObjectWrapper.unwrap(wrappedView);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onInflate(Activity activity, Bundle attributes, Bundle savedState) {
        // This read happens before the try, with no null check, so attributes must be non-null. A
        // missing key gives null options, while a value of another type fails the cast.
        GoogleMapOptions options = (GoogleMapOptions) attributes
                .getParcelable("MapOptions");

        try {
            Bundle copy = new Bundle();
            zzca.zzb(savedState, copy);
            this.zzb.onInflate(ObjectWrapper.wrap(activity), options, copy);
            zzca.zzb(copy, savedState);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onStart() {
        try {
            this.zzb.onStart();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onResume() {
        try {
            this.zzb.onResume();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onPause() {
        try {
            this.zzb.onPause();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onStop() {
        try {
            this.zzb.onStop();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onDestroyView() {
        try {
            this.zzb.onDestroyView();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            this.zzb.onDestroy();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onLowMemory() {
        try {
            this.zzb.onLowMemory();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        try {
            Bundle copy = new Bundle();
            zzca.zzb(outState, copy);
            this.zzb.onSaveInstanceState(copy);
            zzca.zzb(copy, outState);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Entering ambient mode uses the same Bundle round trip as the lifecycle calls, with
     * ambientDetails as the caller's bundle; the reversed zzca.zzb call is skipped if the delegate
     * throws.
     */
    public final void zza(Bundle ambientDetails) {
        try {
            Bundle copy = new Bundle();
            zzca.zzb(ambientDetails, copy);
            this.zzb.onEnterAmbient(copy);
            zzca.zzb(copy, ambientDetails);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Leaving ambient mode carries no Bundle, so it is a plain forward. The method shares its name
     * with the delegate field, which Java allows because fields and methods are looked up
     * separately.
     */
    public final void zzb() {
        try {
            this.zzb.onExitAmbient();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
