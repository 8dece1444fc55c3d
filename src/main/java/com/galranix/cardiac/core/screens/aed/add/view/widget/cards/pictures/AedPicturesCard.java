/*
 * A form card that holds a HorizontalGallery of image pickers. build() creates the gallery and
 * connects its pick and clear callbacks back to this card, then puts it in a FormView handed to
 * FormCard. Picking an image marks the card as modified and reports validity true. Clearing an
 * image resets the background and hides the optional empty view. isModified() and getValue() read
 * the gallery, so build() must run before either is called.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.pictures;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import unnamed.LifecycleProvider;

public class AedPicturesCard extends FormCard {

	public View					      emptyView;
	public HorizontalGallery	  	  gallery;


	public AedPicturesCard(Context context) {
		super(context);
	}

	public AedPicturesCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AedPicturesCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	private void onPicturesAdded(){
		// The argument is ignored, because applyResult only sets the modified background.
		applyResult(null);
		if(validityCallback != null){
			validityCallback.onValidityChanged(true);
		}
	}


	private void onPicturesRemoved(){
		super.clearBackground();

		if(emptyView != null){
			// INVISIBLE rather than GONE, so the empty view keeps its space in the layout.
			emptyView.setVisibility(View.INVISIBLE);
		}
	}


	@Override
	public boolean isModified(){
		// The gallery ignores savedState. It reports a change only when its blank picker holds a
		// picked result.
		return gallery.hasChanged(savedState);
	}


	@Override
	public void applyResult(Bundle result){
		setModifiedBackground();
	}


	public AedPicturesCard setActivity(Activity activity){
		return (AedPicturesCard)super.bindActivity(activity);
	}


	public AedPicturesCard setHost(LifecycleProvider host){
		return (AedPicturesCard)super.setListener(host);
	}


	public AedPicturesCard setFragment(Fragment fragment){
		return (AedPicturesCard)super.bindFragment(fragment);
	}


	@Override
	public AedPicturesCard build(){
		gallery = new HorizontalGallery(context)
			.setFragment(fragment)
			.setActivity(activity)
			.setPickListener(AedPicturesCard.this::onPicturesAdded)
			.setClearListener(AedPicturesCard.this::onPicturesRemoved);

		// Gallery
		FormView form = new FormView(context);
		form.addField(gallery)
			.build();

		super.setFormView(form);
		// The add-photo icon is registered with a null listener, so tapping it triggers nothing
		// from this card.
		super.addIconButton(R.drawable.ic_add_a_photo_black_24px,null);
		super.setFieldViews(null);
		super.rebuild();
		return this;
	}


	@Override
	public boolean isValid(){
		return true;
	}


	public AedPicturesCard setOnChangeListener(FormCard.ValidityCallback callback){
		return (AedPicturesCard) super.setValidityCallback(callback);
	}


	@Override
	public Bundle getValue(){
		return gallery.getValue();
	}


	public AedPicturesCard setEmptyView(View emptyView) {
		this.emptyView = emptyView;

		return this;
	}


	@Override
	public void initViews(Context context){
		super.initViews(context);
		this.context = context;
		// The card starts with an empty current state, and nothing in this card fills it later.
		currentState = new Bundle();

		super.setTitle(this.context.getString(R.string.aed_pictures_card_title));
	}
}
