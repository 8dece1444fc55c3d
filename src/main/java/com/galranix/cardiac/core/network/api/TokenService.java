package com.galranix.cardiac.core.network.api;

import android.content.Context;

import com.galranix.cardiac.core.network.api.login.LoginService;

import io.reactivex.Observable;

/**
 * Gets a new JWT when the stored one is missing or refused (HTTP 401). The server issues tokens
 * only at sign-in, so a refresh is a new sign-in (services/signin); the new token is stored before
 * it is emitted, so a request retried afterwards sends it.
 */
public class TokenService {

    public static Observable<String> refreshToken(Context context) {
        return LoginService.login(context);
    }
}
