/*
 * Fetches three forecast datasets for the station kept in LocalStorage and reports them as one
 * JSON string to the ResultReceiver passed at start. Each step sends its HTTP POST on a new thread
 * and starts the next step only when it succeeds. The first step reduces the past day's hourly
 * readings to their latest values, the second sums upcoming hourly precipitation over four and
 * twenty-four hours, and the third copies the plant-protection series. The first two steps leave
 * their results in fields that the last step reads to build the combined object. Most failures
 * send code 0 with an empty string, and every delivery stops the service.
 */
package com.zennozo.fieldclimate.services;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.zennozo.fieldclimate.R;
import com.zennozo.fieldclimate.helpers.Http;
import com.zennozo.fieldclimate.helpers.LocalStorage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started with a ResultReceiver in the "receiver" extra; chains three forecast requests and
 * reports one combined JSON result (code 1) or an empty string (RESULT_CANCELED, code 0) through
 * that receiver.
 */
public class FutureConditionsService extends Service {
    /**
     * Read when a result is delivered, not captured per chain, so a new start while a chain is
     * still running makes that chain report to the newest receiver.
     */
    protected ResultReceiver receiver;
    /**
     * Rebuilt on each start; every step reads the station from it again when it builds its URL.
     */
    private LocalStorage localStorage;
    /**
     * Results of the first, second and third steps. Each is set on a worker thread before the next
     * step's thread is started, so the last step sees the earlier two.
     */
    private JSONObject dadosAtuais, dadosFuturos, plantProtection;

    /**
     * Android creates services through a public no-argument constructor, so this constructor must
     * remain.
     */
    public FutureConditionsService() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        receiver = intent.getParcelableExtra("receiver");
        localStorage = new LocalStorage(this);

