/*
 * Retrofit declaration of a GET to the Google Distance Matrix JSON endpoint; each argument becomes
 * one query-string entry, and the reply is parsed into DistanceResponse and delivered as an RxJava
 * Observable.
 */
package com.galranix.cardiac.core.network.api.google;

import com.galranix.cardiac.core.network.api.google.model.DistanceResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;

public interface GoogleService {

    @GET("maps/api/distancematrix/json")
    Observable<DistanceResponse> getDistanceInfoOb(
            @Query("units") String units,
            @Query("transit_mode") String transitMode,
            @Query("language") String language,
            @Query("origins") String origins,
            @Query("destinations") String destinations,
            @Query("mode") String mode,
            @Query("key") String apiKey
    );
}
