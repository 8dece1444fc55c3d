/*
 * A field widget that lays out a row of image pickers. The first picker is blank and is used to
 * add a picture; one more picker follows for each remote image URL. setValue turns a Media list
 * stored under "AED_MEDIA" into URLs and then calls populate(), which rebuilds the whole row. Only
 * the blank picker gets the pick and remove listeners, and only it is read by getValue and
 * hasChanged. setActivity and setFragment must be called before populate(), and the fragment must
 * implement LifecycleProvider.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.pictures;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.Media;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;
import com.galranix.cardiac.core.tools.view.pickers.ImagePicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.LifecycleProvider;
import unnamed.FieldValidator;
import unnamed.ServerUrls;

public class HorizontalGallery extends FieldWidget {

	public LinearLayout		      galleryLayout;
	public Context			          galleryContext;
	/**
	 * Null until setValue receives a media list. A later bundle without a list leaves the previous
	 * URLs in place.
	 */
	public String[]			      imageUrls;
	public ArrayList<ImagePicker>	  pickers;
	public ImagePicker			      currentPicker;
	public Activity			      activity;
	/**
	 * Static, so all galleries share it. The first populate() that finds the dimension resource
	 * overwrites the default of 200.
	 */
	public static int                imageSize = 200;

	public Fragment fragment;


	public HorizontalGallery(Context context) {
		super(context);
		init(context);
	}

	public HorizontalGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}


	private void notifyPickPressed(){
		// Requires setPickListener to have been called first; otherwise this call fails with a
		// NullPointerException.
		pickListener.onPick();
	}


	private void notifyClearPressed(){
		clearListener.onClear();
	}


	@Override
	public void setValue(Bundle value){
		// A null bundle changes nothing and does not repopulate the row.
		if(value != null){
			Serializable mediaList = value.getSerializable("AED_MEDIA");
			if (mediaList != null) {
				// This is an unchecked cast: the serializable under "AED_MEDIA" is assumed to be a
				// List of Media.
				List<Media> tmp = (List<Media>) mediaList;
				String[] medias = new String[tmp.size()];
				for (int i = 0; i < tmp.size(); i++) {
                    // Example: a file name "a.jpg" becomes mediaBaseUrl followed by
                    // "app/core/aed/file/a.jpg".
                    medias[i] = (ServerUrls.mediaBaseUrl + "app/core/aed/file/" + tmp.get(i).getFileName());
                }
                imageUrls = medias;
			}
			// This runs even when the bundle has no media list, so the row is rebuilt from
			// whatever URLs were kept from before.
			populate();
		}
	}


	@Override
	public void setValidator(FieldValidator validator) {

	}


	@Override
	public boolean isValid() {
		return true;
	}


	@Override
	public Bundle getValue() {
		if (currentPicker != null) {
			// Only the blank picker's bundle is returned; the remote images never contribute to
			// the value.
			return currentPicker.getValue();
		}
		return null;
	}


	@Override
	public boolean hasChanged(Bundle oldValue) {
		if (currentPicker == null) {
			return false;
		}
		// oldValue is ignored. The field counts as changed as soon as the blank picker stores a
		// string under its result key.
		return (currentPicker.getValue().getString(currentPicker.getResultKey()) != null);
	}


	@Override
	public void reset() {
		// nothing
	}


	public HorizontalGallery setActivity(Activity activity) {
		this.activity = activity;

		return this;
	}


	public HorizontalGallery populate(){
		// Removing the views and creating a new blank picker discards any picture that was picked
		// before.
		galleryLayout.removeAllViews();
		currentPicker = new ImagePicker(galleryContext);
		// The picker size is the literal 200, not the imageSize field.
		currentPicker.attachActivity(activity)
					.attachFragment(fragment)
					.setImageSize(200)
					.withLabel("AED_IMAGE")
					.setUpdateListener(HorizontalGallery.this::notifyPickPressed)
					.setRemoveListener(HorizontalGallery.this::notifyClearPressed)
					.bindErrorHandler((LifecycleProvider) fragment);
		pickers.add(currentPicker);
		galleryLayout.addView(currentPicker);
		if(imageUrls != null && imageUrls.length > 0){
			for(int i=0;i<imageUrls.length;i++){
				// The lookup is repeated on every iteration, and each time it gives the same
				// result.
				int resId = getResources().getIdentifier("horizontal_gallery_image_size", "dimen", "com.galranix.cardiac");
				// getIdentifier returns 0 when the resource is missing; in that case the previous
				// imageSize is kept.
				if (resId > 0) {
					imageSize = getResources().getDimensionPixelSize(resId);
				}
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSize,imageSize);
				imageParams.gravity = Gravity.CENTER;
				// Each remote picker is wrapped in its own square, centred LinearLayout.
				LinearLayout layout = new LinearLayout(galleryContext);
				layout.setLayoutParams(imageParams);
				ImagePicker picker = new ImagePicker(galleryContext);
				// Remote pickers get no update or remove listeners, so actions on them never reach
				// the card.
				picker.attachActivity(activity)
					.attachFragment(fragment)
					.setImageSize(200)
					.resetState()
					.withLabel("AED_IMAGE")
					.setRemoteImage(true,imageUrls[i])
					.bindErrorHandler((LifecycleProvider) fragment);
				picker.setLayoutParams(imageParams);
				layout.addView(picker);
				pickers.add(picker);
				galleryLayout.addView(layout);
			}
		}
		return this;
	}


	public HorizontalGallery setFragment(Fragment fragment) {
		this.fragment = fragment;
		return this;
	}


	public final void init(Context context){

		galleryContext = context;
		inflate(getContext(), R.layout.widget_horizontal_gallery, this);

		galleryLayout = (LinearLayout) findViewById(R.id.galleryLayout);
		imageUrls = null;
		pickers = new ArrayList<>();

	}


	public interface PickListener {
		void onPick();
	}


	public interface ClearListener {
		void onClear();
	}
	public PickListener pickListener;
	public ClearListener clearListener;

	public HorizontalGallery setPickListener(PickListener listener){
		pickListener = listener;
		return this;
	}


	public HorizontalGallery setClearListener(ClearListener listener){
		clearListener = listener;
		return this;
	}
}
