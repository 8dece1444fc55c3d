/*
 * Bundles RxJava helpers for network calls; the public transformer factories return lambdas that
 * hand the stream to a static helper applying one operator. The helpers subscribe on the io
 * scheduler and deliver on this package's mainThread scheduler, register each Disposable with an
 * AppContainer or MessageView at subscribe time, fail early with ConnectException when offline,
 * show and hide a loading indicator, and use retryWhen to refresh the token through TokenService
 * and resubscribe after an auth failure. The class also wraps the Firebase Messaging token request
 * in a Single, stores and uploads that token, and tracks one progress dialog fragment in a static
 * field.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.TokenService;
import com.galranix.cardiac.core.network.api.aed.model.AedDetails;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.ThreadLocalRandom;

import retrofit2.HttpException;
import io.reactivex.disposables.Disposable;
import io.reactivex.SingleEmitter;
import io.reactivex.Single;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import com.google.gson.Gson;

public class RxTools {
    public static String LOG_TAG = "RxTools";
    /**
     * The dialog last shown by showProgressDialog, or null after dismissProgressDialog; being
     * static, it tracks one dialog for the whole app.
     */
    public static ProgressDialogFragment progressDialog;

    public static class ExpiredTokenException extends Exception {
    }

    /**
     * Builds its dialog in onCreateDialog from the message_res argument, so it must be created
     * with arguments, as showProgressDialog does; a fragment recreated by the FragmentManager gets
     * the same arguments back.
     */
    public static class ProgressDialogFragment extends androidx.fragment.app.DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            return RxTools.createProgressDialog(getActivity(), getArguments().getInt("message_res", 0));
        }
    }

    public static class RetryableException extends Exception {
    }

    public static class UnauthorizedException extends Exception {
    }

    public static <T> ObservableTransformer<T, T> ioMainSchedulers() {
        return observable -> RxTools.applyIoMainSchedulers(observable);
    }

    /**
     * subscribeOn starts the upstream on the io scheduler and observeOn delivers items and
     * terminal events on Schedulers.mainThread, where Schedulers is a class from this package, not
     * the fully qualified RxJava one.
     */
    public static ObservableSource applyIoMainSchedulers(Observable observable) {
        return observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(Schedulers.mainThread());
    }

    /**
     * Same transformer as ioMainSchedulers.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return ioMainSchedulers();
    }

    public static <T> SingleTransformer<T, T> singleIoMainSchedulers() {
        return single -> RxTools.applySingleIoMainSchedulers(single);
    }

    public static SingleSource applySingleIoMainSchedulers(Single single) {
        return single.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(Schedulers.mainThread());
    }

    /**
     * Every subscription through the returned transformer adds its Disposable to
     * appContainer.getDisposables() as soon as it subscribes.
     */
    public static <T> ObservableTransformer<T, T> bindDisposables(final AppContainer appContainer) {
        return observable -> RxTools.attachDisposable(appContainer, observable);
    }

    public static void addToDisposables(AppContainer appContainer, Disposable disposable) throws Exception {
        appContainer.getDisposables().add(disposable);
    }

    public static ObservableSource attachDisposable(final AppContainer appContainer, Observable observable) {
        return observable.doOnSubscribe((Consumer<Disposable>) disposable -> RxTools.addToDisposables(appContainer, disposable));
    }

    /**
     * Same as bindDisposables, but the Disposable goes to the given MessageView through
     * addDisposable.
     */
    public static <T> ObservableTransformer<T, T> trackSubscription(final MessageView messageView) {
        return observable -> RxTools.subscribeWithCallback(messageView, observable);
    }

    public static void onSubscribeCallback(MessageView messageView, Disposable disposable) throws Exception {
        messageView.addDisposable(disposable);
    }

    public static ObservableSource subscribeWithCallback(final MessageView messageView, Observable observable) {
        return observable.doOnSubscribe((Consumer<Disposable>) disposable -> RxTools.onSubscribeCallback(messageView, disposable));
    }

    /**
     * The returned transformer only logs through doOnError, so every error still reaches the
     * downstream subscriber unchanged.
     */
    public static <T> ObservableTransformer<T, T> handleAedErrors(final AppContainer appContainer, final LifecycleProvider lifecycleProvider, final AedDetails aedDetails, final String[] strings) {
        return observable -> RxTools.doOnErrorLogJson(aedDetails, observable);
    }

    public static void logQueueError(AedDetails aedDetails, Throwable throwable) throws Exception {
        Log.d("TEST-QUEUE", "RxTools checkNetworkAndQueue error: " + throwable.toString());
        // For a ConnectException, the AedDetails are also serialized with Gson into the log line.
        if (throwable instanceof ConnectException) {
            Log.d("TEST-QUEUE", "RxTools -> Storing json : " + new Gson().toJson(aedDetails));
        }
    }

    public static ObservableSource doOnErrorLogJson(final AedDetails aedDetails, Observable observable) {
        return observable.doOnError((Consumer<Throwable>) throwable -> RxTools.logQueueError(aedDetails, throwable));
    }

    /**
     * Makes a request fail before it starts when the device is offline, showing the network error
     * text through the LifecycleProvider.
     */
    public static <T> ObservableTransformer<T, T> checkNetworkBeforeRequest(final LifecycleProvider lifecycleProvider, final Context context) {
        return observable -> RxTools.checkNetworkAndNotify(context, lifecycleProvider, observable);
    }

    public static void ensureNetworkAvailable(Context context, LifecycleProvider lifecycleProvider, Disposable disposable) throws Exception {
        if (NetworkUtils.isConnected(context)) {
            return;
        }
        lifecycleProvider.showError(context.getString(R.string.network_not_available));
        // An exception thrown from a doOnSubscribe consumer makes RxJava dispose the upstream and
        // pass it to onError, so the subscriber gets this ConnectException and the request never
        // runs.
        throw new ConnectException();
    }

    public static ObservableSource checkNetworkAndNotify(final Context context, final LifecycleProvider lifecycleProvider, Observable observable) {
        return observable.doOnSubscribe((Consumer<Disposable>) disposable -> RxTools.ensureNetworkAvailable(context, lifecycleProvider, disposable));
    }

    /**
     * The int must be a string resource id, since TextView.setText(int) looks it up; the inflated
     * view is placed in an AppCompat AlertDialog built with the given context.
     */
    public static Dialog createProgressDialog(Context context, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
        TextView messageText = (TextView) view.findViewById(R.id.message);
        AVLoadingIndicatorView indicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.loadingIndicator);
        // The random pick is discarded; the pulse indicator is always shown.
        ThreadLocalRandom.current().nextInt(0, INDICATOR_NAMES.length);
        indicatorView.setIndicator("BallPulseIndicator");
        messageText.setText(i);
        return new androidx.appcompat.app.AlertDialog.Builder(context).setView(view).create();
    }

    /**
     * Dismisses only while the fragment is still attached to an activity but clears the field
     * either way, so a second call, or a call with no dialog shown, does nothing.
     */
    public static void dismissProgressDialog() {
        Fragment progressDialogFragment = progressDialog;
        if (progressDialogFragment != null) {
            if (progressDialogFragment.getActivity() != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Emits the current Firebase Messaging registration token once, or fails with a
     * java.lang.Error whose message begins with the fixed text passed here.
     */
    public static Single<String> fetchFcmToken() {
        return Single.create(emitter -> RxTools.requestFcmToken("Fetching FCM registration token failed", emitter));
    }

    /**
     * After onError the emitter reports itself disposed, so this skips a second error when the
     * completion listener has already failed the Single.
     */
    public static void onTokenFailure(SingleEmitter singleEmitter, String message, Exception exception) {
        if (!singleEmitter.isDisposed()) {
            singleEmitter.onError(new Error(message));
        }
    }

    /**
     * Runs for success and failure alike; on failure the task's exception is appended to the
     * message, logged, and sent as the Error.
     */
    public static void onTokenTask(String message, SingleEmitter singleEmitter, Task task) {
        if (!task.isSuccessful()) {
            AppLogger.logEvent(LOG_TAG, message + task.getException());
            singleEmitter.onError(new Error(message + task.getException()));
            return;
        }
        String token = (String) task.getResult();
        AppLogger.logEvent(LOG_TAG, "Got firebase token: " + token);
        singleEmitter.onSuccess(token);
    }

    public static void requestFcmToken(final String message, final SingleEmitter singleEmitter) throws Exception {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> RxTools.onTokenTask(message, singleEmitter, task))
                .addOnFailureListener(exception -> RxTools.onTokenFailure(singleEmitter, message, exception));
    }

    /**
     * Wraps a request so that an auth failure refreshes the token and the request is resubscribed
     * after each refresh item.
     */
    public static <T> ObservableTransformer<T, T> retryOnAuthFailure(LifecycleProvider lifecycleProvider, final Context context) {
        return observable -> RxTools.retryOnAuthError(context, observable);
    }

    public static void checkRetriableError(Throwable throwable) throws Exception {
        // Only inspects the error; nothing is thrown or changed.
        if (!(throwable instanceof ConnectException) && !(throwable instanceof UnknownHostException)) {
            boolean retryable = throwable instanceof RetryableException;
        }
    }

    /**
     * Emits once when the new token is stored: retryWhen then subscribes to the original stream
     * again, so the request runs once more (running it here as well would send it twice).
     */
    public static Object resubscribeAfterHttpRefresh(Observable observable, Object result) throws Exception {
        return Observable.just(result);
    }

    public static Object resubscribeAfterTokenRefresh(Observable observable, Object result) throws Exception {
        return Observable.just(result);
    }

    /**
     * Only two cases lead to a retry: an HttpException with code 401, or an IOException whose
     * message equals one of the two token texts. Both call TokenService.refreshToken, and its
     * items become retry signals. Any other error, say a 500 HttpException or a plain IOException,
     * is returned through Observable.error, which makes retryWhen end the stream with that error.
     */
    public static ObservableSource handleRetryError(Context context, final Observable observable, Throwable throwable) throws Exception {
        Observable refreshToken;
        Function retryFunction;
        if (throwable instanceof HttpException) {
            if (((HttpException) throwable).code() != 401) {
                return Observable.error(throwable);
            }
            refreshToken = TokenService.refreshToken(context);
            retryFunction = result -> RxTools.resubscribeAfterHttpRefresh(observable, result);
        } else {
            if (!(throwable instanceof IOException)) {
                Log.d("TEST-", "RxTools handling error:  " + throwable.toString());
                return Observable.error(throwable);
            }
            // getMessage() may be null here, so it is compared against the expected texts.
            if (!"JWT_TOKEN_NULL".equals(throwable.getMessage()) && !"Wrong token, Unauthorized!".equals(throwable.getMessage())) {
                return Observable.error(throwable);
            }
            refreshToken = TokenService.refreshToken(context);
            retryFunction = result -> RxTools.resubscribeAfterTokenRefresh(observable, result);
        }
        // flatMap turns every item the refresh emits into one retry signal; if the refresh fails,
        // its error ends the request stream.
        return refreshToken.flatMap(retryFunction);
    }

    /**
     * flatMap over the error stream handles each failure on its own, so a later auth failure after
     * a retry triggers another refresh.
     */
    public static ObservableSource refreshTokenOnRetry(final Context context, final Observable observable, Observable errors) throws Exception {
        return errors.flatMap((Function<Throwable, ObservableSource>) throwable -> RxTools.handleRetryError(context, observable, throwable));
    }

    public static ObservableSource retryOnAuthError(final Context context, final Observable observable) {
        return observable.doOnError((Consumer<Throwable>) throwable -> RxTools.checkRetriableError(throwable))
                .retryWhen(errors -> RxTools.refreshTokenOnRetry(context, observable, (Observable) errors));
    }

    public static <T> ObservableTransformer<T, T> authenticatedRequest(final AppContainer appContainer, final LifecycleProvider lifecycleProvider, final Context context) {
        return observable -> RxTools.applyAuthenticatedTransform(appContainer, observable);
    }

    public static ObservableSource applyAuthenticatedTransform(AppContainer appContainer, Observable observable) {
        // doOnSubscribe sits below subscribeOn, and subscribeOn signals onSubscribe on the
        // subscribing thread before scheduling, so the Disposable is registered at subscribe time
        // on the caller's thread.
        return observable.compose(ioMainSchedulers()).compose(bindDisposables(appContainer));
    }

    /**
     * doOnTerminate hides the indicator on onComplete or onError but not when the subscription is
     * disposed; attachSubscribeHook is what shows it.
     */
    public static <T> ObservableTransformer<T, T> finishOnTerminate(final LifecycleProvider lifecycleProvider) {
        return observable -> RxTools.attachTerminateAction(lifecycleProvider, observable);
    }

    public static void onTerminateAction(LifecycleProvider lifecycleProvider) throws Exception {
        lifecycleProvider.hideLoadingIndicator();
    }

    public static ObservableSource attachTerminateAction(final LifecycleProvider lifecycleProvider, Observable observable) {
        return observable.doOnTerminate(() -> RxTools.onTerminateAction(lifecycleProvider));
    }

    public static ObservableSource sendFcmTokenToServer(final AppContainer appContainer, final String accountId, final String fcmToken) throws Exception {
        AppLogger.logEvent(LOG_TAG, "Passing firebase token to send: " + fcmToken);
        // The token is stored in app state before the upload, so it stays stored even if sending
        // fails.
        storeFcmToken(appContainer, fcmToken);
        return appContainer.getNetworkManager().getFirstResponderApi().sendFirebaseTokenToServer(accountId, fcmToken).compose(ioMainSchedulers());
    }

    public static Observable fetchAndSendFcmToken(final AppContainer appContainer, final String accountId) {
        // The upload starts only after the token Single succeeds; a token Error skips it and
        // reaches the subscriber.
        return fetchFcmToken().toObservable().flatMap(fcmToken -> RxTools.sendFcmTokenToServer(appContainer, accountId, fcmToken));
    }

    public static void storeFcmToken(AppContainer appContainer, String fcmToken) {
        appContainer.getAppState().account.setFirebaseToken(fcmToken);
    }

    public static void onSubscribeAction(LifecycleProvider lifecycleProvider, Object disposable) throws Exception {
        lifecycleProvider.showLoadingIndicator();
    }

    public static ObservableSource attachSubscribeAction(final LifecycleProvider lifecycleProvider, Observable observable) {
        return observable.doOnSubscribe(disposable -> RxTools.onSubscribeAction(lifecycleProvider, disposable));
    }

    /**
     * Shows the loading indicator when subscribed; finishOnTerminate hides it again.
     */
    public static <T> ObservableTransformer<T, T> attachSubscribeHook(final LifecycleProvider lifecycleProvider) {
        return observable -> RxTools.attachSubscribeAction(lifecycleProvider, observable);
    }

    /**
     * The activity must be a FragmentActivity because of the cast, and the int is the string
     * resource id read back by ProgressDialogFragment. The field is set before show so
     * dismissProgressDialog can find the fragment; a new call replaces the reference to any dialog
     * still shown.
     */
    public static void showProgressDialog(Activity activity, int i) {
        Bundle bundle = new Bundle();
        bundle.putInt("message_res", i);
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        progressDialog = progressDialogFragment;
        progressDialogFragment.setArguments(bundle);
        progressDialog.setCancelable(true);
        progressDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "progressdialog");
    }

    /**
     * Indicator names; createProgressDialog reads only the array's length.
     */
    public static final String[] INDICATOR_NAMES = {"BallPulseIndicator", "BallGridPulseIndicator", "BallClipRotateIndicator", "BallClipRotatePulseIndicator", "SquareSpinIndicator", "BallClipRotateMultipleIndicator", "BallPulseRiseIndicator", "BallRotateIndicator", "CubeTransitionIndicator", "BallZigZagIndicator", "BallZigZagDeflectIndicator", "BallTrianglePathIndicator", "BallScaleIndicator", "LineScaleIndicator", "LineScalePartyIndicator", "BallScaleMultipleIndicator", "BallPulseSyncIndicator", "BallBeatIndicator", "LineScalePulseOutIndicator", "LineScalePulseOutRapidIndicator", "BallScaleRippleIndicator", "BallScaleRippleMultipleIndicator", "BallSpinFadeLoaderIndicator", "LineSpinFadeLoaderIndicator", "TriangleSkewSpinIndicator", "PacmanIndicator", "BallGridBeatIndicator", "SemiCircleSpinIndicator", "com.wang.avi.sample.MyCustomIndicator"};
}
