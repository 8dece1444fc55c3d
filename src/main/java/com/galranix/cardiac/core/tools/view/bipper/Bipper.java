/*
 * Acts as a beating-heart indicator: while playing, it flips between the heart and heart_grey
 * images and plays a heartbeat sound on a fixed 545 ms tick. The Handler reposts this Runnable
 * only while the state is PLAY, so pause ends the loop after the current tick. stop also releases
 * the SoundPool, and play rebuilds the pool before resuming.
 */
package com.galranix.cardiac.core.tools.view.bipper;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galranix.cardiac.R;

public class Bipper extends AppCompatImageView implements Runnable {

    public enum PlayState {
        PLAY,
        PAUSE,
        STOP;
    }

    public Handler handler;
    public SoundPool soundPool;
    public int soundId;
    public PlayState state = PlayState.STOP;
    public boolean beatOn = true;

    public Bipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSound(context);
        pause();
    }

    /**
     * The sound is looked up by name as the raw resource "heartbeat". SoundPool loads
     * asynchronously, so ticks that come before the load completes may be silent.
     */
    public final void initSound(Context context) {
        handler = new Handler();
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(getContext(), context.getResources().getIdentifier("heartbeat", "raw", context.getPackageName()), 1);
        setImageResource(R.drawable.heart);
    }

    public boolean isPlaying() {
        return state == PlayState.PLAY;
    }

    /**
     * This only changes the state; the next run sees it is not PLAY and posts no further tick.
     */
    public void pause() {
        state = PlayState.PAUSE;
    }

    public void start() {
        play();
    }

    public void stop() {
        // The guard prevents a second release, because soundPool is null after the first.
        if (state != PlayState.STOP) {
            state = PlayState.STOP;
            soundPool.autoPause();
            soundPool.release();
            soundPool = null;
        }
    }

    public final void play() {
        if (state != PlayState.PLAY) {
            handler.removeCallbacks(this);
            // After stop, the pool has been released, so it is rebuilt; from PAUSE, the existing
            // pool is reused.
            if (state == PlayState.STOP)
                initSound(getContext());
            state = PlayState.PLAY;
            run();
        }
    }

    @Override
    public void run() {
        setImageResource(beatOn ? R.drawable.heart : R.drawable.heart_grey);
        beatOn = !beatOn;

        if (state == PlayState.PLAY) {
            soundPool.play(soundId, 1, 1, 1, 0, 1f);
            // A 545 ms delay gives about 110 ticks per minute. Each tick flips the image, so one
            // full image cycle takes two ticks.
            handler.postDelayed(this, 545);
        }
    }

    public void setMustPlay(boolean mustPlay) {
        if (mustPlay) {
           play();
        } else {
            stop();
        }
    }
}
