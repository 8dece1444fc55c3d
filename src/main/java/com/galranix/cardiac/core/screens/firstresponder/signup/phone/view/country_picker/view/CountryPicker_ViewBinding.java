/*
 * Generated ButterKnife binding that finds the search field and result list of CountryPicker in
 * the source view and clears them on unbind.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.phone.view.country_picker.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class CountryPicker_ViewBinding implements Unbinder {
  public CountryPicker target;

  public CountryPicker_ViewBinding(CountryPicker target, View source) {
    this.target = target;

    // Both lookups are required, so the layout must contain search_input and search_result or
    // binding fails.
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchInput'", TextInputEditText.class);
    target.searchResult = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'searchResult'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CountryPicker target = this.target;
    // Unbinding twice throws, since the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchInput = null;
    target.searchResult = null;
  }
}
