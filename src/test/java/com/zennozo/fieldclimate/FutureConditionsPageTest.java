/*
 * Tests the spray-conditions page, FutureConditionsPage, inside HomeActivity. A helper swipes to
 * the third page at once, captures the intent that page started FutureConditionsService with, and
 * waits for the first page's card. Each test then either runs that service itself or skips it and
 * sends hand-built results through the captured receiver. The cases cover the readings with their
 * status colour, a station without forecast access, and the bands of the status rule.
 */
package com.zennozo.fieldclimate;

import static com.zennozo.fieldclimate.TestSupport.STATION;
import static com.zennozo.fieldclimate.TestSupport.STATION_WITHOUT_FORECAST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.zennozo.fieldclimate.fragments.CurrentConditions;
import com.zennozo.fieldclimate.fragments.FutureConditionsPage;
import com.zennozo.fieldclimate.services.FutureConditionsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FutureConditionsPageTest {

    /**
     * The array is indexed by the status digit that begins the header text, from 0 for the worst
     * conditions to 3 for the best, and each index names the colour expected behind the header.
     */
    private static final int[] STATUS_COLORS = {R.color.chart_0, R.color.chart_1, R.color.chart_2, R.color.chart_3};

    @Before
    public void startBackend() throws Exception {
        TestSupport.startBackend();
    }

    /**
     * Swipes to the third page as soon as the station opens, while the first page's calls are
     * still out, and returns the intent the third page started its service with once the first
     * page, kept alive beside it, has shown its data.
     */
    private static Intent openSprayPage(HomeActivity home) throws InterruptedException {
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // Idling the main looper runs the work the swipe queued, so the third page has requested
        // its service before the intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Robolectric records a started service instead of running it. The recorded intent holds
        // the receiver the page listens on.
        Intent started = shadowOf(home).getNextStartedService();
        assertEquals(FutureConditionsService.class.getName(), started.getComponent().getClassName());
        // Once the first page's card is visible its calls are done, so the third page's service
        // runs later with nothing else outstanding.
        View first = TestSupport.page(home, CurrentConditions.class);
        TestSupport.waitFor(() -> first.findViewById(R.id.card).getVisibility() == View.VISIBLE);
        return started;
    }

    /** Plays the system's part: runs the started service with the intent it was started with. */
    private static void runService(Intent started) {
        // The service instance is not kept, because its result goes to the page's receiver carried
        // in the intent.
        Robolectric.buildService(FutureConditionsService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void sprayConditionsShowReadingsAndStatus() throws Exception {
        HomeActivity home = TestSupport.openStation(STATION);
        runService(openSprayPage(home));
        View page = TestSupport.page(home, FutureConditionsPage.class);
        TestSupport.waitFor(() -> page.findViewById(R.id.card).getVisibility() == View.VISIBLE);
        TestSupport.screenshot(home, "spray_conditions");

        // Each reading sits in an included row, and its R.id.text child is matched by pattern
        // because the values come from the backend.
        assertTrue(TestSupport.text(page.findViewById(R.id.temperatura), R.id.text).matches("-?\\d+\\.\\d°"));
        assertTrue(TestSupport.text(page.findViewById(R.id.umidadeRelativa), R.id.text).matches("\\d+\\.\\d%"));
        assertTrue(TestSupport.text(page.findViewById(R.id.chuva), R.id.text).matches("\\d+\\.\\dmm"));
        assertTrue(TestSupport.text(page.findViewById(R.id.vento), R.id.text).matches("\\d+\\.\\d km/h"));
        assertTrue(TestSupport.text(page.findViewById(R.id.deltaT), R.id.text).matches("\\d+\\.\\d °C"));
        assertTrue(TestSupport.text(page, R.id.ultimaComunicacao).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:00:00"));
        // The header starts with the status digit, so "2 - Condições Boas" gives 2, which picks
        // chart_2 as the colour expected on headerStatus.
        int status = Integer.parseInt(TestSupport.text(page, R.id.headerText).substring(0, 1));
        assertEquals(ContextCompat.getColor(home, STATUS_COLORS[status]), ((ColorDrawable) page.findViewById(R.id.headerStatus).getBackground()).getColor());
        // Once data is shown the loading card must be gone.
        assertEquals(View.GONE, page.findViewById(R.id.loadCard).getVisibility());
    }

    @Test
    public void aStationWithoutForecastEndsInTheErrorCard() throws Exception {
        HomeActivity home = TestSupport.openStation(STATION_WITHOUT_FORECAST);
        runService(openSprayPage(home));
        View page = TestSupport.page(home, FutureConditionsPage.class);
        // Without forecast access the page ends on the error card, with both the load card and the
        // data card gone.
        TestSupport.waitFor(() -> page.findViewById(R.id.errorCard).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, page.findViewById(R.id.loadCard).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.card).getVisibility());
    }

    /**
     * The status rule's bands, each case a result as the service would send it, then a reading
     * that is no number.
     */
    @Test
    public void statusFollowsTheRuleBands() throws Exception {
        HomeActivity home = TestSupport.openStation(STATION);
        // The service never runs in this test. The receiver is taken from the captured intent, so
        // each case's data reaches the page only through send.
        ResultReceiver receiver = openSprayPage(home).getParcelableExtra("receiver");
        View page = TestSupport.page(home, FutureConditionsPage.class);
        // deltaT, rain, gusts, rain in the next 4 h, rain in the next 24 h -> status
        Object[][] cases = {
                {"9", "2", "11", 3, 16, "0 - Condições Péssimas"},
                {"5", "0", "0.5", 1, 7, "3 - Condições Ótimas"},
                {"5", "1", "3", 1, 7, "2 - Condições Boas"},
                {"5", "1", "8", 1, 7, "1 - Condições Regulares"},
                {"5", "0", "8", 1, 14, "1 - Condições Regulares"},
                {"9", "0", "3", 1, 7, "0 - Condições Péssimas"},
        };
        // Every case replaces the previous result on the same page. With deltaT 5 and no rain,
        // gusts of 0.5 and 7 mm over 24 h give 3. Gusts of 3 with 1 mm give 2, and gusts of 8 give
        // 1. No rain with gusts of 8 and 14 mm over 24 h also gives 1, and deltaT 9 gives 0 even
        // with gusts of 3.
        for (Object[] c : cases) {
            send(receiver, c);
            assertEquals(c[5], TestSupport.text(page, R.id.headerText));
        }

        // An empty deltaT is no number, so the page shows its error card and hides the data card.
        send(receiver, new Object[] {"", "0", "0.5", 1, 7});
        assertEquals(View.VISIBLE, page.findViewById(R.id.errorCard).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.card).getVisibility());
    }

    /** Sends a result as the service would, from deltaT, rain, gusts and the 4 h and 24 h rain. */
    private static void send(ResultReceiver receiver, Object[] c) {
        // The current readings go in as JSON strings and the 4 h and 24 h sums as bare numbers.
        // plantProtection is sent empty.
        String data = "{\"dadosAtuais\":{\"ultimaComunicacao\":\"12/12/2026 10:00:00\",\"temperatura\":\"25\",\"umidadeRelativa\":\"60\","
                + "\"precipitacao\":\"" + c[1] + "\",\"velocidadeDoVento\":\"4\",\"deltaT\":\"" + c[0] + "\",\"rajadasDeVento\":\"" + c[2] + "\"},"
                + "\"dadosFuturos\":{\"precipitacao4h\":" + c[3] + ",\"precipitacao24h\":" + c[4] + "},\"plantProtection\":{}}";
        Bundle result = new Bundle();
        result.putString("data", data);
        // Code 1 marks the result as a success, as the services send it.
        receiver.send(1, result);
        // Idling the main looper runs whatever the send queued there, so the page has updated
        // before the caller reads the header.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
