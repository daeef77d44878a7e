/*
 * Shows a forecast list for the stored station, plus four buttons that open meteogram and map
 * screens. When the view is created, a stored access value decides between two paths: start the
 * request, or show the error card at once. handleGetForecast builds a Retrofit client and sends
 * the stored tokens, language and station. Its callback then does one of three things: fill the
 * RecyclerView through ForecastAdapter and keep the new tokens from the response headers, show the
 * error card, or log out. Both paths change the visibility of the same three cards.
 */
package com.zennozo.fieldclimate.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennozo.fieldclimate.R;
import com.zennozo.fieldclimate.activities.MeteogramaActivity;
import com.zennozo.fieldclimate.activities.RadarActivity;
import com.zennozo.fieldclimate.adapters.ForecastAdapter;
import com.zennozo.fieldclimate.api.ForecastService;
import com.zennozo.fieldclimate.helpers.AuthHelper;
import com.zennozo.fieldclimate.helpers.LocalStorage;
import com.zennozo.fieldclimate.models.Forecast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ForecastPage extends Fragment {
    private ForecastService forecastService;
    private Retrofit retrofit;
    private LocalStorage localStorage;
    private ArrayList<Forecast> forecasts;
    private CardView card;
    private CardView loadCard;
    private CardView errorCard;
    private RecyclerView recyclerView;

    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.forecast_page, container, false);

        // The three cards are the page's display states: the forecast card, a loading card and an
        // error card. Every later step toggles their visibility instead of changing layouts.
        card = view.findViewById(R.id.card);
        loadCard = view.findViewById(R.id.loadCard);
        errorCard = view.findViewById(R.id.errorCard);
        recyclerView = view.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Each of the four buttons starts a new activity with one string extra. MeteogramaActivity
        // gets a "name" key and RadarActivity a "maps" key, so the chart or map layers opened come
        // only from these literals.
        view.findViewById(R.id.buttonMeteorgrama7).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MeteogramaActivity.class);
                intent.putExtra("name", "meteogram_agro");

                startActivity(intent);
            }
        });

        view.findViewById(R.id.buttonMeteorgrama14).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MeteogramaActivity.class);
                intent.putExtra("name", "meteogram_14day");

                startActivity(intent);
            }
        });

        view.findViewById(R.id.buttonRadar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), RadarActivity.class);
                intent.putExtra("maps", "satellite,radar");

                startActivity(intent);
            }
        });

        view.findViewById(R.id.buttonVento).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), RadarActivity.class);
                intent.putExtra("maps", "windAnimation");

                startActivity(intent);
            }
        });

        localStorage = new LocalStorage(getContext());
        // The request is sent only when the stored forecast value equals the literal "have_acess"
        // exactly. Any other value hides the forecast and loading cards and shows the error card
        // without a network call.
        if(localStorage.getForecast().equals("have_acess")){
            loadCard.setVisibility(View.VISIBLE);
            handleGetForecast();
        } else {
            loadCard.setVisibility(View.GONE);
            card.setVisibility(View.GONE);
            errorCard.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Sends one asynchronous forecast request. Retrofit on Android delivers the callbacks on the
     * main thread, which is why they change views directly.
     */
    private void handleGetForecast() {
        localStorage = new LocalStorage(getContext());

        retrofit = new Retrofit.Builder()
                .baseUrl("https://forecast-api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        forecastService = retrofit.create(ForecastService.class);
        // Passes, in this order, the access token, the refresh token, the accept_language string
        // resource and the station, all but the language read from LocalStorage.
        Call<List<Forecast>> call = forecastService.getForecast(
                localStorage.getToken(),
                localStorage.getRefreshToken(),
                getContext().getString(R.string.accept_language),
                localStorage.getStation()
        );
        // The callback runs after the request finishes and may fire when the fragment is detached;
        // getContext() is null then, and the answer is dropped.
        call.enqueue(new Callback<List<Forecast>>() {
            @Override
            public void onResponse(Call<List<Forecast>> call, Response<List<Forecast>> response) {
                System.out.println(response);
                if (getContext() == null) return;
                // On success the tokens from the "token" and "refreshtoken" response headers are
                // handed to AuthHelper before the list is shown. Only the loading card is hidden;
                // the forecast card keeps the visibility it already had.
                if (response.isSuccessful()) {
                    AuthHelper authHelper = new AuthHelper(getContext());
                    authHelper.refreshToken(
                            response.headers().get("token"),
                            response.headers().get("refreshtoken")
                    );

                    ForecastAdapter forecastAdapter = new ForecastAdapter(getContext(), response.body());
                    recyclerView.setAdapter(forecastAdapter);

                    loadCard.setVisibility(View.GONE);
                } else if (response.code() >= 500) {
                    // A server error shows the error card but keeps the session.
                    onFailure(call, null);
                } else {
                    // Any other unsuccessful code below 500, such as 401 or 404, ends the session
                    // instead, and the loading card is left as it was.
                    AuthHelper authHelper = new AuthHelper(getContext());
                    authHelper.logout();
                }
            }

            @Override
            public void onFailure(Call<List<Forecast>> call, Throwable t) {
                // A network failure shows the error card but keeps the session.
                if (getContext() == null) return;
                // These are the same three visibility changes as the no-access branch in
                // onCreateView, so both failure paths end on the error card.
                loadCard.setVisibility(View.GONE);
                card.setVisibility(View.GONE);
                errorCard.setVisibility(View.VISIBLE);
            }
        });
    }

}
