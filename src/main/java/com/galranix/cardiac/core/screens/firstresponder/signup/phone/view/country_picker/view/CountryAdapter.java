/*
 * Shows a list of countries with name, dialing code and flag, and reports taps to the
 * CountryPicker listener. CountryPicker fills it through setCountries each time a search finishes,
 * and every call triggers a full rebind.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.phone.view.country_picker.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galranix.cardiac.R;

import java.util.List;

import com.galranix.cardiac.domain.Country;
import unnamed.CountryViewHolder;
import unnamed.PhoneUtils;

public class CountryAdapter extends RecyclerView.Adapter<CountryViewHolder> {
    /**
     * Null until the first setCountries call; getItemCount then reports zero.
     */
    public List<Country> countries;
    public CountryPicker.CountryClickListener listener;
    public Context context;

    public CountryAdapter(Context context, CountryPicker.CountryClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void onItemClick(int position, View root) {
        // Reads the current list at click time, using the position captured when the row was
        // bound.
        listener.onCountryClick(root, countries.get(position));
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row's own layout parameters are not applied.
        View holderView = View.inflate(context ,R.layout.adapter_country_items_list, null);
        return new CountryViewHolder(holderView);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        holder.nameText.setText(countries.get(position).getName());
        // For example a phone code of "33" is shown as "+33".
        holder.codeText.setText("+" + countries.get(position).getPhoneCode());
        holder.flagImage.setImageResource(PhoneUtils.getFlagResId(context, countries.get(position)));

        // Each bind sets a new listener, so a rebind after setCountries points taps at the new
        // list.
        holder.rowView.setOnClickListener(v -> onItemClick(position, v));

    }


    @Override
    public int getItemCount() {
        return countries != null ? countries.size() : 0;
    }

    /**
     * Replaces the shown countries and refreshes the list.
     *
     * @param countries
     */
    public void setCountries(List<Country> countries) {
        this.countries = countries;
        this.notifyDataSetChanged();
    }
}
