/*
 * Shows the station's current readings and a 0–3 conditions status in a colored header, fed by a
 * background service instead of a direct request. onCreateView starts FutureConditionsService with
 * a ResultReceiver, then binds five reading tiles and the header. The receiver parses the returned
 * JSON into string fields and derives the status from them through statusAtual. It then posts the
 * view updates to the UI thread; a cancelled result or a parse error shows the error card instead.
 * The string fields and status are the state shared by the receiver, statusAtual and the posted
 * Runnable.
 */
package com.zennozo.fieldclimate.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennozo.fieldclimate.R;
import com.zennozo.fieldclimate.services.FutureConditionsService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FutureConditionsPage extends Fragment {

    /**
     * Passed to the service inside the start Intent; its callback is the only way results reach
     * this page.
     */
    private FutureConditionsReceiver resultReceiver;

    CardView card, errorCard;
    CardView headerStatus;
    CardView loadCard;

    TextView temperaturaText;
    TextView umidadeRelativaText;
    TextView chuvaText;
    TextView ventoText;
    TextView deltatText,headerText;
    TextView ultimaComunicacaoText;

    /**
     * Readings kept as the strings the JSON held. The receiver writes them before statusAtual
     * parses them and before the UI Runnable shows them.
     */
    String ultimaComunicacao, temperatura, umidadeRelativa, chuva, vento,deltat,precipitacao4h, precipitacao24h, rajadasDeVento;
    private RecyclerView recyclerView;

    /**
     * Last value returned by statusAtual, always 0 to 3, read by the switch that colors the
     * header.
     */
    int status;

    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.future_conditions_page, container, false);

        // A null Handler makes ResultReceiver run onReceiveResult on whatever thread the service
        // sends from. That is why every view change in the receiver goes through runOnUiThread.
        resultReceiver = new FutureConditionsReceiver(null);
        startIntentService();

        card = view.findViewById(R.id.card);
        loadCard = view.findViewById(R.id.loadCard);
        errorCard = view.findViewById(R.id.errorCard);

        // Stays visible until the receiver switches to either the data card or the error card.
        loadCard.setVisibility(View.VISIBLE);

        recyclerView = view.findViewById(R.id.recyclerView);

        // Horizontal list with the default item animator; no adapter is set on it here.
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Each reading is an included tile layout with its own title, text and icon ids, so the
        // lookups go through the tile view. Only the text view is kept as a field; the title and
        // icon are fixed here.
        View temperaturaView = view.findViewById(R.id.temperatura);
        TextView temperaturaItemTitle = temperaturaView.findViewById(R.id.title);
        temperaturaText = temperaturaView.findViewById(R.id.text);
        ImageView temperaturaItemIcon = temperaturaView.findViewById(R.id.icon);

        temperaturaItemTitle.setText("Temperatura");
        temperaturaItemIcon.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.listRed));
        temperaturaItemIcon.setImageResource(R.drawable.thermometer);

        View umidadeRelativaView = view.findViewById(R.id.umidadeRelativa);
        TextView umidadeRelativaItemTitle = umidadeRelativaView.findViewById(R.id.title);
        umidadeRelativaText = umidadeRelativaView.findViewById(R.id.text);
        ImageView umidadeRelativaItemIcon = umidadeRelativaView.findViewById(R.id.icon);

        umidadeRelativaItemTitle.setText("Umidade relativa do ar");
        umidadeRelativaItemIcon.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.listBlue));
        umidadeRelativaItemIcon.setImageResource(R.drawable.umidade_relativa);

        View chuvaView = view.findViewById(R.id.chuva);
        TextView chuvaItemTitle = chuvaView.findViewById(R.id.title);
        chuvaText = chuvaView.findViewById(R.id.text);
        ImageView chuvaItemIcon = chuvaView.findViewById(R.id.icon);

        chuvaItemTitle.setText("Chuva");
        chuvaItemIcon.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.listBlue));
        chuvaItemIcon.setImageResource(R.drawable.rainy_day_blackpng);

        View ventoView = view.findViewById(R.id.vento);
        TextView ventoItemTitle = ventoView.findViewById(R.id.title);
        ventoText = ventoView.findViewById(R.id.text);
        ImageView ventoItemIcon = ventoView.findViewById(R.id.icon);

        ventoItemTitle.setText("Velocidade do vento");
        ventoItemIcon.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.listGreen));
        ventoItemIcon.setImageResource(R.drawable.wind);

        View deltatView = view.findViewById(R.id.deltaT);
        TextView deltatItemTitle = deltatView.findViewById(R.id.title);
        deltatText = deltatView.findViewById(R.id.text);
        ImageView deltatItemIcon = deltatView.findViewById(R.id.icon);

        deltatItemTitle.setText("Delta T");
        // The Delta T tile sets no background color, so its icon keeps whatever the layout gives
        // it.
        deltatItemIcon.setImageResource(R.drawable.thermometer);

        headerStatus = view.findViewById(R.id.headerStatus);
        headerText = view.findViewById(R.id.headerText);
        ultimaComunicacaoText = view.findViewById(R.id.ultimaComunicacao);

        return view;
    }

    /**
     * Every input is a numeric string filled from the last result. A non-numeric one throws
     * NumberFormatException, which the caller turns into the error card.
     */
    private int statusAtual(){
        // The first branch whose five tests all hold sets the result, and a reading that matches
        // none keeps the initial 0, the same value as the worst case. For example, deltaT 6, rain
        // 0.5, 4h 1, 24h 5 and gusts 3 give 0: rain is neither 0 nor at least 1, so branches 3, 2
        // and 1 all fail.
        double deltaTNumerico = Double.parseDouble(deltat);
        double chuvaNumerico = Double.parseDouble(chuva);
        double precipitacao4hNumerico = Double.parseDouble(precipitacao4h);
        double precipitacao24hNumerico = Double.parseDouble(precipitacao24h);
        double rajadasDeVentoNumerico = Double.parseDouble(rajadasDeVento);
        int statusAtual = 0;

        //Status 0 - Péssimo
        if(
                deltaTNumerico > 8
                        && chuvaNumerico > 1
                        && precipitacao4hNumerico > 2
                        && precipitacao24hNumerico > 15
                        && rajadasDeVentoNumerico > 10
        ) {
            statusAtual = 0;

            //Status 3 - Ótimo condições
        } else if (
                deltaTNumerico <= 8
                        && chuvaNumerico == 0
                        && precipitacao4hNumerico < 2
                        && precipitacao24hNumerico < 8
                        && rajadasDeVentoNumerico <= 0.5
        ) {
            // Example: deltaT 5, rain 0, 4h 1, 24h 3 and gusts 0.3 pass all five tests here and
            // give 3.
            statusAtual = 3;

            //Status 2 - Boas condições
        } else if (
                deltaTNumerico <= 8
                        && chuvaNumerico >= 1
                        && precipitacao4hNumerico < 2
                        && precipitacao24hNumerico < 8
                        && (rajadasDeVentoNumerico > 0.5
                        && rajadasDeVentoNumerico <= 5)
        ) {
            statusAtual = 2;

            //Status 1 - Condições regulares
        } else if (
                deltaTNumerico <= 8
                        && (chuvaNumerico <= 0 || chuvaNumerico >= 1)
                        && precipitacao4hNumerico < 2
                        && precipitacao24hNumerico < 15
                        && rajadasDeVentoNumerico > 5
        ) {
            // Example: deltaT 4, rain 0, 4h 1, 24h 10 and gusts 7 give 1. The gusts alone rule out
            // branches 3 and 2, which need 5 or less.
            statusAtual = 1;
        }

        return statusAtual;
    }

    /**
     * Starts the service through the host activity. The receiver travels as a Parcelable extra
     * under the "receiver" key, which lets the service answer this fragment.
     */
    private void startIntentService() {
        Intent intent = new Intent(getContext(), FutureConditionsService.class);
        intent.putExtra("receiver", resultReceiver);

        getActivity().startService(intent);
    }

    /**
     * Carries the service's answer back to the fragment: RESULT_CANCELED takes the error path, and
     * any other code reads the JSON from the bundle's "data" string.
     */
    private class FutureConditionsReceiver extends ResultReceiver {
        public FutureConditionsReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // A missing bundle is ignored, leaving the loading card visible, and so is a result
            // that comes after the page was left.
            if(resultData == null || getActivity() == null) return;

            System.out.println("Recebendo dados card 3");

            // Failure path, also reused by the catch below. It hides the loading and data cards
            // and shows the error card on the UI thread.
            if (resultCode == Activity.RESULT_CANCELED) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        loadCard.setVisibility(View.GONE);
                        card.setVisibility(View.GONE);
                        errorCard.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                String jsonString = resultData.getString("data");

                try {
                    // The JSON is parsed once per section and read as strings. Any missing key or
                    // non-numeric reading jumps to the catch below, which shows the error card.
                    JSONObject mainObject = new JSONObject(jsonString).getJSONObject("dadosAtuais");
                    // Rain for the status comes from the current "precipitacao" value, while the
                    // 4h and 24h totals come from "dadosFuturos".
                    ultimaComunicacao = mainObject.getString("ultimaComunicacao");
                    temperatura = mainObject.getString("temperatura");
                    umidadeRelativa = mainObject.getString("umidadeRelativa");
                    chuva = mainObject.getString("precipitacao");
                    vento = mainObject.getString("velocidadeDoVento");
                    deltat = mainObject.getString("deltaT");
                    rajadasDeVento = mainObject.getString("rajadasDeVento");

                    JSONObject precipitacaoFutura = new JSONObject(jsonString).getJSONObject("dadosFuturos");
                    precipitacao4h = precipitacaoFutura.getString("precipitacao4h");
                    precipitacao24h = precipitacaoFutura.getString("precipitacao24h");

                    // The status is computed before plantProtection is read, but it is only shown
                    // if the rest of the parse also succeeds.
                    status = statusAtual();

                    // An empty plantProtection object skips the date loop; a missing one throws
                    // JSONException and ends in the error card.
                    JSONObject recPlantProtectionValue = new JSONObject(jsonString).getJSONObject("plantProtection");

                    if(recPlantProtectionValue.length() > 0) {
                        JSONArray datesArray = recPlantProtectionValue.getJSONArray("dates");
                        JSONArray valuesArray = recPlantProtectionValue.getJSONArray("values");

                        for (int i = 0; i < datesArray.length(); i++){

                            int value = (int) valuesArray.get(i);
                            String dateString = String.valueOf(datesArray.get(i));
                            SimpleDateFormat recFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                            Date date = recFormat.parse(dateString);
                            SimpleDateFormat dia = new SimpleDateFormat("dd MMMM");
                            String diaFormatado = dia.format(date);
                            SimpleDateFormat hora = new SimpleDateFormat("H");
                            String horaFormatado = hora.format(date);
                        }
                    }

                } catch (JSONException | ParseException | NumberFormatException e) {
                    System.out.println(e);
                    e.printStackTrace();
                    // Re-entering with RESULT_CANCELED reuses the error-card path. resultData is
                    // non-null here, so the guard at the top lets it through, and the return keeps
                    // the partly filled fields from being shown.
                    onReceiveResult(Activity.RESULT_CANCELED, resultData);
                    return;
                }

                // Views update whenever data was present and read in full.
                if(jsonString != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {

                            // Adding a char to a String concatenates it, so 25 becomes "25°".
                            temperaturaText.setText(temperatura+'°');
                            chuvaText.setText(chuva+"mm");
                            umidadeRelativaText.setText(umidadeRelativa+'%');
                            // Units are appended as plain text, and the numbers are shown exactly
                            // as the JSON strings held them, without rounding.
                            ventoText.setText(vento+" km/h");
                            deltatText.setText(deltat+" °C");

                            ultimaComunicacaoText.setText(ultimaComunicacao);

                            // Each status gives the header its own chart color and the
                            // last-communication text a second color. For example, status 2 uses
                            // chart_2 behind and chart_3 for the text. statusAtual only returns
                            // these four values, so one case always applies.
                            switch (status){
                                case 0:
                                    headerStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chart_0));
                                    headerText.setText("0 - Condições Péssimas");
                                    ultimaComunicacaoText.setTextColor(ContextCompat.getColor(getContext(), R.color.chart_1));
                                    break;
                                case 1:
                                    headerStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chart_1));
                                    headerText.setText("1 - Condições Regulares");
                                    ultimaComunicacaoText.setTextColor(ContextCompat.getColor(getContext(), R.color.chart_0));
                                    break;
                                case 2:
                                    headerStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chart_2));
                                    headerText.setText("2 - Condições Boas");
                                    ultimaComunicacaoText.setTextColor(ContextCompat.getColor(getContext(), R.color.chart_3));
                                    break;
                                case 3:
                                    headerStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chart_3));
                                    headerText.setText("3 - Condições Ótimas");
                                    ultimaComunicacaoText.setTextColor(ContextCompat.getColor(getContext(), R.color.darkGray));
                                    break;
                            }

                            // The data card replaces the loading card only after the texts and
                            // header are set.
                            loadCard.setVisibility(View.GONE);
                            card.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    }
}
