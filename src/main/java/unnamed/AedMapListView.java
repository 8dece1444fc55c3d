/*
 * Shows the AED list and the map together as one map mode. startMode or startModeAnimated reads
 * the AED list and a center (the search location, else the user's position) from mapController,
 * reloads aedMap with them, builds a new AedListAdapter and binds the group listeners. A marker
 * click is matched by AED id to a list group and clicked; expanding a group then selects that AED
 * on the map and in mapStateHolder, so list group order and aeds order must match. animateOut
 * hides the mode, and closeMapList, when online, hands the selected AED to mapController before
 * switching mode.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.MapWithList;

import java.util.List;

public class AedMapListView extends BaseMapPresenter implements MapModeListener, MapLayerController
{
    public FrameLayout aedListLayout;
    public FrameLayout aedMapLayout;
    public MapWithList aedMap;
    public ExpandableListView aedList;
    /**
     * Null until startMode or startModeAnimated sets it; group position i in aedList is read as
     * index i of this list, both when a group expands and when a marker is matched.
     */
    public List<Aed> aeds;
    public AlertDialog dialog;

    public LatLng center;
    /**
     * Group position of the open group, or -1 when none has been expanded; used to collapse the
     * previous group so that one group is open at a time.
     */
    public int selectedPosition = -1;
    /**
     * False until the first startModeAnimated, which then places both layouts at their starting
     * offsets once.
     */
    public boolean hasAnimated;

    public AedListAdapter adapter;

    /**
     * The map starts at the user's own position here; startMode and startModeAnimated reload it
     * at the search location when one is set.
     */
    public AedMapListView(AppContainer viewHost, Context context, MapController map, View parent)
    {
        super(viewHost, context, map, parent);
        rootLayout = parent.findViewById(R.id.mapModeList);
        hasAnimated = false;
        center = null;
        aeds = null;

        bindViews();
        final LatLng myPosition = mapController.getMyPosition();

        Log.d("TEST-POS", "ModeList: Creating Simple Map --> aed size: " + map.getAedList());

        // Loads the map with the controller's list around the user's position; since aeds is still
        // null here, onMarkerSelected does nothing until a start method sets it.
        aedMap
                .withAedList(mapController.getAedList())
                .withInitialPosition(myPosition)
                .withSelectedPosition(myPosition)
                .withLayersListener(this::onMyLocationButtonClick)
                .withGoToListener(this::onCloseButtonClick)
                .withMarkerClickListener(this::onMarkerSelected)
                .loadMapAsync(AedMapListView::onMapReady);

    }

    private boolean onMarkerSelected(Marker marker)
    {
        // The marker tag is unboxed as the AED id, so every marker handled here must carry a Long
        // tag.
        long aedId = (long)marker.getTag();
        if(aeds != null)
        {
            for(int i = 0; i<aeds.size(); i++)
            {
                if(aeds.get(i).getId() == aedId)
                {
                    long groupId = aedList.getItemIdAtPosition(i);
                    Log.d("TEST_LIST", "pos: " + i);
                    aedList.smoothScrollToPosition(i);
                    // Closes the previously open group first when a different AED is matched.
                    if(selectedPosition != -1 && i != selectedPosition)
                        aedList.collapseGroup(selectedPosition);
                    // performItemClick goes through the list's own group click handling: a closed
                    // group expands and fires the bound expand listener, while an open group
                    // collapses.
                    aedList.performItemClick(aedList,i,groupId);
                    break;
                }
            }
        }
        // Returns true whether or not a matching AED is found, reporting every marker click as
        // handled.
        return true;
    }

    public static void onMapReady(GoogleMap map)
    {

    }

    private void onCloseButtonClick(View view)
    {
        closeMapList();
    }

    private void onMyLocationButtonClick(View view)
    {
        MapSearchHelper.showMapLayersDialog(context, this, mapStateHolder);
    }

    public AedMapListView attachToActivity(Activity act)
    {
        return (AedMapListView) super.setActivity(act);
    }

    public AedMapListView withMapStateHolder(MapStateHolder mapStateHolder)
    {
        return (AedMapListView) super.setMapState(mapStateHolder);
    }

    public AedMapListView asModeList()
    {
        return this;
    }

    public void bindViews()
    {
        aedMapLayout = (FrameLayout) view.findViewById(R.id.aedMapLayout);
        aedMap = (MapWithList) view.findViewById(R.id.aedMap);
        aedListLayout = (FrameLayout) view.findViewById(R.id.aedListLayout);
        aedList = (ExpandableListView) view.findViewById(R.id.aedList);
    }

    @Override
    public void exitMode()
    {
        // Selection is cleared and the base exitMode runs only after the hide animation ends,
        // because animateOut forwards only onAnimationEnd to this listener.
        animateOut(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                selectedAed = null;
                aedMap.getMarkersManager().clearSelection();
                AedMapListView.super.exitMode();
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
    }

    @Override
    public void onInfoWindowClick(Marker marker, Aed a)
    {

    }

    public void closeMapList()
    {
        // With no network the mode stays open and only a message is shown.
        if(appContainer.getNetworkManager().isConnected())
        {
            rootLayout.invalidate();
            aedMapLayout.invalidate();
            aedListLayout.invalidate();

            animateOut(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {

                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // The controller gets the selected AED before the field is cleared; in the
                    // other order it would receive null. The state holder is then switched to mode
                    // 4.
                    mapController.setClickedAed(selectedAed);
                    selectedAed = null;
                    aedMap.getMarkersManager().clearSelection();
                    mapStateHolder.setMode(4, true);
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });
        }
        else messenger.showMessage(activity.getString(R.string.network_not_available));
    }

    @Override
    public void startMode()
    {
        Log.d("TEST-POS", "ModeList: show called");
        // Example: with no search location the center is mapController.getMyPosition(); once a
        // search location is set, it is used instead.
        center = (mapController.getmSearchLocation() == null? mapController.getMyPosition() : mapController.getmSearchLocation());

        aeds = mapController.getAedList();

        aedMap
                .withAedList(aeds)
                .withInitialPosition(center)
                .withSelectedPosition(center)
                .withLayersListener(this::onShowMyLocationClick)
                .withGoToListener(this::onShowCloseClick)
                .withMarkerClickListener(this::onShowMarkerClick)
                .loadMapAsync(AedMapListView::onShowMapReady);

        // Each start builds a new adapter over the current aeds; setCenter is skipped only when
        // both the search location and the user's position are null.
        adapter = new AedListAdapter(context, aeds, mapController, this, aedList)
                .withAppContainer(appContainer)
                .withOptions(new AedListOptions());
        if(center != null)
            adapter.setCenter(center);

        aedList.setAdapter(adapter);
        aedList.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
        aedList.setOnGroupExpandListener(this::onListGroupExpanded);
        // The collapse listener only logs; all selection changes happen in the expand listener.
        aedList.setOnGroupCollapseListener(AedMapListView::onListGroupCollapsed);

        // Shown at once with no animation, unlike startModeAnimated.
        rootLayout.setVisibility(View.VISIBLE);
    }

    private void onShowCloseClick(View view)
    {
        closeMapList();
    }

    private void onShowMyLocationClick(View view)
    {
        MapSearchHelper.showMapLayersDialog(context, this, mapStateHolder);
    }

    public static void onShowMapReady(GoogleMap map)
    {

    }

    /**
     * Same marker-to-group matching as onMarkerSelected, bound to the map by startMode.
     */
    private boolean onShowMarkerClick(Marker marker)
    {
        long aedId = (long)marker.getTag();
        if(aeds != null)
        {
            for(int i = 0; i<aeds.size(); i++)
            {
                if(aeds.get(i).getId() == aedId)
                {
                    long groupId = aedList.getItemIdAtPosition(i);
                    Log.d("TEST_LIST", "pos: " + i);
                    aedList.smoothScrollToPosition(i);
                    if(selectedPosition != -1 && i != selectedPosition)
                        aedList.collapseGroup(selectedPosition);
                    aedList.performItemClick(aedList,i,groupId);
                    break;
                }
            }
        }
        return true;
    }

    public static void onListGroupCollapsed(int pos)
    {
        Log.d("TEST_LIST", "setOnItemClickListener Collapsed: " + pos);
    }

    private void onLayoutCloseClick(View view)
    {
        closeMapList();
    }

    private void onLayoutMyLocationClick(View view)
    {
        MapSearchHelper.showMapLayersDialog(context, this, mapStateHolder);
    }

    public static void onLayoutMapReady(GoogleMap map)
    {

    }

    /**
     * Same marker-to-group matching, bound to the map by startModeAnimated.
     */
    private boolean onLayoutMarkerClick(Marker marker)
    {
        long aedId = (long)marker.getTag();
        if(aeds != null)
        {
            for(int i = 0; i<aeds.size(); i++)
            {
                if(aeds.get(i).getId() == aedId)
                {
                    long groupId = aedList.getItemIdAtPosition(i);
                    Log.d("TEST_LIST", "pos: " + i);
                    aedList.smoothScrollToPosition(i);
                    if(selectedPosition != -1 && i != selectedPosition)
                        aedList.collapseGroup(selectedPosition);
                    aedList.performItemClick(aedList,i,groupId);
                    break;
                }
            }
        }
        return true;
    }

    public static void onLayoutGroupCollapsed(int pos)
    {
        Log.d("TEST_LIST", "setOnItemClickListener Collapsed: " + pos);
    }

    private void onListGroupExpanded(int pos)
    {
        // Opening a different group closes the old one, which fires the collapse listener;
        // reopening the same position skips this.
        if(selectedPosition != -1 && pos != selectedPosition)
            aedList.collapseGroup(selectedPosition);

        selectedPosition = pos;
        Log.d("TEST_LIST", "setOnItemClickListener Expended: " + pos);
        aedList.setSelection(pos);
        // pos is a group index and is read directly from aeds, so the adapter's group order must
        // follow aeds.
        selectedAed = aeds.get(pos);
        mapStateHolder.setClickedAed(selectedAed);
        // Zooms to level 18 on the AED's coordinates, highlights its marker and list row, and
        // shows the go-to button, whose listener calls closeMapList.
        aedMap.zoomTo(18, new LatLng(selectedAed.getLat(), selectedAed.getLon()));
        aedMap.getMarkersManager().selectMarker(selectedAed.getId());
        adapter.selectGroup(pos);
        aedMap.showGoToButton();
    }

    /**
     * Same handling as onListGroupExpanded, bound by startModeAnimated.
     */
    private void onLayoutGroupExpanded(int pos)
    {
        if(selectedPosition != -1 && pos != selectedPosition)
            aedList.collapseGroup(selectedPosition);

        selectedPosition = pos;
        Log.d("TEST_LIST", "setOnItemClickListener Expended: " + pos);
        aedList.setSelection(pos);
        selectedAed = aeds.get(pos);
        mapStateHolder.setClickedAed(selectedAed);
        aedMap.zoomTo(18, new LatLng(selectedAed.getLat(), selectedAed.getLon()));
        aedMap.getMarkersManager().selectMarker(selectedAed.getId());
        adapter.selectGroup(pos);
        aedMap.showGoToButton();
    }

    @Override
    public void refresh() {

    }
    @Override
    public int getCurrentLayer()
    {
        // Always the normal map type; the layer stored by setLayer is not read here.
        return GoogleMap.MAP_TYPE_NORMAL;
    }
    @Override
    public void setLayer(int layerId)
    {
        // The choice is saved in mapStateHolder first, the map is changed only when its layer
        // differs, and a dialog passed in through setDialog is dismissed if still showing.
        mapStateHolder.setLayer(layerId);
        if(aedMap.getCurrentLayer() != layerId)
            aedMap.setMapLayer(layerId);
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
    @Override
    public void onCameraMoved(double lat, double lon)
    {

    }
    @Override
    public void animateOut(Animator.AnimatorListener listener)
    {
        AnimatorSet animatorSet = new AnimatorSet();
        // The list slides out at the bottom while the map layout is animated, both over 400 ms.
        animatorSet.playTogether(AnimatorFactory.hideBottom(aedListLayout), AnimatorFactory.fadeIn(aedMapLayout));
        animatorSet.setDuration(400);
        animatorSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                animating = false;
                // The whole mode is hidden only once the animation ends.
                rootLayout.setVisibility(View.GONE);
                animationListener = null;
                animatorSet.removeAllListeners();
                // Only the end event reaches the caller's listener, which may be null; its start,
                // cancel and repeat callbacks are never called.
                if (listener != null) listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        animatorSet.start();
    }

    @Override
    public void startModeAnimated()
    {
        Log.d("TEST-POS", "ModeList: showAnim called");
        // Made visible before animating so the slide-in can be seen.
        rootLayout.setVisibility(View.VISIBLE);

        center = (mapController.getmSearchLocation() == null? mapController.getMyPosition() : mapController.getmSearchLocation());

        aeds = mapController.getAedList();

        aedMap
                .withAedList(aeds)
                .withInitialPosition(center)
                .withSelectedPosition(center)
                .withLayersListener(this::onLayoutMyLocationClick)
                .withGoToListener(this::onLayoutCloseClick)
                .withMarkerClickListener(this::onLayoutMarkerClick)
                .loadMapAsync(AedMapListView::onLayoutMapReady);

        adapter = new AedListAdapter(context, aeds, mapController, this, aedList)
                .withAppContainer(appContainer)
                .withOptions(new AedListOptions());
        if(center != null)
            adapter.setCenter(center);

        aedList.setAdapter(adapter);
        aedList.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
        aedList.setOnGroupExpandListener(this::onLayoutGroupExpanded);
        aedList.setOnGroupCollapseListener(AedMapListView::onLayoutGroupCollapsed);

        AnimatorSet animatorSet = new AnimatorSet();
        // The list slides up while the map layout is animated, both over 400 ms.
        animatorSet.playTogether(AnimatorFactory.slideUp(aedListLayout), AnimatorFactory.fadeOut(aedMapLayout));
        animatorSet.setDuration(400);

        // On the first run the map starts hidden and the list starts below the screen.
        if (!hasAnimated) {
            hasAnimated = true;
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = size.y;
            aedMapLayout.setAlpha(0.0F);
            // Example: on a display 1920 pixels high the list starts translated down by 1920, just
            // off the bottom, with the map at alpha 0; later runs start from wherever animateOut
            // left the layouts.
            aedListLayout.setTranslationY((float) height);
        }
        animatorSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                aedList.setVerticalScrollbarPosition(1000);
                // My-location display on the map is switched on as the slide-in starts.
                aedMap.enableMyLocation();
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Only the animating flag is reset at the end; the mode stays visible.
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        animatorSet.start();
    }
    @Override
    public void setDialog(AlertDialog dialog)
    {
        // Kept so that setLayer can dismiss it after a layer is picked.
        this.dialog = dialog;
    }
    @Override
    public void onMapLongClick(LatLng latLng)
    {

    }
}
