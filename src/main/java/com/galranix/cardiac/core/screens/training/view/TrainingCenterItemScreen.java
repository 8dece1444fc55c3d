/*
 * Fragment that shows one training center's details from its arguments Bundle. Name, address, zip
 * code and city are always set. Mail, phone, comment and web link appear only when they are
 * non-null and non-empty. The center is drawn on a PinPlacerCardCenter map card, and tapping the
 * card opens directions from the user's current coordinates to the center. The view fields are
 * filled by TrainingCenterItemScreen_ViewBinding, and the marker is placed 500 ms after the view
 * is built.
 */
package com.galranix.cardiac.core.screens.training.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.R;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.NavigationListener;

public class TrainingCenterItemScreen extends BaseFragment {
    @BindView(R.id.lbl_name)
    TextView mName;

    @BindView(R.id.lbl_url)
    TextView mUrl;

    @BindView(R.id.lbl_address)
    TextView mAddress;

    @BindView(R.id.lbl_zip_code)
    TextView mZipCode;

    @BindView(R.id.lbl_city)
    TextView mCity;

    @BindView(R.id.lbl_mail)
    TextView mMail;

    @BindView(R.id.lbl_phone)
    TextView mPhone;

    @BindView(R.id.lbl_comment)
    TextView mComment;

    @BindView(R.id.lbl_comment_card)
    CardView mCommentCard;

    @BindView(R.id.lbl_url_card)
    CardView mUrlCard;

    @BindView(R.id.icon_center_item)
    ImageView mIconCenter;

    /**
     * Both are set in onCreateView from the arguments and read by openDirections when the card is
     * tapped.
     */
    public LatLng currentLatLng;
    public LatLng centerLatLng;

    /**
     * Builds a maps URL with saddr as the current position and daddr as the center, e.g.
     * saddr=48.85,2.35&daddr=48.86,2.29. It then starts an ACTION_VIEW intent for that URL. The
     * clicked view itself is not read.
     */
    private void openDirections(@NonNull View button) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?saddr=" + currentLatLng.latitude + "," + currentLatLng.longitude
                        + "&daddr=" + centerLatLng.latitude + "," + centerLatLng.longitude));
        startActivity(intent);
    }

    /**
     * Passing null is enough because setValue does not read the bundle and works from the card's
     * position.
     */
    public static void prefillCenter(PinPlacerCardCenter pinPositionCardCenter) {
        pinPositionCardCenter.setValue(null);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so they already hold these values while the base class's
        // onCreate runs.
        layoutId = R.layout.frag_training_center_item_screen;
        screen = new NavigationListener(1, null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView comes from the base implementation and is searched for the map card below.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        setupToolbarWithBack(arguments.getString("CENTER_NAME"));

        PinPlacerCardCenter centerMapPosition = rootView.findViewById(R.id.centerMapPosition);

        if (arguments != null) {
            AppUtils.logBundle(arguments, "TEST_TRAINING");
            mName.setText(arguments.getString("CENTER_NAME"));
            mAddress.setText(arguments.getString("CENTER_ADDRESS"));
            mZipCode.setText(arguments.getString("CENTER_ZIP_CODE"));
            mCity.setText(arguments.getString("CENTER_CITY"));

            // Each optional field is shown only when its string is neither null nor empty. Mail
            // and phone hide just their TextView, while comment and URL toggle their whole card.
            if (!"".equals(arguments.getString("CENTER_MAIL")) && arguments.getString("CENTER_MAIL") != null) {
                mMail.setText(arguments.getString("CENTER_MAIL"));
            } else {
                mMail.setVisibility(View.GONE);
            }

            if (!"".equals(arguments.getString("CENTER_PHONE")) && arguments.getString("CENTER_PHONE") != null) {
                mPhone.setText(arguments.getString("CENTER_PHONE"));
            } else {
                mPhone.setVisibility(View.GONE);
            }

            if (!"".equals(arguments.getString("CENTER_COMMENT")) && arguments.getString("CENTER_COMMENT") != null) {
                mComment.setText(arguments.getString("CENTER_COMMENT"));
                mCommentCard.setVisibility(View.VISIBLE);
            } else {
                mCommentCard.setVisibility(View.GONE);
            }

            if (!"".equals(arguments.getString("CENTER_URL")) && arguments.getString("CENTER_URL") != null) {
                mUrl.setText(arguments.getString("CENTER_URL"));
                // LinkMovementMethod lets link spans in mUrl respond to taps.
                mUrl.setMovementMethod(LinkMovementMethod.getInstance());
                mUrlCard.setVisibility(View.VISIBLE);
            } else {
                mUrlCard.setVisibility(View.GONE);
            }

            // A missing coordinate key reads as 0.0, because getDouble defaults to that.
            currentLatLng = new LatLng(arguments.getDouble("CURRENT_LAT"), arguments.getDouble("CURRENT_LON"));
            centerLatLng = new LatLng(arguments.getDouble("CENTER_LAT"), arguments.getDouble("CENTER_LON"));

            // Taps on the card's click zone call openDirections with the coordinates read just
            // above.
            centerMapPosition.setListener(this::openDirections);
            // Same icon choice as TrainingCenterItem.bind. The "" default means a missing type
            // hides the icon instead of throwing in the switch.
            switch (arguments.getString("CENTER_TYPE", "")) {
                case "PC":
                    mIconCenter.setImageResource(2131231493);
                    break;
                case "UDSP":
                    mIconCenter.setImageResource(R.drawable.logo_fnspf);
                    break;
                default:
                    mIconCenter.setVisibility(View.GONE);
                    break;
            }
        }

        // Runs after the arguments block so that withPosition receives the center coordinates read
        // there.
        centerMapPosition.withPosition(centerLatLng)
                .withActivity(activity)
                .withResultCallback(appContainer)
                .build();
        // new Handler() uses the looper of the calling thread, so prefillCenter runs on that
        // thread 500 ms after the view is returned.
        new Handler().postDelayed(() -> prefillCenter(centerMapPosition), 500L);
        return rootView;
    }


}
