/*
 * Drives HomeActivity under Robolectric against the test backend. Each case opens a station
 * through TestSupport, waits for a page's views to settle and checks what they show. The cases
 * cover current readings with their row icons, hidden parts for stations missing data, the chart
 * switcher and chart contents, and the forecast list with its recycled rows. They also cover
 * answers that come after the screen is gone, the forecast page without access, and the meteogram
 * and map screens its buttons open. Several cases save screenshots.
 */
package com.zennozo.fieldclimate;

import static com.zennozo.fieldclimate.TestSupport.STATION;
import static com.zennozo.fieldclimate.TestSupport.STATION_WITHOUT_FORECAST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.zennozo.fieldclimate.activities.MeteogramaActivity;
import com.zennozo.fieldclimate.activities.RadarActivity;
import com.zennozo.fieldclimate.adapters.ForecastAdapter;
import com.zennozo.fieldclimate.fragments.CurrentConditions;
import com.zennozo.fieldclimate.fragments.ForecastPage;
import com.zennozo.fieldclimate.helpers.LocalStorage;
import com.zennozo.fieldclimate.models.Forecast;
import com.zennozo.fieldclimate.services.FutureConditionsService;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Reads the same storage the app writes, so stored values can be compared with what the
     * screens show.
     */
    private final LocalStorage localStorage = new LocalStorage(RuntimeEnvironment.getApplication());

    @Before
    public void startBackend() throws Exception {
        TestSupport.startBackend();
    }

    private static int color(int id) {
        // Resolves a colour resource to the int that views report, so colours can be compared with
        // assertEquals.
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    private static int drawable(View parent, int id) {
        // Robolectric records which drawable resource an image was created from, so comparing that
        // id tells which icon the code chose.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void currentConditionsShowTheStationReadings() throws Exception {
        HomeActivity home = TestSupport.openStation(STATION);
        View page = TestSupport.page(home, CurrentConditions.class);
        // A visible card means the current conditions have been bound.
        TestSupport.waitFor(() -> page.findViewById(R.id.card).getVisibility() == View.VISIBLE);
        TestSupport.screenshot(home, "current_conditions");

        assertTrue(TestSupport.text(page, R.id.temperaturaAtualText).matches("-?\\d+\\.\\d°C"));
        assertTrue(TestSupport.text(page, R.id.temperaturaMaxText).matches("-?\\d+\\.\\d°C"));
        assertTrue(TestSupport.text(page, R.id.temperaturaMinText).matches("-?\\d+\\.\\d°C"));
        String rain1h = TestSupport.text(page, R.id.precipitacao1hText);
        // The rain icon follows the 1 h value: 0.4 gives the active rain icon and 0 gives the
        // plain one.
        assertEquals(Double.parseDouble(rain1h) > 0 ? R.drawable.chuva_ativa : R.drawable.rainy_day_blackpng, drawable(page, R.id.precipitacao1hImg));
        assertEquals(View.GONE, page.findViewById(R.id.loadCard).getVisibility());
        // The text shown must be the same string kept in LocalStorage.
        assertEquals(localStorage.getLastComunication(), TestSupport.text(page, R.id.ultimaComunicacaoText));
        // This station reports on time, so its late flag stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.flagUltimaComunicacaoImg).getVisibility());

        RecyclerView readings = page.findViewById(R.id.recyclerView);
        // Four reading rows are laid out, and their order fixes which icon and colour each one
        // must have.
        assertEquals(4, readings.getChildCount());
        // Each pair is an icon resource and a background colour. A 0 skips the colour check, which
        // is used for the thermometer row.
        int[][] rows = {{R.drawable.thermometer, 0}, {R.drawable.umidade_relativa, R.color.listBlue}, {R.drawable.radiacao, R.color.listRed}, {R.drawable.wind, R.color.listGreen}};
        for (int i = 0; i < rows.length; i++) {
            View row = readings.getChildAt(i);
            assertEquals(rows[i][0], drawable(row, R.id.icon));
            if (rows[i][1] != 0) assertEquals(color(rows[i][1]), ((ColorDrawable) row.findViewById(R.id.icon).getBackground()).getColor());
        }
        // The fourth row is wind: its direction block must be visible with a compass point, and
        // its value must end in km/h.
        View wind = readings.getChildAt(3);
        assertEquals(View.VISIBLE, wind.findViewById(R.id.windDirection).getVisibility());
        assertTrue(TestSupport.text(wind, R.id.windDirectionText).matches("[NESW]{1,3}"));
        assertTrue(TestSupport.text(wind, R.id.text).endsWith(" km/h"));
    }

    @Test
    public void aStationWithoutTemperatureOrRainHidesThemAndShowsItsLateFlag() throws Exception {
        HomeActivity home = TestSupport.openStation(STATION_WITHOUT_FORECAST);
        View page = TestSupport.page(home, CurrentConditions.class);
        TestSupport.waitFor(() -> page.findViewById(R.id.card).getVisibility() == View.VISIBLE);

        // Missing temperature and rain remove the max, min and rain blocks from the layout as
        // GONE, rather than leaving them blank.
        assertEquals(View.GONE, page.findViewById(R.id.tempMaxConstraint).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tempMinContsraint).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rainContainer).getVisibility());
        // A late last communication turns its text red and shows the flag.
        assertEquals(color(R.color.barRed), ((TextView) page.findViewById(R.id.ultimaComunicacaoText)).getCurrentTextColor());
        assertEquals(View.VISIBLE, page.findViewById(R.id.flagUltimaComunicacaoImg).getVisibility());
    }

    /** Primavera has not sent the last hour yet, so only its rain of the day is known. */
    @Test
    public void aStationWithoutTheLastHourShowsItsDayOfRain() throws Exception {
        HomeActivity home = TestSupport.openStation(TestSupport.signIn(TestSupport.OTHER_LOGIN, TestSupport.OTHER_PASSWORD), "0020B2D4");
        View page = TestSupport.page(home, CurrentConditions.class);
        TestSupport.waitFor(() -> page.findViewById(R.id.card).getVisibility() == View.VISIBLE);

        // The rain block stays visible because the 24 h value exists, while the unknown 1 h value
        // is shown as empty text.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rainContainer).getVisibility());
        assertEquals("", TestSupport.text(page, R.id.precipitacao1hText));
        assertTrue(TestSupport.text(page, R.id.precipitacao24hText).matches("\\d+\\.\\d"));
    }

    @Test
    public void lastDaysChartsAreDrawnAndSwitchedBySegments() throws Exception {
        HomeActivity home = TestSupport.openStation(STATION);
        View page = TestSupport.page(home, CurrentConditions.class);
        // loadChart turning GONE marks the chart data as loaded.
        TestSupport.waitFor(() -> page.findViewById(R.id.loadChart).getVisibility() == View.GONE);
        View charts = page.findViewById(R.id.chartContainer);
        ((ScrollView) page).scrollTo(0, charts.getTop());
        TestSupport.screenshot(home, "charts_temperature");

        LineChart temperature = page.findViewById(R.id.graficoTemperatura);
        LineChart wind = page.findViewById(R.id.graficoVento);
        BarChart rain = page.findViewById(R.id.graficoPrecipitacao);
        BarChart et0 = page.findViewById(R.id.graficoEt0);
        View[] chartViews = {temperature, wind, rain, et0};
        int[] buttons = {R.id.buttonTemp, R.id.buttonWind, R.id.buttonRain, R.id.buttonEt0};
        assertEquals(View.VISIBLE, charts.getVisibility());
        // Buttons and charts share an index, so a click on button i must show chart i and hide the
        // other three.
        for (int shown = 0; shown < buttons.length; shown++) {
            assertEquals(View.VISIBLE, page.findViewById(buttons[shown]).getVisibility());
            page.findViewById(buttons[shown]).performClick();
            for (int i = 0; i < chartViews.length; i++) {
                assertEquals(i == shown ? View.VISIBLE : View.GONE, chartViews[i].getVisibility());
            }
        }
        TestSupport.screenshot(home, "charts_et0");

        // There are two temperature data sets, and the second has one point per hour: 24 × 3 = 72.
        assertEquals(2, temperature.getData().getDataSets().size());
        assertEquals(72, ((com.github.mikephil.charting.data.LineDataSet) temperature.getData().getDataSets().get(1)).getEntries().size());
        // The line chart labels carry a date and a whole hour. The rain bars are per day, three of
        // them, with date-only labels.
        assertTrue(temperature.getXAxis().getValueFormatter().getFormattedValue(0).matches("\\d\\d/\\d\\d \\d\\d:00"));
        assertEquals(3, rain.getData().getDataSets().get(0).getEntries().size());
        assertTrue(rain.getXAxis().getValueFormatter().getFormattedValue(2).matches("\\d\\d/\\d\\d"));
        // Today's ET0 is left out: three days of labels, bars for the first two.
        java.util.List<? extends Entry> et0Bars = et0.getData().getDataSets().get(0).getEntries();
        assertEquals(2, et0Bars.size());
        // The second bar sits at x = 1, so bars keep their day index and the third label at x = 2
        // has none.
        assertEquals(1f, et0Bars.get(1).getX(), 0f);
        assertTrue(et0.getXAxis().getValueFormatter().getFormattedValue(2).matches("\\d\\d/\\d\\d"));

        // The wind chart is shown again so it is laid out with a size before being tapped.
        page.findViewById(R.id.buttonWind).performClick();
        TestSupport.waitFor(() -> wind.getWidth() > 0);
        // Tapping the middle of the chart highlights an entry and fills the marker, whose text
        // here must carry a km/h unit.
        TestSupport.tap(wind, wind.getWidth() / 2f, wind.getHeight() / 2f);
        String marker = TestSupport.text(wind.getMarker(), R.id.tvContent);
        assertTrue(marker, marker.matches("\\d+\\.\\d+ km/h"));
    }

    @Test
    public void forecastShowsADayPerRowWithItsRainBand() throws Exception {
        HomeActivity home = TestSupport.openStation(STATION);
        View page = TestSupport.page(home, ForecastPage.class);
        RecyclerView days = page.findViewById(R.id.recyclerView);
        // The wait needs both conditions, loading finished and rows laid out, before the rows are
        // read.
        TestSupport.waitFor(() -> page.findViewById(R.id.loadCard).getVisibility() == View.GONE && days.getChildCount() > 0);
        ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        TestSupport.screenshot(home, "forecast");

        // The adapter holds seven days, but only the rows laid out as children are checked below.
        assertEquals(7, days.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.errorCard).getVisibility());
        for (int i = 0; i < days.getChildCount(); i++) {
            View row = days.getChildAt(i);
            assertTrue(TestSupport.text(row, R.id.temperaturaMin).matches("-?\\d+°") && TestSupport.text(row, R.id.temperaturaMax).matches("-?\\d+°"));
            int chance = Integer.parseInt(TestSupport.text(row, R.id.probabilidade).replace("%", ""));
            // The rain chance sets the colour band: 70 or more is blue, 1 to 69 red and 0 gray, so
            // 70 gives blue and 69 red.
            int band = chance >= 70 ? R.color.barBlue : chance > 0 ? R.color.barRed : R.color.gray;
            assertEquals(color(band), ((TextView) row.findViewById(R.id.probabilidade)).getCurrentTextColor());
            // A dry day's text "0mm" hides the amount and shows the dry image instead.
            boolean dry = TestSupport.text(row, R.id.precipitacao).equals("0mm");
            assertEquals(dry ? View.GONE : View.VISIBLE, row.findViewById(R.id.precipitacao).getVisibility());
            assertEquals(dry ? View.VISIBLE : View.GONE, row.findViewById(R.id.precipitacaoImagem).getVisibility());
            // The bar's progress is the rain truncated to an int, so 3.7mm gives 3.
            assertEquals((int) Double.parseDouble(TestSupport.text(row, R.id.precipitacao).replace("mm", "")), ((android.widget.ProgressBar) row.findViewById(R.id.progressBar)).getProgress());
        }
    }

    /** A row's views, bound to a dry day and then, recycled, to a wet one, show the wet day's rain. */
    @Test
    public void aRecycledForecastRowShowsItsOwnRain() {
        String days = "[{\"dayWeek\":\"Seg\",\"dayMonth\":\"14/12\",\"min\":\"18°\",\"max\":\"29°\",\"percentage\":0,\"precipitation\":\"0\",\"maxPrecipitation\":3.2,\"icon\":\"1\"},"
                + "{\"dayWeek\":\"Ter\",\"dayMonth\":\"15/12\",\"min\":\"19°\",\"max\":\"27°\",\"percentage\":60,\"precipitation\":\"3.2\",\"maxPrecipitation\":3.2,\"icon\":\"7\"}]";
        // The adapter is used without a RecyclerView, and Gson fills the model's package-private
        // fields straight from the JSON.
        ForecastAdapter adapter = new ForecastAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(new Gson().fromJson(days, Forecast[].class)));
        ForecastAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        // Binding one holder to position 0 and then to position 1 is what recycling does. The wet
        // day must undo what the dry day set on the same views.
        adapter.onBindViewHolder(row, 1);

        assertEquals("3.2mm", TestSupport.text(row.itemView, R.id.precipitacao));
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.precipitacao).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.precipitacaoImagem).getVisibility());
    }

    /**
     * Leaving the station while its pages' answers are still out drops them and keeps the
     * session; Primavera is on a slow link, so its answers come after the screen was left.
     */
    @Test
    public void answersThatComeAfterTheStationWasLeftAreDropped() throws Exception {
        HomeActivity home = TestSupport.openStation(TestSupport.signIn(TestSupport.OTHER_LOGIN, TestSupport.OTHER_PASSWORD), "0020B2D4");
        // The spray page's service intent is captured before the activity is torn down.
        Intent spray = shadowOf(home).getNextStartedService();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy are called in the order the system uses.
        system.callActivityOnPause(home);
        system.callActivityOnStop(home);
        system.callActivityOnDestroy(home);
        // Three seconds of wall-clock time let the pages' pending calls come back after the
        // destroy.
        long end = System.currentTimeMillis() + 3000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        // The service runs only now, so its result reaches a receiver whose page is already gone.
        FutureConditionsService service = Robolectric.buildService(FutureConditionsService.class, spray).create().startCommand(0, 1).get();
        TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());

        // The session survives because a token is still stored, and no other activity was started.
        assertTrue(localStorage.getToken().length() > 0);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void forecastOfAStationWithoutAccessShowsTheErrorCardAndAsksNothing() throws Exception {
        HomeActivity home = TestSupport.openStation(STATION_WITHOUT_FORECAST);
        View current = TestSupport.page(home, CurrentConditions.class);
        View page = TestSupport.page(home, ForecastPage.class);
        // Waiting on the current page's charts lets the station's loading settle before the
        // forecast page is checked.
        TestSupport.waitFor(() -> current.findViewById(R.id.loadChart).getVisibility() == View.GONE);

        assertEquals(View.VISIBLE, page.findViewById(R.id.errorCard).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.card).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.loadCard).getVisibility());
        // A null adapter shows that no forecast list was ever set up.
        assertNull(((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void meteogramButtonsShowTheirChartImage() throws Exception {
        HomeActivity home = TestSupport.openStation(STATION);
        View page = TestSupport.page(home, ForecastPage.class);
        // Each button id is paired with the title its screen must show.
        int[][] buttons = {{R.id.buttonMeteorgrama7, R.string.meteorgram_7}, {R.id.buttonMeteorgrama14, R.string.meteorgram_14}};
        for (int[] button : buttons) {
            page.findViewById(button[0]).performClick();
            // TestSupport.next gives the activity that the click started.
            MeteogramaActivity meteogram = TestSupport.next(home, MeteogramaActivity.class);
            ImageView image = meteogram.findViewById(R.id.image);
            // The wait ends once the image holds a decoded bitmap with an intrinsic width of 320.
            TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable && image.getDrawable().getIntrinsicWidth() == 320);
            TestSupport.screenshot(meteogram, "meteogram_" + meteogram.getIntent().getStringExtra("name"));

            assertEquals(meteogram.getString(button[1]), meteogram.getSupportActionBar().getTitle().toString());
            assertEquals(View.GONE, meteogram.findViewById(R.id.loading).getVisibility());
            assertEquals(View.VISIBLE, image.getVisibility());
        }
    }

    @Test
    public void radarAndWindButtonsShowTheMapOfTheStation() throws Exception {
        HomeActivity home = TestSupport.openStation(STATION);
        View page = TestSupport.page(home, ForecastPage.class);
        // Each row holds a button, its title, and the maps parameter the loaded URL must carry.
        Object[][] buttons = {{R.id.buttonRadar, R.string.radar, "satellite,radar"}, {R.id.buttonVento, R.string.wind, "windAnimation"}};
        for (Object[] button : buttons) {
            page.findViewById((Integer) button[0]).performClick();
            RadarActivity map = TestSupport.next(home, RadarActivity.class);
            TestSupport.screenshot(map, "map_" + button[2]);

            assertEquals(map.getString((Integer) button[1]), map.getSupportActionBar().getTitle().toString());
            String url = shadowOf((WebView) map.findViewById(R.id.webview)).getLastLoadedUrl();
            // The URL must start with the station's latitude and longitude followed by the
            // requested map layers.
            assertTrue(url, url.startsWith("https://maps.example/?lat=-21.1767&long=-47.8208&maps=" + button[2] + "&"));
        }
    }
}
