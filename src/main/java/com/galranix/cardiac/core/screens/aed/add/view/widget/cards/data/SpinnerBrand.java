/*
 * Brand picker that extends the form Spinner to preselect an entry from a stored brand id.
 * setValue reads the int under the spinner's result key and walks the brand map's values to find
 * the Brand with that id. It then shows the label at the same position and marks it as selected.
 * When no id matches, the first entry is chosen.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.data;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;

import com.galranix.cardiac.domain.aed.Brand;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.Spinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpinnerBrand<T extends Serializable> extends Spinner {

    public SpinnerBrand(Context context) {
        super(context);
    }

    public SpinnerBrand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerBrand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Selects the brand whose id matches the stored value; the first brand is used when none matches.
     */
    @Override
    public void setValue(Bundle values) {
        Log.d("TEST_BRANDS", "Prefill brand");
        // Without a result key or an input bundle, nothing is preselected.
        if (resultKey == null || values == null) {
            return;
        }
        // get AED brand id
        int value = values.getInt(resultKey);

        int selectedBrandIndex = 0;
        Log.d("TEST_BRANDS", "value :" + value);

        // The map's values are copied into a list in iteration order, and that position is then
        // used to index labels, so both must list brands in the same order.
        List<T> brands = new ArrayList<>(brandMap.values());
        for (int i = 0; i < brands.size(); i++) {
            // Every entry is cast to Brand, whatever T is.
            int brFoundId = ((Brand) brands.get(i)).getId();
            Log.d("TEST_BRANDS", "brands.get(i).getId() :" + brFoundId);
            if (brFoundId == value) {
                selectedBrandIndex = i;
                break;

            }
        }
        Log.d("TEST_BRANDS", "index :" + selectedBrandIndex);

        if (selectedBrandIndex > -1) {
            // The bounds check keeps an index past the end of the labels array from being applied;
            // in that case the selection state stays as it was.
            if (selectedBrandIndex <= labels.length -1) {
                setText(labels[selectedBrandIndex]);
                selectedIndex = selectedBrandIndex;
                hasSelection = true;
            }
        }
    }
}
