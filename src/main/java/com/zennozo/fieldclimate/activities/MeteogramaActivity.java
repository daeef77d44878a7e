/*
 * Shows a chart image for the station currently saved in LocalStorage. The intent's "name" extra
 * picks both the action bar title and the chart that is requested. A background thread POSTs
 * {"name": ...} to the server's hourly chart endpoint for that station and reads the first element
 * of the returned JSON array as an image URL. It then hands that URL to the UI thread, where Glide
 * loads it into the zoomable image and the loading overlay is swapped out. The up arrow finishes
 * the activity.
 */
package com.zennozo.fieldclimate.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zennozo.fieldclimate.R;
import com.zennozo.fieldclimate.helpers.Http;
import com.zennozo.fieldclimate.helpers.LocalStorage;
import com.ortiz.touchview.TouchImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeteogramaActivity extends AppCompatActivity {
    private LocalStorage localStorage;
    TouchImageView image;
    /**
     * The loading overlay stays visible until an image URL arrives; if parsing the response fails,
     * nothing hides it.
     */
    ConstraintLayout loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_meteograma);

        localStorage = new LocalStorage(this);
        // The launching intent must carry a "name" extra, because it is dereferenced below. Any
        // value other than "meteogram_agro" gets the second title.
        final String name = getIntent().getExtras().getString("name");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if(name.equals("meteogram_agro")){
            getSupportActionBar().setTitle(R.string.meteorgram_7);
        }else{
            getSupportActionBar().setTitle(R.string.meteorgram_14);
        }

        loading = findViewById(R.id.loading);
        image = findViewById(R.id.image);

        String station = localStorage.getStation();
        // The station value is the code the Stations screen saved on tap, placed in the path
        // between "/chart/image/" and "/hourly".
        final String url = getString(R.string.api_server) + "/chart/image/" + station + "/hourly";

        JSONObject body = new JSONObject();
        // If put fails, the exception is only logged and the body is sent without a name.
        try {
            body.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is serialized here so the thread below only captures final strings.
        final String data = body.toString();

        // The request runs on a plain background thread, so the view changes further down must be
        // posted back through runOnUiThread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Http http = new Http(getApplicationContext(), url);
                http.setMethod("POST");
                http.setData(data);
                http.setUseLanguage(true);
                http.send();
                http.getStatusCode();
                try {
                    // The response is parsed whatever the status code. A body that is not a JSON
                    // array ends in the catch and leaves the spinner shown.
                    JSONArray response = new JSONArray(http.getResponse());
                    // An empty array makes get(0) throw JSONException, which is caught below. A
                    // first element that is not a string fails the cast instead.
                    final String imageUrl = (String) response.get(0);
                    if(imageUrl != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Glide is given the application context, so the load is not tied
                                // to this activity's lifecycle.
                                Glide.with(getApplicationContext()).load(imageUrl).apply(new RequestOptions()).into(image);
                                loading.setVisibility(View.GONE);
                                image.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }; thread.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow in the action bar arrives as android.R.id.home and closes this screen.
            case android.R.id.home:
                this.finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
