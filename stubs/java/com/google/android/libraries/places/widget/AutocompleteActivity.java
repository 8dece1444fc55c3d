/*
 * Looks places up through the Text Search web API only when the search key or button is pressed,
 * unlike the SDK's autocomplete screen, which suggests places as the user types.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.ServerUrls;

/**
 * Stand-in for the Places SDK's place search screen: a text field, a search button and the places
 * found, looked up with the Places Text Search web API (GET maps/api/place/textsearch/json?query=..
 * on the app's Google base URL, ServerUrls.googleBaseUrl, which a setting points at the stand-in
 * server). A tap on a place answers RESULT_OK with it (read with Autocomplete.getPlaceFromIntent);
 * back answers RESULT_CANCELED, a failed lookup RESULT_ERROR.
 */
public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private EditText queryText;
    private TextView statusText;
    private ArrayAdapter<String> adapter;
    private final List<JsonObject> places = new ArrayList<>();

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
        resultList.setOnItemClickListener((parent, view, position, id) -> answer(places.get(position)));
        layout.addView(resultList, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(layout);
        setResult(RESULT_CANCELED);
    }

    /** The lookup uses the network, so it runs off the main thread. */
    private void search() {
        String query = queryText.getText().toString().trim();
        if (query.isEmpty()) {
            return;
        }
        statusText.setText("Searching...");
        HttpUrl url = HttpUrl.get(ServerUrls.googleBaseUrl).newBuilder()
                .addPathSegments("maps/api/place/textsearch/json")
                .addQueryParameter("query", query)
                .build();
        new Thread(() -> {
            List<JsonObject> found = new ArrayList<>();
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).get().build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("Place search failed: HTTP " + response.code());
                }
                JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
                for (JsonElement result : reply.getAsJsonArray("results")) {
                    found.add(result.getAsJsonObject());
                }
            } catch (IOException | RuntimeException e) {
                runOnUiThread(() -> fail());
                return;
            }
            runOnUiThread(() -> show(found));
        }).start();
    }

    private void show(List<JsonObject> found) {
        places.clear();
        places.addAll(found);
        adapter.clear();
        for (JsonObject place : found) {
            adapter.add(place.get("name").getAsString());
        }
        statusText.setText(found.isEmpty() ? "No place found" : "");
    }

    private void fail() {
        Intent data = new Intent();
        data.putExtra(Autocomplete.EXTRA_STATUS, CommonStatusCodes.NETWORK_ERROR);
        setResult(RESULT_ERROR, data);
        finish();
    }

    /**
     * Hands back only the coordinates and never reads the requested fields or mode from the
     * intent, while the SDK's place carries each field the search asked for.
     */
    private void answer(JsonObject place) {
        JsonObject location = place.getAsJsonObject("geometry").getAsJsonObject("location");
        Intent data = new Intent();
        data.putExtra(Autocomplete.EXTRA_PLACE_LAT, location.get("lat").getAsDouble());
        data.putExtra(Autocomplete.EXTRA_PLACE_LNG, location.get("lng").getAsDouble());
        data.putExtra(Autocomplete.EXTRA_STATUS, CommonStatusCodes.SUCCESS);
        setResult(RESULT_OK, data);
        finish();
    }
}
