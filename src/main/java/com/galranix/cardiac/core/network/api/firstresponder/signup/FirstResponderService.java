/*
 * Retrofit interface for the first-responder endpoints, each path resolved against the client's
 * base URL. It covers account setup, update and deletion, status and file lookups, position and
 * availability reports, token refresh, alert simulation, liveness reports, connection tests and
 * version registration. Form-encoded POSTs send each @Field as one key-value pair, and the image
 * update uses multipart. Observable and Single results are cold, so a request is sent only when
 * something subscribes.
 */
package com.galranix.cardiac.core.network.api.firstresponder.signup;

import com.galranix.cardiac.core.network.api.firebase.model.FirstResponderAlertSimulationData;
import com.galranix.cardiac.core.network.api.firebase.model.FirstResponderCountStatisticsData;
import com.galranix.cardiac.core.network.api.firebase.model.FirstResponderIsAliveData;
import com.galranix.cardiac.core.network.api.firebase.model.FirstResponderUpdateVersionData;
import com.galranix.cardiac.core.network.api.firebase.model.RefreshData;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.AccountStatus;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.code.Data;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.phone.PhoneData;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.profile.DeleteData;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.profile.StatusData;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.update.UpdateData;
import com.galranix.cardiac.core.network.api.test_connection.model.EndConnectionData;
import com.galranix.cardiac.core.network.api.test_connection.model.StartConnectionData;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

import okhttp3.MultipartBody;
import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import io.reactivex.Single;

public interface FirstResponderService {
    @FormUrlEncoded
    @POST("app/core/firstResponder/account/init")
    Observable<PhoneData> init(@Field("phoneNumber") String phone,
                               @Field("callingCode") String code,
                               @Field("country") String country,
                               @Field("lang") String lang,
                               @Field("firebaseToken") String firebaseToken,
                               @Field("idSite") int id_site,
                               @Field("mobileOs") String mobileOs,
                               @Field("retry") int retry,
                               @Field("securityCode") String securityCode);
    /**
     * Returns the same Data type as getFirstResponderInfo, so both responses share one parsing
     * model.
     */
    @FormUrlEncoded
    @POST("app/core/firstResponder/account/validation")
    Observable<Data> validation(@Field("code") String code,
                           @Field("token") String token,
                           @Field("udid") String udid);

    /**
     * Each map entry becomes one form field, with the value converted by toString. Retrofit
     * rejects a null key or a null value with IllegalArgumentException. This method hits the same
     * path as validateFormWithImage, so callers choose between them by whether an image is
     * present.
     */
    @FormUrlEncoded
    @POST("app/core/firstResponder/account/update")
    Observable<UpdateData> validateFormWithoutImage(@FieldMap Map<String, Object> data);

    @Multipart
    @POST("app/core/firstResponder/account/update")
    Observable<UpdateData> validateFormWithImage(@PartMap Map<String, RequestBody> data,
                                                 @Part MultipartBody.Part image);

    /**
     * A GET, so the udid travels in the query string rather than in a form body.
     */
    @GET("app/core/firstResponder/account/status")
    Observable<AccountStatus> getStatus(@Query("udid") String udid);

    @FormUrlEncoded
    @POST("app/core/firstResponder/account/get")
    Observable<Data> getFirstResponderInfo(@Field("udid") String udid, @Field("language") String language);

    @FormUrlEncoded
    @POST("app/core/firstResponder/account/delete")
    Observable<DeleteData> removeAccount(@Field("udid") String udid);

    /**
     * The name is URL-encoded into the path segment. The raw ResponseBody is returned without
     * conversion, and the caller must consume or close it.
     */
    @GET("app/core/firstResponder/account/file/{name}")
    Observable<ResponseBody> getFile(@Path("name") String name);

    /**
     * Uses the services/ prefix instead of app/core/ and takes no parameters.
     */
    @GET("services/firstResponder/countStatistics")
    Observable<FirstResponderCountStatisticsData> firstResponderCountStatistics();

    /**
     * Coordinates are sent as caller-formatted strings here, whereas alertSimulation and
     * testConnectionStart take doubles.
     */
    @FormUrlEncoded
    @POST("app/core/firstResponder/account/locationUpdate")
    Observable<ResponseBody> sendLocationUpdate(@Field("udid") String udid,
                                                @Field("lon") String lon,
                                                @Field("lat") String lat);

    @FormUrlEncoded
    @POST("app/core/firstResponder/account/equipmentStatus")
    Observable<StatusData> sendMedicalEquipmentStatusToServer(@Field("udid") String udid,
                                                                @Field("type") String equipment,
                                                                @Field("state") int state);

    @FormUrlEncoded
    @POST("app/core/firstResponder/account/refreshFirebaseToken")
    Observable<RefreshData> sendFirebaseTokenToServer(@Field("udid") String udid,
                                                      @Field("firebaseToken") String firebaseToken);

    @FormUrlEncoded
    @POST("app/core/firstResponder/account/doNotDisturb")
    Observable<StatusData> sendDoNotDisturbStatusToServer(@Field("udid") String udid,
                                                            @Field("duration") long duration);

    @FormUrlEncoded
    @POST("app/core/firstResponder/alertSimulation")
    Observable<FirstResponderAlertSimulationData> alertSimulation(@Field("udid") String udid,
                                                                  @Field("lon") double lon,
                                                                  @Field("lat") double lat);

    /**
     * A Single that emits one response or an error. The data field carries the engagement response
     * already serialized to a string by the caller.
     */
    @FormUrlEncoded
    @POST("app/core/firstResponder/account/isAlive")
    Single<FirstResponderIsAliveData> isAlive(@Field("udid") String udid,
                                              @Field("idCall") int idCall,
                                              @Field("data") String engagementResponse,
                                              @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("app/core/firstResponder/testConnection/start")
    Observable<StartConnectionData> testConnectionStart(@Field("phoneNumber") String phoneNumber,
                                                        @Field("udid") String udid,
                                                        @Field("token") String token,
                                                        @Field("firebaseToken") String firebaseToken,
                                                        @Field("lat") double lat,
                                                        @Field("lon") double lon,
                                                        @Field("phoneBrand") String phoneBrand,
                                                        @Field("osVersion") String osVersion,
                                                        @Field("appVersion") String appVersion);
    /**
     * Requires the numeric id of a test connection.
     */
    @FormUrlEncoded
    @POST("app/core/firstResponder/testConnection/end")
    Observable<EndConnectionData> testConnectionEnd(@Field("idTestConnection") long idTestConnection);

    /**
     * The sandbox flag is sent as an int rather than a boolean.
     */
    @FormUrlEncoded
    @POST("app/core/firstResponder/account/updateAndroidVersion")
    Single<FirstResponderUpdateVersionData> updateAndroidVersion(@Field("udid") String udid,
                                                                 @Field("pushToken") String pushToken,
                                                                 @Field("phoneNumber") String phoneNumber,
                                                                 @Field("idSite") int idSite,
                                                                 @Field("sandbox") int sandbox);
}
