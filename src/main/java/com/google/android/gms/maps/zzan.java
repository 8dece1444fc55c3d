/*
 * Forwards the lifecycle calls of a platform Fragment to a remote
 * IStreetViewPanoramaFragmentDelegate, turning each RemoteException into a RuntimeRemoteException.
 * Calls that carry a Bundle never hand the caller's bundle to the delegate. A fresh Bundle is
 * built, and zzca.zzb is called with (caller bundle, fresh bundle) before the remote call and with
 * the arguments reversed after it. onCreate also reads the fragment's arguments so that a value
 * stored under "StreetViewPanoramaOptions" reaches the delegate.
 */
package com.google.android.gms.maps;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate;
import com.google.android.gms.maps.internal.StreetViewLifecycleDelegate;
import com.google.android.gms.maps.internal.zzca;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import unnamed.AdsServiceProvider;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

final class zzan implements StreetViewLifecycleDelegate {
    private final IStreetViewPanoramaFragmentDelegate zzb;
    private final Fragment zza;

    public zzan(Fragment fragment,
                IStreetViewPanoramaFragmentDelegate delegate) {
        this.zzb = AdsServiceProvider.requireNonNull(delegate);
        this.zza = AdsServiceProvider.requireNonNull(fragment);
    }

    @Override
    public final void onCreate(Bundle savedState) {
        try {
            Bundle copy = new Bundle();
            zzca.zzb(savedState, copy);
            // Arguments are read each time onCreate runs, not cached; a null arguments bundle or a
            // missing key leaves the copy without panorama options.
            Bundle arguments = this.zza.getArguments();
            if (arguments != null && arguments.containsKey("StreetViewPanoramaOptions")) {
                zzca.zzc(copy, "StreetViewPanoramaOptions",
                        arguments.getParcelable("StreetViewPanoramaOptions"));
            }

            // The delegate only sees the copy; if this call throws, the reversed zzca.zzb call
            // below is skipped.
            this.zzb.onCreate(copy);
            zzca.zzb(copy, savedState);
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
            IObjectWrapper wrappedView = this.zzb.onCreateView(
                    ObjectWrapper.wrap(inflater), ObjectWrapper.wrap(container), copy);
            zzca.zzb(copy, savedState);
            // The delegate returns the view inside an IObjectWrapper; it is unwrapped and cast, so
            // a non-View object there would fail with ClassCastException.
            return (View) ObjectWrapper.unwrap(wrappedView);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onInflate(Activity activity, Bundle attributes, Bundle savedState) {
        try {
            Bundle copy = new Bundle();
            zzca.zzb(savedState, copy);
            this.zzb
                    .onInflate(ObjectWrapper.wrap(activity), null, copy);
            zzca.zzb(copy, savedState);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onStart() {
        try {
            // Calls without a Bundle are forwarded directly; nothing here checks that the usual
            // start, resume, pause, stop order is kept, so the caller must keep it.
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
            // The delegate receives the copy, and zzca.zzb(copy, outState) runs only after it
            // returns.
            this.zzb.onSaveInstanceState(copy);
            zzca.zzb(copy, outState);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void getStreetViewPanoramaAsync(
            OnStreetViewPanoramaReadyCallback callback) {
        try {
            // The callback is never handed over directly: it is wrapped in a zzam built with this
            // adapter, and that object goes to the delegate.
            this.zzb.getStreetViewPanoramaAsync(new zzam(this, callback));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
