/*
 * Declares the Retrofit endpoints for defibrillator data; each method returns an Observable that
 * performs its HTTP request when subscribed and emits the body converted into the model type. The
 * two multipart methods send a values body, a source body and two file parts, while report and
 * validate send URL-encoded form fields.
 */
package com.galranix.cardiac.core.network.api.aed;

import com.galranix.cardiac.core.network.api.aed.model.AedCountStatisticsData;
import com.galranix.cardiac.core.network.api.aed.model.AedDetails;
import com.galranix.cardiac.core.network.api.aed.model.AedResponse;
import com.galranix.cardiac.core.network.api.aed.model.CountData;
import com.galranix.cardiac.core.network.api.aed.model.Report;
import com.galranix.cardiac.core.network.api.aed.model.Validate;
import com.galranix.cardiac.core.network.api.aed.model.add.AddResponse;
import com.galranix.cardiac.core.network.api.aed.model.add.SuggestResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import okhttp3.MultipartBody;
import io.reactivex.Observable;
import okhttp3.RequestBody;

public interface AedService {
    @GET("app/core/aed/aroundMe")
    Observable<AedResponse> aroundMe(@Query("lat") double lat, @Query("lon") double lon);

    @GET("app/core/aed/{id}")
    Observable<AedDetails> getDetails(@Path("id") Long id);

    @Multipart
    @POST("app/core/aed")
    Observable<AddResponse> add(@Part("values") RequestBody body,
                                                    @Part("source") RequestBody source,
                                                    @Part MultipartBody.Part front,
                                                    @Part MultipartBody.Part back);

    @Multipart
    @POST("app/core/aed/suggest")
    Observable<SuggestResponse> suggest(@Part("values") RequestBody body,
                                                @Part("source") RequestBody source,
                                                @Part MultipartBody.Part front,
                                                @Part MultipartBody.Part back);

    /**
     * A leading slash makes Retrofit resolve this path from the host root and drop any path in the
     * base URL, unlike the relative paths above.
     */
    @FormUrlEncoded
    @POST("/app/core/aed/report")
    Observable<Report> report( @Field("idAed") String idAed,
                               @Field("problem") String problem,
                               @Field("description") String description,
                               @Field("email") String email,
                               @Field("udid") String udid);
    @FormUrlEncoded
    @POST("/app/core/aed/validate")
    Observable<Validate> validate( @Field("id") String idAed,
                               @Field("source") String source);

    @GET("services/aed/countStatistics")
    Observable<AedCountStatisticsData> aedCountStatistics();
    @GET("app/core/aed/count")
    Observable<CountData> aedCount();
}
