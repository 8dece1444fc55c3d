package com.galranix.cardiac.core.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that reports every setSelection call to its own listener, even when the position does
 * not change.
 */
public class MySpinner extends AppCompatSpinner {
    public AdapterView.OnItemSelectedListener listener;

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set listener to view
     *
     * @param listener OnItemSelectedListener
     */
    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
        // Stored apart from setOnItemSelectedListener; only setSelection(int) calls it.
        this.listener = listener;
    }

    /**
     * Set selection to view
     *
     * @param position int
     */
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        // The parent and view arguments are passed as null and the id as 0, so the listener may
        // rely only on position.
        if (listener != null)
            listener.onItemSelected(null, null, position, 0);
    }
}
