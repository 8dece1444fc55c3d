package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionLayout;

/**
 * Fills the cards the map modes show over the map: the address card (where the AED is) and the
 * directions card (the next manoeuvre of the route).
 */
public class CardHelper {

    /**
     * The AED's name, then its address, postcode and city - as AlertMap shows them. The card is
     * bound again on every route update, so what an earlier call put in it is removed first.
     */
    public static void bindAddressCard(Context context, Aed aed, FormCard card) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        content.setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.divider_vertical_2dp));
        content.setPadding(16, 16, 16, 16);

        TextView name = new TextView(context);
        name.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        TextView address = new TextView(context);
        address.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

        if (aed != null) {
            name.setText(aed.getName());
            StringBuilder text = new StringBuilder();
            if (aed.getAddress() != null) {
                text.append(aed.getAddress());
            }
            if (aed.getZipCode() != null) {
                text.append(", ").append(aed.getZipCode());
            }
            if (aed.getCity() != null) {
                text.append(", ").append(aed.getCity());
            }
            address.setText(text.toString());
        }
        content.addView(name);
        content.addView(address);

        card.clearContent();
        card.setTitle(null)
                .setContentView(content)
                .setContentPadding(0)
                .setFieldViews(null)
                .build();
    }

    /**
     * Puts the directions layout (manoeuvre icon, instruction text) in the card and hands it to
     * the mode, which keeps its icon and text views. Route mode has no action on this card: the
     * layout's action button stays hidden (a CardAction shows only once given a text).
     */
    public static void inflateDirectionsCard(Context context, FormCard card, BaseMapPresenter mode) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.frag_alert_map_directions_card, null, false);
        card.clearContent();
        card.setTitle(null)
                .setContentView(layout)
                .setContentPadding(0)
                .setFieldViews(null)
                .build();
        mode.onDirectionsLayoutInflated(layout);
    }

    /**
     * The alert modes' address card, victim mode: "Victim", the address (the mode writes it into
     * the second line) and the accuracy the alert gives for it, when known.
     */
    public static void bindAddressCard(Context context, Bundle alert, FormCard card, EngagementView mode) {
        String accuracy = alert.getString("accuracy");
        String accuracyText = accuracy == null || accuracy.equals("") ? "" : context.getString(R.string.accuracy) + " " + accuracy;
        bindAlertAddressCard(context, card, mode, context.getString(R.string.victim), accuracyText);
    }

    /**
     * The alert modes' address card, AED mode: the AED's name (empty until its details are loaded:
     * the mode writes it then), its address (written by the mode) and an empty third line.
     */
    public static void bindAddressCard(Context context, Bundle waypoint, FormCard card, EngagementView mode, Aed aed) {
        bindAlertAddressCard(context, card, mode, aed == null ? "" : aed.getName(), "");
    }

    private static void bindAlertAddressCard(Context context, FormCard card, EngagementView mode, String title, String detail) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(16, 16, 16, 16);

        TextView first = new TextView(context);
        first.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        first.setText(title);
        TextView second = new TextView(context);
        second.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        TextView third = new TextView(context);
        third.setText(detail);
        content.addView(first);
        content.addView(second);
        content.addView(third);

        card.clearContent();
        card.setTitle(null)
                .setContentView(content)
                .setContentPadding(0)
                .setFieldViews(null)
                .build();
        mode.bindAddressViews(first, second, third);
    }

    /**
     * The alert modes' action button: its first label is "I am on my way" (no action chosen yet:
     * the first press starts the engagement) and a press goes to the mode.
     */
    public static void bindActionButton(Context context, EngagementView mode, FloatingActionLayout button, TextView text) {
        button.setFabColor(ContextCompat.getColor(context, R.color.orange_menu_first_responder));
        text.setTextColor(ContextCompat.getColor(context, R.color.mdtp_white));
        text.setText(R.string.engagement_on_my_way);
        button.setOnClickListener(mode::onActionButtonClicked);
    }
}
