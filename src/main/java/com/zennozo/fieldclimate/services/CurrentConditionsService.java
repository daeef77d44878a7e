/*
 * Fetches a weather station's current readings and recent history from the API server in four
 * chained stages and hands the combined JSON to the ResultReceiver passed in the starting intent.
 * Each stage makes one HTTP request on a new thread and, once its response is parsed, starts the
 * next stage from that thread. The stages therefore run strictly in order: station metadata, the
 * last day of raw readings, three days of raw readings, then four days of daily aggregates. The
 * current-value fields are shared state: stage one fills what the metadata offers, and stage two
 * fills most of them only if they are still empty. Sensor series are picked out of the response by
 * lists of numeric codes. The last stage nests all four stage objects in one JSON object, sends it
 * and stops the service.
 */
package com.zennozo.fieldclimate.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.zennozo.fieldclimate.R;
import com.zennozo.fieldclimate.helpers.Http;
import com.zennozo.fieldclimate.helpers.LocalStorage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started service only: onBind returns null, and results go out through receiver rather than
 * through a binder.
 */
public class CurrentConditionsService extends Service {
	/**
	 * Set from the "receiver" extra on each start; deliverResultToReceiver sends through it at the
	 * end of stage four.
	 */
	protected ResultReceiver receiver;
	/**
	 * An empty string means the value is not known yet; stage two tests for "" to decide whether
	 * to fill the value from raw data.
	 */
	private String ultimaComunicacao = "";
	private String temperaturaAtual = "";
	private String radiacaoSolarAtual = "";
	private String umidadeRelativaAtual = "";
	private String precipitacao1h = "";
	private String precipitacao24h = "";
	private LocalStorage localStorage;
	/**
	 * Both patterns give one decimal place, e.g. 23.46 becomes "23.5". They are static, and
	 * onStartCommand sets English symbols on them, so the separator is a dot whatever the device
	 * locale.
	 */
	private static final DecimalFormat df = new DecimalFormat("0.0");
	private static final DecimalFormat dfChuva = new DecimalFormat("0.0");
	/**
	 * One result object per stage; the last stage nests all four in the delivered JSON under these
	 * same names.
	 */
	private JSONObject dadosEstacao, dadosNaoAgrupados, dadosHorarios, dadosDiarios;


