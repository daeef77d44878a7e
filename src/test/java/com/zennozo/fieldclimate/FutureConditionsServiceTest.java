/*
 * Tests FutureConditionsService on its own. run stores the station and starts the service with a
 * ResultReceiver that records the code and the data string, then waits for them. One case forces a
 * refused token. The other recomputes the 4 h and 24 h rain sums from the hourly forecast fetched
 * directly and compares them with the service's result.
 */
package com.zennozo.fieldclimate;

import static com.zennozo.fieldclimate.TestSupport.STATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.zennozo.fieldclimate.helpers.Http;
import com.zennozo.fieldclimate.helpers.LocalStorage;
import com.zennozo.fieldclimate.services.FutureConditionsService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FutureConditionsServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Slot 0 holds the result code and slot 1 the data string. run fills them and the tests read
     * them.
     */
    private final Object[] result = new Object[2];
    private FutureConditionsService service;

    @Before
    public void startBackend() throws Exception {
        TestSupport.startBackend();
    }

    /** Runs the service for the station and waits for what it delivers. */
    private void run(String station) throws InterruptedException {
        new LocalStorage(context).setStation(station);
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                result[1] = resultData.getString("data");
                // The code is written after the data because waitFor watches slot 0.
                result[0] = resultCode;
            }
        };
        Intent intent = new Intent(context, FutureConditionsService.class).putExtra("receiver", receiver);
        service = Robolectric.buildService(FutureConditionsService.class, intent).create().startCommand(0, 1).get();
        TestSupport.waitFor(() -> result[0] != null);
    }

    /** The server answers a stale token with a bare 401; the failure reaches the page. */
    @Test
    public void aRefusedFirstCallDeliversTheFailure() throws Exception {
        TestSupport.signIn();
        // The stored token is replaced after signing in, so the service's first call is refused
        // while the rest of the session stays.
        new LocalStorage(context).setToken("expired");
        run(STATION);

        // Code 0 carries the failure, and the service stops itself even so.
        assertEquals(0, result[0]);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Várzea's forecast rains every hour, so each hour counted in or out shows in the sums. */
    @Test
    public void forecastRainSumsTheNextFourAndTwentyFourHours() throws Exception {
        TestSupport.signIn(TestSupport.OTHER_LOGIN, TestSupport.OTHER_PASSWORD);
        run("0020B2F1");
        // The station's hourly forecast is requested here directly to build the expected sums.
        Http http = new Http(context, context.getString(R.string.api_server) + "/forecast/0020B2F1/hourly");
        http.setMethod("POST");
        http.setData("{\"name\":\"general3\"}");
        http.send();
        // Only the first entry of data is read, and its values.result array holds the hourly rain.
        JSONArray rain = new JSONObject(http.getResponse()).getJSONArray("data").getJSONObject(0).getJSONObject("values").getJSONArray("result");
        float next4h = 0, next24h = 0;
        // Hours 0 to 3 count toward both sums and hours 4 to 23 only toward the 24 h sum. With 1
        // mm every hour that would be 4 and 24.
        for (int i = 0; i < 24; i++) {
            if (i < 4) next4h += Float.parseFloat(rain.getString(i));
            next24h += Float.parseFloat(rain.getString(i));
        }

        assertEquals(1, result[0]);
        JSONObject future = new JSONObject((String) result[1]).getJSONObject("dadosFuturos");
        // A tolerance of 1e-3 absorbs float rounding between the two ways of summing.
        assertEquals(next4h, future.getDouble("precipitacao4h"), 1e-3);
        assertEquals(next24h, future.getDouble("precipitacao24h"), 1e-3);
    }
}