        // Returns at once; the work continues on the thread this call starts.
        getDadosHorarios();
        // Each start runs the whole request chain again on new threads; the service stops itself
        // once a result is delivered, and is not restarted without the caller's receiver.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients start the service with the receiver extra instead.
        return null;
    }

    public void getDadosHorarios(){
        // The window covers the last 24 hours. Both local date-times become epoch seconds as if
        // they were UTC, so each number is the local wall-clock reading taken as UTC.
        LocalDateTime dataOntem = LocalDateTime.now().minusDays(1);
        LocalDateTime dataAtual = LocalDateTime.now();
        long epochOntem = dataOntem.toEpochSecond(ZoneOffset.UTC);
        long epochAtual = dataAtual.toEpochSecond(ZoneOffset.UTC);

        String station = localStorage.getStation();

        String url =  getString(R.string.api_server) + "/forecast/" + station + "/hourly/from/"+ epochOntem + "/to/" + epochAtual;
        System.out.println(url);
        JSONObject body = new JSONObject();
        JSONObject jsonReturn = new JSONObject();

        try {
            body.put("name", "All sensors");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The thread below captures this value, so it must stay effectively final, as must url and
        // jsonReturn.
        String data = body.toString();


        Thread t = new Thread() {
            @Override
            public void run() {

                Http http = new Http(getApplicationContext(), url);
                http.setMethod("POST");
                http.setData(data);
                http.send();
                http.getStatusCode();
                try {

                    // A JSON or date parse failure here sends the failure code 0 to the receiver.
                    JSONObject json = new JSONObject(http.getResponse());
                    JSONArray datas = json.getJSONArray("dates");

                    // With an empty "dates" list this is -1, and every later get at that index
                    // throws, so code 0 is delivered. With exactly one date it is 0 and the
                    // timestamp stays empty.
                    Integer lastValue = datas.length() -1;
                    String str = json.getString("dates");
                    // The array is read back as its JSON text, the brackets are cut off, and the
                    // text is split on commas. Each piece keeps its quotes, which are stripped
                    // before parsing. A three-entry list gives three quoted strings, and index
                    // lastValue, which is 2, is the last one.
                    String[] arrayDatas = str.substring(1, str.length()-1).split(",");

                    JSONArray dataV = json.getJSONArray("data");
                    String ultimaComunicacao = "";
                    if(lastValue>0){
                        // Reorders the date part from year-month-day to day/month/year and keeps
                        // the time unchanged.
                        SimpleDateFormat fr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date dataFormatada = fr.parse(arrayDatas[lastValue].replace("\"", ""));

                        SimpleDateFormat fr2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        ultimaComunicacao = fr2.format(dataFormatada);
                    }


                    // getCodes returns the values of the last data entry whose code is any code in
                    // this list. When several entries match, the one later in the response wins,
                    // not the one whose code comes first here.
                    int[] paramTemperatura = {506, 497, 0};
                    JSONObject temperatura = getCodes(dataV, paramTemperatura);
                    String temperaturaUltimoValor = "";
                    if (temperatura != null) {
                        JSONArray valorTemperatura =  temperatura.getJSONArray("avg");
                        // Reads the value at the last date index, so the "avg" list must be at
                        // least as long as "dates" or this throws JSONException and code 0 is
                        // delivered.
                        temperaturaUltimoValor = String.valueOf(valorTemperatura.get(datas.length() -1));
                    }

                    int[] paramVVento = {5};
                    JSONObject vVento = getCodes(dataV, paramVVento);
                    String vVentoUltimoValor = "";
                    if (vVento != null) {
                        JSONArray valorVVento =  vVento.getJSONArray("avg");
                        vVentoUltimoValor = String.valueOf(valorVVento.get(datas.length() -1));
                    }

                    int[] paramRajadas = {49, 16393};
                    JSONObject rajadas = getCodes(dataV, paramRajadas);
                    // Gusts default to "0.0" when no entry matches, while the other readings
                    // default to an empty string. Gusts also read the "max" series rather than
                    // "avg".
                    String rajadasUltimoValor = "0.0";
                    if (rajadas != null) {
                        JSONArray valorRajadas =  rajadas.getJSONArray("max");
                        rajadasUltimoValor = String.valueOf(valorRajadas.get(datas.length() -1));
                    }

                    int[] paramUmidade = {507, 1};
                    JSONObject umidade = getCodes(dataV, paramUmidade);
                    String umidadeUltimoValor = "";
                    if (umidade != null) {
                        JSONArray valorUmidade =  umidade.getJSONArray("avg");
                        umidadeUltimoValor = String.valueOf(valorUmidade.get(datas.length() -1));
                    }

                    int[] paramDeltaT = {27};
                    JSONObject deltaT = getCodes(dataV, paramDeltaT);
                    String deltaTUltimoValor = "";
                    if (deltaT != null) {
                        JSONArray valorDeltaT =  deltaT.getJSONArray("avg");
                        deltaTUltimoValor = String.valueOf(valorDeltaT.get(datas.length() -1));
                    }

                    int[] paramPrecipitation = {6};
                    JSONObject precipitation = getCodes(dataV, paramPrecipitation);
                    String precipitationUltimoValor = "";
                    if (precipitation != null) {
                        // Precipitation reads the "sum" series instead of "avg".
                        JSONArray valorPrecipitation =  precipitation.getJSONArray("sum");
                        precipitationUltimoValor = String.valueOf(valorPrecipitation.get(datas.length() -1));
                    }

                    jsonReturn.put("ultimaComunicacao", ultimaComunicacao.replace("-", "/").replace("\"", ""));
                    jsonReturn.put("temperatura", temperaturaUltimoValor);
                    jsonReturn.put("velocidadeDoVento", vVentoUltimoValor);
                    jsonReturn.put("rajadasDeVento", rajadasUltimoValor);
                    jsonReturn.put("umidadeRelativa", umidadeUltimoValor);
                    jsonReturn.put("deltaT", deltaTUltimoValor);
                    jsonReturn.put("precipitacao", precipitationUltimoValor);
                    // Kept for getPlantProtection, which puts it into the final object.
                    dadosAtuais = jsonReturn;

                    // Reached only when every read above has succeeded. The next step runs on its
                    // own thread, so this thread ends right after the call.
                    getDadosFuturos();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    deliverResultToReceiver(Activity.RESULT_CANCELED, "");
                }
            }
        };
        t.start();
    }

    public void getDadosFuturos(){
        String station = localStorage.getStation();

        // Same endpoint as the plant-protection step, with no time range; the body's name selects
        // the dataset.
        String url =  getString(R.string.api_server) + "/forecast/" + station + "/hourly";
        System.out.println(url);
        JSONObject body = new JSONObject();
        JSONObject jsonReturn = new JSONObject();
        try {
            body.put("name", "general3");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = body.toString();

        Thread t = new Thread() {
            @Override
            public void run() {

                Http http = new Http(getApplicationContext(), url);
                http.setMethod("POST");
                http.setData(data);
                http.send();
                Integer code = http.getStatusCode();


                // Any status other than 200 ends the chain with code 0.
                if (code == 200) {
                    try {

                        JSONObject json = new JSONObject(http.getResponse());
                        // Datas
                        JSONArray datasApi = json.getJSONArray("dates");
                        float ultimas4HorasMeteoStat = 0;
                        float ultimas24HorasMeteoStat = 0;

                        // An empty "dates" list delivers code 0 rather than sums of zero.
                        if(datasApi.length()>0){
                            Integer lastValue = datasApi.length() -1;

                            String str = json.getString("dates");
                            String[] datas = str.substring(1, str.length()-1).split(",");

                            JSONArray dataV = json.getJSONArray("data");

                            // With a single date both sums stay 0 and are still passed on.
                            if(lastValue>0){
                                // getKey returns null when no "Precipitation" entry exists, which
                                // ends the chain with code 0.
                                JSONObject precipitacaoMeteoStat = getKey(dataV, "Precipitation");
                                if (precipitacaoMeteoStat == null) throw new JSONException("no Precipitation");
                                String strPrecipitacao = precipitacaoMeteoStat.getString("result");
                                // The precipitation series is split the same way as the dates, so
                                // precipitacao[i] is paired with datas[i] by position.
                                String[] precipitacao = strPrecipitacao.substring(1, strPrecipitacao.length()-1).split(",");

                                // Swapping the space for 'T' turns "yyyy-MM-dd HH:mm:ss" into the
                                // ISO form that LocalDateTime.parse accepts.
                                LocalDateTime dataInicial = LocalDateTime.parse(datas[0].replace(" ", "T").replace("\"", ""));
                                // The four hours from the first one, past midnight too: with a first
                                // hour of 22 the sum takes hours 22, 23, 0 and 1.
                                LocalDateTime hora4H = dataInicial.plusHours(4);


                                for (int i = 0; i <= lastValue; i++) {
                                    LocalDateTime data2 = LocalDateTime.parse(datas[i].replace(" ", "T").replace("\"", ""));

                                    // The loop does not stop at the bound; any entry earlier than
                                    // it is added, wherever it sits in the list.
                                    if (data2.isBefore(hora4H)) {
                                        ultimas4HorasMeteoStat += Float.parseFloat(precipitacao[i]);
                                    }
                                }

                                // The next day is a date, so on the last day of a month it is the
                                // 1st of the next month.
                                LocalDate dia24h = dataInicial.toLocalDate().plusDays(1);
                                // Example: with a first hour of 10, the loop adds hours 10 to 23
                                // of the first day and 0 to 9 of the next day, which is 24
                                // entries, and breaks on hour 10 of the next day.
                                int hora24Hm1 = dataInicial.getHour();

                                for (int i = 0; i <= lastValue; i++) {
                                    LocalDateTime data2 = LocalDateTime.parse(datas[i].replace(" ", "T").replace("\"", ""));
                                    LocalDate diaAtual = data2.toLocalDate();

                                    // Condição irá parar de somar a precipitação depois que ele já tiver pegado 24 horas
                                    if (!diaAtual.isAfter(dia24h)) {
                                        if (diaAtual.equals(dia24h)) {
                                            int horaAtual = data2.getHour();
                                            if (horaAtual == hora24Hm1) {
                                                break;
                                            } else {
                                                ultimas24HorasMeteoStat += Float.parseFloat(precipitacao[i]);
                                            }
                                        } else {
                                            ultimas24HorasMeteoStat += Float.parseFloat(precipitacao[i]);
                                        }
                                    }
                                }
                            }

                            // These are stored as JSON numbers, unlike the string values of the
                            // first step.
                            jsonReturn.put("precipitacao4h", ultimas4HorasMeteoStat);

                            jsonReturn.put("precipitacao24h", ultimas24HorasMeteoStat);
                            dadosFuturos = jsonReturn;
                            // Starts the last step only after dadosFuturos has been set.
                            getPlantProtection();
                        }else{
                            deliverResultToReceiver(Activity.RESULT_CANCELED, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        deliverResultToReceiver(Activity.RESULT_CANCELED, "");
                    }
                } else {
                    deliverResultToReceiver(Activity.RESULT_CANCELED, "");
                }
            }
        };
        t.start();
    }

    public void getPlantProtection(){
        String station = localStorage.getStation();

        String url =  getString(R.string.api_server) + "/forecast/" + station + "/hourly";
        System.out.println(url);
        JSONObject body = new JSONObject();
        JSONObject jsonReturn = new JSONObject();
        try {
            body.put("name", "plant-protection");
            // The crop value, together with the name, selects the series that is returned.
            body.put("crop", "general");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = body.toString();

        Thread t = new Thread() {
            @Override
            public void run() {

                Http http = new Http(getApplicationContext(), url);
                http.setMethod("POST");
                http.setData(data);
                http.send();
                Integer code = http.getStatusCode();

                if (code == 200) {
                    try {

                        JSONObject json = new JSONObject(http.getResponse());


                        JSONArray datas = json.getJSONArray("dates");

                        JSONArray dataV = json.getJSONArray("data");

                        // This local shadows the field of the same name, which is why the
                        // assignment below qualifies the field with FutureConditionsService.this.
                        JSONObject plantProtection = getKey(dataV, "plant-protection");
                        if (plantProtection != null) {

                            JSONArray data = plantProtection.getJSONArray("result");
                            // Both arrays are stored as received, without any reshaping.
                            jsonReturn.put("dates", datas);
                            jsonReturn.put("values", data);
                            FutureConditionsService.this.plantProtection = jsonReturn;

                            JSONObject json2 = new JSONObject();
                            try {
                                json2.put("dadosAtuais", FutureConditionsService.this.dadosAtuais);
                                json2.put("dadosFuturos", FutureConditionsService.this.dadosFuturos);
                                json2.put("plantProtection", FutureConditionsService.this.plantProtection);

                                // Code 1 marks success. The bundle's "data" holds the JSON text
                                // with the keys dadosAtuais, dadosFuturos and plantProtection.
                                deliverResultToReceiver(1, String.valueOf(json2));

                            } catch (JSONException e) {
                                System.out.println(json2);
                                e.printStackTrace();
                            }
                        }else{
                            deliverResultToReceiver(Activity.RESULT_CANCELED, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        deliverResultToReceiver(Activity.RESULT_CANCELED, "");
                    }
                } else {
                    deliverResultToReceiver(Activity.RESULT_CANCELED, "");
                }
            }
        };
        t.start();
    }

    /**
     * Returns the "values" object of the last entry whose name matches key ignoring case and
     * whitespace, or null when none matches or a JSON error stops the scan.
     */
    private JSONObject getKey(JSONArray array, String key) {
        JSONObject val = null;
        try{
            // Scans every entry with no early exit, which is why the last match wins.
            for (int i = 0; i < array.length(); i++) {
                JSONObject value = array.getJSONObject(i);
                String name = value.getString("name");

                // Both sides lose all whitespace and are lowercased, so " Precipitation " and
                // "precipitation" both become "precipitation".
                name = name.trim().replaceAll("\\s","").toLowerCase();
                // Normalizing key inside the loop repeats the same work each pass; the result does
                // not change after the first pass.
                key = key.trim().replaceAll("\\s","").toLowerCase();

                if (name.equals(key)) {
                    val = value.getJSONObject("values");
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        return val;
    }

    /**
     * Returns the "values" of the last entry whose numeric "code" equals any of the codes, or null
     * when none does. As in getKey, a JSON error stops the scan but keeps a match found before it.
     */
    private JSONObject getCodes(JSONArray array, int[] codes) {
        JSONObject val = null;
        try{
            for (int i = 0; i < array.length(); i++) {
                JSONObject value = array.getJSONObject(i);
                Integer code = value.getInt("code");

                for(int j = 0 ; j < codes.length; j++){
                    // Integer.equals boxes the int argument, so this compares values, not
                    // identity.
                    if(code.equals(codes[j])){
                        val = value.getJSONObject("values");
                    }
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return val;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * Called from worker threads. The payload travels in the Bundle under "data", and stopSelf
     * ends the service after any outcome sent here.
     */
    private void deliverResultToReceiver(int resultCode, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        // ResultReceiver.send runs onReceiveResult on the receiver's Handler when it was created
        // with one, and otherwise on this worker thread.
        receiver.send(resultCode, bundle);
        this.stopSelf();
    }
}
