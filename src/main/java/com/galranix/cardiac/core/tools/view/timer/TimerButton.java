/*
 * A button-like layout that pairs a label with a TimerView countdown and stays unclickable until
 * that countdown reports it has finished. init inflates the layout, binds the two views, greys the
 * timer text, registers itself as the timer's listener and sets the default label. onTimerFinished
 * then hides the timer and makes the button clickable again.
 */
package com.galranix.cardiac.core.tools.view.timer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranix.cardiac.R;

import unnamed.TimerListener;

public class TimerButton extends LinearLayout implements TimerListener {

    @BindView(R.id.textLoaderButton)
    TextView mButtonText;
    @BindView(R.id.timer)
    TimerView mTimerView;

    public TimerButton(Context context) {
        super(context);
        init();
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.widget_time_loader_button, this);

        ButterKnife.bind(this);

        // Disabling happens right after binding because the TimerView's countdown is already
        // running once the layout has been inflated.
        disable();

        // The listener has to be in place before the 60-second countdown ends, since TimerView's
        // onFinish calls it directly.
        mTimerView.setTimerListener(this);

        setText(getContext().getResources().getString(R.string.bsregister_change_number));
    }

    public void setText(String text) {
        mButtonText.setText(text);
    }

    @Override
    public void onTimerFinished() {
        mTimerView.setVisibility(View.GONE);
        enable();
    }

    public void enable () {
        mTimerView.restoreTextColor();
        setClickable(true);
    }

    public void disable () {
        mTimerView.grayOutText();
        setClickable(false);
    }


}
