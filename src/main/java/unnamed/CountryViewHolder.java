/*
 * Finds the row's views once, when the holder is created, so the adapter can bind each country to
 * them without searching the layout again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galranix.cardiac.R;

/**
 * One row of the country list (adapter_country_items_list): flag, name and dial code.
 */
public class CountryViewHolder extends RecyclerView.ViewHolder {

    public View rowView;
    public ImageView flagImage;
    public TextView nameText;
    public TextView codeText;

    public CountryViewHolder(View itemView) {
        super(itemView);
        // findViewById gives null for an id missing from the inflated row layout.
        rowView = itemView.findViewById(R.id.countryRow);
        flagImage = itemView.findViewById(R.id.countryFlag);
        nameText = itemView.findViewById(R.id.countryName);
        codeText = itemView.findViewById(R.id.countryCode);
    }
}
