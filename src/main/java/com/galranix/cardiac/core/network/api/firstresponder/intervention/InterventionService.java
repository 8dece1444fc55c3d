package com.galranix.cardiac.core.network.api.firstresponder.intervention;

import com.galranix.cardiac.core.network.api.firstresponder.intervention.model.AlertData;
import com.galranix.cardiac.core.network.api.firstresponder.intervention.model.CallRequesResponse;
import com.galranix.cardiac.core.network.api.firstresponder.intervention.model.EngageData;
import com.galranix.cardiac.core.network.api.firstresponder.intervention.model.StatusData;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import okhttp3.RequestBody;

/**
 * Retrofit endpoints of an alert's intervention, on the secondary server with the JWT header.
 * Paths follow those of FirstResponderService (app/core/firstResponder/...), relative to the base
 * URL.
 */
public interface InterventionService {

    /**
     * Logs that this responder received the alert, with its position at that time.
     */
    @FormUrlEncoded
    @POST("app/core/firstResponder/intervention/alertLog")
    Observable<StatusData> sendAlertLog(@Field("alertId") long alertId,
                                        @Field("udid") String udid,
                                        @Field("lon") String lon,
                                        @Field("lat") String lat,
                                        @Field("testMode") int testMode);

    /**
     * body is an EngagementResponse serialized as JSON (accept or refuse the alert).
     */
    @POST("app/core/firstResponder/intervention/engagement")
    Observable<EngageData> sendEngagementResponse(@Body RequestBody body);

    /**
     * Progress of an engaged responder: status 1 arrived, 2 quit, 3 on site, 4 left, 5 completed;
     * waypointSuccess 1 when the AED to fetch was found, -1 when not, null (not sent) otherwise.
     */
    @FormUrlEncoded
    @POST("app/core/firstResponder/intervention/status")
    Observable<StatusData> sendInterventionStatus(@Field("alertId") long alertId,
                                                  @Field("udid") String udid,
                                                  @Field("status") int status,
                                                  @Field("waypointSuccess") String waypointSuccess);

    /**
     * Asks the emergency service to call this responder back about the alert.
     */
    @FormUrlEncoded
    @POST("app/core/firstResponder/intervention/callRequest")
    Observable<CallRequesResponse> sendCallRequest(@Field("alertId") long alertId,
                                                   @Field("udid") String udid);

    /**
     * The alert under way around the given point, if any; alertId is null when there is none.
     */
    @GET("app/core/firstResponder/intervention/aroundMe")
    Observable<AlertData> aroundMe(@Query("lat") double lat,
                                   @Query("lon") double lon,
                                   @Query("lang") String lang);
}