	@Override
	public int onStartCommand(Intent intent, int startFlags, int startId) {
		receiver = intent.getParcelableExtra("receiver");
		this.localStorage = new LocalStorage(this);
		//Formato float
		df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		dfChuva.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ENGLISH));

		// Only starts stage one's thread and returns, so the whole chain runs off the main thread.
		getEstacao();
		// The service stops itself only in deliverResultToReceiver, after the last stage, and is not
		// restarted without the caller's receiver.
		return START_NOT_STICKY;
	}

	/**
	 * Stage one: GETs the station record, reformats the last communication time and fills the
	 * current temperature, radiation, humidity and rain fields from its meta section.
	 */
	private void getEstacao() {
		String station = this.localStorage.getStation();
		final String url = getString(R.string.api_server) + "/station/"+station;

		final JSONObject returnValues = new JSONObject();

		Thread thread = new Thread() {
			@Override
			public void run() {
				Http http = new Http(getApplicationContext(), url);
				http.setMethod("GET");
				//Enviando requisicao
				http.send();
				//Status da requisicao
				http.getStatusCode();
				// A JSON or date-parse failure here ends the chain: no later stage runs, nothing
				// is sent to the receiver and stopSelf is not reached.
				try {
					JSONObject resposta = new JSONObject(http.getResponse());
					JSONObject datas = resposta.getJSONObject("dates");
					//Última comunicacao
					Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datas.getString("last_communication").replace("\"",""));
					// Turns the server's yyyy-MM-dd HH:mm:ss text into dd/MM/yyyy HH:mm:ss for
					// display.
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					ultimaComunicacao = sdf.format(date);

					//dados metadata
					try {
						// Caught separately so that a missing or malformed sensor value leaves its
						// field empty for stage two while the chain still goes on.
						JSONObject meta = resposta.getJSONObject("meta");

						//temperatura do ar atual
						if (meta.has("airTemp")){
							// A non-numeric value throws NumberFormatException, caught below, and
							// the metadata fields after it stay unread and empty.
							float floatTemperatura = Float.parseFloat(meta.getString("airTemp"));
							temperaturaAtual = df.format(floatTemperatura);
						}
						//radiacao atual
						if (meta.has("solarRadiation")){
							float floatRadiacaoSolar = Float.parseFloat(meta.getString("solarRadiation"));
							radiacaoSolarAtual = df.format(floatRadiacaoSolar);
						}
						//umidade atual
						if (meta.has("rh")){
							float floatUmidade = Float.parseFloat(meta.getString("rh"));
							umidadeRelativaAtual = df.format(floatUmidade);
						}
						//Precipitação em 24 horas
						if (meta.has("rain24h")){
							JSONObject jsonPrecipitacao = resposta.getJSONObject("meta").getJSONObject("rain24h");
							// The 24 h total is set before the hourly values are split, so a
							// failure there still keeps it.
							float floatSum = Float.parseFloat(jsonPrecipitacao.getString("sum"));
							precipitacao24h =  dfChuva.format(floatSum);

							//Precipitacao 1 hora
							String values = jsonPrecipitacao.getString("vals");
							// Strips the surrounding brackets from the array text, then splits on
							// commas. Null entries stay as the literal string "null"; a null or
							// missing hour leaves the 1 h value to stage 2.
							String[] precipitacoes = values.substring(1, values.length() - 1).split(",");
							//Soma as posições 22 e 23 do array
							Float sum1h = Float.parseFloat(precipitacoes[23]) + Float.parseFloat(precipitacoes[22]);
							// With 24 vals ending in ...,0.2,0.6 the sum is 0.8, giving "0.8".
							precipitacao1h = dfChuva.format(sum1h);

						}
					} catch (JSONException | NumberFormatException | IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
					dadosEstacao = returnValues;
					// Called on this worker thread after the fields are written, which keeps stage
					// two from reading them too early.
					getDadosNaoAgrupados();

				}catch (JSONException | ParseException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}


	/**
	 * Stage two: POSTs for raw readings over the last day. It derives today's max and min
	 * temperature, current wind speed, wind direction and delta T, plus humidity, radiation, last
	 * communication and rain where stage one left them empty. Every current value is read at
	 * lastPosition, the newest timestamp's index, in its series.
	 */
	private void getDadosNaoAgrupados() {
		LocalDateTime startDate = LocalDateTime.now().minusDays(1);
		LocalDateTime endDate = LocalDateTime.now();

		// LocalDateTime.now() is converted to epoch seconds as if it were UTC; from and to are
		// exactly 86,400 seconds apart.
		long from = startDate.toEpochSecond(ZoneOffset.UTC);
		long to = endDate.toEpochSecond(ZoneOffset.UTC);

		String station = this.localStorage.getStation();
		final String url = getString(R.string.api_server) + "/forecast/"+station+"/raw/from/"+from+"/to/"+to;

		JSONObject body = new JSONObject();
		final JSONObject returnValues = new JSONObject();

		System.out.println("getDadosNaoAgrupados--->"+url);

		try {
			// Stages two to four all send this same body, {"name":"All sensors"}.
			body.put("name", "All sensors");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String data = body.toString();

		Thread thread = new Thread() {
			@Override
			public void run() {
				Http http = new Http(getApplicationContext(), url);
				http.setMethod("POST");

				http.setData(data);
				http.send();
				//Status da requisicao
				http.getStatusCode();

				//Resposta da API
				try {
					// As in stage one, a JSON or parse error ends the chain without a result.
					JSONObject resposta = new JSONObject(http.getResponse());
					JSONArray dates = resposta.getJSONArray("dates");

					// Index of the newest timestamp; each series array below is read at this same
					// position, pairing series entries with dates entries by index.
					Integer lastPosition = dates.length()-1;
					
					//array de data
					String datesStr = resposta.getString("dates");
					// Splitting the array's JSON text leaves each element in quotes, which are
					// stripped before each parse below.
					String values = datesStr.substring(1, datesStr.length() - 1);
					String[] arrayDatas = values.split(",");


					//Dados organizados em um array de códigos
					JSONArray data = resposta.getJSONArray("data");


					//Última comunicação
					if((ultimaComunicacao.equals("")) && (lastPosition > 0)) {
						//Última comunicação
						Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(arrayDatas[lastPosition].replace("\"",""));
						// Only filled when stage one found no last_communication; the > 0 test
						// also skips a dates array with a single entry.
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						ultimaComunicacao = sdf.format(date);
					}

					//Temperatura atual - códigos 506, 497 ou 0
					float floatTemperaturaMax = 0;
					// If no reading falls on today, max ends as "0.0" and min as index 0's value,
					// or "0.0" when that entry is "null".
					float floatTemperaturaMin = 0;
					float floatTemperaturaActual = 0;
					String temperaturaMax = "";
					String temperaturaMin = "";
					int[] codesTemperatura = new int[] {506, 497, 0};
					// getCodes returns the values of the last data entry whose code is in the
					// list, so the order of codes here sets no priority.
					JSONObject codesTemperaturaValues = getCodes(data, codesTemperatura);
					if (codesTemperaturaValues != null) {

						String averageValuesStr = codesTemperaturaValues.getString("avg");
						String maxValuesStr = codesTemperaturaValues.getString("max");
						String minValuesStr = codesTemperaturaValues.getString("min");

						// Each series is taken as JSON array text and split, so gaps show up as
						// the string "null" and are skipped before parsing.
						String[] mediaTemperatura = averageValuesStr.substring(1, averageValuesStr.length() - 1).split(",");
						String[] temperaturasDiaMax = maxValuesStr.substring(1, maxValuesStr.length() - 1).split(",");
						String[] temperaturasDiaMin = minValuesStr.substring(1, minValuesStr.length() - 1).split(",");

						//Temperatura máxima
						for (int i = 0; i < temperaturasDiaMax.length; i++) {

							//Formata a data para comparar apenas o dia
							SimpleDateFormat localDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							// The pattern has no seconds; parse reads the leading part of the text
							// and ignores the rest. Only the day of month is compared, e.g. a
							// reading from the 14th counts when the device date is the 14th, which
							// in a one-day window separates yesterday from today.
							Date dataSistema = localDate.parse(String.valueOf(dates.get(i)));
							SimpleDateFormat sdf = new SimpleDateFormat("dd");
							String diaSistema = sdf.format(dataSistema);

							//Data atual para comparação
							Calendar cal = Calendar.getInstance();
							SimpleDateFormat sdfCal = new SimpleDateFormat("dd");
							String diaAtual = sdfCal.format(cal.getTime());

							if (!temperaturasDiaMax[i].equals("null")) {
								// The first of today's readings is taken whatever its sign.
								if (Float.parseFloat(temperaturasDiaMax[i]) > floatTemperaturaMax || temperaturaMax.equals("")) {
									if (diaSistema.equals(diaAtual)) {
										floatTemperaturaMax = Float.parseFloat(temperaturasDiaMax[i]);
										temperaturaMax = String.valueOf(floatTemperaturaMax);
									}
								}
							}
						}
						temperaturaMax = String.valueOf(floatTemperaturaMax);

						//Temperatura mínima
						if (!temperaturasDiaMin[0].equals("null")) {
							floatTemperaturaMin = Float.parseFloat(temperaturasDiaMin[0]);
							// Index 0 may be yesterday's, so it counts only if it is today's, like
							// every other reading.
							for (int i = 0; i < temperaturasDiaMin.length; i++) {

								//Formata a data para comparar apenas o dia
								SimpleDateFormat localDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								Date dataSistema = localDate.parse(String.valueOf(dates.get(i)));
								SimpleDateFormat sdf = new SimpleDateFormat("dd");
								String diaSistema = sdf.format(dataSistema);

								//Data atual para comparação
								Calendar cal = Calendar.getInstance();
								SimpleDateFormat sdfCal = new SimpleDateFormat("dd");
								String diaAtual = sdfCal.format(cal.getTime());

								if (!temperaturasDiaMin[i].equals("null")) {
									if (Float.parseFloat(temperaturasDiaMin[i]) < floatTemperaturaMin || temperaturaMin.equals("")) {
										if (diaSistema.equals(diaAtual)){
											floatTemperaturaMin = Float.parseFloat(temperaturasDiaMin[i]);
											temperaturaMin = String.valueOf(floatTemperaturaMin);
										}
									}
								}
							}
						}
						temperaturaMin = String.valueOf(floatTemperaturaMin);

						// The raw current temperature replaces the metadata value whenever the
						// newest average is not "null".
						if (!mediaTemperatura[lastPosition].equals("null")) {
							floatTemperaturaActual = Float.parseFloat(mediaTemperatura[lastPosition]);
							temperaturaAtual = df.format(floatTemperaturaActual);
						}
					}

					//Umidade atual
					if (umidadeRelativaAtual.equals("")) {
						// Humidity and radiation are taken unformatted from the newest average and
						// can be the string "null" when that reading is missing.
						int[] codesUmidade = new int[]{507, 1, 769};
						JSONObject codesUmidadeValues = getCodes(data, codesUmidade);
						if (codesUmidadeValues != null) {
							String averageValuesStrUmidade = codesUmidadeValues.getString("avg");
							String[] mediaUmidade = averageValuesStrUmidade.substring(1, averageValuesStrUmidade.length() - 1).split(",");
							umidadeRelativaAtual = mediaUmidade[lastPosition];
						}
					}
					//Radiação solar atual
					if (radiacaoSolarAtual.equals("")) {
						int[] codesRadiacao = new int[]{600, 2};
						JSONObject codesRadiacaoValues = getCodes(data, codesRadiacao);
						if (codesRadiacaoValues != null) {
							String averageValuesStr = codesRadiacaoValues.getString("avg");
							String[] mediaRadiacao = averageValuesStr.substring(1, averageValuesStr.length() - 1).split(",");
							radiacaoSolarAtual = mediaRadiacao[lastPosition];
						}
					}

					//Velocidade atual do vento - códigos 5, 21011, 21012 ou 16391
					String velocidadeVento = "";
					int[] codesVelocidadeVento = new int[]{5, 21011, 21012, 16391};
					JSONObject codesVelocidadeVentoValues = getCodes(data, codesVelocidadeVento);
					// The unit comes from getCodesKey's own scan with the same last-match rule,
					// and is "" when no code matches.
					String unidadeMedidaVento = getCodesKey(data, codesVelocidadeVento, "unit");
					if (codesVelocidadeVentoValues != null) {
						System.out.println("Unidade medida vento ----->"+unidadeMedidaVento);
						String averageValuesStr = codesVelocidadeVentoValues.getString("avg");
						String[] mediaVento = averageValuesStr.substring(1, averageValuesStr.length() - 1).split(",");
						// E.g. an average of 3.2 with unit "m/s" gives "3.2 m/s".
						velocidadeVento = mediaVento[lastPosition] + " "+unidadeMedidaVento;
					}

					//Direção atual do vento - códigos 143, 21013 ou 16392
					String direcaoVento = "";
					int[] codesDirecaoVento = new int[]{143, 21013, 16392};
					JSONObject codesDirecaoVentoValues = getCodes(data, codesDirecaoVento);
					if (codesDirecaoVentoValues != null) {
						// Direction uses each interval's last value rather than its average, then
						// maps the degrees to one of 16 compass points.
						String lastValuesStr = codesDirecaoVentoValues.getString("last");
						String[] direcoesVento = lastValuesStr.substring(1, lastValuesStr.length() - 1).split(",");
						System.out.println("direcoesVento--->"+direcoesVento.length);
						System.out.println("direcoesVento--->"+lastPosition);
						System.out.println("direcoesVento--->"+direcoesVento[lastPosition]);
						if (!direcoesVento[lastPosition].equals("null")) {
							direcaoVento = DegreesToCardinalDetailed(Double.parseDouble(direcoesVento[lastPosition]));
						}
					}


					// Delta T comes only from code 27 and is kept as the raw string.
					int[] codesDeltaT = new int[]{27};
					JSONObject codesDeltaTValues = getCodes(data, codesDeltaT);
					String deltaTAtual = "";
					if (codesDeltaTValues != null) {
						String averageValuesStrDeltaT = codesDeltaTValues.getString("avg");
						String[] deltaTMedia = averageValuesStrDeltaT.substring(1, averageValuesStrDeltaT.length() - 1).split(",");
						deltaTAtual = deltaTMedia[lastPosition];
					}


					//Precipitação 24h e 1h - códigos 6 ou 768
					// Worked out from the raw data when stage 1 left either value empty.
					if (precipitacao24h.equals("") || precipitacao1h.equals("")) {
						// Both values are recomputed here even if stage one set one of them.
						int[] codesPrecipitacao = new int[]{6, 768};
						JSONObject codesPrecipitacaoValues = getCodes(data, codesPrecipitacao);

						if (codesPrecipitacaoValues != null) {
							// -1 when every reading is in the last reading's hour.
							int ultimaHora = -1;
							float chuva1h = 0;
							float chuvaAntes = 0;

							String sumValuesStr = codesPrecipitacaoValues.getString("sum");
							String[] somasPrecipitacao = sumValuesStr.substring(1, sumValuesStr.length() - 1).split(",");

							//Pega o horario da ultima posição com dados recentes
							String dataPrec = arrayDatas[lastPosition].replace(" ", "T").replace("\"","");
							// Putting T in place of the space and dropping the quotes gives the
							// ISO form that LocalDateTime.parse needs.
							LocalDateTime date = LocalDateTime.parse(dataPrec);
							int horaProcurada = date.getHour();

							//Percorre a partir da última posição enquanto a hora for igual à da última leitura
							for (int ii = lastPosition; ii >= 0 && ii <= lastPosition; ii--) {

								//Data no formado datetime atual
								LocalDateTime localDate = LocalDateTime.parse(arrayDatas[ii].replace(" ", "T").replace("\"",""));
								//Hora atual
								int horaAtual = localDate.getHour();
								//Enquanto a hora atual for igual a hora procurada continua o loop
								if (horaAtual == horaProcurada) {
									if (!somasPrecipitacao[ii].equals("null")) {
										chuva1h += Float.parseFloat(somasPrecipitacao[ii]);
									}
								} else {
									//Guarda o índice onde a hora mudou e encerra o loop
									ultimaHora = ii;
									// Setting ii to -1 ends the loop after its decrement, so only
									// the unbroken run of the newest hour goes into chuva1h.
									ii = -1;
								}
							}
							//Percorre as posições até ultimaHora
							for (int ii = lastPosition; ii >= 0 && ii <= lastPosition; ii--) {
								// Sums every non-null entry at or before ultimaHora, so the 24 h
								// figure is the total of the whole window. E.g. sums
								// [0.2,null,0.4,0.1,0.3,0.5] with the last two in the newest hour
								// give chuva1h 0.8, ultimaHora 3 and chuvaAntes 0.7, so "0.8" and
								// "1.5".
								if (ii <= ultimaHora && !somasPrecipitacao[ii].equals("null")) {
									chuvaAntes += Float.parseFloat(somasPrecipitacao[ii]);
								}
							}
							precipitacao1h = dfChuva.format(chuva1h);
							precipitacao24h = dfChuva.format(chuva1h + chuvaAntes);
						}else{
							// With no rain series both become the literal "0.00", with two
							// decimals, while the formatted values above have one.
							precipitacao1h = "0.00";
							precipitacao24h = "0.00";
						}
					}


					returnValues.put("ultimaComunicacao", ultimaComunicacao.replace("-", "/").replace("\"",""));
					returnValues.put("temperaturaAtual", temperaturaAtual);
					returnValues.put("temperaturaMax", temperaturaMax);
					returnValues.put("temperaturaMin", temperaturaMin);
					returnValues.put("umidadeRelativaAtual", umidadeRelativaAtual);
					returnValues.put("radiacaoSolarAtual", radiacaoSolarAtual);
					returnValues.put("velocidadeDoVentoAtual", velocidadeVento);
					returnValues.put("direcaoDoVentoAtual", direcaoVento);
					returnValues.put("unidadeMedidaVento", unidadeMedidaVento);
					returnValues.put("deltaTAtual", deltaTAtual);
					returnValues.put("precipitacao1h", precipitacao1h);
					returnValues.put("precipitacao24h", precipitacao24h);

					dadosNaoAgrupados = returnValues;
					// Stage three starts only after every key of this stage's object has been put.
					getDadosHorarios();

				}catch (JSONException | ParseException e){
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}


	/**
	 * Stage three: POSTs for raw readings over the last three days and passes on the whole
	 * temperature and wind-speed average series as JSON array text, each paired with the same
	 * dates array.
	 */
	private void getDadosHorarios() {
		LocalDateTime startDate = LocalDateTime.now().minusDays(3);
		LocalDateTime endDate = LocalDateTime.now();

		long from = startDate.toEpochSecond(ZoneOffset.UTC);
		long to = endDate.toEpochSecond(ZoneOffset.UTC);

		String station = this.localStorage.getStation();
		final String url = getString(R.string.api_server) + "/forecast/"+station+"/raw/from/"+from+"/to/"+to;

		System.out.println(url);

		JSONObject body = new JSONObject();
		final JSONObject returnValues = new JSONObject();
		final JSONObject temperaturasUltimos3Dias = new JSONObject();
		final JSONObject velocidadeDoVentoUltimos3Dias = new JSONObject();

		System.out.println("getDadosHorarios--->"+url);

		try {
			body.put("name", "All sensors");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String data = body.toString();

		Thread thread = new Thread() {
			@Override
			public void run() {
				Http http = new Http(getApplicationContext(), url);
				http.setMethod("POST");

				http.setData(data);
				http.send();
				//Status da requisicao
				http.getStatusCode();

				//Resposta da API
				try {
					JSONObject resposta = new JSONObject(http.getResponse());
					JSONArray dates = resposta.getJSONArray("dates");

					//Dados organizados em um array de códigos
					JSONArray data = resposta.getJSONArray("data");


					//Temperaturas - códigos 506, 497 ou 0
					String temperaturas = "";
					int[] codesTemperatura = new int[] {506, 497, 0};
					JSONObject codesTemperaturaValues = getCodes(data, codesTemperatura);
					if (codesTemperaturaValues != null) {
						// When no code matches, the string stays "" instead of array text.
						temperaturas = codesTemperaturaValues.getString("avg");
					}

					//Velocidades do vento
					String velocidadeVento = "";
					int[] codesVelocidadeVento = new int[] {5, 21011, 21012, 16391};
					JSONObject codesVelocidadeVentoValues = getCodes(data, codesVelocidadeVento);
					if (codesVelocidadeVentoValues != null) {
						velocidadeVento = codesVelocidadeVentoValues.getString("avg");
					}

					temperaturasUltimos3Dias.put("datas", dates);
					temperaturasUltimos3Dias.put("temperaturas", temperaturas);
					// The key is spelled "temperatuas", so the receiver must read it by that exact
					// name.
					returnValues.put("temperatuas", temperaturasUltimos3Dias);

					velocidadeDoVentoUltimos3Dias.put("datas", dates);
					velocidadeDoVentoUltimos3Dias.put("velocidadesDoVento", velocidadeVento);
					returnValues.put("velocidadesDoVento", velocidadeDoVentoUltimos3Dias);

					dadosHorarios = returnValues;
					getDadosDiarios();

				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Stage four: POSTs for daily aggregates over the last four days and takes the precipitation
	 * sums and the daily ET0 results. It then builds the final object from all four stage results
	 * and delivers it.
	 */
	private void getDadosDiarios() {
		LocalDateTime startDate = LocalDateTime.now().minusDays(4);
		LocalDateTime endDate = LocalDateTime.now();

		long from = startDate.toEpochSecond(ZoneOffset.UTC);
		long to = endDate.toEpochSecond(ZoneOffset.UTC);

		String station = this.localStorage.getStation();
		final String url = getString(R.string.api_server) + "/forecast/"+station+"/daily/from/"+from+"/to/"+to;



		JSONObject body = new JSONObject();
		final JSONObject returnValues = new JSONObject();

		System.out.println("getDadosDiarios----->"+url);

		try {
			body.put("name", "All sensors");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String data = body.toString();

		Thread thread = new Thread() {
			@Override
			public void run() {
				Http http = new Http(getApplicationContext(), url);
				http.setMethod("POST");

				http.setData(data);
				http.send();
				//Status da requisicao
				http.getStatusCode();

				//Resposta da API
				try {
					JSONObject resposta = new JSONObject(http.getResponse());
					JSONArray datas = resposta.getJSONArray("dates");

					//array de data
					String datesStr = resposta.getString("dates");
					String values = datesStr.substring(1, datesStr.length() - 1);
					String[] arrayDatas = values.split(",");

					//Dados organizados em um array de códigos
					JSONArray data = resposta.getJSONArray("data");

					//Precipitações diárias
					String precipitacoes = "";
					int[] codesPrecipitacao = new int[] {6, 768};
					JSONObject codesPrecipitacaoValues = getCodes(data, codesPrecipitacao);
					if (codesPrecipitacaoValues != null) {
						precipitacoes = codesPrecipitacaoValues.getString("sum");
					}


					//Evaportranspiração
					JSONObject codesDiarioET0Values = getKey(data,"Daily ET0");
					String et0 = "";
					if(codesDiarioET0Values != null){
						et0 = codesDiarioET0Values.getString("result");

					}


					returnValues.put("preciptacoes", precipitacoes);
					returnValues.put("et0", et0);
					returnValues.put("datas", datas);

					dadosDiarios = returnValues;

					// The receiver gets this whole object as its string form, under the bundle key
					// "data".
					JSONObject resultado = new JSONObject();
					try {
						resultado.put("dadosEstacao", dadosEstacao);
						resultado.put("dadosNaoAgrupados", dadosNaoAgrupados);
						resultado.put("dadosHorarios", dadosHorarios);
						resultado.put("dadosDiarios", dadosDiarios);
						// Result code 1 is the only code this service ever sends.
						deliverResultToReceiver(1, String.valueOf(resultado));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Returns the values object of the last entry whose name matches key after whitespace removal
	 * and lowercasing, or null if none matches. A JSON error, such as an entry without a name,
	 * stops the scan and returns whatever matched before it.
	 */
	private JSONObject getKey(JSONArray array, String key) {
		JSONObject returnValue = null;
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);

				//Caso nas variáveis tenham espaços são removidas
				String itemName = item.getString("name").trim().replaceAll("\\s", "").toLowerCase();
				// key is normalized again on every pass, with the same result each time.
				key = key.trim().replaceAll("\\s", "").toLowerCase();

				if (itemName.equals(key)) {
					returnValue = item.getJSONObject("values");
				}


			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return returnValue;
	}

	/**
	 * Same scan as getCodes, but returns the string field named key from the last matching entry,
	 * or "" if none matches. An entry without code, or a match without key, ends the scan with the
	 * value found so far.
	 */
	private String getCodesKey(JSONArray array, int[] codes, String key) {
		String returnValue = "";
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// itemCode.equals(codes[j]) works because the int is autoboxed to Integer before
				// the comparison.
				Integer itemCode = item.getInt("code");

				for (int j = 0; j < codes.length; j++) {
					if (itemCode.equals(codes[j])) {
						returnValue = item.getString(key);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return returnValue;
	}

	/**
	 * Returns the values object of the last entry whose code is any of codes, or null if none
	 * matches. E.g. with codes {506, 497, 0} and entries coded 0 and then 506, the 506 entry wins.
	 */
	private JSONObject getCodes(JSONArray array, int[] codes) {
		JSONObject returnValue = null;
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Integer itemCode = item.getInt("code");

				for (int j = 0; j < codes.length; j++) {
					if (itemCode.equals(codes[j])) {
						returnValue = item.getJSONObject("values");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return returnValue;
	}


	/**
	 * Maps degrees to one of 16 compass points, each 22.5° wide and centred on its point. Scaling
	 * by 10 lets % 3600 wrap whole turns and /225 count sectors: 100° gives 1000/225 = 4.44,
	 * rounded to 4, "E". 350° gives 15.56, rounded to 16, the second "N", which closes the circle.
	 * A negative angle keeps its sign through %, so it yields a negative index and the lookup
	 * throws.
	 */
	public static String DegreesToCardinalDetailed(double degrees) {
		String[] cardinals = {"N",
				"NNE",
				"NE",
				"ENE",
				"E",
				"ESE",
				"SE",
				"SSE",
				"S",
				"SSW",
				"SW",
				"WSW",
				"W",
				"WNW",
				"NW",
				"NNW",
				"N"};
		int dgrs = (int)Math.round((degrees *10 % 3600)/225);
		return cardinals[dgrs];
	}


	/**
	 * Binding is not supported; clients start the service and get the result through the receiver.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Puts the message under "data", sends it with the given code and stops the service. Called
	 * once, at the end of stage four.
	 */
	private void deliverResultToReceiver(int resultCode, String message) {
		Bundle bundle = new Bundle();
		bundle.putString("data", message);
		receiver.send(resultCode, bundle);
		this.stopSelf();
	}

}
