package com.galranix.cardiac.core.network.api.training;

import com.galranix.cardiac.core.network.api.training.model.TrainingResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import unnamed.pp1;

public interface TrainingService {
    
    /**
     * Lists training centres around the given point, sent as the lat and lon query values.
     */
    @GET("app/core/trainingCenter/aroundMe")
    pp1<TrainingResponse> aroundMe(
            @Query("lat") double latitude,
            @Query("lon") double longitude
    );
}
