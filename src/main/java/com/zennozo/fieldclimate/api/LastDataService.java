/*
 * Retrofit contract for the /last3days endpoint, which returns one LastData for a station; the
 * call takes token, refresh token and language headers plus the station query parameter.
 */
package com.zennozo.fieldclimate.api;

import com.zennozo.fieldclimate.models.LastData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface LastDataService {
    @Headers({"accept: */*"})
    @GET("/last3days")
    Call<LastData> getLastData(@Header("token") String token, @Header("refreshtoken") String refreshToken, @Header("language") String language, @Query("station") String station);

}
