/*
 * Retrofit contract that fetches the User with an Authorization header; the path has no leading
 * slash, so Retrofit resolves it relative to the base URL's path.
 */
package com.zennozo.fieldclimate.api;

import com.zennozo.fieldclimate.models.User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface UserService {
    @Headers({"accept: */*"})
    @GET("user")
    Call<User> getUser(@Header("Authorization") String headerId);
}
