/*
 * ButterKnife binder for Search: the constructor finds the map view and the loader image by id in
 * source and assigns them to the fragment, throwing if either is missing or of another type;
 * unbind clears both fields.
 */
package com.galranix.cardiac.core.screens.search.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;

import butterknife.internal.Utils;

public class Search_ViewBinding implements Unbinder {
  public Search target;

  public Search_ViewBinding(Search target, View source) {
    this.target = target;

    target.mMapView = Utils.findRequiredViewAsType(
            source,
            R.id.mapView,
            "field 'mMapView'", CustomMap.class);
    target.mLoaderImage = Utils.findRequiredViewAsType(
            source,
            R.id.loaderImage,
            "field 'mLoaderImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    Search target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing means a repeated unbind throws instead of silently passing.
    this.target = null;

    target.mMapView = null;
    target.mLoaderImage = null;
  }
}
