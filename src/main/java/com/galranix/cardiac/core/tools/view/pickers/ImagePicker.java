/*
 * Form field that shows a picture taken with the camera, picked from the gallery or downloaded
 * from a URL, and reports the picture's file path as its value. A click on the widget or on any
 * click target asks for storage permission, then opens an options dialog. onOptionSelected maps
 * the tapped index back to a label, and camera and gallery results arrive through Rx
 * activity-result streams and end in loadImage. A remote download starts from bindErrorHandler,
 * posts progress to the main thread through mainHandler, and shows the file in uploadedImageView.
 * imagePath is the shared state read by getValue, isValid and the dialog, and all subscriptions
 * collect in disposables until disposeSubscriptions.
 */
package com.galranix.cardiac.core.tools.view.pickers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import java.io.File;
import java.net.SocketTimeoutException;

import androidx.activity.result.ActivityResult;
import unnamed.ActivityResults;
import unnamed.AlertDialogBuilder;
import unnamed.AppContainer;
import unnamed.AppLogger;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import unnamed.FieldValidator;
import unnamed.FragmentUtils;
import unnamed.FullScreenImage;
import unnamed.ImageFiles;
import unnamed.ImageIntents;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import unnamed.ImageTransformation;
import unnamed.LifecycleProvider;
import unnamed.MarkerIcons;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import unnamed.PermissionRequester;
import unnamed.RxTools;
import unnamed.UriPathResolver;

/**
 * Form field that lets the user take or choose a picture, shows it and
 * can download a remote image into it.
 */
public class ImagePicker extends FieldWidget {
  /**
   * When true, bindErrorHandler downloads remoteUrl as soon as it is called.
   */
  public boolean remoteImage;
  public String remoteUrl;
    /**
     * Receives the text from getErrorMessage when a download fails; showErrorMessage calls it
     * without a null check.
     */
    public LifecycleProvider errorHandler;
    public UpdateListener updateListener;
    public ImageView imageView;
    /**
     * Holds downloaded pictures; a successful loadImage hides it again in favour of imageView.
     */
    public ImageView uploadedImageView;
    /**
     * The field's only value: an absolute file path, or null when there is no picture.
     */
    public String imagePath;
    public RemoveListener removeListener;
    public AppContainer appComponent;
    /**
     * Bundle key used by getValue and setValue; while it is null, setValue does nothing.
     */
    public String resultKey;
    public Fragment fragment;
    public DonutProgress progressView;
    public TextView errorText;
    public String requiredMessage;
    public String pictureRequiredMessage;
    public boolean required;
    /**
     * Passed as the force flag to the file service when bindErrorHandler starts a download.
     */
    public boolean forceRefresh;
    /**
     * Holds every Rx subscription; once disposed, RxJava disposes anything added afterwards at
     * once, so later picks and downloads do nothing.
     */
    public CompositeDisposable disposables;
    /**
     * Picks the dialog variant: a picture on a non-editable field opens straight to full screen.
     */
    public boolean editable;
    /**
     * Bound to the main looper; download progress arrives in doOnNext, which sits before the
     * scheduler switch and may run off the main thread.
     */
    public Handler mainHandler;

    /**
     * View.inflate with this as parent returns this, so root is the widget itself and hiding root
     * hides the whole field.
     */
    public LinearLayout root;

    // Optionsmenu labels
    public String chooseLabel;
    /**
     * onOptionSelected identifies the tapped item by comparing these strings, so the labels must
     * all differ.
     */
    public String takePhotoLabel;
    public String cancelLabel;
    public String fullScreenLabel;
    public String deleteLabel;


    /**
     * Every constructor runs initView, which casts the context to Activity; any other context
     * throws ClassCastException.
     */
    public ImagePicker(Context context) {
        super(context);
        initView(context);
    }

    public ImagePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImagePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Final step of a download: it stores the downloaded file as imagePath and draws it cropped
     * into uploadedImageView with the circle border. Unlike loadImage, it neither shows imageView
     * again nor calls updateListener.
     */
    private void showPicture(final File file) {
        progressView.setVisibility(GONE);
        imagePath = file.getAbsolutePath();
        File mImage = new File(imagePath);
        Log.d("TEST_IMAGE", "mImageView: " + imagePath);
        Picasso.get().load(mImage)
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerCrop()
                .transform(new ImageTransformation())
                .into(uploadedImageView);
        uploadedImageView.setBackground(MarkerIcons.getDrawable2(context, R.drawable.border_circle));
        root.setClickable(true);
    }

