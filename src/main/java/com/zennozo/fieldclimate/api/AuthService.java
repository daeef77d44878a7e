/*
 * Retrofit contract that POSTs an Auth body to /token and returns the Auth response.
 */
package com.zennozo.fieldclimate.api;

import com.zennozo.fieldclimate.models.Auth;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthService {
    @POST("/token")
    Call<Auth> token(@Body Auth user);
}
