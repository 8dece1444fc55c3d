package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galranix.cardiac.R;

/**
 * Builds the views of the emergency screen.
 */
public class ViewInflater {

    /**
     * A button showing one emergency number (an entry of the numbers array, e.g. 112). It is
     * inflated without a parent.
     */
    public static View inflate(LayoutInflater inflater, int number) {
        TextView button = (TextView) inflater.inflate(R.layout.item_emergency_number, null, false);
        button.setText(String.valueOf(number));
        return button;
    }
}
