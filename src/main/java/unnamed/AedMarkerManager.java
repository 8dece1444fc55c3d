/*
 * Keeps Google Map markers for AED records, keyed by AED id, and tracks at most one selected
 * marker. Markers enter through addAed and addMarker, or the titled variants without logging,
 * which create the map marker, tag it with the id and store it in markersById; showAeds and
 * showAedsDefault clear the map and that table first. Selecting a marker gives the previous one
 * its normal icon back, turns the new one red and posts a bounce animation on the shared handler,
 * with only the latest animation kept in pendingAnimation. Ids must be added before they are
 * selected or deselected.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galranix.cardiac.core.network.api.aed.model.Aed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AedMarkerManager {

    /**
     * Used only to build marker icons through MarkerIcons.
     */
    public Context context;
    public final Handler handler;
    public GoogleMap map;              // Google Map to add marker
    /**
     * Null when no bounce is pending; replaced on each selection and cancelled by clearMarkers.
     */
    public Runnable pendingAnimation;    // Running bounce animation

    /**
     * Each stored marker is tagged with the same id, so a click handler can read getTag to find
     * its entry here.
     */
    public HashMap<Long, AedMarkerData> markersById;   // aedId -> MarkerData
    /**
     * Null means no selection; updateMarkerIcon also sets it, so any icon change marks that marker
     * selected.
     */
    public Long selectedId;   // get selected marker on click event


    public AedMarkerManager(GoogleMap map, Context context) {
        this.map = map;
        this.context = context;
        markersById = new HashMap<Long, AedMarkerData>();
        selectedId = null;

        // The no-argument Handler binds to the constructing thread's Looper, so construction must
        // happen on a thread that has one, and bounce frames run there.
        handler = new Handler();
    }



    /* Adding Marker */
    public Marker addAed(Aed aed, LatLng position, BitmapDescriptor icon) {
        // A second add with the same id replaces the stored entry, but the earlier marker stays on
        // the map untracked.
        AedMarkerData data = new AedMarkerData(aed, position, icon);
        return addMarker(aed.getId(), data);
    }

    /**
     * Adds the marker to the map, tags it with id so clicks map back here, links it into data and
     * stores data under id.
     */
    public Marker addMarker(Long id, AedMarkerData data) {
        Log.d("TEST_ADDMARKER", "addMarker called");
         Marker marker = createMarker(data);

        Log.d("TEST_ADDMARKER", "addMarker (b) flatMap called");
        marker.setTag(id);
        data.setMarker(marker);
        markersById.put(id, data);

        return marker;
    }

    /**
     * Same as addAed, but without debug logs and through createTitledMarker, so the marker also
     * gets the data's title when it has an icon.
     */
    public Marker addAedWithoutLog(Aed aed, LatLng position, BitmapDescriptor icon) {
        AedMarkerData data = new AedMarkerData(aed, position, icon);
        return addMarkerWithoutLog(aed.getId(), data);
    }

    public Marker addMarkerWithoutLog(Long id, AedMarkerData data) {
        Marker marker = createTitledMarker(data);

        marker.setTag(id);
        data.setMarker(marker);
        markersById.put(id, data);

        return marker;
    }

    /* Showing */
    public List<Marker> showAeds(List<Aed> aeds) {
        // map.clear() removes every marker, alert markers included, and markersById and selectedId
        // are emptied too.
        clearMarkers();
        List<Marker> markers = new ArrayList<Marker>();
        for(Aed aed : aeds) {
            // A problem flag wins: temporaryProblem 2 with alwaysOpened 1 gives the error icon; 0
            // with 1 gives primary; 0 with 0 gives blue.
            BitmapDescriptor icon = aed.getTemporaryProblem() > 0
                    ? MarkerIcons.errorIcon(context)
                    : aed.getAlwaysOpened() == 1 ? MarkerIcons.primaryIcon(context) : MarkerIcons.blueIcon(context);
            LatLng position = new LatLng(aed.getLat(), aed.getLon());
            Marker newMarker = addAed(aed, position, icon);
            markers.add(newMarker);
        }
        return markers;
    }

    /**
     * Adds the AEDs' markers to those on the map (showAeds clears them first), with the same icon
     * rule.
     */
    public List<Marker> addMarkers(List<Aed> aeds) {
        List<Marker> markers = new ArrayList<Marker>();
        for (Aed aed : aeds) {
            BitmapDescriptor icon = aed.getTemporaryProblem() > 0
                    ? MarkerIcons.errorIcon(context)
                    : aed.getAlwaysOpened() == 1 ? MarkerIcons.primaryIcon(context) : MarkerIcons.blueIcon(context);
            markers.add(addAed(aed, new LatLng(aed.getLat(), aed.getLon()), icon));
        }
        return markers;
    }

    /**
     * Shows every AED with the primary icon whatever its state; deselecting one later switches it
     * to the state-based icon.
     */
    public List<Marker> showAedsDefault(List<Aed> aeds) {
        clearMarkers();
        List<Marker> markers = new ArrayList<Marker>();
        for(Aed aed : aeds) {
            BitmapDescriptor icon = MarkerIcons.primaryIcon(context);
            LatLng position = new LatLng(aed.getLat(), aed.getLon());

            Marker newMarker = addAedWithoutLog(aed, position, icon);
            markers.add(newMarker);
        }
        return markers;
    }

    /**
     * Cancelling the queued frame before map.clear stops the bounce runnable from re-posting
     * itself for a marker that is gone.
     */
    public void clearMarkers() {
        handler.removeCallbacks(pendingAnimation);
        pendingAnimation = null;
        map.clear();
        markersById.clear();
        selectedId = null;
    }

    /** Makes every AED marker kept here visible again. */
    public void showAllMarkers() {
        for (AedMarkerData data : markersById.values()) {
            if (data.getMarker() != null) {
                data.getMarker().setVisible(true);
            }
        }
    }


    /* Selecting */
    public void selectMarker(Long id) {
        // The id must be stored: animateMarker reads its entry without a null check.
        Log.d("TEST-POS","Clicked on : " + id);
        // Reset the previously selected marker
        if (selectedId != null) {
            // Selecting the already selected id deselects it first and then restarts its bounce.
            deselectMarker(selectedId);
        }

        // Start animation on clicked marker
        animateMarker(id);
        selectedId = id;
    }

    /* Updating Marker */
    public void updateMarkerIcon(Long id, BitmapDescriptor icon) {
        // Unknown ids and entries without a marker return before anything changes, selection
        // included.
        AedMarkerData data = markersById.get(id);
        if (data == null) return;
        Marker existingMarker = data.getMarker();
        if(null == existingMarker) return;
        // Any icon update marks id as selected, even the normal icon set by deselectMarker; only
        // clearSelection and clearMarkers reset it to null.
        selectedId = id;
        // The stored icon is updated before the map call, so data keeps the new icon even when
        // setIcon throws.
        data.setIcon(icon);
        // A failing setIcon is logged and swallowed, so callers never see it.
        try {
            existingMarker.setIcon(icon);
        } catch (Exception e) {
            Log.d("TEST_MARCKER", "descriptor: " + icon);

            e.printStackTrace();
        }
    }

    /**
     * id must be stored: for an unknown id getMarkerData returns null and data.getAed() throws.
     */
    public void deselectMarker(Long id) {
        AedMarkerData data = getMarkerData(id);
        Aed aed = data.getAed();
        // Set old selected marker icon normal
        BitmapDescriptor normalIcon = aed.getTemporaryProblem() > 0
                ? MarkerIcons.errorIcon(context)
                : aed.getAlwaysOpened() == 1 ? MarkerIcons.primaryIcon(context) : MarkerIcons.blueIcon(context);
        updateMarkerIcon(id, normalIcon);
    }

    /**
     * Restores the normal icon on the selected marker but leaves it selected, unlike
     * clearSelection.
     */
    public void refreshSelected() {
        if(null != selectedId) {
            deselectMarker(selectedId);
        }
    }

    /**
     * Gives the selected marker its normal icon back and forgets the selection. Returns the id that
     * was selected, null when none was.
     */
    public Long clearSelection() {
        Long id = selectedId;
        // Guards deselectMarker, which needs a stored entry.
        if (id != null && markersById.containsKey(id)) {
            deselectMarker(id);
        }
        selectedId = null;
        return id;
    }

    /* Getters */
    public Long getSelectedId() {
        return selectedId;
    }

    public AedMarkerData getMarkerData(Long id) {
        if(markersById.containsKey(id)) {
            return markersById.get(id);
        }
        return null;
    }


    /* Animation */
    public void animateMarker(Long id) {

        // Set markers  color
        BitmapDescriptor selectedIcon =  MarkerIcons.redIcon(context);
        // Turns the marker red first; this call also makes id the selected id.
        updateMarkerIcon(id, selectedIcon);

        // Animate
        long start = SystemClock.uptimeMillis();

        // Stop pending animations
        if (pendingAnimation instanceof BounceAnimation) {
            ((BounceAnimation) pendingAnimation).marker.setAnchor(0.5f, 1.0f);
        }
        // The lines above put the previous bouncing marker back at its rest anchor (0.5, 1.0) so a
        // cut-short bounce does not leave it raised; this then drops its queued frame.
        handler.removeCallbacks(pendingAnimation);

        // Throws NullPointerException for an id not in markersById.
        Marker marker = markersById.get(id).getMarker();
        // A 1500 ms bounce measured from now; post runs its first frame on the handler's next
        // turn.
        pendingAnimation = new BounceAnimation(start, 1500, marker, handler);

        handler.post(pendingAnimation);
    }


    /* Inner Class */
    public static class BounceAnimation implements Runnable {
        // bounce animation
        public final Interpolator interpolator;
        /**
         * Uptime in milliseconds, the same clock run() reads, so elapsed time does not count deep
         * sleep.
         */
        public final long startTime;
        public final long duration;
        public final Marker marker;
        public final Handler handler;

        public BounceAnimation(long startTime, long duration, Marker marker, Handler handler) {
            this.interpolator = new BounceInterpolator();
            this.startTime = startTime;
            this.duration = duration;
            this.marker = marker;
            this.handler = handler;
        }

        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            // t starts at 1, giving anchor y 2.2 so the icon sits 1.2 image heights above its
            // point, and falls toward 0 as the bounce curve rises; from the duration on the curve
            // is at about 1 or more, so t clamps to 0 and the anchor rests at 1.0.
            float t = Math.max(1 - interpolator.getInterpolation((float) elapsed / duration), 0);
            marker.setAnchor(0.5f, 1.0f + 1.2f * t);

            // Frames repeat at roughly 60 per second until t reaches 0, then the chain stops by
            // itself.
            if (t > 0.0) {
                // Post again 16ms later.
                handler.postDelayed(this, 16);
            }
        }
    }


    /* **** Creators **** */

    public Marker createMarker(AedMarkerData data) {
        LatLng position = data.getPosition();
        BitmapDescriptor icon = data.getIcon();
        MarkerOptions options = new MarkerOptions()
                .position(position);
        // With no icon the map's default marker is used.
        if(null != icon) options.icon(icon);

        // add marker to map
        Log.d("TEST_ADDMARKER", "addMarker (a) showMarker called");

        return map.addMarker(options);
    }

    /**
     * Adds a marker not stored in markersById, so it cannot be selected or updated by id.
     */
    public Marker showAlertMarker(LatLng position, BitmapDescriptor icon) {
        MarkerOptions options = new MarkerOptions()
                .position(position);
        if(null != icon) options.icon(icon);

        // add marker to map
        Log.d("TEST_ADDMARKER", "addMarker (a) showMarkerAlert called");
        Log.d("TEST_ADDMARKER", "showMarkerAlert position" + position.longitude + " " + position.latitude);

        return map.addMarker(options);
    }

    public Marker createTitledMarker(AedMarkerData data) {
        LatLng position = data.getPosition();
        BitmapDescriptor icon = data.getIcon();
        MarkerOptions options = new MarkerOptions()
                .position(position);
        // The title is set only together with an icon; with no icon the marker gets neither.
        if (null != icon) options.icon(icon).title(data.getTitle());

        // add marker to map
        return map.addMarker(options);
    }

}
