package com.galranix.cardiac.core.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.galranix.cardiac.R;

import unnamed.CrashHelper;
import unnamed.CrashInfo;
import unnamed.CrashLogger;

/**
 * Shown after a crash: logs the details, then offers either a restart or closing the app.
 */
public class CustomErrorActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_error);

        // Logged before the crash info check, so details are reported even when the activity
        // finishes at once.
        CrashLogger.getInstance().logException(new Exception(CrashHelper.getErrorDetails(getApplicationContext(), getIntent())));

        Button restartButton = findViewById(R.id.restart_button);

        final CrashInfo crashInfo = CrashHelper.getCrashInfo(getIntent());
        // Without crash info there is nothing to restart or close with.
        if (crashInfo == null) {
            finish();
            return;
        }

        // Restart needs both the flag and a target activity. Otherwise the button keeps its layout
        // text and closes the app.
        if(crashInfo.isRestartEnabled() && crashInfo.getRestartActivity() != null){
            restartButton.setText(R.string.restart_app);
            restartButton.setOnClickListener(v -> restartApp(crashInfo, v));
        }else{
            restartButton.setOnClickListener(v -> reportError(crashInfo, v));
        }

    }

    private void restartApp(CrashInfo oldCrashInfo, View view){
        CrashHelper.restartApplication(CustomErrorActivity.this, oldCrashInfo);
    }

    private void reportError(CrashInfo oldCrashInfo, View view){
        CrashHelper.closeApplication(CustomErrorActivity.this, oldCrashInfo);
    }


}
