/*
 * Retrofit contract that lists stations from /stations; unlike the per-station calls it takes no
 * station parameter, only token, refresh token and language headers.
 */
package com.zennozo.fieldclimate.api;

import com.zennozo.fieldclimate.models.Station;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface StationsService {

    @Headers({"accept: */*"})
    @GET("/stations")
    Call<List<Station>> getStations(@Header("token") String token, @Header("refreshtoken") String refreshToken, @Header("language") String language);
}
