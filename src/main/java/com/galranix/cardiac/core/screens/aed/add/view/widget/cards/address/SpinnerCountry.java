/*
 * Country spinner whose prefill and result use country codes while its visible text shows the
 * matching label, relying on codes and labels sharing the same indexes.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.address;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;

import com.galranix.cardiac.core.tools.view.pearform.model.fields.Spinner;

import java.util.ArrayList;
import java.util.List;

public class SpinnerCountry extends Spinner {
	public SpinnerCountry(Context context) {
		super(context);
	}

	public SpinnerCountry(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpinnerCountry(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Looks the stored code up in codes; e.g. codes FR, DE with labels France, Germany and a value
	 * DE gives position 1 and the text Germany. A null or empty value, or a code not in the list,
	 * leaves the current selection as it was.
	 */
	@Override
	public void setValue(Bundle prefillData) {
		if(resultKey == null || prefillData == null)
			return;

		String value = prefillData.getString(this.resultKey);

		if(value == null || value.equals(""))
			return;

		List<String> codeList = new ArrayList<>();
		int i;
		for(i = 0; i < codes.size(); i++)
			codeList.add(codes.get(i));

		for (i = 0; i < codeList.size(); i++)
			Log.d("TEST_COUNTRY", codeList.get(i));

		Log.d("TEST_COUNTRY", "value: " + value);

		int position = codeList.indexOf(value);
		Log.d("TEST_COUNTRY", "pos: " + position);

		if (position == -1)
			return;

		setText(labels[position]);
		hasSelection = true;
		this.selectedIndex = position;
	}

	@Override
	public Bundle getValue() {
		Bundle res = new Bundle();
		res.remove(resultKey);
		res.putSerializable(resultKey, codes.get(this.selectedIndex));
		return res;
	}
}
