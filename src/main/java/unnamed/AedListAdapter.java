/*
 * Shows a list of AEDs in an ExpandableListView, one group per AED and at most one child under it.
 * Each group row is built in code on every call: the name in bold, a joined address and, when the
 * options allow it, the distance from center. The child row holds the same AED's opening, access
 * and description lines. selectGroup and setCenter store their value and call
 * notifyDataSetChanged, so the rows are drawn again with the highlighted position and the new
 * distances.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.Aed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The AEDs of the list mode, in the order of the map's list: one row per AED (name, address and
 * distance from the centre) that opens onto its details. The list mode drives the selection: an
 * opened row is the AED selected on the map.
 */
public class AedListAdapter extends BaseExpandableListAdapter {

    public final Context context;
    public final List<Aed> aeds;
    public final MapController mapController;
    public final AedMapListView listView;
    public final ExpandableListView expandableListView;
    public AppContainer appContainer;
    public AedListOptions options;
    /** Distances are measured from here: the searched place, else the user's position. */
    public LatLng center;
    /**
     * -1 matches no group position, so no row is highlighted until selectGroup is called.
     */
    public int selectedGroup;

    public AedListAdapter(Context context, List<Aed> aeds, MapController mapController,
                          AedMapListView listView, ExpandableListView expandableListView) {
        this.context = context;
        // A null list is taken as empty, so getGroupCount returns 0 and the list shows no rows.
        this.aeds = aeds != null ? aeds : new ArrayList<>();
        this.mapController = mapController;
        this.listView = listView;
        this.expandableListView = expandableListView;
        this.options = new AedListOptions();
        // The first centre comes from the map controller's position; setCenter replaces it later.
        this.center = mapController.getMyPosition();
        this.selectedGroup = -1;
    }

    public AedListAdapter withAppContainer(AppContainer appContainer) {
        this.appContainer = appContainer;
        return this;
    }

    public AedListAdapter withOptions(AedListOptions options) {
        this.options = options;
        return this;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        notifyDataSetChanged();
    }

    /** Marks the row of the AED selected on the map. */
    public void selectGroup(int position) {
        this.selectedGroup = position;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return aeds.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group has one child only when showDetails is set; with no child, a group has nothing
        // to expand.
        return options.showDetails ? 1 : 0;
    }

    @Override
    public Aed getGroup(int groupPosition) {
        return aeds.get(groupPosition);
    }

    @Override
    public Aed getChild(int groupPosition, int childPosition) {
        // The child is the group's AED itself; childPosition is not read.
        return aeds.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // An AED without an id uses its position as id, since hasStableIds returns true.
        Long id = aeds.get(groupPosition).getId();
        return id != null ? id : groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Aed aed = getGroup(groupPosition);
        // convertView is not reused, so no text or background is carried over from a row drawn for
        // another AED.
        LinearLayout row = newRow();
        // Masking with 0x33FFFFFF keeps the colour's RGB and caps its alpha at 0x33, so an opaque
        // primary colour becomes a light tint; other rows are fully transparent.
        row.setBackgroundColor(groupPosition == selectedGroup
                ? ContextCompat.getColor(context, R.color.colorPrimary) & 0x33FFFFFF
                : 0x00000000);

        TextView name = newText(aed.getName(), 16);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        row.addView(name);
        row.addView(newText(joinAddress(aed), 14));
        // The distance line needs the option, a known centre and both coordinates; if any is
        // missing, the row has only two lines.
        if (options.showDistance && center != null && aed.getLat() != null && aed.getLon() != null) {
            float metres = DistanceUtils.distanceBetween(center.latitude, center.longitude, aed.getLat(), aed.getLon());
            row.addView(newText(formatDistance(metres), 14));
        }
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Aed aed = getChild(groupPosition, childPosition);
        LinearLayout details = newRow();

        Integer always = aed.getAlwaysOpened();
        // Only the value 1 counts as always open; null or any other value shows the hours title
        // followed by "undefined".
        details.addView(newText(always != null && always == 1
                ? context.getString(R.string.always_opened)
                : context.getString(R.string.aed_times_card_title) + ": " + context.getString(R.string.undefined), 14));
        Integer access = aed.getAccessibility();
        // 1 means internal and 2 external; any other value, or null, adds no access line.
        if (access != null && (access == 1 || access == 2)) {
            details.addView(newText(context.getString(R.string.aed_general_accessibility) + ": "
                    + context.getString(access == 1 ? R.string.aed_general_internal : R.string.aed_general_external), 14));
        }
        if (aed.getDescription() != null && !aed.getDescription().isEmpty()) {
            details.addView(newText(aed.getDescription(), 14));
        }
        return details;
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // 12dp in pixels: at density 2.0 this is 24, so the padding is 72 on the left, 12 on top
        // and bottom and 24 on the right.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        // Room on the left for the group indicator of the ExpandableListView.
        row.setPadding(padding * 3, padding / 2, padding, padding / 2);
        return row;
    }

    private TextView newText(String text, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        return view;
    }

    private static String joinAddress(Aed aed) {
        String street = aed.getAddress() != null ? aed.getAddress().trim() : "";
        // Zip and city are joined with a space and trimmed, so zip "75001" with no city gives
        // "75001" with no trailing space.
        String town = ((aed.getZipCode() != null ? aed.getZipCode() : "") + " "
                + (aed.getCity() != null ? aed.getCity() : "")).trim();
        // When one part is empty, the other is returned alone, with no comma.
        if (street.isEmpty()) return town;
        if (town.isEmpty()) return street;
        return street + ", " + town;
    }

    private static String formatDistance(float metres) {
        // Below 1000 the distance is shown in whole metres (842.6 gives "843 m"); from 1000 up it
        // is shown in km with one decimal (1530 gives "1.5 km", with the decimal separator of the
        // default locale).
        if (metres < 1000) {
            return Math.round(metres) + " m";
        }
        return String.format(Locale.getDefault(), "%.1f km", metres / 1000f);
    }
}
