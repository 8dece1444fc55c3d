/*
 * Screen shown after a crash caught by CustomActivityOnCrash. It reports the crash details to
 * Crashlytics, then sets its single button, based on the crash config, either to restart the app
 * or to close it.
 */
package com.galranix.cardiac.core.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.galranix.cardiac.R;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.crashlytics.android.Crashlytics;

public class CustomErrorActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_error);

        // The report is sent before the config check, so the crash is logged even when the
        // activity finishes right away.
        Crashlytics.getInstance().logException(new Exception(CustomActivityOnCrash.getAllErrorDetailsFromIntent(getApplicationContext(), getIntent())));

        Button restartButton = findViewById(R.id.restart_button);

        final CaocConfig crashInfo = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        // Without a config in the intent, neither restart nor close can be performed, so the
        // activity just closes.
        if (crashInfo == null) {
            finish();
            return;
        }

        // Restarting needs both the flag and a target activity class. Otherwise the button keeps
        // its layout text and closes the app.
        if(crashInfo.isShowRestartButton() && crashInfo.getRestartActivityClass() != null){
            restartButton.setText(R.string.restart_app);
            restartButton.setOnClickListener(v -> restartApp(crashInfo, v));
        }else{
            restartButton.setOnClickListener(v -> reportError(crashInfo, v));
        }

    }

    private void restartApp(CaocConfig oldCrashInfo, View view){
        CustomActivityOnCrash.restartApplication(CustomErrorActivity.this, oldCrashInfo);
    }

    private void reportError(CaocConfig oldCrashInfo, View view){
        CustomActivityOnCrash.closeApplication(CustomErrorActivity.this, oldCrashInfo);
    }


}
