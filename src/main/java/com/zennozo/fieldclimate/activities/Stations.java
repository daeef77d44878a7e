/*
 * Lists the user's stations and saves the one tapped as the app's current station. onCreate builds
 * a Retrofit client with Gson conversion, wires logout and a touch listener on the list, then
 * calls handleGetStations. That method sends the stored token, refresh token and accept-language
 * string asynchronously. A successful response rotates the tokens from the response headers and
 * fills the list, while an HTTP error or a network failure logs the user out. Tapping a row copies
 * that station's code, name, coordinates, forecast and last-communication data into LocalStorage,
 * which the chart and map screens read, and then opens HomeActivity.
 */
package com.zennozo.fieldclimate.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennozo.fieldclimate.HomeActivity;
import com.zennozo.fieldclimate.R;
import com.zennozo.fieldclimate.adapters.StationsAdapter;
import com.zennozo.fieldclimate.api.StationsService;
import com.zennozo.fieldclimate.helpers.AuthHelper;
import com.zennozo.fieldclimate.helpers.LocalStorage;
import com.zennozo.fieldclimate.helpers.RecyclerItemClickListener;
import com.zennozo.fieldclimate.models.Station;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Stations extends AppCompatActivity {

    private LocalStorage localStorage;
    private ConstraintLayout loading;
    /**
     * The response body replaces this list. The tap handler reads it at tap time, so positions
     * line up with the adapter, which is built from the same list.
     */
    private List<Station> stationsList = new ArrayList<>();

    private Retrofit retrofit;
    private StationsService stationsService;

    private Button btnLogout;

    private RecyclerView recyclerStations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stations);

        localStorage = new LocalStorage(this);
        stationsList = new ArrayList<Station>();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The service is created once here; handleGetStations depends on it and so must run
        // afterwards.
        stationsService = retrofit.create(StationsService.class);

        loading = findViewById(R.id.loading);

        btnLogout = findViewById(R.id.btnLogout);

        // Logging out is the only exit this screen offers besides picking a station, since back is
        // swallowed below.
        btnLogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AuthHelper(Stations.this).logout();
            }
        });

        recyclerStations = findViewById(R.id.recyclerStations);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerStations.setLayoutManager(layoutManager);

       // Until a response arrives the list is empty and no adapter is set, so there are no rows
       // that could be tapped.
       recyclerStations.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerStations, new RecyclerItemClickListener.OnItemClickListener()
                                                {
                                                    public void onItemClick(View view, int position)
                                                    {
                                                        Station station = stationsList.get(position);

                                                        // Every field the other screens need is stored
                                                        // before HomeActivity starts, so they read this
                                                        // station and not a previous one.
                                                        localStorage.setStation(station.getCode());
                                                        localStorage.setStationName(station.getName());
                                                        localStorage.setLatitude(station.getLatitude());
                                                        localStorage.setLongitude(station.getLongetude());
                                                        localStorage.setForecast(station.getForecast());
                                                        localStorage.setLastComunication(station.getLastCommunication());
                                                        localStorage.setLastCommunicationFlag(station.getLastCommunicationFlag());

                                                       // This screen is not finished, so it stays
                                                       // underneath HomeActivity on the back stack.
                                                       Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                                        startActivity(intent);
                                                    }
                                                    public void onLongItemClick(View view, int position)
                                                    {
                                                    }

                                                    // Long presses and this AdapterView-style callback
                                                    // do nothing.
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                    }
                                                }
        ));
       // This must run after recyclerStations and loading are assigned, because the callback
       // writes to both.
       handleGetStations();

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
    }

    private void handleGetStations(){
        // Credentials and the language string are passed as call arguments. StationsService
        // decides how they are placed in the request.
        Call<List<Station>> call = stationsService.getStations(localStorage.getToken(), localStorage.getRefreshToken(), getApplicationContext().getString(R.string.accept_language));
        call.enqueue(new Callback<List<Station>>() {
            @Override
            public void onResponse(Call<List<Station>> call, Response<List<Station>> response) {
                if (response.isSuccessful()){

                    // The server sends fresh credentials in the "token" and "refreshtoken"
                    // headers, and they are handed on so later calls use them.
                    new AuthHelper(Stations.this).refreshToken(response.headers().get("token"), response.headers().get("refreshtoken"));

                    stationsList = response.body();

                    StationsAdapter adapter = new StationsAdapter(getApplicationContext(), stationsList);

                    recyclerStations.setAdapter(adapter);
                    // The overlay is hidden only on success. Both error paths log out instead of
                    // showing an empty list.
                    loading.setVisibility(View.GONE);
                } else{
                    // Any non-2xx status, for example 401, logs the user out.
                    new AuthHelper(Stations.this).logout();
                }
            }

            @Override
            public void onFailure(Call<List<Station>> call, Throwable t) {
                // Network or conversion failures also log the user out.
                new AuthHelper(Stations.this).logout();
            }
        });
    }

    /**
     * Leaving the screen with an empty override makes back do nothing here.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
