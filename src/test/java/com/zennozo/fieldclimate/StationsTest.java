/*
 * Checks the station list after a real sign-in against the local backend. It covers listing the
 * account's stations, renewing an expired token, storing and opening a picked station, and
 * returning to login on logout or a refused call. Each test begins with a fresh sign-in, so stored
 * tokens are valid unless the test overwrites them.
 */
package com.zennozo.fieldclimate;

import static com.zennozo.fieldclimate.TestSupport.STATION;
import static com.zennozo.fieldclimate.TestSupport.STATION_WITHOUT_FORECAST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.zennozo.fieldclimate.activities.Stations;
import com.zennozo.fieldclimate.helpers.LocalStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {

    private final LocalStorage localStorage = new LocalStorage(RuntimeEnvironment.getApplication());

    @Before
    public void signIn() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn();
    }

    @Test
    public void listShowsTheAccountStationsAndKeepsRenewedTokens() throws Exception {
        // Kept so the test can prove later that the refresh token was replaced.
        String refreshToken = localStorage.getRefreshToken();
        // An unknown access token sent with a known refresh token makes the backend issue a new
        // pair in the token and refreshtoken headers, so both stored values should change.
        localStorage.setToken("expired");

        Stations stations = Robolectric.buildActivity(Stations.class).setup().get();
        RecyclerView list = stations.findViewById(R.id.recyclerStations);
        // Rows come from an asynchronous call, so the looper runs until the adapter is set and
        // both of this account's rows are laid out.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        TestSupport.screenshot(stations, "stations");

        // Rows follow the order of the account's stations in the backend data, so STATION comes
        // first.
        assertEquals("Fazenda Santa Rita - Talhão Norte", TestSupport.text(list.getChildAt(0), R.id.name));
        assertEquals(STATION, TestSupport.text(list.getChildAt(0), R.id.code));
        // The backend truncates the current time to the hour and subtracts the station's silent
        // hours, so minutes and seconds are zero. For example, 14:37 with two silent hours shows
        // 12:00:00.
        assertTrue(TestSupport.text(list.getChildAt(0), R.id.lastComunication).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:00:00"));
        assertEquals("Sítio Boa Esperança - Pomar", TestSupport.text(list.getChildAt(1), R.id.name));
        assertEquals(STATION_WITHOUT_FORECAST, TestSupport.text(list.getChildAt(1), R.id.code));
        assertNotEquals("expired", localStorage.getToken());
        assertNotEquals(refreshToken, localStorage.getRefreshToken());
    }

    @Test
    public void pickingAStationStoresItAndOpensItsScreen() throws Exception {
        HomeActivity home = TestSupport.openStation(STATION_WITHOUT_FORECAST);

        assertEquals(STATION_WITHOUT_FORECAST, localStorage.getStation());
        assertEquals("Boa Esperança", localStorage.getStationName());
        assertEquals("-22.7253", localStorage.getLatitude());
        assertEquals("-47.6492", localStorage.getLongitude());
        assertEquals("", localStorage.getForecast());
        assertTrue(localStorage.getLastComunication().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:00:00"));
        assertEquals("exists", localStorage.getLastCommunicationFlag());
        assertEquals("Boa Esperança", home.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void logoutClearsTheSessionAndShowsLogin() throws Exception {
        // Set first so that the empty station checked below shows logout cleared it.
        localStorage.setStation(STATION);
        Stations stations = Robolectric.buildActivity(Stations.class).setup().get();
        stations.findViewById(R.id.btnLogout).performClick();

        // Checked right after the click without running the looper, so logout must clear storage
        // within the click itself.
        assertEquals("", localStorage.getToken());
        assertEquals("", localStorage.getRefreshToken());
        assertEquals("", localStorage.getStation());
        TestSupport.next(stations, LoginActivity.class);
    }

    @Test
    public void aRefusedCallLogsOut() throws Exception {
        // The backend knows neither token, so it cannot renew them and answers 401.
        localStorage.setToken("unknown");
        localStorage.setRefreshToken("unknown");
        Stations stations = Robolectric.buildActivity(Stations.class).setup().get();

        TestSupport.waitFor(() -> localStorage.getToken().equals(""));
        TestSupport.next(stations, LoginActivity.class);
    }
}
