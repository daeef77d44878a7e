/*
 * Handles sign-in state: the constructor builds a Retrofit client for the OAuth host and an
 * AuthService from it. token() sends credentials asynchronously and hands the outcome to a
 * RefreshTokenCallbacks. refreshToken() writes a token pair through LocalStorage. logout() blanks
 * the stored token, refresh token and station, then opens LoginActivity. Nothing here writes the
 * answer of token() to storage; the callback has to do that, for example by calling refreshToken.
 */
package com.zennozo.fieldclimate.helpers;

import android.content.Context;
import android.content.Intent;

import com.zennozo.fieldclimate.LoginActivity;
import com.zennozo.fieldclimate.api.AuthService;
import com.zennozo.fieldclimate.models.Auth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AuthHelper {

    private Context context;
    private LocalStorage localStorage;
    private Retrofit retrofitAuth;
    private AuthService authService;

    public AuthHelper(Context context) {
        this.context = context;
        this.localStorage = new LocalStorage(context);
        this.retrofitAuth = new Retrofit.Builder()
                .baseUrl("https://oauth.fieldclimate.com")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        this.authService = retrofitAuth.create(AuthService.class);
    }

    /**
     * Makes no network call; it only overwrites both stored values, so the next Http request reads
     * the new access token.
     */
    public void refreshToken(String newTokenString, String newRefreshTokenString){
        this.localStorage.setToken(newTokenString);
        this.localStorage.setRefreshToken(newRefreshTokenString);
    }

    /**
     * Asks the OAuth host for a token pair with the given credentials; a refused answer is
     * reported as a failure.
     */
    public void token(Auth user, final RefreshTokenCallbacks callbacks){
        this.authService.token(user).enqueue(new Callback<Auth>() {
            @Override
            public void onResponse(Call<Auth> call, Response<Auth> response) {
                if (response.isSuccessful()) {
                    callbacks.onRefreshToken(response.body());
                } else {
                    // Wrapping the response in an HttpException gives the callback one failure
                    // path, whether the server answered with a non-2xx status or the call never
                    // completed.
                    callbacks.onRefreshTokenFailed(new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<Auth> call, Throwable t) {
                // Reached when no usable response arrives, such as a network error or a body the
                // Gson converter cannot read.
                callbacks.onRefreshTokenFailed(t);
            }
        });
    }

    /**
     * Stores empty strings rather than removing keys; since every LocalStorage getter defaults to
     * "", both read back the same.
     */
    public void logout(){
        this.localStorage.setToken("");
        this.localStorage.setRefreshToken("");
        this.localStorage.setStation("");
        Intent intent = new Intent(this.context, LoginActivity.class);
        this.context.startActivity(intent);
    }


    /**
     * Called back on whatever thread Retrofit's callback executor uses, which is the main thread
     * on Android.
     */
    public interface RefreshTokenCallbacks {

        void onRefreshToken(Auth data);

        void onRefreshTokenFailed(Throwable t);

    }


}
