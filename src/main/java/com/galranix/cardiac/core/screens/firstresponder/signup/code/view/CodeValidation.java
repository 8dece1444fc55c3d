/*
 * Drives the SMS code step of first-responder sign-up: it builds the code entry card, shows the
 * number the code was sent to, and verifies every code the input emits. onCreateView wires things
 * in order, since observePinCode and the resend row both need views found just before them. Each
 * pin code from inputCode goes through onCodeEntered and verifyCode to the presenter, which
 * answers through onContinue (moving to the FRAGMENT_FIRST_RESPONDER_CGU screen) or showError. The
 * resend row stays inert until its TimerView listener calls enableResend. A click then fetches an
 * FCM token, asks the presenter for a new code, and locks the row again while the countdown
 * restarts.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.code.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.input_code.InputCode;
import com.galranix.cardiac.core.tools.view.timer.TimerButton;
import com.galranix.cardiac.core.tools.view.timer.TimerView;

import unnamed.BaseFragment;
import unnamed.CodeValidationPresenter;
import unnamed.CodeValidationView;
import unnamed.AfprLogger;
import unnamed.AppUtils;
import androidx.core.content.ContextCompat;
import unnamed.KeyboardUtils;
import unnamed.NavigationListener;
import unnamed.PhoneFormatter;
import unnamed.RxTools;
import unnamed.SignupRepository;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;

public class CodeValidation extends BaseFragment implements CodeValidationView {

    public TextView phoneNumberView;
    public LinearLayout layout;
    public LinearLayout inflatedView;
    public TimerButton timerButton;
    public InputCode inputCode;
    /**
     * Singleton fetched once in the constructor and handed to the presenter on every resend
     * request.
     */
    public SignupRepository repository;
    public CodeValidationPresenter presenter;
    /**
     * Assigned by CodeValidation_ViewBinding from R.id.inputCodeCard; it has to be bound before
     * onCreateView configures the card, or that call dereferences null.
     */
    @BindView(R.id.inputCodeCard)
    FormCard mInputCodeCard;

    public CodeValidation() {
        repository = SignupRepository.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so they already hold this screen's values
        // while the base class's onCreate runs.
        this.screen = new NavigationListener(1, null);
        this.layoutId = R.layout.frag_firstresponder_code_validation;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle layoutId) {
        this.rootView = super.onCreateView(inflater, container, layoutId);
        this.setupToolbarWithBack(getString(R.string.code_validation_title));
        presenter = new CodeValidationPresenter(appContainer, context, this).attach(activity);
        // Restoring from arguments happens before any argument is read below.
        presenter.restore(arguments);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; only its inner layout is handed to the card further down.
        inflatedView = (LinearLayout) layoutInflater.inflate(R.layout.frag_firstresponder_code_validation_content, null);
        layout = (LinearLayout) inflatedView.findViewById(R.id.layout);
        phoneNumberView = (TextView) inflatedView.findViewById(R.id.phoneNumber);

        timerButton = new TimerButton(context);
        inputCode = layout.findViewById(R.id.inputCode);

        // The displayed number is the indicator followed by the local number, e.g. "+1" and
        // "5550100" give "+15550100"; a missing key contributes the text null.
        String phoneNumberTxt = arguments.getString("phoneInd") +
                arguments.getString("tel");
        phoneNumberView.setText(phoneNumberTxt);

        AppUtils.logBundle(arguments, "TEST_CODE");
        this.title = this.getResources().getString(R.string.bsregister_second_title);

        // Must come after the inputCode lookup above, because observePinCode focuses and
        // subscribes to that view.
        observePinCode();

        RelativeLayout resendLayout = createResendLayout();

        // The resend row is passed in as the card's field views, next to the code layout.
        this.mInputCodeCard
                .setTitle(getString(R.string.code_validation_sms))
                .setContentView(layout)
                .setFieldViews(resendLayout)
                .build();

        return this.rootView;
    }

    /**
     * Declared to throw so it can be called from the pin code subscription lambda; it only
     * forwards to verifyCode.
     */
    private void onCodeEntered(String input) throws Exception {
        verifyCode(input);
    }

    /**
     * Reads the original request data from arguments and converts phone to E.164 for the
     * presenter's last argument. The request is sent only after the FCM token fetch succeeds; on
     * failure the error is logged and no code is requested. The row lock, grey text and countdown
     * below run at once, whatever the fetch outcome.
     */
    private void resendCode(TextView resendTxt, TimerView timer, View v) {
        AfprLogger.logEvent("TEST_INIT", "Call init API on retry Button");
        final String phoneNumber = arguments.getString("phone");
        final String country = arguments.getString("FIRST_RESPONDER_COUNTRY");
        final String phoneInd = arguments.getString("phoneInd");
        final String language = arguments.getString("language");
        final String phoneUdid = PhoneFormatter.toE164(phoneNumber);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    AfprLogger.logEvent("FCM_REGISTER", " Fetching FCM registration token failed " + task.getException());
                    return;
                }
                String token = task.getResult();
                presenter.requestCode(repository, phoneNumber, country, phoneInd, language, token, 1, phoneUdid);
            }
        });

        // Dropping the listener blocks repeated requests during the countdown; enableResend sets
        // it again when the timer's listener fires.
        v.setOnClickListener(null);
        resendTxt.setTextColor(ContextCompat.getColor(context, R.color.grey));
        timer.startCountdown();
    }

    /**
     * Builds a row with the resend text on the left and a TimerView on the right. The row gets no
     * click listener here, so resending is impossible until the timer listener calls enableResend.
     */
    public final RelativeLayout createResendLayout() {
        RelativeLayout relative = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 5, 0);
        relative.setLayoutParams(params);

        TextView resendTxt = new TextView(context);
        TimerView timer = new TimerView(context);
        timer.withListener(() -> {
            enableResend(resendTxt, relative, timer);
        });

        relative.addView(resendTxt);
        relative.addView(timer);

        // The cast holds only because addView ran first: RelativeLayout gives a child without
        // params its default RelativeLayout.LayoutParams when the child is added.
        RelativeLayout.LayoutParams paramsResend = (RelativeLayout.LayoutParams) resendTxt.getLayoutParams();
        paramsResend.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        resendTxt.setLayoutParams(paramsResend);
        resendTxt.setText(getString(R.string.code_validation_send_back_the_sms));

        RelativeLayout.LayoutParams paramsTimer = (RelativeLayout.LayoutParams) timer.getLayoutParams();
        paramsTimer.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        timer.setLayoutParams(paramsTimer);
        return relative;
    }

    /**
     * Recolours the text as active and makes the whole row, not just the text, the click target.
     */
    private void enableResend(TextView resendTxt, RelativeLayout relative, TimerView timerView) {
        resendTxt.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        relative.setOnClickListener(v -> resendCode(resendTxt, timerView, v));
    }

    /**
     * Token and udid come from the arguments of the previous step; the token is saved on the
     * account before the presenter submits the code, so it is already stored during submission.
     */
    public final void verifyCode(String str) {
        String token = arguments.getString("token");
        String udid = arguments.getString("udid");
        appState.account.saveToken(token);
        presenter.submitCode(str, token, udid, inputCode);
    }

    /**
     * The bundle parameter is ignored; the fragment's own arguments are passed on.
     */
    @Override
    public void onContinue(Bundle bundle) {
        RxTools.dismissProgressDialog();
        goToScreenWithArguments("FRAGMENT_FIRST_RESPONDER_CGU", arguments);
    }

    @Override
    public void showError(String str) {
        inputCode.showError(str);
    }

    /**
     * Focuses the input, then calls onCodeEntered for each pin code the stream emits.
     */
    public void observePinCode() {
        inputCode.requestFocus();
        inputCode.getPinCode().subscribe(s -> onCodeEntered(s));
    }

    // Hide keyboard if open
    @Override
    public void hideKeyboard() {
        KeyboardUtils.hide(context, inputCode.getInput());
    }
}
