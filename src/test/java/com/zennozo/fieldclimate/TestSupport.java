package com.zennozo.fieldclimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zennozo.fieldclimate.activities.Stations;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.Backend;

/** What the tests share: the stand-in backend, the main looper, taps and screenshots. */
final class TestSupport {

    /**
     * These must match an account the backend knows. The tests also compare them with the form and
     * the storage.
     */
    static final String LOGIN = "joao";
    static final String PASSWORD = "chuva2026";
    static final String OTHER_LOGIN = "maria";
    static final String OTHER_PASSWORD = "sol2026";
    static final String STATION = "0020A1B3";
    static final String STATION_WITHOUT_FORECAST = "0020A1C7";

    private TestSupport() {
    }

    static void startBackend() throws Exception {
        Backend.start();
    }

    /** Runs the main looper, as a phone would while answers come back, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 30-second limit is wall-clock time, not Robolectric's clock, so a slow backend
        // answer still counts.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // The looper runs before each check, so queued main-thread work runs even when the
            // condition already holds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // The sleep gives the network threads time to deliver answers to the looper.
            Thread.sleep(20);
        }
    }

    static LoginActivity signIn() throws InterruptedException {
        return signIn(LOGIN, PASSWORD);
    }

    /** Signs in through the login form; returns it once it has started the station list. */
    static LoginActivity signIn(String user, String password) throws InterruptedException {
        // This builds LoginActivity directly, without the launcher, so stored last-login values
        // don't matter here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // A finished login form is the only sign of success. A refused login never finishes, so
        // the wait times out.
        waitFor(login::isFinishing);
        return login;
    }

    static HomeActivity openStation(String code) throws InterruptedException {
        // Every call signs in again and issues new tokens.
        return openStation(signIn(), code);
    }

    /** Opens the station list that the sign-in started and taps the row of the given station. */
    static HomeActivity openStation(LoginActivity signedIn, String code) throws InterruptedException {
        Stations stations = next(signedIn, Stations.class);
        RecyclerView list = stations.findViewById(R.id.recyclerStations);
        // Only rows that are laid out count, so this holds only when every item has a row on
        // screen.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (code.equals(text(row, R.id.code))) {
                // The tap goes through touch events at the row's centre, in list coordinates, so
                // the row's own click handling runs. If no row has the code, nothing is tapped and
                // next() fails.
                tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
            }
        }
        return next(stations, HomeActivity.class);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A finger down and up at x, y of the view. */
    static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // Both events share the down time, and the up comes 10 ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
        // The click runs from a message posted on the up event, so the looper must run before
        // anything has started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the HomeActivity page that shows a fragment of the given class. */
    static View page(HomeActivity home, Class<? extends Fragment> type) throws InterruptedException {
        // This is a one-slot array because the lambda can only capture effectively final locals. A
        // fragment counts only once its view exists.
        Fragment[] page = new Fragment[1];
        waitFor(() -> {
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) page[0] = fragment;
            }
            return page[0] != null;
        });
        return page[0].getView();
    }

    /** The activity that the given one started last, which must be of the given class, running. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric removes the intent from its queue, so a second call for the same start gets
        // null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Robolectric doesn't create the started activity by itself, so it is built here from the
        // intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Saves what the activity's window shows as target/screenshots/{name}.png. */
    static void screenshot(Activity activity, String name) throws Exception {
        // Pending layout runs first. A decor view that is still 0 wide or high makes createBitmap
        // throw.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the result of mkdirs is ignored.
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
