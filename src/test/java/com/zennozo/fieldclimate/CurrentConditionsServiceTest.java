/*
 * Tests CurrentConditionsService under Robolectric against the test backend. Each run stores the
 * station in LocalStorage, starts the service with a ResultReceiver, waits for the result and
 * parses the JSON string it sends under "data". The cases check the shape of the combined result
 * and today's temperature range. They also check a short day of rain and the mapping from degrees
 * to compass points.
 */
package com.zennozo.fieldclimate;

import static com.zennozo.fieldclimate.TestSupport.STATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.zennozo.fieldclimate.helpers.LocalStorage;
import com.zennozo.fieldclimate.services.CurrentConditionsService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CurrentConditionsServiceTest {

    private CurrentConditionsService service;

    @Before
    public void startBackend() throws Exception {
        TestSupport.startBackend();
    }

    /** Runs the service for the station, as the signed-in user, and returns its result. */
    private JSONObject run(String station) throws Exception {
        // The intent carries only the receiver, so the station reaches the service through
        // LocalStorage and must be stored before the start.
        new LocalStorage(RuntimeEnvironment.getApplication()).setStation(station);
        final Object[] result = new Object[2];
        // A ResultReceiver with a null handler calls onReceiveResult on the thread that sends, so
        // the result arrives without the main looper being run.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                result[1] = resultData.getString("data");
                // The code is written last because waitFor polls result[0]. The data string must
                // already be in place when that slot turns non-null.
                result[0] = resultCode;
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrentConditionsService.class).putExtra("receiver", receiver);

        // startCommand(0, 1) passes flags 0 and start id 1. get() keeps the service instance so it
        // can be checked for stopSelf at the end.
        service = Robolectric.buildService(CurrentConditionsService.class, intent).create().startCommand(0, 1).get();
        TestSupport.waitFor(() -> result[0] != null);
        // Code 1 is success. In FutureConditionsServiceTest a refused call delivers 0.
        assertEquals(1, result[0]);
        return new JSONObject((String) result[1]);
    }

    @Test
    public void deliversTheFourStagesInOneResult() throws Exception {
        TestSupport.signIn();
        JSONObject json = run(STATION);

        // The four stages are keys of one object: station data, which is empty here, ungrouped
        // current readings, hourly series and daily series.
        assertEquals(0, json.getJSONObject("dadosEstacao").length());
        JSONObject now = json.getJSONObject("dadosNaoAgrupados");
        // The last communication must fall on a whole hour, with minutes and seconds both 00.
        assertTrue(now.getString("ultimaComunicacao").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:00:00"));
        assertTrue(now.getString("temperaturaAtual").matches("-?\\d+\\.\\d"));
        assertTrue(now.getString("temperaturaMax").matches("-?\\d+\\.\\d+") && now.getString("temperaturaMin").matches("-?\\d+\\.\\d+"));
        assertTrue(now.getString("velocidadeDoVentoAtual").matches("\\d+\\.\\d km/h"));
        assertTrue(now.getString("direcaoDoVentoAtual").matches("[NESW]{1,3}"));
        assertTrue(now.getString("precipitacao24h").matches("\\d+\\.\\d"));
        // The expected count is 24 × 3 = 72 hourly dates. These int arguments select the double
        // overload with delta 1, so 71 or 73 also pass.
        assertEquals(24 * 3, json.getJSONObject("dadosHorarios").getJSONObject("temperatuas").getJSONArray("datas").length(), 1);
        // The series are JSON text held inside strings, so they are checked with startsWith("[")
        // instead of getJSONArray.
        assertTrue(json.getJSONObject("dadosHorarios").getJSONObject("velocidadesDoVento").getString("velocidadesDoVento").startsWith("["));
        JSONObject daily = json.getJSONObject("dadosDiarios");
        assertTrue(daily.getString("preciptacoes").startsWith("[") && daily.getString("et0").startsWith("["));
        // The service must stop itself once it has delivered the result.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Serra Gelada stays below zero all day, and yesterday was 20 °C colder still. */
    @Test
    public void todaysRangeBelowZeroLeavesYesterdayOut() throws Exception {
        // This station belongs to the other account, so that account is signed in first.
        TestSupport.signIn(TestSupport.OTHER_LOGIN, TestSupport.OTHER_PASSWORD);
        JSONObject now = run("0020B2E9").getJSONObject("dadosNaoAgrupados");

        float max = Float.parseFloat(now.getString("temperaturaMax"));
        float min = Float.parseFloat(now.getString("temperaturaMin"));
        // A maximum below zero shows the range was taken from today's readings. A minimum above
        // -20 shows yesterday's colder readings were not counted, and min <= max keeps the pair
        // ordered.
        assertTrue("max " + max, max < 0);
        assertTrue("min " + min, min > -20 && min <= max);
    }

    /** Várzea was installed 12 hours ago, so its day of rain is short; it rains every hour. */
    @Test
    public void aShortRainDayIsWorkedOutFromTheReadings() throws Exception {
        TestSupport.signIn(TestSupport.OTHER_LOGIN, TestSupport.OTHER_PASSWORD);
        JSONObject now = run("0020B2F1").getJSONObject("dadosNaoAgrupados");

        // Both values are numbers here even though the station's day is short.
        float rain1h = Float.parseFloat(now.getString("precipitacao1h"));
        float rain24h = Float.parseFloat(now.getString("precipitacao24h"));
        assertTrue("1 h " + rain1h, rain1h > 0);
        // Since it rains every hour, a 24 h total above the 1 h value shows the day was summed
        // over several hourly readings rather than left empty or copied from the last hour.
        assertTrue("24 h " + rain24h, rain24h > rain1h);
    }

    /** Sixteen 22.5° sectors centred on the points, wrapping back to N. */
    @Test
    public void degreesGiveTheCompassPointOfTheirSector() {
        // Each point covers 11.25° on either side of its centre. 11.2 is still N and 11.3 is NNE.
        // 236.2 is SW because the centre is 225 and the edge 236.25. 348.7 is NNW, with centre
        // 337.5 and edge 348.75, while 348.8 and 360 wrap back to N.
        Object[][] cases = {{0.0, "N"}, {11.2, "N"}, {11.3, "NNE"}, {100.0, "E"}, {180.0, "S"}, {236.2, "SW"}, {348.7, "NNW"}, {348.8, "N"}, {360.0, "N"}};
        for (Object[] c : cases) {
            assertEquals("at " + c[0], c[1], CurrentConditionsService.DegreesToCardinalDetailed((Double) c[0]));
        }
    }
}
