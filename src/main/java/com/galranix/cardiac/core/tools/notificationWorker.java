/*
 * WorkManager task that waits five seconds and then checks how long ago the location was last
 * stored. If that was more than two hours ago, it posts a notification built from its "title",
 * "text" and "msg" input data. It returns success on every path, so a skipped notification is not
 * retried.
 */
package com.galranix.cardiac.core.tools;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galranix.cardiac.core.screens.info.view.Info;

import unnamed.AppContainer;
import unnamed.PreferencesHelper;

public class notificationWorker extends Worker {
    public notificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            // An interruption is only printed; the staleness check still runs afterwards.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d("internalIsAlive","  doWork ");
        if (isLocationStale()) {
            String title = getInputData().getString("title");
            String text = getInputData().getString("text");
            Bundle extras = new Bundle();
            extras.putString("msg", getInputData().getString("msg"));
            // Opens the information screen, which shows the worker's message (Info).
            ((AppContainer) getApplicationContext()).getServiceHelper().notifier
                    .showNotification(getApplicationContext(), title, text, Info.class, extras, false);
        }

        return ListenableWorker.Result.success();
    }

    /**
     * True when the last stored location update is older than two hours
     */
    public final boolean isLocationStale() {
        // Example: a last update three hours ago gives 10,800,000 ms, above the 7,200,000 ms
        // limit, so the location counts as stale; exactly two hours does not, because the
        // comparison is strict.
        long timePassed = System.currentTimeMillis() - PreferencesHelper.getLong(getApplicationContext(), "LAST_UPDATE_LOCATION", "cardiac_prefs");
        Log.d("internalIsAlive","Time passed from last location (seconds): "+timePassed/1000);
        return timePassed > 7200000L;
    }

}
