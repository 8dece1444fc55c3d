/*
 * Retrofit declaration of the form-encoded POST to services/signin; the four arguments become form
 * fields, and the reply is parsed straight into Data and emitted as an Observable.
 */
package com.galranix.cardiac.core.network.api.login.model;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface LoginService {

    @FormUrlEncoded
    @POST("services/signin")
    Observable<Data> login(
            @Field("apiKey") String apiKey,
            @Field("apiPwd") String apiPwd,
            @Field("username") String username,
            @Field("password") String password
    );
}
