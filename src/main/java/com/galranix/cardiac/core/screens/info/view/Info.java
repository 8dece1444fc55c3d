/*
 * Shows a single information text in an alert that cannot be cancelled, then decides on OK where
 * the user goes next. onCreate reads the text and a launch flag from the intent extras, hands the
 * extras to a SearchExitHandler, shows the dialog and cancels the service helper's notifier. The
 * OK handler does one of two things. It either opens MainActivity in a new task after a short
 * timer, or resets the navigator to its root and finishes the task.
 */
package com.galranix.cardiac.core.screens.info.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.main.view.MainActivity;

import java.util.concurrent.TimeUnit;

import unnamed.AppContainer;
import android.text.Html;
import unnamed.ActivityContract;
import io.reactivex.Observable;
import unnamed.RxTools;
import unnamed.SearchExitHandler;

/**
 * Shows an information message in a dialog.
 */
public class Info extends AppCompatActivity implements
        ActivityContract {
    /**
     * Filled in onCreate; buildMessage and onOkClicked read these two fields after the dialog is
     * shown.
     */
    public String text;
    public Boolean launchFromNotification;
    public Context context;
    public Bundle extras;
    public AlertDialog dialog;
    public Unbinder unbinder;
    public AppContainer application;
    public SearchExitHandler presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        unbinder = ButterKnife.bind(this);
        context = this;
        application = (AppContainer) getApplication();

        presenter = new SearchExitHandler(application, context, this);

        setTitle(R.string.information);
        text = "";
        launchFromNotification = false;
        extras = getIntent().getExtras();
        // There are three cases. With no extras, the text stays empty and the flag stays false. If
        // EXTRA_TEXT is present, that text is used and the flag is set only when LAUNCH_APP is 1.
        // If extras exist without EXTRA_TEXT, the text comes from notification_worker_msg and the
        // flag is set. For example, EXTRA_TEXT "Hi" with LAUNCH_APP 0 shows Hi and finishes the
        // task on OK.
        if (extras != null) {
            if (extras.getString("EXTRA_TEXT") != null) {
                text = extras.getString("EXTRA_TEXT");
                if (extras.getInt("LAUNCH_APP") == 1) {
                    launchFromNotification = true;
                }
            } else {
                launchFromNotification = true;
                text = context.getString(R.string.notification_worker_msg);
            }
        }
        // Receives the raw extras, which can be null.
        presenter.handleExtras(extras);
        showInfoDialog();
        application.getServiceHelper().notifier.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pads the text with HTML breaks; text "A" gives "<br><br>A<br>".
     */
    public final String buildMessage() {
        String str = "<br><br>";
        str += text + "<br>";
        return str;
    }

    public final void showInfoDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        alertDialog.setTitle(context.getString(R.string.information));

        Drawable icon = context.getResources().getDrawable(R.drawable.ic_report_info);
        icon.setTint(context.getResources().getColor(R.color.colorPrimary));
        alertDialog.setIcon(icon);

        // Newlines are turned into <br> so they survive HTML parsing, for example "A\nB" becomes
        // "<br><br>A<br>B<br>". Flag 0 is the legacy parsing mode.
        alertDialog.setMessage(Html.fromHtml(buildMessage().replaceAll("(\r\n|\n)", "<br>"), 0));
        alertDialog.setPositiveButton(context.getString(R.string.ok), (dialog, which) -> onOkClicked(dialog, which));
        // Back presses and outside taps cannot dismiss the dialog, so the OK button is the way
        // out.
        alertDialog.setCancelable(false);
        dialog = alertDialog.create();
        dialog.show();
    }

    private void onOkClicked(DialogInterface dialog, int which) {
        dialog.cancel();
        // The timer delivers its tick after the click handler has returned, and only then is
        // MainActivity opened.
        if (launchFromNotification)  {
            Observable.timer(10L, TimeUnit.MILLISECONDS)
                    .compose(RxTools.applySchedulers())
                    .subscribe(tick -> openMainActivity(tick));
        } else {
            // The navigator may be null. The stack is reset only when a navigator exists, but the
            // task is finished either way.
            if (application.getNavigator() != null) {
                application.getNavigator().popToRoot();
                Search currentScreen = (Search) application.getNavigator().getSearchFragment();
            }
            finishAndRemoveTask();
        }
    }

    private void openMainActivity(Long tick) throws Exception {
        Intent i = new Intent(this, MainActivity.class);
        // Starts MainActivity in a new task; this activity itself is not finished on this path.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

}
