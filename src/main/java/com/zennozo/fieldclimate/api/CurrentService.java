/*
 * Retrofit contract that reads one station's current conditions from /current, sending the session
 * token, refresh token and language as headers and the station as a query parameter.
 */
package com.zennozo.fieldclimate.api;

import com.zennozo.fieldclimate.models.CurrentCondition;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface CurrentService {

    @Headers({"accept: */*"})
    @GET("/current")
    Call<CurrentCondition> getCurrentConditions(@Header("token") String token, @Header("refreshtoken") String refreshToken, @Header("language") String language, @Query("station") String station);
}
