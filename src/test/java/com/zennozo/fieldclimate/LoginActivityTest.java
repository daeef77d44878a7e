/*
 * Drives the app's login screen under Robolectric against the local HTTPS backend, which is
 * started before each test. One test stores a login and password and then reads the form. The
 * others type into the form and press the button, then run the main looper through
 * TestSupport.waitFor until the network answer has been handled.
 */
package com.zennozo.fieldclimate;

import static com.zennozo.fieldclimate.TestSupport.LOGIN;
import static com.zennozo.fieldclimate.TestSupport.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.zennozo.fieldclimate.activities.Stations;
import com.zennozo.fieldclimate.helpers.LocalStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocalStorage localStorage = new LocalStorage(context);

    @Before
    public void startBackend() throws Exception {
        TestSupport.startBackend();
    }

    private LoginActivity launch() throws Exception {
        // The intent comes from the manifest, so this checks that the app opens on the login
        // screen; asSubclass throws ClassCastException if the launcher class is not a
        // LoginActivity.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names no launcher", launcher);
        return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(LoginActivity.class), launcher).setup().get();
    }

    /** The start: the launcher shows the login form, filled with the last login and password. */
    @Test
    public void launcherShowsFormFilledFromLastLogin() throws Exception {
        // Stored before launch because setup() runs create, start and resume, and the form is
        // expected to be filled by then.
        localStorage.setLastLogin(LOGIN);
        localStorage.setLastPassword(PASSWORD);

        LoginActivity login = launch();
        TestSupport.screenshot(login, "login");

        assertEquals(LOGIN, ((EditText) login.findViewById(R.id.login)).getText().toString());
        assertEquals(PASSWORD, ((EditText) login.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void signInKeepsTokensAndOpensStations() throws Exception {
        // Returns once the login screen is finishing after the token answer. The backend issues
        // random UUIDs, so both stored tokens are non-empty.
        LoginActivity login = TestSupport.signIn();

        assertNotEquals("", localStorage.getToken());
        assertNotEquals("", localStorage.getRefreshToken());
        assertEquals(LOGIN, localStorage.getLastLogin());
        assertEquals(PASSWORD, localStorage.getLastPassword());
        // Asserts that the last started intent names Stations, then builds that activity.
        TestSupport.next(login, Stations.class);
    }

    @Test
    public void wrongPasswordShowsMessageAndKeepsNoToken() throws Exception {
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.login)).setText(LOGIN);
        ((EditText) login.findViewById(R.id.password)).setText("errada");
        // The backend answers a wrong password with 401, and the toast shows only after the looper
        // has run that answer.
        login.findViewById(R.id.btnLogin).performClick();

        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("", localStorage.getToken());
        // Null means no activity was started, so a refused login stays on the form.
        assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }
}
