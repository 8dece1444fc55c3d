/*
 * Hosts a SimpleMap inside a frame next to a pin image and reports the map's camera centre as the
 * chosen position. attachMap must run before the Single from getPosition is subscribed, because
 * requestPosition dereferences map. Nothing happens until subscription; then the map-load callback
 * reads the camera target and emits it once.
 */
package com.galranix.cardiac.core.tools.view.map.pin_placer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.SimpleMap;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

public class PinPlacer extends FrameLayout
{
    public FrameLayout mapContainer;
    public SimpleMap map;

    /**
     * Set to false by init and changed only through setMapReady; nothing in this class reads it.
     */
    public boolean mapReady;
    public ImageView pinImage;

    public PinPlacer(Context context) {
        super(context);
        init();
    }

    public PinPlacer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinPlacer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init()
    {
        inflate(getContext(), R.layout.widget_pin_placer, this);

        mapReady = false;
        mapContainer = (FrameLayout) findViewById(R.id.mapContainer);
        pinImage = (ImageView) findViewById(R.id.pinImage);
    }

    public PinPlacer attachMap(SimpleMap map)
    {
        this.map = map;
        // Android throws IllegalStateException when a view that already has a parent is added
        // again, so a given map can be attached only once.
        mapContainer.addView(map);
        return this;
    }

    public Single<LatLng> getPosition()
    {
        // Single.create defers the work, so each new subscriber triggers a fresh loadMapAsync call
        // and reads the camera as it is at that moment.
        return Single.create((emitter) -> requestPosition(emitter));
    }

    private void requestPosition(SingleEmitter emitter) throws Exception
    {
        map.loadMapAsync((googleMap) -> emitPosition(emitter, googleMap));
    }

    public static void emitPosition(SingleEmitter emitter, GoogleMap map) {
        // The camera target is the geographic point at the centre of the map view.
        LatLng pos = map.getCameraPosition().target;
        emitter.onSuccess(pos);
    }

    public void setMapReady(boolean mapReady) {
        this.mapReady = mapReady;
    }
}
