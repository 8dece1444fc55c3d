/*
 * Shows the partner name and logo for an AED in a form field. setValue builds a label from a
 * string resource plus "PARTNER_NAME" and passes "PARTNER_LOGO" as a file name to
 * setupPartnerLogo. That file name is resolved under the app's external Pictures directory, and a
 * name that escapes that directory is rejected. An existing file is shown after a 500 ms delay and
 * can be tapped to open full screen. Otherwise the file is downloaded through the AppContainer's
 * file service on I/O schedulers, and when progress reaches 100 it is loaded into the logo view
 * after the same delay.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.partner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import java.io.File;
import java.io.IOException;

import unnamed.AppContainer;
import unnamed.FieldValidator;
import unnamed.FragmentUtils;
import unnamed.FullScreenImage;
import com.squareup.picasso.Picasso;
import unnamed.RxTools;
import unnamed.StorageUtils;
import unnamed.ServerUrls;

public class AedPartner extends FieldWidget {

    public LinearLayout layout;
    public TextView nameView;
    public ImageView logoView;
    /**
     * Only the AppContainer constructor sets this. The download branch of setupPartnerLogo
     * dereferences it, so widgets built through the other constructors need the logo file to
     * already exist.
     */
    public AppContainer apiClient;

    public AedPartner(Context context) {
        super(context);
        initView(context);
    }

    public AedPartner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AedPartner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AedPartner(Context context, AppContainer apiClient) {
        super(context);
        initView(context);
        this.apiClient = apiClient;
    }

    // ----------------------------------------
    // FieldWidget implementation
    // ----------------------------------------

    @Override
    public Bundle getValue() {
        return this.value;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void setValidator(FieldValidator validator) {
        // Do nothing
    }

    @Override
    public void reset() {
        // Do nothing
    }

    @Override
    public void setValue(Bundle value) {
        if (value != null) {
            // Replaces the stored value with an empty bundle, so getValue returns no partner keys
            // after this call.
            this.value = new Bundle();

            FragmentUtils.logBundle(value, "TEST_PARTNER");

            // A missing key falls back to "TEST", so the label and logo lookup always receive a
            // non-null string.
            String name = value.getString("PARTNER_NAME", "TEST");

            String partner = getContext().getString(R.string.aed_partner_text) + " " + name;
            nameView.setText(partner);

            String logo = value.getString("PARTNER_LOGO", "TEST");
            setupPartnerLogo(logo);
        }
    }


    // ----------------------------------------
    // Methods
    // ----------------------------------------

    public void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.frag_aed_detail_partner, this);
        this.layout = findViewById(R.id.mainLayout);
        this.logoView = this.layout.findViewById(R.id.partnerLogo);
        this.nameView = this.layout.findViewById(R.id.partnerName);
    }

    private void setupPartnerLogo(String url) {

        File dir = this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The name is appended as a path segment, so separators or ".." in it could point outside
        // dir. The check below handles that.
        final File myFile = new File(dir.getAbsolutePath() + File.separator + url);

        if (!isInsideDirectory(dir, myFile)) {
            Log.d("TEST_PREVIEW", "Invalid logo file name: " + url);
            return;
        }

        Log.d("TEST_PREVIEW", "Searching file: " + dir.getAbsolutePath() + File.separator + url);

        if (myFile.exists()) {

            Log.d("TEST_PREVIEW", "myFile.exists()");
            // The no-argument Handler posts to the calling thread's Looper, so showLogo runs on
            // the same thread after 500 ms.
            new Handler().postDelayed(() -> {
                showLogo(myFile);
            }, 500);

        } else {

            Log.d("TEST_PREVIEW", "myFile don't exists()");

            File path = StorageUtils.getPictureFile(this.context, url);
            String urlDownload = ServerUrls.primaryBaseUrl + "app/core/aed/filePartner/" + url;
            // RxTools.ioMainSchedulers is applied so the download runs off the calling thread and
            // results come back on the main thread. Each emitted value is a progress number, and
            // errors only reach logError.
            this.apiClient.getRepository().getFileService().downloadFile(path, urlDownload, false)
                    .compose(RxTools.ioMainSchedulers())
                    .subscribe(progress -> onDownloadProgress(path, progress), throwable -> logError(throwable));

        }

    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. Example: with base
     * /data/Pictures, "logo.png" gives /data/Pictures/logo.png and passes, while "../x.png" gives
     * /data/x.png and fails. Adding the separator keeps a sibling such as /data/PicturesOld from
     * matching. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void onDownloadProgress(File path, Integer progress) throws Exception {
        // Only the emission of exactly 100 triggers the load. Earlier values, or a stream that
        // never reaches 100, leave the logo empty.
        if (progress == 100) {
            new Handler().postDelayed(() -> {
                loadLogo(path);
            }, 500);
        }
    }

    public static void logError(Throwable e) throws Exception {
        e.printStackTrace();
        Log.d("TEST_PREVIEW", "Err downloading: " + e.toString());
    }

    private void loadLogo(File myFile) {
        String pathFile = myFile.getAbsolutePath();
        File imgFile = new File(pathFile);

        Log.d("TEST_PREVIEW","mImageView: " + pathFile);

        this.logoView.invalidate();
        // RGB_565 drops alpha to halve the bitmap's memory. fit() scales the decode to the view's
        // measured size, and centerCrop fills the view.
        Picasso.get().load(imgFile).config(Bitmap.Config.RGB_565)
                .fit().centerCrop().into(logoView);
    }

    private void showLogo(File myFile) {
        String pathFile = myFile.getAbsolutePath();
        File imgFile = new File(pathFile);

        Log.d("TEST_PREVIEW","mImageView: " + pathFile);

        this.logoView.invalidate();
        Picasso.get().load(imgFile).config(Bitmap.Config.RGB_565)
                .fit().centerCrop().into(logoView);

        // Only logos that already existed locally get the full-screen tap handler. loadLogo, used
        // after a download, does not set one.
        this.logoView.setOnClickListener(view -> openLogo(pathFile, view));

    }

    private void openLogo(String path, View view) {
        FullScreenImage.show(this.context, path);
    }
}
