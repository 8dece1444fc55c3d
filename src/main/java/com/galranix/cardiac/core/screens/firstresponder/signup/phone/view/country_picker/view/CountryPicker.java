/*
 * Lets the user search a country list and returns the chosen country to the caller as an activity
 * result. onCreate loads the countries from CountryRepository and connects the search field to a
 * debounced search whose results replace the adapter's list. A tap goes through CountryAdapter to
 * onCountrySelected, which sets RESULT_OK with the repository's intent and finishes, while back
 * sets RESULT_CANCELED. The search subscription lives until onDestroy.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.phone.view.country_picker.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.galranix.cardiac.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.galranix.cardiac.domain.Country;
import unnamed.CountryRepository;
import io.reactivex.disposables.Disposable;
import unnamed.Schedulers;
import io.reactivex.Observable;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

public class CountryPicker extends AppCompatActivity {

    @BindView(R.id.search_input)
    TextInputEditText searchInput;

    @BindView(R.id.search_result)
    RecyclerView searchResult;

    public Context context;
    /**
     * The full list every search filters; it is never changed after onCreate.
     */
    public List<Country> countries;

    public Disposable searchSubscription;
    public Intent resultIntent;
    /**
     * Builds both the country list and the result intent, so the caller reads back a country in
     * the same form.
     */
    public CountryRepository countryRepository;

    private void onCountrySelected(View root, Country country) {
        resultIntent = countryRepository.toResultIntent(country);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }


    /**
     *
     * @param savedInstanceState: Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_country_picker);
        ButterKnife.bind(this);
        this.context = this;

        countryRepository = new CountryRepository(this);
        countries = countryRepository.getCountries();

        // The adapter starts empty; its first list comes from the search pipeline below.
        CountryAdapter adapter = new CountryAdapter(context, this::onCountrySelected);
        searchResult.setLayoutManager(new LinearLayoutManager(this));
        searchResult.setAdapter(adapter);

        // Debounced live search on the typed text
        searchSubscription =
                RxTextView.textChangeEvents(searchInput)
                        .map(CountryPicker::textOf)
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .debounce(200, TimeUnit.MILLISECONDS)
                        .switchMap(this::searchCountries)
                        .observeOn(Schedulers.mainThread())
                        .subscribe(adapter::setCountries);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the search subscription with the activity so no result is delivered afterwards.
        if (!searchSubscription.isDisposed()) {
            searchSubscription.dispose();
        }
    }

    /**
     * Filters the countries by name, ignoring case; an empty query returns all of them.
     *
     * @param text
     * @return
     */
    public final Observable<List<Country>> searchCountries(final String text) {
        Log.d("TEST-SEARCH", "searchNames: Search for " + text);
        Log.d("TEST-SEARCH", "Searching on " + Thread.currentThread().getName());
        if (text == null || text.length() < 1) {
            return Observable.just(countries);
        }

        // Each country is emitted on its own, filtered and collected back into a list; for example
        // "FRA" matches "France" because both sides are lowercased.
        return Observable.just(countries)
                .flatMapIterable(CountryPicker::toIterable)
                .filter(country -> matchesQuery(text, country))
                .toList()
                .toObservable();

    }

    @Override
    public void onBackPressed() {
        // The caller treats this result as a failed pick.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public static String textOf(TextViewTextChangeEvent ev) throws Exception {
        return ev.text().toString();
    }

    /**
     * Lets flatMapIterable emit the list's countries one at a time.
     */
    public static Iterable<Country> toIterable(List<Country> list) throws Exception {
        return list;
    }

    public static boolean matchesQuery(final String text, Country country) throws Exception {
        return country.getName().toLowerCase().contains(text.toLowerCase());
    }

    /**
     * Carries a tap from CountryAdapter to onCountrySelected.
     */
    public interface CountryClickListener {
        void onCountryClick(View root, Country country);
    }


}