    /**
     * Shows progress state of view in main thread
     */
    private void showProgressState() {
        imageView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        progressView.setProgress(0);
        root.setClickable(false);
    }

    /**
     * Change result key
     */
    @Override
    public void setResultKey(String resultKey) {
        this.resultKey = resultKey;
    }

    @Override
    public String getResultKey() {
        return resultKey;
    }

    /**
     * Ignored; isValid checks only the required flag.
     */
    @Override
    public void setValidator(FieldValidator validator) {
    }

    /**
     * Returns the image path stored under the result key
     */
    @Override
    public Bundle getValue() {
        // The value may be null under resultKey when no picture is set.
        Bundle result = new Bundle();
        result.putString(resultKey, imagePath);
        return result;
    }

    /**
     * Restore last state saved
     *
     * @param bundle Contains the most recently supplied data
     */
    @Override
    public void setValue(final Bundle bundle) {
        // The bundle must be non-null once a key is set; loadImage also triggers updateListener.
        if (resultKey != null) {
            imagePath = bundle.getString(resultKey);
            if (imagePath != null) {
                loadImage();
            }
        }
    }

    /**
     * Makes the field clickable
     */
    @Override
    public void enable() {
        setClickable(true);
        editable = true;
    }

    /**
     * Makes the picture read-only
     */
    @Override
    public void disable() {
        // Leaves the widget clickable; with a picture present a click then shows it full screen
        // instead of the options.
        editable = false;
    }

    /**
     * Nothing to reset
     */
    @Override
    public void reset() {

    }

    /**
     * Get an instance of field view
     */
    public View getView() {
        return root;
    }

    /**
     * Shows the loading dialog while the camera activity is pending; the disposable argument is
     * not read, and doOnTerminate and doOnError each dismiss it.
     */
    private void showLoadingDialog(Disposable disposable) throws Exception {
        RxTools.showProgressDialog(activity, R.string.loading);
    }

    public static void hideLoadingDialog() throws Exception {
        RxTools.dismissProgressDialog();
    }

    public static void hideLoadingOnError(Throwable throwable) throws Exception {
        RxTools.dismissProgressDialog();
    }

    /**
     * The camera writes into captureFile, so only the result code is checked and the returned
     * intent is ignored.
     */
    private void onCaptureResult(File captureFile, ActivityResult result) throws Exception {
        if (result.getResultCode() == Activity.RESULT_OK) {
            imagePath = captureFile.getAbsolutePath();
            loadImage();
        } else {
            AlertDialogBuilder.showMessage("Error capturing picture", "ERR", Color.RED, root);
        }
    }

    public static void logCaptureError(Throwable throwable) throws Exception {
        Log.d("TEST", "Error taking pic");
    }

  /**
   * Launches the camera once the permissions are granted
   */
  private void launchCamera(File captureFile, Boolean accepted) throws Exception {
        // The capture intent gets a provider authority built from the package name plus
        // ".fileprovider"; it must match the app's declared FileProvider.
        if (accepted) {
            Intent captureIntent = ImageIntents.createCaptureIntent(activity, captureFile, activity.getPackageName() + ".fileprovider");
            disposables.add(ActivityResults.from(activity).start(captureIntent)
                    .doOnSubscribe(disposable -> showLoadingDialog(disposable))
                    .doOnTerminate(() -> hideLoadingDialog())
                    .doOnError(throwable -> hideLoadingOnError(throwable))
                    .subscribe(result -> onCaptureResult(captureFile, result), throwable -> logCaptureError(throwable)));
        } else {
            FragmentUtils.showMessage(context, context.getString(R.string.base_permissions_required_error));
        }
    }

    public static void logCameraPermissionError(Throwable throwable) throws Exception {
        Log.d("TEST-PERM", "selectImage aquiring perms error: " + throwable.toString());
    }

    /**
     * Static accessors that loadImage's Picasso callback uses to reach both image views.
     */
    public static ImageView primaryImageOf(ImagePicker picker) {
        return picker.imageView;
    }

    public static ImageView secondaryImageOf(ImagePicker picker) {
        return picker.uploadedImageView;
    }

  public interface UpdateListener {
    void onUpdate();
  }

