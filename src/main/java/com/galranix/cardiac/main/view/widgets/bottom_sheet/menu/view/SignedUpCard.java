/*
 * Bottom-sheet header that shows either a signup prompt or the signed-up user's name and account
 * status. init inflates the header and caches its child views. setAppContainer must come before
 * bindSignupAction, because binding styles the signup button and then calls refreshStatus, which
 * reads the account. For a signed-up account, loadProfile fills in the names and requests the
 * status from the server; applyStatus later updates the status badge and trained image from the
 * reply.
 */
package com.galranix.cardiac.main.view.widgets.bottom_sheet.menu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.AccountStatus;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import unnamed.AppContainer;
import androidx.core.content.ContextCompat;
import unnamed.FieldValidator;
import unnamed.RxTools;

public class SignedUpCard extends FieldWidget
{
	public LinearLayout contentView;

	public LinearLayout notSignedUpLayout;
	public LinearLayout signedUpLayout;
	public OnClickListener clickListener;
	public FrameLayout mainContent;
	public CardAction signupAction;
	public TextView firstName, lastName;
	public TextView notSignedUpText;
	public LinearLayout statusLayout;
	public TextView statusText;
	public ImageView statusIcon;
	public ImageView trainedImage;

	public AppContainer appContainer;

	public SignedUpCard(Context context)
	{
		super(context);
		init(context);
	}

