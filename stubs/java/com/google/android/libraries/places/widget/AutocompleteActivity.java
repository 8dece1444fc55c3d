package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Places SDK's place search screen: a text field, a search button and the places
 * found, looked up with the platform's Geocoder (forward geocoding of the text). A tap on a place
 * answers RESULT_OK with it (read with Autocomplete.getPlaceFromIntent); back answers
 * RESULT_CANCELED, a failed lookup RESULT_ERROR.
 */
public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    private static final int MAX_RESULTS = 5;

    private EditText queryText;
    private TextView statusText;
    private ArrayAdapter<String> adapter;
    private final List<Address> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        queryText = new EditText(this);
        queryText.setHint("Search a place");
        queryText.setSingleLine(true);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryText.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        layout.addView(queryText);

        Button searchButton = new Button(this);
        searchButton.setText("Search");
        searchButton.setOnClickListener(v -> search());
        layout.addView(searchButton);

        statusText = new TextView(this);
        layout.addView(statusText);

        ListView resultList = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener((parent, view, position, id) -> answer(addresses.get(position)));
        layout.addView(resultList, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(layout);
        setResult(RESULT_CANCELED);
    }

    /** The lookup may use the network, so it runs off the main thread. */
    private void search() {
        String query = queryText.getText().toString().trim();
        if (query.isEmpty()) {
            return;
        }
        statusText.setText("Searching...");
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        new Thread(() -> {
            List<Address> found;
            try {
                found = geocoder.getFromLocationName(query, MAX_RESULTS);
            } catch (IOException | IllegalArgumentException e) {
                runOnUiThread(() -> fail());
                return;
            }
            List<Address> located = new ArrayList<>();
            if (found != null) {
                for (Address address : found) {
                    if (address.hasLatitude() && address.hasLongitude()) {
                        located.add(address);
                    }
                }
            }
            runOnUiThread(() -> show(located));
        }).start();
    }

    private void show(List<Address> found) {
        addresses.clear();
        addresses.addAll(found);
        adapter.clear();
        for (Address address : found) {
            adapter.add(describe(address));
        }
        statusText.setText(found.isEmpty() ? "No place found" : "");
    }

    private void fail() {
        Intent data = new Intent();
        data.putExtra(Autocomplete.EXTRA_STATUS, CommonStatusCodes.NETWORK_ERROR);
        setResult(RESULT_ERROR, data);
        finish();
    }

    private void answer(Address address) {
        Intent data = new Intent();
        data.putExtra(Autocomplete.EXTRA_PLACE_ID, String.valueOf(address.hashCode()));
        data.putExtra(Autocomplete.EXTRA_PLACE_NAME, describe(address));
        data.putExtra(Autocomplete.EXTRA_PLACE_LAT, address.getLatitude());
        data.putExtra(Autocomplete.EXTRA_PLACE_LNG, address.getLongitude());
        data.putExtra(Autocomplete.EXTRA_STATUS, CommonStatusCodes.SUCCESS);
        setResult(RESULT_OK, data);
        finish();
    }

    private static String describe(Address address) {
        if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
            return address.getAddressLine(0);
        }
        if (address.getFeatureName() != null) {
            return address.getFeatureName();
        }
        return address.getLatitude() + ", " + address.getLongitude();
    }
}
