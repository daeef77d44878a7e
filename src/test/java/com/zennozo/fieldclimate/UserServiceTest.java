/*
 * Calls the user endpoint directly through Retrofit with Gson, using the app's api_server base URL
 * and the access token stored by a real sign-in. It then checks that an unknown bearer token is
 * refused.
 */
package com.zennozo.fieldclimate;

import static org.junit.Assert.assertEquals;

import com.zennozo.fieldclimate.api.UserService;
import com.zennozo.fieldclimate.helpers.LocalStorage;
import com.zennozo.fieldclimate.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {

    @Test
    public void aBearerTokenAnswersItsAccountAndABadOneIsRefused() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn();
        UserService users = new Retrofit.Builder()
                .baseUrl(RuntimeEnvironment.getApplication().getString(R.string.api_server))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UserService.class);

        User user = users.getUser("Bearer " + new LocalStorage(RuntimeEnvironment.getApplication()).getToken()).execute().body();
        assertEquals(TestSupport.LOGIN, user.getLogin());
        assertEquals("João Pereira", user.getName());

        // The backend answers an unknown bearer token with a bare 401 and no body, so only the
        // status code is checked.
        Response<User> refused = users.getUser("Bearer unknown").execute();
        assertEquals(401, refused.code());
    }
}