  public interface RemoveListener {
        void onRemove();
    }


    /**
     * Sets a listener which will be called after the image is updated
     */
    public ImagePicker setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
        return this;
    }

    /**
     * Sets a listener which will be called when the picture is deleted
     */
    public ImagePicker setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
        return this;
    }

    /**
     * Restores the saved state when requested
     */
    public ImagePicker restoreIfRequested(boolean restore, Bundle bundle) {
        // Lets callers chain a restore only when their saved state exists.
        if (restore) {
            setValue(bundle);
        }
        return this;
    }

    public ImagePicker setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public ImagePicker setRequiredMessage(String requiredMessage) {
        this.requiredMessage = requiredMessage;
        return this;
    }

    public ImagePicker setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    @Override
    public boolean isValid() {
        // Example: required with no picture shows requiredMessage and returns false; a field that
        // is not required always passes and hides any earlier error.
        if (imagePath == null && required){
            showError(requiredMessage);
            return  false;
        } else {
            hideError();
            return true;
        }
    }

    /**
     *
     * @param activity Reference to Activity this view is attached to.
     */
    public ImagePicker attachActivity(Activity activity) {
        return (ImagePicker) super.bindActivity(activity);
    }

    /**
     *
     * @param fragment Reference to Fragment this view is attached to.
     */
    public ImagePicker attachFragment(Fragment fragment) {
        return (ImagePicker) super.bindFragment(fragment);
    }

    /**
     * Releases all subscriptions
     */
    public void disposeSubscriptions() {
        // After this the picker cannot start new permission, camera, gallery or download work,
        // since disposables is not recreated.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * Add to the collection a click listener for trigger open chooser event.
     *
     * @param views View(s) that will trigger an open chooser event
     */
    public ImagePicker setClickTargets(View[] views) {
        // Each target opens the same chooser as a click on the widget itself.
        for (View view : views) {
            view.setOnClickListener(v -> onContainerClick(v));
        }
        return this;
    }

    /**
     * Delegates to the base class's withResultKey and casts the result back for chaining.
     */
    public ImagePicker withLabel(String label) {
        return (ImagePicker) super.withResultKey(label);
    }

    /** Shows the picture square, size pixels wide and high (the frame holding both images). */
    public ImagePicker setImageSize(int size) {
        ((View) imageView.getParent()).setLayoutParams(new LinearLayout.LayoutParams(size, size));
        return this;
    }

    public ImagePicker withMinimumHeight(int mMinHeight) {
        root.setMinimumHeight(mMinHeight);
        return this;
    }

    public boolean isRemoteImage() {
        return remoteImage;
    }

    /**
     * Only stores the flag and URL; the download begins in bindErrorHandler.
     */
    public ImagePicker setRemoteImage(boolean remoteImage, String path) {
        this.remoteImage = remoteImage;
        this.remoteUrl = path;
        return this;
    }

    /**
     * Download  remote image
     *
     * @param url Absolute path of the image
     */
    public void downloadImage(String url){
        // Non-forced download: the service's force flag is false.
        downloadRemoteImage(url, false);
    }

    public final void showErrorMessage(Throwable throwable){
        // Besides reporting the error, it posts the switch back to the image state so the progress
        // ring does not stay up.
        String error = getErrorMessage(throwable);
        errorHandler.showError(error);
        showImageOnMain();
    }

    public final String getErrorMessage(Throwable throwable){
        // Maps failures to strings. RetryableException gives bsregister_justif_error and
        // UnauthorizedException gives network_not_available; expired tokens, socket timeouts and
        // anything else keep alert_unknown_error.
        String error = context.getString(R.string.alert_unknown_error);
        if(throwable instanceof RxTools.RetryableException){
            error = context.getString(R.string.bsregister_justif_error);
        } else if (throwable instanceof RxTools.ExpiredTokenException) {
            // Keeps the generic error message
        } else if (throwable instanceof SocketTimeoutException) {
            // Keeps the generic error message
        } else if (throwable instanceof RxTools.UnauthorizedException) {
            error = context.getString(R.string.network_not_available);
        }
        return error;
    }

    /**
     * Loaded once from initView; the full-screen label is a fixed English string, not a resource.
     */
    public final void loadLabels(){
        Resources res =  context.getResources();
        takePhotoLabel = res.getString(R.string.take_a_new_photo);
        chooseLabel = res.getString(R.string.choose_photo_from_library);
        cancelLabel = res.getString(R.string.cancel);
        pictureRequiredMessage = res.getString(R.string.choose_picture_required);
        fullScreenLabel = "Full screen";
        deleteLabel = res.getString(R.string.delete_picture);
    }

    /**
     * Resets state, inflates the layout, finds the child views, then wires the click listener and
     * labels. findViewById only works after the inflate call.
     */
    public void initView(Context context) {
        this.context = context;
        editable = true;
        imagePath = null;
        resultKey = null;
        mainHandler = new Handler(Looper.getMainLooper());
        required = false;
        updateListener = null;
        removeListener = null;
        // The application object must implement AppContainer or this cast throws.
        appComponent = (AppContainer) ((Activity) context).getApplication();
        remoteImage = false;

        root = (LinearLayout) View.inflate(getContext(), R.layout.widget_image_picker, this);

        progressView = root.findViewById(R.id.donut_progress);
        imageView = root.findViewById(R.id.image);
        uploadedImageView = root.findViewById(R.id.image_uploaded);
        errorText = root.findViewById(R.id.textError);

        setOnClickListener(v -> onImageClick(v));

        loadLabels();

        disposables = new CompositeDisposable();
    }

    /**
     * Opens the picture chooser when a click target is clicked
     *
     * @param v Clicked view
     */
    private void onContainerClick(View v) {
        openPictureChooser();
    }

    public final void openPictureChooser() {
        new PermissionRequester();
        // Storage permission gates the whole chooser, even for the camera path, which asks for
        // camera permission later.
        disposables.add(PermissionRequester.requestStoragePermissions((Activity) context).subscribe(permissionGranted -> showPictureOptions(permissionGranted), error -> logGalleryPermissionError(error)));
    }

    /**
     * Opens the picture chooser when this view is clicked
     *
     * @param v Clicked view
     */
    private void onImageClick(View v) {
        openPictureChooser();
    }

    public static void logGalleryPermissionError(Throwable throwable) throws Exception {
        Log.d("TEST-PERM", "selectImage aquiring perms error: " + throwable.toString());
    }

    /**
     * With no picture, or an editable one, the options dialog opens; a picture on a read-only
     * field goes straight to full screen. A refused permission shows the permissions error.
     */
    private void showPictureOptions(Boolean accepted) throws Exception {
        if (accepted) {
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onOptionSelected(dialog, which);
                }
            };
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            if (imagePath == null || editable) {
                // onOptionSelected decodes the tapped index against fixed label arrays, so the
                // item order shown here must match them.
                builder.showImageOptions(listener, imagePath, editable);
            }else {
                FullScreenImage.show(context,imagePath);
            }
        } else {
            FragmentUtils.showMessage(context, context.getString(R.string.base_permissions_required_error));
        }
    }

    /**
     * Needs the activity field set, through setActivity for example, before use; the loading
     * dialog wraps the gallery activity.
     */
    public final void openGallery() {
        Intent intent = ImageIntents.createGalleryIntent();
        disposables.add(ActivityResults.from(activity).start(intent)
                .doOnSubscribe(disposable -> showGalleryLoading(disposable))
                .doOnTerminate(() -> hideGalleryLoading())
                .doOnError(throwable -> hideGalleryLoadingOnError(throwable))
                .subscribe(result -> onGalleryResult(result), throwable -> logGalleryIntentError(throwable)));
    }

    private void showGalleryLoading(Disposable disposable) throws Exception {
        RxTools.showProgressDialog(activity, R.string.loading);
    }

    public static void hideGalleryLoading() throws Exception {
        RxTools.dismissProgressDialog();
    }

    public static void hideGalleryLoadingOnError(Throwable throwable) throws Exception {
        RxTools.dismissProgressDialog();
    }

    /**
     * Any result other than RESULT_OK, including the user backing out, shows the red error
     * message.
     */
    private void onGalleryResult(ActivityResult result) throws Exception {
        if (result.getResultCode() == Activity.RESULT_OK){
            handleGalleryResult(result.getData());
        } else {
            AlertDialogBuilder.showMessage("Error choosing picture from gallery", "ERR", Color.RED, root);
        }
    }

    public static void logGalleryIntentError(Throwable throwable) throws Exception {
        Log.d("IMG_BUG", "Error gallery Intent: " + throwable.toString());
    }

    /**
     * Null data is ignored. The content Uri is resolved to a file path, and if that path is null
     * loadImage draws nothing but still notifies updateListener.
     */
    public final void handleGalleryResult(Intent data) {
        if (data != null) {
            Uri imageUri = data.getData();
            Log.d("IMG_BUG", "mImagePath getAbsolutePath : " + imageUri);
            imagePath = UriPathResolver.getPath(context, imageUri);
            loadImage();
        }
    }

    /**
     * Shows the ring, downloads into a new image file and emits progress percentages. Example:
     * emissions 0, 40 and 100 set the ring to 0, 40 and 100, and about 500 ms after the 100 the
     * file appears.
     */
    public void downloadRemoteImage(String url, boolean force) {
        showProgressOnMain();
        final File dstFile = ImageFiles.createImageFile(activity);
        disposables.add(appComponent.getRepository().getFileService().downloadFile(dstFile, url, force)
                .doOnNext(integer -> onDownloadProgress(dstFile, integer))
                .compose(RxTools.ioMainSchedulers())
                .subscribe(integer -> onDownloadNext(integer), throwable -> onDownloadError(throwable)));
    }

    /**
     * Handles download progress update
     *
     * @param integer Progress
     */
    private void onDownloadProgress(File file, Integer integer) throws Exception {
        setDownloadProgress(integer);
        // The picture appears only when exactly 100 is emitted; if it never is, the ring stays
        // visible.
        if (integer == 100) {
            setupDownloadEnd(file);
        }
    }

    /**
     * Progress is handled in onDownloadProgress
     *
     * @param integer Progress
     */
    public static void onDownloadNext(Integer integer) throws Exception {

    }

    /**
     * Handles download error
     *
     * @param throwable Error cause
     */
    private void onDownloadError(Throwable throwable) throws Exception {
        showErrorMessage(throwable);
    }

    private void setDownloadProgress(int progress) {
        // Posted to the main looper because this runs in doOnNext, which may be off the main
        // thread.
        mainHandler.post(() ->setProgressValue(progress));
    }

    private void setupDownloadEnd(File dstFile) {
        // Delays the swap so the full ring stays visible for half a second before the picture
        // replaces it.
        mainHandler.postDelayed(() -> showPicture(dstFile), 500);
    }

    /**
     * Loads the image at imagePath into the image view
     */
    public final void loadImage() {
        // Draws imagePath into imageView at 400×400, skipping Picasso's memory and network caches
        // so a file rewritten at the same path is read again. updateListener fires right away,
        // before Picasso finishes and even when imagePath is null.
        File mImage = imagePath != null ? new File(imagePath) : null;
        AppLogger.logEvent("TEST_IMG","updateImage ");
        if (imagePath != null) {
            hideError();
            AppLogger.logEvent("TEST_IMG","mImagePath not null ");
            Picasso.get().load(mImage)
                    .resize(400, 400)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .transform(new ImageTransformation())
                    .into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    AppLogger.logEvent("TEST_IMG","updateImage onSuccess ");

                    primaryImageOf(ImagePicker.this).setVisibility(VISIBLE);
                    secondaryImageOf(ImagePicker.this).setVisibility(GONE);
                    // Clears the primary-colour tint that delete puts on the add icon.
                    primaryImageOf(ImagePicker.this).setColorFilter(0);
                }
                @Override
                public void onError(Exception e) {
                    AppLogger.logEvent("TEST_IMG","onError called ");
                    AppLogger.logEvent("TEST-PI", "onError called: " + e.toString());

                }
            });
        }
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    /**
     * Shows an imageView on main thread instead of progress bar
     */
    public final void showImageOnMain() {
        // Reverses showProgressOnMain: the image comes back, the ring resets to 0, and clicks work
        // again.
        mainHandler.post(() -> showImageState());
    }

    /**
     * Shows image state of view in main thread
     */
    private void showImageState() {
        imageView.setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
        progressView.setProgress(0);
        root.setClickable(true);
    }

    /**
     * Shows progress bar on main thread instead of image
     */
    public final void showProgressOnMain() {
        mainHandler.post(() -> showProgressState());
    }

    private void setProgressValue(int progress){
        progressView.setProgress(progress);
    }

    /**
     * Get image path
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * Let set external ImageView, so, the picker will not show
     */
    public ImagePicker setImageView(ImageView imageView){
        // root is this widget, so the whole picker is hidden and later loads draw into the
        // supplied view.
        root.setVisibility(GONE);
        this.imageView = imageView;
        return this;
    }

    /**
     * Only makes the field read-only; the picture and the value stay.
     */
    public ImagePicker resetState() {
        disable();
        return this;
    }

    public void hideError(){
        errorText.setVisibility(GONE);
    }

    /**
     * Must come after setRemoteImage and setForceRefresh, since it starts the download right away.
     * The handler is stored first so download errors can reach it.
     */
    public ImagePicker bindErrorHandler(LifecycleProvider provider){
        errorHandler = provider;
        if(remoteImage){
            if(forceRefresh){
                downloadRemoteImage(remoteUrl,true);
            }else{
                downloadImage(remoteUrl);
            }
        }
        return this;
    }

    /**
     * Let get the imageView
     */
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * A null file shows the capture error instead of asking for camera permission.
     */
    public final void requestCameraCapture(File imageFile) {
        if (imageFile != null) {
            new PermissionRequester();
            disposables.add(PermissionRequester.requestCameraPermissions(activity).subscribe(accepted -> launchCamera(imageFile, accepted), e -> logCameraPermissionError(e)));
        } else {
            AlertDialogBuilder.showMessage("Error capturing picture", "ERR", Color.RED, root);
        }
    }

    public void showError(String message) {
        errorText.setVisibility(VISIBLE);
        errorText.setText(message);
    }

    /**
     * Rebuilds the label list the dialog showed and reads the tapped item by index. Example: with
     * no picture, which = 1 selects chooseLabel and opens the gallery; on an editable field with a
     * picture, which = 3 is delete.
     */
    private void onOptionSelected(DialogInterface dialog, int which) {
        File imageFile;
        if (imagePath == null) {
            CharSequence options[] = new CharSequence[]{takePhotoLabel, chooseLabel, cancelLabel};
            // The labels are Strings, so this cast holds for every entry.
            String selectedItem = (String) options[which];
            if (selectedItem.equals(takePhotoLabel)) {
                imageFile = ImageFiles.createImageFile(activity);
                requestCameraCapture(imageFile);
            } else if (selectedItem.equals(chooseLabel)) {
                openGallery();
            } else if (selectedItem.equals(cancelLabel)) {
                dialog.dismiss();
            }
        } else {
            if (imagePath != null && !editable) {
                CharSequence options[] = new CharSequence[]{fullScreenLabel,cancelLabel};
                String selectedItem = (String) options[which];
                if (selectedItem.equals(fullScreenLabel)) {
                    FullScreenImage.show(context,imagePath);
                } else if (selectedItem.equals(cancelLabel)) {
                    dialog.dismiss();
                }
            } else {
                CharSequence options[] = new CharSequence[]{takePhotoLabel, chooseLabel,fullScreenLabel,deleteLabel ,cancelLabel};
                String selectedItem = (String) options[which];
                if (selectedItem.equals(takePhotoLabel)) {
                    imageFile = ImageFiles.createImageFile(activity);
                    requestCameraCapture(imageFile);
                } else if (selectedItem.equals(chooseLabel)) {
                    openGallery();
                } else if (selectedItem.equals(fullScreenLabel)) {
                    FullScreenImage.show(context,imagePath);
                }else if (selectedItem.equals(deleteLabel)) {
                    // Deleting sets imagePath to null, which makes a required field fail
                    // isValid(). It also puts back the tinted add icon that the empty field
                    // shows.
                    imagePath = null;
                    // Clears the old bitmap before the add icon and tint go back, then tells
                    // removeListener.
                    clearImage();
                    imageView.setVisibility(VISIBLE);
                    uploadedImageView.setVisibility(GONE);
                    imageView.setImageResource(R.drawable.ic_add_white_24px);
                    imageView.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
                    Log.d("TEST_IMAGE", " REMOVE  2 mImageView: " + imagePath);
                    if(removeListener != null){
                        removeListener.onRemove();
                    }
                } else if (selectedItem.equals(cancelLabel)) {
                    dialog.dismiss();
                }
            }
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Camera, gallery and download code read this field.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clears the drawable by each of the three routes ImageView offers.
     */
    public void clearImage() {
        imageView.setImageDrawable(null);
        imageView.setImageBitmap(null);
        imageView.setImageResource(0);
    }
}
