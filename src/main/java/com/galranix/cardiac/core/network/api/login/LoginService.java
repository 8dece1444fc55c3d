/*
 * Signs the stored user in and keeps the returned JWT. login reads the saved username and password
 * and calls the Retrofit sign-in endpoint through the app's network manager, passing two fixed
 * strings run through StringDecoder as the API credentials. It then moves the work onto RxTools'
 * schedulers. In flatMap, a non-null reply has its token written to the app settings before the
 * token is emitted again, so subscribers get the token only after it has been stored.
 */
package com.galranix.cardiac.core.network.api.login;

import android.content.Context;
import android.util.Log;

import com.galranix.cardiac.core.network.api.login.model.Data;

import unnamed.AppLogger;
import unnamed.AppContainer;
import unnamed.RxTools;
import unnamed.StringDecoder;
import unnamed.Utils;
import io.reactivex.Observable;

public class LoginService {

    /**
     * Returns a raw Observable, and the request runs only once a caller subscribes.
     */
    public static Observable login(Context context) {
        String login = Utils.getUsername();
        String pwd = Utils.getPassword();
        AppContainer app = (AppContainer) context.getApplicationContext();

        return app.getNetworkManager().getLoginService().login(
                StringDecoder.decode("YWNjQXBwU3RheWluZ0FsaXZlQW5kcm9pZA=="),
                StringDecoder.decode("ODdkS3hOIURifU01e0JlLmdn"),
                login,
                pwd
        ).compose(RxTools.applySchedulers()).flatMap((Data response) -> {
            AppLogger.log("NetworkManager>getJWTHttpClient/before saving token inside flat Map LoginService ", true);
            Log.d("TEST-RX", "before saving token inside flat Map LoginService");
            if (response != null) {
                String token = response.getToken();
                Log.d("TEST-RX", "saving token");
                app.getAppState().settings.setJwtToken(token);
                return Observable.just(token).compose(RxTools.applySchedulers());
            }
            AppLogger.log("NetworkManager>getJWTHttpClient/LoginServiceError: server response is null", true);
            Log.d("TEST-RX", "LoginServiceError: server response is null");
            return null;
        });
    }
}
