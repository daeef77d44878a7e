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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CurrentConditionsServiceTest {

    @Test
    public void deliversTheFourStagesInOneResult() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn();
        new LocalStorage(RuntimeEnvironment.getApplication()).setStation(STATION);
        final Object[] result = new Object[2];
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                result[1] = resultData.getString("data");
                result[0] = resultCode;
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrentConditionsService.class).putExtra("receiver", receiver);

        CurrentConditionsService service = Robolectric.buildService(CurrentConditionsService.class, intent).create().startCommand(0, 1).get();
        TestSupport.waitFor(() -> result[0] != null);

        assertEquals(1, result[0]);
        JSONObject json = new JSONObject((String) result[1]);
        assertEquals(0, json.getJSONObject("dadosEstacao").length());
        JSONObject now = json.getJSONObject("dadosNaoAgrupados");
        assertTrue(now.getString("ultimaComunicacao").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:00:00"));
        assertTrue(now.getString("temperaturaAtual").matches("-?\\d+\\.\\d"));
        assertTrue(now.getString("temperaturaMax").matches("-?\\d+\\.\\d+") && now.getString("temperaturaMin").matches("-?\\d+\\.\\d+"));
        assertTrue(now.getString("velocidadeDoVentoAtual").matches("\\d+\\.\\d km/h"));
        assertTrue(now.getString("direcaoDoVentoAtual").matches("[NESW]{1,3}"));
        assertTrue(now.getString("precipitacao24h").matches("\\d+\\.\\d"));
        assertEquals(24 * 3, json.getJSONObject("dadosHorarios").getJSONObject("temperatuas").getJSONArray("datas").length(), 1);
        assertTrue(json.getJSONObject("dadosHorarios").getJSONObject("velocidadesDoVento").getString("velocidadesDoVento").startsWith("["));
        JSONObject daily = json.getJSONObject("dadosDiarios");
        assertTrue(daily.getString("preciptacoes").startsWith("[") && daily.getString("et0").startsWith("["));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Sixteen 22.5° sectors centred on the points, wrapping back to N. */
    @Test
    public void degreesGiveTheCompassPointOfTheirSector() {
        Object[][] cases = {{0.0, "N"}, {11.2, "N"}, {11.3, "NNE"}, {100.0, "E"}, {180.0, "S"}, {236.2, "SW"}, {348.7, "NNW"}, {348.8, "N"}, {360.0, "N"}};
        for (Object[] c : cases) {
            assertEquals("at " + c[0], c[1], CurrentConditionsService.DegreesToCardinalDetailed((Double) c[0]));
        }
    }
}