	public SignedUpCard(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public SignedUpCard(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}
	private void onSignupClick(View view)
	{
		// The listener is looked up at click time, so it may be set before or after
		// bindSignupAction.
		if(clickListener != null)
			clickListener.onClick(view);
	}
	@Override
	public Bundle getValue()
	{
		return null;
	}

	@Override
	public void setValue(Bundle value)
	{

	}

	@Override
	public boolean isValid()
	{
		return false;
	}

	@Override
	public void setValidator(FieldValidator validator)
	{

	}

	@Override
	public void reset()
	{

	}

	public SignedUpCard setAppContainer(AppContainer appContainer) {
		this.appContainer = appContainer;
		return this;
	}

	public SignedUpCard bindSignupAction() {
		signupAction = contentView.findViewById(R.id.signupAction);
		// Colours are given as resource ids. The click is routed through onSignupClick rather than
		// straight to clickListener.
		signupAction
				.setActionBackground(android.R.color.white)
				.setBorderColor(R.color.orange_menu_first_responder)
				.setTextColor(R.color.orange_menu_first_responder)
				.setTextSize(14)
				.setText(context.getString(R.string.signup))
				.setClickListener(this::onSignupClick);

		refreshStatus();

		return this;
	}

	public final void refreshStatus()
	{
		// Needs appContainer to be set first. The account's signed-up flag decides which of the
		// two layouts is shown.
		if (appContainer.getAppState().account.isSignedUp())
			loadProfile();
		else
			showNotSignedUp();
	}

	/**
	 * subscribe returns a Disposable that is not kept, and this annotation keeps lint from
	 * flagging that.
	 */
	@SuppressLint("CheckResult")
	public void loadProfile() {

		//Hide the not signed up layout
		notSignedUpLayout.setVisibility(View.INVISIBLE);
		// INVISIBLE rather than GONE keeps the hidden layout's space, so the header keeps its size
		// when it switches state.
		signedUpLayout.setVisibility(View.VISIBLE);

		//Load profile
		BaseBundle profile = appContainer.getAppState().account.getAccountData();

		if (profile != null) {
			Log.d("TEST", "profile info found: " + profile);
			String first = profile.getString("firstName");
			String last = profile.getString("lastName");

			// Only the first letter is capitalised, so "aBC" becomes "Abc". The last name is fully
			// upper-cased, so "xyz" becomes "XYZ".
			String firstF = first.substring(0, 1).toUpperCase() + first.substring(1).toLowerCase();
			this.firstName.setText(firstF);

			String last2 = last.toUpperCase();
			this.lastName.setText(last2);

			// The request is keyed by the account's udid. The reply goes to applyStatus; an error
			// goes only to logStatusError and leaves the badge unchanged.
			appContainer.getNetworkManager().getFirstResponderApi().getStatus(appContainer.getAppState().account.getUdid())
					.compose(RxTools.applySchedulers())
					.subscribe(this::applyStatus, SignedUpCard::logStatusError);
		} else {
			// With no stored profile, the signed-up layout stays visible but its names and status
			// are not filled in.
			Log.d("TEST", "no profile info found");
		}


	}

	/**
	 * Its signature matches the error callback passed to subscribe. It only logs and prints the
	 * stack trace.
	 */
	public static void logStatusError(Throwable throwable) throws Exception {
		Log.d("TEST_STATUS", "Error check status from server");
		throwable.printStackTrace();
	}

	private void applyStatus(AccountStatus accountStatus) throws Exception {

		Log.d("TEST_STATUS", "accountStatus.isValidated(): " + accountStatus.isValidated());
		Log.d("TEST_STATUS", "accountStatus.getTrained(): " + accountStatus.getTrained());

		// The trained level is saved into the shared account state as well as being shown.
		appContainer.getAppState().account.setTrained(accountStatus.getTrained());

		// Validation picks the badge style and the trained level picks its text. For example,
		// validated with trained 2 gives the filled badge with the pending text and the
		// without-diploma image.
		if (accountStatus.isValidated()) {
			this.setConfirmedStatus(accountStatus.getTrained());
		} else {
			this.setPendingStatus(accountStatus.getTrained());
		}

		// Only 0, 1 and 2 change the image; any other value leaves the previous drawable in place.
		switch (accountStatus.getTrained()) {
			case 0: trainedImage.setImageDrawable(context.getDrawable(R.drawable.account_menu_untrained)); break;
			case 1: trainedImage.setImageDrawable(context.getDrawable(R.drawable.account_menu_with_diploma)); break;
			case 2: trainedImage.setImageDrawable(context.getDrawable(R.drawable.account_menu_without_diploma)); break;
		}

	}

	public void showNotSignedUp()
	{
		signedUpLayout.setVisibility(View.INVISIBLE);
		notSignedUpLayout.setVisibility(View.VISIBLE);

	}

	public void setConfirmedStatus(int trainedStatus) {
		statusLayout.setBackground(context.getDrawable(R.drawable.border_squared_color_primary_filled));

		// A value of 0, 1 or anything unlisted shows the validated text; only 2 shows the pending
		// text.
		switch (trainedStatus) {
			case 0:
			case 1: statusText.setText(context.getText(R.string.signed_up_card_validated));
				break;
			case 2: statusText.setText(context.getText(R.string.signed_up_card_pending));
				break;
			default: statusText.setText(context.getText(R.string.signed_up_card_validated));
				break;
		}



		statusText.setTextColor(ContextCompat.getColor(context, R.color.mdtp_white));
		Drawable icon = context.getDrawable(R.drawable.ic_done_black_24px);
		statusIcon.setImageDrawable(icon);
		statusIcon.setColorFilter(ContextCompat.getColor(context, R.color.mdtp_white));
		// Changing the existing params in place does not re-measure the view by itself, so
		// requestLayout must follow.
		statusLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		statusLayout.requestLayout();
	}

	public void setPendingStatus(int trainedStatus) {
		// Uses a white-filled background, a clock icon and primary-colour text and tint.
		statusLayout.setBackground(context.getDrawable(R.drawable.border_squared_color_primary_filled_white));
		statusText.setText(context.getText(R.string.signed_up_card_unconfirmed));
		Drawable icon = context.getDrawable(R.drawable.ic_clock);
		statusIcon.setImageDrawable(icon);
		statusText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
		statusIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
		statusLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		statusLayout.requestLayout();
	}

	public void init(Context context)
	{
		this.context = context;
		// value and context are fields inherited from FieldWidget.
		value = new Bundle();
		clickListener = null;
		// Passing this as the parent attaches the layout directly to this widget, so every lookup
		// below searches that single tree.
		contentView = (LinearLayout)View.inflate(getContext(), R.layout.bottom_sheet_not_signed_up_top_content, this);
		mainContent = contentView.findViewById(R.id.mainContent);
		signedUpLayout = contentView.findViewById(R.id.signedUpLayout);
		notSignedUpLayout = contentView.findViewById(R.id.notSignedUpLayout);
		firstName = contentView.findViewById(R.id.first_name);
		lastName = contentView.findViewById(R.id.last_name);
		notSignedUpText = contentView.findViewById(R.id.notSignedUpText);
		statusLayout = contentView.findViewById(R.id.statusLayout);
		statusText = contentView.findViewById(R.id.statusText);
		statusIcon = contentView.findViewById(R.id.statusIcon);
		trainedImage = contentView.findViewById(R.id.trainedImage);
	}

	public SignedUpCard setOnSignupClickListener(OnClickListener onClickListener)
	{
		this.clickListener = onClickListener;
		return this;
	}
}
