/*
 * Runs a three-step picker flow on Android. It shows a dialog of weekday checkboxes, then a time
 * picker for the opening time, then one for the closing time. Each step is wrapped as an RxJava
 * Observable that emits once and completes, or fails with an error when dismissed.
 * pickOpeningAndClosingHours chains the steps with flatMap, so each dialog opens only after the
 * previous one emits. Every result is written into one shared Bundle under "day", "openingHours"
 * and "closingHours", and that Bundle is passed to the caller's emitter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.CheckBox;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import java.util.ArrayList;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;

public class OpeningHoursPicker {

    /**
     * Ends the emitter exactly once: a TimeValue followed by completion when a time is set, or an
     * error when the dialog is cancelled. The tag is shown as the dialog title.
     */
    public static void showTimePicker(final FragmentActivity activity, String tag,
                                      final ObservableEmitter<TimeValue> emitter) throws Exception {
        com.wdullaer.materialdatetimepicker.time.TimePickerDialog timePicker = createTimePicker(activity);
        timePicker.setTitle(tag);
        timePicker.setAccentColor(activity.getResources().getColor(R.color.colorPrimary));
        // This listener, not the logging callback given at creation, is the one that feeds the
        // emitter.
        timePicker.setOnTimeSetListener((v, hourOfDay, minute, second)
                -> emitPickedTime(emitter, v, hourOfDay, minute, second));
        timePicker.setOnCancelListener(dialog -> emitter.onError(new Exception("No time selected")));
        // The dialog is shown through the support fragment manager, which is why this method needs
        // a FragmentActivity rather than a plain Activity.
        timePicker.show(activity.getSupportFragmentManager(), "Datepickerdialog");
    }

    public static com.wdullaer.materialdatetimepicker.time.TimePickerDialog createTimePicker(final Activity activity) {
        // The arguments 0, 0, true start the picker at 00:00 in 24-hour mode.
        return com.wdullaer.materialdatetimepicker.time.TimePickerDialog.newInstance(
                (v, hourOfDay, minute, second)
                -> logDateSet(v, hourOfDay, minute, second), 0, 0, true
        );
    }

    /**
     * The values are day indices to pre-check. Both subscription and delivery run on the main
     * thread because buildDayPicker inflates and shows views.
     */
    public static Observable<ArrayList<Integer>> createDayPickerObservable(final Context context, ArrayList<Integer> values) {
        return Observable
                .<ArrayList<Integer>>create(emitter
                        -> buildDayPicker(context, values, emitter))
                .subscribeOn(Schedulers.mainThread())
                .observeOn(Schedulers.mainThread());
    }

    /**
     * No scheduler is set here, because the inner observables chained in
     * pickOpeningAndClosingHours set their own.
     */
    public static Observable<Bundle> createDaysBundleObservable(final FragmentActivity activity, final ArrayList<Integer> intialValues) {
        return Observable.create(
                emitter
                        -> pickOpeningAndClosingHours(activity, intialValues, emitter)
        );
    }

    public static Observable<TimeValue> createTimePickerObservable(final FragmentActivity activity, final String tag) {
        return Observable.<TimeValue>create(emitter
                -> showTimePicker(activity, tag, emitter))
                .subscribeOn(Schedulers.mainThread())
                .observeOn(Schedulers.mainThread())
                ;
    }

    /**
     * Maps a day position to its result key. Any index outside 0 to 6 falls back to the Monday
     * key, so 7 or -1 both give "EXTRA_DAY_PICKER_MON".
     */
    public static String dayExtraKey(int i) {
        switch (i) {
            case 0:
                return "EXTRA_DAY_PICKER_MON";
            case 1:
                return "EXTRA_DAY_PICKER_TUE";
            case 2:
                return "EXTRA_DAY_PICKER_WED";
            case 3:
                return "EXTRA_DAY_PICKER_THR";
            case 4:
                return "EXTRA_DAY_PICKER_FRI";
            case 5:
                return "EXTRA_DAY_PICKER_SAT";
            case 6:
                return "EXTRA_DAY_PICKER_SUN";
            default:
                return "EXTRA_DAY_PICKER_MON";
        }
    }

    public static void logDateSet(com.wdullaer.materialdatetimepicker.time.TimePickerDialog v, int hourOfDay, int minute, int second) {
        AfprLogger.logEvent("DATE-TEST", "Date has been set");
    }

    public static void onDaysConfirmed(FormView formView, ObservableEmitter<ArrayList<Integer>> emitter, DialogInterface dialog, int which) {
        Log.d("TEST", "CLICKED OK On Days picker ...");
        Bundle result = formView.getResult();
        ArrayList<Integer> values = new ArrayList<>();
        // These keys must stay in the same order as dayExtraKey, because the loop's index becomes
        // the emitted day number. For example, checking only Wednesday yields [2].
        String[] days = new String[]{"EXTRA_DAY_PICKER_MON", "EXTRA_DAY_PICKER_TUE", "EXTRA_DAY_PICKER_WED", "EXTRA_DAY_PICKER_THR", "EXTRA_DAY_PICKER_FRI", "EXTRA_DAY_PICKER_SAT", "EXTRA_DAY_PICKER_SUN"};
        for (int i = 0; i < 7; i++) {
            // Only the seven day keys are read, so the "All week" entry adds nothing on its own.
            // Confirming with no boxes checked still emits an empty list and completes.
            if (result.getBoolean(days[i])) values.add(i);
        }
        Log.d("TEST", "CLICKED OK On Days picker ... : " + result);
        emitter.onNext(values);
        emitter.onComplete();
    }

    public static void onDaysCancelled(ObservableEmitter<ArrayList<Integer>> emitter, DialogInterface dialog, int which) {
        emitter.onError(new Exception("No day selected"));
    }

    public static void buildDayPicker(Context context, ArrayList<Integer> values, final ObservableEmitter<ArrayList<Integer>> emitter) throws Exception {
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.widget_day_picker_top, null);
        // The subtitle view is looked up by an id taken from butterknife.R, not from the app's own
        // R.
        TextView subtitle = layout.findViewById(butterknife.R.id.text);
        subtitle.setText(R.string.pick_days);
        FormView formView = layout.findViewById(R.id.formView);
        String[] days = context.getResources().getStringArray(R.array.week_days);
        formView.setDivider(R.drawable.divider_day_picker);
        // The array keeps the day checkboxes so the "All week" toggle can change them all later.
        CheckBox[] checks = new CheckBox[days.length];
        for (int i = 0; i < days.length; i++) {
            CheckBox ck = new CheckBox(context);
            ck.setResultKey(dayExtraKey(i));
            // Upper-cases only the first character of each day name, so "monday" becomes "Monday".
            ck.setLabel(String.valueOf(days[i].charAt(0)).toUpperCase()
                    + days[i].substring(1));
            checks[i] = ck;
            // A null list means no day starts checked.
            if (values != null && values.contains(i)) {
                ck.setChecked(true);
            }
            formView.addField(ck);
        }
        // "All week" entry that checks or unchecks every day at once
        CheckBox ckAll = new CheckBox(context);
        ckAll.setResultKey("7/7");
        ckAll.setLabel(context.getString(R.string.all_week));
        ckAll.setOnCheckedChanged((buttonView, isChecked) -> toggleAllDays(checks, buttonView, isChecked));
        ckAll.setBackgroundResource(R.drawable.custom_border_top_bottom_menu_title);
        // The "All week" box starts checked whenever the list has exactly seven elements. Only the
        // size is compared, not the contents.
        if (values != null && values.size() == 7) {
            ckAll.setChecked(true);
        }
        formView.addField(ckAll);
        formView.build();

        // The negative button and a dialog cancel both end the stream with an error. Only OK emits
        // values and completes.
        AlertDialogBuilder.create(context, R.style.MyAlertDialogStyle)
                .setView(layout)
                .setPositiveButton(R.string.ok,
                        (dialog, which) -> onDaysConfirmed(formView, emitter, dialog, which))
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> onDaysCancelled(emitter, dialog, which))
                .show()
                .setOnCancelListener(dialog -> onDaysCancelled(emitter, dialog, 0));
    }

    /**
     * Sets every day box to the new state, so unchecking "All week" also clears days that were
     * ticked one by one.
     */
    public static void toggleAllDays(CheckBox[] checks, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            for (CheckBox ck : checks) ck.setChecked(true);
        } else {
            for (CheckBox ck : checks) ck.setChecked(false);
        }
    }

    public static void pickOpeningAndClosingHours(final FragmentActivity activity,
                                                  ArrayList<Integer> values,
                                                  final ObservableEmitter<Bundle> emitter
    ) throws Exception {
        // The lambdas below capture this single Bundle and fill it step by step. It reaches the
        // emitter only after the closing time is added.
        final Bundle bundle = new Bundle();

        // Days first, then the opening time, then the closing time
        createDayPickerObservable(activity, values)
                .flatMap(integers -> pickOpeningHours(bundle, activity, integers))
                .flatMap(openingTime -> pickClosingHours(bundle, activity, openingTime))
                .doOnError(throwable -> logPickError(throwable))
                .subscribe(closingTime -> emitClosingHours(bundle, emitter, closingTime),
                        throwable -> emitter.onError(throwable));
    }

    public static ObservableSource<TimeValue> pickOpeningHours(
            final Bundle bundle,
            final FragmentActivity activity,
            ArrayList<Integer> integers) throws Exception {
        // The chosen days are stored before the opening-time picker appears. The list can be
        // empty.
        bundle.putIntegerArrayList("day", integers);
        return createTimePickerObservable(activity, "openingHours");
    }

    public static ObservableSource<TimeValue> pickClosingHours(
            final Bundle bundle,
            final FragmentActivity activity,
            TimeValue openingTime) throws Exception {
        // The opening time is recorded only when the closing-time picker is requested, because it
        // arrives as this flatMap's input.
        bundle.putSerializable("openingHours", openingTime);
        return createTimePickerObservable(activity, "closingHours");
    }

    public static void emitClosingHours(
            final Bundle bundle,
            final ObservableEmitter<Bundle> emitter,
            TimeValue values
    ) throws Exception {
        // This is the last key written. Emitting and completing here ends the outer observable.
        bundle.putSerializable("closingHours", values);
        emitter.onNext(bundle);
        emitter.onComplete();
    }

    public static void logPickError(Throwable throwable) throws Exception {
        Log.d("TEST", "Error pickOpeningHours");
    }

    public static void ignoreError(Throwable throwable) throws Exception {
    }

    public static void emitPickedTime(final ObservableEmitter<TimeValue> emitter, com.wdullaer.materialdatetimepicker.time.TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Completing right after onNext lets the enclosing flatMap treat this one-shot picker as
        // finished.
        emitter.onNext(new TimeValue(hourOfDay, minute, second));
        emitter.onComplete();
        AfprLogger.logEvent("TEST_PICK_TIME", "CLOSING at : picked: " + hourOfDay + ", " + minute + ", " + second);
    }

}
