/*
 * Retrofit GET for training centres around a point; latitude and longitude are sent as the lat and
 * lon query values, and the reply arrives as a TrainingResponse Observable.
 */
package com.galranix.cardiac.core.network.api.training;

import com.galranix.cardiac.core.network.api.training.model.TrainingResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;

public interface TrainingService {
    
    @GET("app/core/trainingCenter/aroundMe")
    Observable<TrainingResponse> aroundMe(
            @Query("lat") double latitude,
            @Query("lon") double longitude
    );
}
