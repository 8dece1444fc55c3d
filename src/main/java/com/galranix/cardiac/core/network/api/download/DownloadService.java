package com.galranix.cardiac.core.network.api.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file (an AED picture, a partner logo) into a local file and reports the progress.
 * The files are public, so no JWT header is sent.
 */
public class DownloadService {

    public final OkHttpClient client = new OkHttpClient();

    /**
     * @param context not needed to download; RepositoryImpl, which has none, passes null
     */
    public DownloadService(Context context) {
    }

    /**
     * Emits the percentage written so far (0 to 100), then completes; 100 is always the last
     * value. A non-empty dst is kept as it is unless force is set. The work runs on the
     * subscribing thread.
     */
    public Observable<Integer> downloadFile(File dst, String url, boolean force) {
        return Observable.create(emitter -> {
            if (!force && dst.exists() && dst.length() > 0) {
                emitter.onNext(100);
                emitter.onComplete();
                return;
            }
            Request request = new Request.Builder().url(url).get().build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("Download failed: HTTP " + response.code() + " " + url);
                }
                long total = body.contentLength();
                long written = 0;
                int lastProgress = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(dst)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        written += read;
                        // Without a length the progress is unknown until the end.
                        int progress = total > 0 ? (int) Math.min(99, written * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            emitter.onNext(progress);
                        }
                    }
                } catch (IOException e) {
                    dst.delete();
                    throw e;
                }
            }
            emitter.onNext(100);
            emitter.onComplete();
        });
    }
}
