/*
 * A layout that shows a seconds countdown. init inflates the view, binds its progress text and at
 * once starts a 60-second timer that ticks once per second, writing the remaining whole seconds
 * followed by "s". When the timer ends it writes "0s" and calls the registered TimerListener.
 * startCountdown starts a fresh 60-second timer the same way, and detaching from the window
 * cancels the timer stored last. The colour helpers switch the text between the platform's darker
 * gray and the app's primary colour.
 */
package com.galranix.cardiac.core.tools.view.timer;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranix.cardiac.R;

import androidx.core.content.ContextCompat;
import unnamed.TimerListener;

public class TimerView extends RelativeLayout {
    @BindView(R.id.progressText)
    TextView mProgressText;

    public Context context;
    public TimerListener listener;

    private CountDownTimer mCountDownTimer;

    public TimerView(Context context) {
        super(context);
        init(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        // The context is kept for the colour lookups in grayOutText and restoreTextColor.
        this.context = context;
        inflate(context, R.layout.widget_timer_loader, this);

        // binds the layout
        ButterKnife.bind(this);

        mCountDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 45,500 ms left shows as "45s" and the last tick
                // before finishing shows "0s" or "1s".
                mProgressText.setText(Long.toString(millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                mProgressText.setText("0s");
                listener.onTimerFinished();
            }
        }.start();

    }

    /**
     * Cancels only the timer held in mCountDownTimer, which stops its callbacks once the view is
     * off screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Returns this so the listener can be set in a chained call right after construction.
     */
    public TimerView withListener(TimerListener listener) {
        setTimerListener(listener);
        return this;
    }

    public void setTimerListener(TimerListener listener) {
        this.listener = listener;
    }

    public void grayOutText() { mProgressText.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray)); }

    public void restoreTextColor() { mProgressText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary)); }

    /**
     * Overwrites mCountDownTimer, so onDetachedFromWindow cancels this newer timer rather than the
     * one started in init.
     */
    public void startCountdown () {
        mCountDownTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                mProgressText.setText(Long.toString(millisUntilFinished / 1000) + "s");
            }

            public void onFinish() {
                mProgressText.setText("0s");
                listener.onTimerFinished();
            }
        }.start();
    }

}
