/*
 * Shows a message passed in the "text" intent extra and closes when OK is pressed. onCreate sets
 * the layout, looks up the text view, then fills it. If there is no extras bundle or no text, the
 * activity finishes straight away instead of showing an empty message.
 */
package com.galranix.cardiac.core.screens.dialogs;

import android.app.Activity;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galranix.cardiac.R;

public class LoadingError extends Activity {
    public TextView messageText;

    public LoadingError(){}

    /**
     * Finishes the activity; the View parameter lets it serve as a click handler.
     */
    public void OK(View v){
        finish();
    }

    public void findViews(){
        messageText = findViewById(R.id.text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The main thread already has a looper; preparing another one would throw
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        setContentView(R.layout.activity_dialogs_loading_error);

        // This must follow setContentView, because findViewById searches the content view set just
        // before.
        findViews();



        BaseBundle b = getIntent().getExtras();
        // The same key is read twice, once for the null check and once for the value.
        if (b != null && b.getString("text") != null){
            String text = b.getString("text");
            messageText.setText(text);
        }else{
            finish();
        }

    }
}
