/*
 * Retrofit contract that fetches a station's forecast list from /forecast; the token, refresh
 * token and language go in headers, and the station id becomes the station query parameter.
 */
package com.zennozo.fieldclimate.api;

import com.zennozo.fieldclimate.models.Forecast;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ForecastService {


    @Headers({"accept: */*"})
    @GET("/forecast")
    Call<List<Forecast>> getForecast(@Header("token") String token, @Header("refreshtoken") String refreshToken, @Header("language") String language, @Query("station") String station);

}
