/*
 * Shows the current weather for the station kept in LocalStorage, with charts of its recent
 * readings. onCreateView binds the views, shows the loading cards, hides the charts and their
 * segment buttons, and starts the current-conditions request. A successful answer fills the
 * summary card and the list adapter, keeps the wind unit, and then starts the last-data request.
 * That second answer builds a chart for each non-empty series and shows its segment button, and
 * the segmented group then shows one of the four charts by position. Both requests handle tokens
 * the same way: a success passes the new tokens on, a code of 500 or above or a network failure
 * only hides the spinner, and any other answer logs out.
 */
package com.zennozo.fieldclimate.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zennozo.fieldclimate.R;
import com.zennozo.fieldclimate.adapters.CurrentConditionsAdapter;
import com.zennozo.fieldclimate.api.CurrentService;
import com.zennozo.fieldclimate.api.LastDataService;
import com.zennozo.fieldclimate.helpers.AuthHelper;
import com.zennozo.fieldclimate.helpers.LocalStorage;
import com.zennozo.fieldclimate.models.CurrentCondition;
import com.zennozo.fieldclimate.models.LastData;
import com.zennozo.fieldclimate.models.MyMarkerView;
import com.zennozo.fieldclimate.models.Resume;
import com.zennozo.fieldclimate.models.WindMarker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CurrentConditions extends Fragment {
  private LocalStorage localStorage;
  private CurrentService currentConditionsService;
  private LastDataService lastDataService;
  private Retrofit retrofit;
  private RecyclerView recyclerView;
  /**
   * Starts empty, so if no answer ever carries a unit, the wind marker gets an empty unit.
   */
  private String windUnit = "";

  LinearLayout chartContainer;
  LinearLayout rainContainer;

  ConstraintLayout tempMaxConstraint;
  ConstraintLayout tempMinConstraint;
  TextView tempMaxMinLine;

  TextView temperaturaAtualText;
  TextView temperaturaMaxText;
  TextView temperaturaMinText;
  TextView ultimaComunicacaoText;
  ImageView flagUltimaComunicacaoImg;
  JSONObject dataObject;

  TextView deltatText;
  TextView velocidadeDoVentoText;
  TextView radiacaoSolarText;
  TextView umidadeRelativaText;
  TextView direcaoDoVentoText;
  TextView precipitacao1hText;
  TextView precipitacao24hText;

  ColorStateList def;

  TextView item1;
  TextView select;

  TextView item2;
  TextView select2;

  TextView item3;
  TextView select3;

  TextView item4;
  TextView select4;

  ImageView direcaoDoVentoImg;
  ImageView precipitacao1hImg;
  ImageView precipitacao24hImg;

  CardView card;
  /**
   * loadCard covers the summary until the current-conditions request ends, and loadChart covers
   * the chart area until the last-data callbacks hide it.
   */
  CardView loadCard;
  CardView loadChart;

  private SegmentedButtonGroup segmentedButtonGroup;
  private SegmentedButton buttonTemp;
  private SegmentedButton buttonWind;
  private SegmentedButton buttonRain;
  private SegmentedButton buttonEt0;

  /**
   * The two line charts keep a placeholder data set from onCreateView, and their add methods add
   * to it. The two bar charts get a fresh BarData each time instead.
   */
  public LineChart graficoTemperatura;
  public LineChart graficoVento;
  BarChart graficoPrecipitacao;
  BarChart graficoEt0;

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
  ) {
    // attachToRoot is false because the fragment's container attaches the returned view itself.
    View layout = inflater.inflate(R.layout.current_conditions_page, container, false);
    localStorage = new LocalStorage(getContext());

    card = layout.findViewById(R.id.card);
    loadCard = layout.findViewById(R.id.loadCard);
    // Both loading cards show and the chart container hides until the answers arrive.
    loadCard.setVisibility(View.VISIBLE);

    chartContainer = layout.findViewById(R.id.chartContainer);
    chartContainer.setVisibility(View.GONE);

    loadChart = layout.findViewById(R.id.loadChart);
    loadChart.setVisibility(View.VISIBLE);

    tempMaxConstraint = layout.findViewById(R.id.tempMaxConstraint);
    tempMinConstraint = layout.findViewById(R.id.tempMinContsraint);
    tempMaxMinLine = layout.findViewById(R.id.tempMaxMinLine);
    recyclerView = layout.findViewById(R.id.recyclerView);
    LinearLayoutManager layoutManager = new LinearLayoutManager(layout.getContext());
    recyclerView.setLayoutManager(layoutManager);

    temperaturaAtualText = layout.findViewById(R.id.temperaturaAtualText);
    temperaturaMaxText = layout.findViewById(R.id.temperaturaMaxText);
    temperaturaMinText = layout.findViewById(R.id.temperaturaMinText);
    ultimaComunicacaoText = layout.findViewById(R.id.ultimaComunicacaoText);
    // The last-communication text and its flag come from LocalStorage, not from the requests
    // below. A non-empty flag turns the text red and shows the flag image.
    ultimaComunicacaoText.setText(localStorage.getLastComunication());
    flagUltimaComunicacaoImg = layout.findViewById(R.id.flagUltimaComunicacaoImg);
    if (!localStorage.getLastCommunicationFlag().equals("")) {
      ultimaComunicacaoText.setTextColor(ContextCompat.getColor(getContext(), R.color.barRed));
      flagUltimaComunicacaoImg.setVisibility(View.VISIBLE);
    }
    precipitacao1hText = layout.findViewById(R.id.precipitacao1hText);
    precipitacao24hText = layout.findViewById(R.id.precipitacao24hText);

    precipitacao1hImg = layout.findViewById(R.id.precipitacao1hImg);
    precipitacao24hImg = layout.findViewById(R.id.precipitacao24hImg);
    rainContainer = layout.findViewById(R.id.rainContainer);

    segmentedButtonGroup = layout.findViewById(R.id.buttonGroup);
    // Positions 0 to 3 map to the temperature, wind, rain and ET0 charts, and any other position
    // leaves visibility as it is. The chart fields are read only when the position changes, after
    // all of them are assigned below.
    segmentedButtonGroup.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
      @Override
      public void onPositionChanged(int position) {
        if (position == 0) {
          graficoTemperatura.setVisibility(View.VISIBLE);
          graficoVento.setVisibility(View.GONE);
          graficoPrecipitacao.setVisibility(View.GONE);
          graficoEt0.setVisibility(View.GONE);
        }

        if (position == 1) {
          graficoTemperatura.setVisibility(View.GONE);
          graficoVento.setVisibility(View.VISIBLE);
          graficoPrecipitacao.setVisibility(View.GONE);
          graficoEt0.setVisibility(View.GONE);
        }

        if (position == 2) {
          graficoTemperatura.setVisibility(View.GONE);
          graficoVento.setVisibility(View.GONE);
          graficoPrecipitacao.setVisibility(View.VISIBLE);
          graficoEt0.setVisibility(View.GONE);
        }

        if (position == 3) {
          graficoTemperatura.setVisibility(View.GONE);
          graficoVento.setVisibility(View.GONE);
          graficoPrecipitacao.setVisibility(View.GONE);
          graficoEt0.setVisibility(View.VISIBLE);
        }
      }
    });

    // All four segment buttons start hidden. Each add*Chart method shows its own button only when
    // its series has data.
    buttonTemp = layout.findViewById(R.id.buttonTemp);
    buttonTemp.setVisibility(View.GONE);

    buttonWind = layout.findViewById(R.id.buttonWind);
    buttonWind.setVisibility(View.GONE);

    buttonRain = layout.findViewById(R.id.buttonRain);
    buttonRain.setVisibility(View.GONE);

    buttonEt0 = layout.findViewById(R.id.buttonEt0);
    buttonEt0.setVisibility(View.GONE);

    graficoTemperatura = layout.findViewById(R.id.graficoTemperatura);
    graficoTemperatura.setVisibility(View.GONE);
    // Each line chart gets an empty placeholder data set now, so addTempChart and addWindChart can
    // add their series to the LineData that getData returns.
    LineDataSet setTemp = new LineDataSet(null, "Temperatura");
    ArrayList<ILineDataSet> dataTemp = new ArrayList<>();
    setTemp.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
    dataTemp.add(setTemp);
    LineData lineDataTemp = new LineData(dataTemp);
    graficoTemperatura.setData(lineDataTemp);
    graficoTemperatura.invalidate();
    graficoTemperatura.getAxisRight().setEnabled(false);
    graficoTemperatura.getDescription().setEnabled(false);
    graficoTemperatura.getLegend().setEnabled(false);
    graficoTemperatura.setDoubleTapToZoomEnabled(false);

    graficoVento = layout.findViewById(R.id.graficoVento);
    graficoVento.setVisibility(View.GONE);
    LineDataSet setWind = new LineDataSet(null, "Vento");
    ArrayList<ILineDataSet> dataWind = new ArrayList<>();
    setWind.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
    dataWind.add(setWind);
    LineData lineDataWind = new LineData(dataWind);
    graficoVento.setData(lineDataWind);
    graficoVento.invalidate();
    graficoVento.getAxisRight().setEnabled(false);
    graficoVento.getDescription().setEnabled(false);
    graficoVento.getLegend().setEnabled(false);
    graficoVento.setDoubleTapToZoomEnabled(false);

    // The bar charts get no data here, because addRainChart and addEt0Chart replace it with a new
    // BarData.
    graficoPrecipitacao = layout.findViewById(R.id.graficoPrecipitacao);
    graficoPrecipitacao.getAxisRight().setEnabled(false);
    graficoPrecipitacao.getDescription().setEnabled(false);
    graficoPrecipitacao.getLegend().setEnabled(false);
    graficoPrecipitacao.setDoubleTapToZoomEnabled(false);
    graficoPrecipitacao.setVisibility(View.GONE);

    graficoEt0 = layout.findViewById(R.id.graficoEt0);
    graficoEt0.getAxisRight().setEnabled(false);
    graficoEt0.getDescription().setEnabled(false);
    graficoEt0.getLegend().setEnabled(false);
    graficoEt0.setDoubleTapToZoomEnabled(false);
    graficoEt0.setVisibility(View.GONE);

    // Started last, so every view the callbacks touch is already bound.
    handleGetCurrentConditions();

    return layout;
  }

  private void handleGetCurrentConditions() {
    // Retrofit and the service are built again on each call, and the token, refresh token, station
    // and locale are read fresh each time.
    localStorage = new LocalStorage(getContext());

    retrofit = new Retrofit.Builder()
        .baseUrl("https://weather-api.example")
        .addConverterFactory(GsonConverterFactory.create())
        .build();

    currentConditionsService = retrofit.create(CurrentService.class);
    String token = localStorage.getToken();
    String refreshtoken = localStorage.getRefreshToken();
    // getContext is not null here because this runs from onCreateView.
    String locale = getContext().getString(R.string.accept_language);
    String station = localStorage.getStation();

    Call<CurrentCondition> call = currentConditionsService.getCurrentConditions(token, refreshtoken, locale, station);

    // Retrofit on Android delivers these callbacks on the main thread, so they can change views
    // directly.
    call.enqueue(new Callback<CurrentCondition>() {
      @Override
      public void onResponse(Call<CurrentCondition> call, Response<CurrentCondition> response) {
        System.out.println(response);
        // An answer that comes after the page was left is dropped.
        if (getContext() == null) return;
        if (response.isSuccessful()) {
          // The answer's token and refreshtoken headers are handed to AuthHelper, and a missing
          // header is passed as null.
          new AuthHelper(getContext()).refreshToken(response.headers().get("token"), response.headers().get("refreshtoken"));

          System.out.println(response.body().getResume());

          // A successful answer is taken to have a non-null body and resume.
          Resume resume = response.body().getResume();

          temperaturaAtualText.setText(resume.getTemp());

          // The max/min block hides only when both values are empty. If just one is empty, both
          // texts are still set and that one shows blank.
          if (resume.getTempMax().equals("") && resume.getTempMin().equals("")) {
            tempMaxConstraint.setVisibility(View.GONE);
            tempMinConstraint.setVisibility(View.GONE);

            tempMaxMinLine.setVisibility(View.GONE);
          } else {
            temperaturaMaxText.setText(resume.getTempMax());
            temperaturaMinText.setText(resume.getTempMin());
          }

          // The rain row hides only when both amounts are empty.
          if (resume.getRain1h().equals("") && resume.getRain24h().equals("")) {
            rainContainer.setVisibility(View.GONE);
          } else {
            precipitacao1hText.setText(resume.getRain1h());
            precipitacao24hText.setText(resume.getRain24h());

            // Both strings are parsed once either one is non-empty; a blank one counts as no rain.
            double rain1h = resume.getRain1h().equals("") ? 0d : Double.parseDouble(resume.getRain1h());
            double rain24h = resume.getRain24h().equals("") ? 0d : Double.parseDouble(resume.getRain24h());

            // The icon changes only for a positive amount. For example, "0.0" keeps the default
            // image and "0.2" switches it to chuva_ativa.
            if (rain1h > 0d) {
              precipitacao1hImg.setImageResource(R.drawable.chuva_ativa);
            }

            if (rain24h > 0d) {
              precipitacao24hImg.setImageResource(R.drawable.chuva_ativa);
            }
          }

          // An empty wind unit keeps the previous value. It is read by addWindChart for the
          // marker, so the last data is asked for only once this response has come.
          if (!resume.getWindUnit().equals("")) {
            windUnit = resume.getWindUnit();
          }

          // The adapter gets the item list together with the resume's wind direction.
          CurrentConditionsAdapter currentConditionsAdapter = new CurrentConditionsAdapter(
              getContext(),
              response.body().getItems(),
              resume.getWindDirection()
          );
          recyclerView.setAdapter(currentConditionsAdapter);

          loadCard.setVisibility(View.GONE);
          card.setVisibility(View.VISIBLE);
          // Called only on success, so the charts are never requested when the summary answer
          // fails.
          handleGetLastData();
        } else if (response.code() >= 500) {
          // A server error ends the loading but not the session.
          loadCard.setVisibility(View.GONE);
        } else {
          new AuthHelper(getContext()).logout();
        }
      }

      @Override
      public void onFailure(Call<CurrentCondition> call, Throwable throwable) {
        // A network failure ends the loading but not the session.
        if (getContext() != null) loadCard.setVisibility(View.GONE);
      }
    });
  }

  /**
   * This request starts once the current conditions have come, so windUnit is set before the wind
   * chart's marker takes it.
   */
  private void handleGetLastData() {
    // Same setup as the first request. getContext is not null here because this method runs only
    // after the first callback's null check.
    localStorage = new LocalStorage(getContext());

    retrofit = new Retrofit.Builder()
        .baseUrl("https://weather-api.example")
        .addConverterFactory(GsonConverterFactory.create())
        .build();

    lastDataService = retrofit.create(LastDataService.class);
    String token = localStorage.getToken();
    String refreshtoken = localStorage.getRefreshToken();
    String locale = getContext().getString(R.string.accept_language);
    String station = localStorage.getStation();

    Call<LastData> call = lastDataService.getLastData(token, refreshtoken, locale, station);

    call.enqueue(new Callback<LastData>() {
      @Override
      public void onResponse(Call<LastData> call, Response<LastData> response) {
        System.out.println(response);
        if (getContext() == null) return;
        if (response.isSuccessful()) {
          new AuthHelper(getContext()).refreshToken(response.headers().get("token"), response.headers().get("refreshtoken"));

          // Each of the four lists in the body is taken to be non-null.
          int tempSize = response.body().getTemp().size();
          int windSize = response.body().getWind().size();
          int rainSize = response.body().getRain().size();
          int et0Size = response.body().getEt0().size();

          // The chart container shows only if at least one series has points. For example, 24
          // temperature points with the other three lists empty builds only the temperature chart
          // and shows only its button.
          if (tempSize > 0 || windSize > 0 || rainSize > 0 || et0Size > 0) {
            if (tempSize > 0) {
              addTempChart(response.body().getTemp());
            }

            if (windSize > 0) {
              addWindChart(response.body().getWind());
            }

            if (rainSize > 0) {
              addRainChart(response.body().getRain());
            }

            if (et0Size > 0) {
              addEt0Chart(response.body().getEt0());
            }

            chartContainer.setVisibility(View.VISIBLE);
          }

          // The chart spinner hides on any success, even when all four lists are empty and the
          // container stays hidden.
          loadChart.setVisibility(View.GONE);
        } else if (response.code() >= 500) {
          loadChart.setVisibility(View.GONE);
        } else {
          new AuthHelper(getContext()).logout();
        }
      }

      @Override
      public void onFailure(Call<LastData> call, Throwable throwable) {
        if (getContext() != null) loadChart.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Builds one Entry per reading with the list index as x. A parallel list of labels lets the axis
   * formatter turn x back into a date label.
   */
  private void addTempChart(List<LastData.LastDataItem> temp) {
    buttonTemp.setVisibility(View.VISIBLE);

    LineData dadosTemp = graficoTemperatura.getData();
    List<Entry> entryList = new ArrayList<>();
    final ArrayList<String> xLabel = new ArrayList<>();
    // tempMin starts at 0, so it can only go below zero. Readings 12, -3 and 8 give -3, while 5
    // and 9 give 0.
    float tempMin = 0f;
    for (int i = 0, size = temp.size(); i < size; i++) {
      entryList.add(new Entry(i, temp.get(i).getValue()));
      tempMin = Math.min(tempMin, temp.get(i).getValue().floatValue());

      // Dates are parsed with the device's default locale and time zone and must match yyyy-MM-dd
      // HH:mm:ss. The label keeps only day, month, hour and minute.
      SimpleDateFormat formatInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date data = null;
      try {
        data = formatInput.parse(temp.get(i).getDate());
      } catch (ParseException e) {
        e.printStackTrace();
      }

      SimpleDateFormat formatOutput = new SimpleDateFormat("dd/MM HH:mm");
      xLabel.add(formatOutput.format(data));
    }

    LineDataSet dataSet = new LineDataSet(entryList, "Temperaturas");
    int tempColor = ContextCompat.getColor(getContext(), R.color.listRed);
    dataSet.setColor(tempColor);
    dataSet.setCircleColor(tempColor);
    dataSet.setDrawCircles(true);
    dataSet.setDrawCircleHole(true);
    dataSet.setLineWidth(2F);
    dataSet.setCircleColor(tempColor);
    // The hole colour matches the circle colour, so each point is drawn in one colour.
    dataSet.setCircleHoleColor(tempColor);
    dataSet.setCircleRadius(1F);

    XAxis xAxis = graficoTemperatura.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    // The left axis starts at zero, or at the lowest temperature when one is below zero.
    graficoTemperatura.getAxisLeft().setAxisMinValue(tempMin);
    graficoTemperatura.getAxisRight().setAxisMinValue(tempMin);
    dataSet.setDrawValues(false);

    xAxis.setLabelRotationAngle(-30f);
    xAxis.setTextSize(8f);
    xAxis.setLabelCount(6);
    // The formatter casts x to int to index xLabel, so it depends on the x values being the whole
    // indexes 0 to size-1 set above.
    xAxis.setValueFormatter(new DayAxisValueFormatter(graficoTemperatura) {
      @Override
      public String getFormattedValue(float value) {
        return xLabel.get((int) value);
      }
    });

    // The series is added beside the empty placeholder from onCreateView. notifyDataChanged on the
    // data and notifyDataSetChanged on the chart recompute the ranges before invalidate redraws.
    dadosTemp.addDataSet(dataSet);
    dadosTemp.notifyDataChanged();
    MyMarkerView marker = new MyMarkerView(getContext(), R.layout.custom_marker);
    graficoTemperatura.setMarker(marker);
    graficoTemperatura.notifyDataSetChanged();
    graficoTemperatura.setExtraBottomOffset(30);
    graficoTemperatura.invalidate();
    // Only the temperature chart is made visible here. The other charts stay hidden until their
    // segment is picked.
    graficoTemperatura.setVisibility(View.VISIBLE);
  }

  /**
   * Follows the same steps as addTempChart, except that the left axis is fixed at zero and the
   * marker is a WindMarker.
   */
  private void addWindChart(List<LastData.LastDataItem> wind) {
    buttonWind.setVisibility(View.VISIBLE);

    LineData dadosVento = graficoVento.getData();
    List<Entry> windlist = new ArrayList<>();
    final ArrayList<String> xLabel = new ArrayList<>();
    for (int i = 0, size = wind.size(); i < size; i++) {
      windlist.add(new Entry(i, wind.get(i).getValue()));

      SimpleDateFormat formatInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date data = null;
      try {
        data = formatInput.parse(wind.get(i).getDate());
      } catch (ParseException e) {
        e.printStackTrace();
      }

      SimpleDateFormat formatOutput = new SimpleDateFormat("dd/MM HH:mm");
      xLabel.add(formatOutput.format(data));
    }
    LineDataSet dataSetWind = new LineDataSet(windlist, "Velocidades do Vento");
    int windColor = ContextCompat.getColor(getContext(), R.color.light_green);
    dataSetWind.setColor(windColor);
    dataSetWind.setCircleColor(windColor);
    dataSetWind.setDrawCircles(true);
    dataSetWind.setDrawCircleHole(true);
    dataSetWind.setLineWidth(2F);
    dataSetWind.setCircleColor(windColor);
    dataSetWind.setCircleHoleColor(windColor);
    dataSetWind.setCircleRadius(1F);

    XAxis xAxis = graficoVento.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    graficoVento.getAxisLeft().setAxisMinValue(0f); //start from zero
    graficoVento.getAxisRight().setAxisMinValue(0f);
    dataSetWind.setDrawValues(false);

    xAxis.setLabelRotationAngle(-30f);
    xAxis.setTextSize(8f);
    xAxis.setLabelCount(6);
    xAxis.setValueFormatter(new DayAxisValueFormatter(graficoVento) {
      @Override
      public String getFormattedValue(float value) {
        return xLabel.get((int) value);
      }
    });

    dadosVento.addDataSet(dataSetWind);
    dadosVento.notifyDataChanged();
    // windUnit is passed as it stands when this runs, which is after the current-conditions
    // answer.
    WindMarker markerWind = new WindMarker(getContext(), R.layout.custom_marker, windUnit);
    graficoVento.setMarker(markerWind);
    graficoVento.notifyDataSetChanged();
    graficoVento.setExtraBottomOffset(30);
    graficoVento.invalidate();
  }

  /**
   * Unlike the line charts, builds a new BarData and replaces the chart's data. The labels keep
   * only day and month.
   */
  private void addRainChart(List<LastData.LastDataItem> rain) {
    buttonRain.setVisibility(View.VISIBLE);

    List<BarEntry> entries = new ArrayList<BarEntry>();
    final ArrayList<String> xLabel = new ArrayList<>();
    for (int i = 0, size = rain.size(); i < size; i++) {
      entries.add(new BarEntry(i, rain.get(i).getValue().floatValue()));

      SimpleDateFormat formatInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date data = null;
      try {
        data = formatInput.parse(rain.get(i).getDate());
      } catch (ParseException e) {
        e.printStackTrace();
      }

      SimpleDateFormat formatOutput = new SimpleDateFormat("dd/MM");
      xLabel.add(formatOutput.format(data));
    }
    BarDataSet dataSet = new BarDataSet(entries, "Preciptação");
    BarData dadosRain = new BarData(dataSet);
    dataSet.setColor(ContextCompat.getColor(getContext(), R.color.barBlue));
    dataSet.setFormSize(15f); // size of the legend keys
    dataSet.setValueTextSize(12f);
    // Bar values print with an mm suffix using Java's float-to-string conversion, so 2.5 shows as
    // "2.5mm".
    dataSet.setValueFormatter(new ValueFormatter() {
      @Override
      public String getFormattedValue(float value) {
        return value + "mm";
      }
    });

    XAxis xAxis = graficoPrecipitacao.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setDrawGridLines(false);
    xAxis.setGranularity(1f); // only intervals of 1 day
    xAxis.setLabelRotationAngle(-30f);
    xAxis.setTextSize(8f);
    // Asks for one label per reading, so each bar can carry its own day.
    xAxis.setLabelCount(rain.size());
    xAxis.setValueFormatter(new DayAxisValueFormatter(graficoPrecipitacao) {
      @Override
      public String getFormattedValue(float value) {
        return xLabel.get((int) value);
      }
    });

    graficoPrecipitacao.setData(dadosRain);
    graficoPrecipitacao.setExtraBottomOffset(30);
    graficoPrecipitacao.invalidate();
    graficoPrecipitacao.getAxisLeft().setAxisMinValue(0); //start from zero
    graficoPrecipitacao.getAxisRight().setAxisMinValue(0);
  }

  /**
   * Today's bar is left out but its label is kept, so the labels stay aligned with the x indexes
   * of the remaining bars.
   */
  private void addEt0Chart(List<LastData.LastDataItem> et0) {
    buttonEt0.setVisibility(View.VISIBLE);

    List<BarEntry> entries = new ArrayList<BarEntry>();
    final ArrayList<String> xLabel = new ArrayList<>();
    for (int i = 0, size = et0.size(); i < size; i++) {
      Calendar cal = Calendar.getInstance();
      SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM");
      // today comes from the device clock and is formatted as dd/MM, so the test below compares
      // day and month only.
      String today = dateFormat.format(cal.getTime());

      SimpleDateFormat formatInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date data = null;
      try {
        data = formatInput.parse(et0.get(i).getDate());
      } catch (ParseException e) {
        e.printStackTrace();
      }

      SimpleDateFormat formatOutput = new SimpleDateFormat("dd/MM");
      xLabel.add(formatOutput.format(data));

      // For example, five readings whose last date is today give bars at x 0 to 3 and labels 0 to
      // 4. A reading with the same day and month in another year is left out too.
      if (!today.equals(formatOutput.format(data))) {
        entries.add(new BarEntry(i, et0.get(i).getValue().floatValue()));
      }
    }

    BarDataSet dataSet = new BarDataSet(entries, "ET[mm]");
    BarData dadosEt0 = new BarData(dataSet);
    dataSet.setColor(ContextCompat.getColor(getContext(), R.color.custom_green));
    dataSet.setFormSize(15f); // size of the legend keys
    dataSet.setValueTextSize(12f);
    dataSet.setValueFormatter(new ValueFormatter() {
      @Override
      public String getFormattedValue(float value) {
        return value + "mm";
      }
    });

    XAxis xAxis = graficoEt0.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setDrawGridLines(false);
    xAxis.setGranularity(1f); // only intervals of 1 day
    xAxis.setLabelRotationAngle(-30f);
    xAxis.setTextSize(8f);
    xAxis.setLabelCount(et0.size());
    xAxis.setValueFormatter(new DayAxisValueFormatter(graficoEt0) {
      @Override
      public String getFormattedValue(float value) {
        return xLabel.get((int) value);
      }
    });

    graficoEt0.setData(dadosEt0);
    graficoEt0.setExtraBottomOffset(30);
    graficoEt0.getAxisLeft().setAxisMinValue(0); //start from zero
    graficoEt0.getAxisRight().setAxisMinValue(0);
    graficoEt0.invalidate();
  }

  /**
   * Base for the x-axis formatters above. It keeps the chart it was built for, and each use
   * overrides getFormattedValue to read its own label list. Being an inner class, each instance
   * also holds the enclosing fragment.
   */
  public class DayAxisValueFormatter extends ValueFormatter {

    private final BarLineChartBase<?> chart;

    public DayAxisValueFormatter(BarLineChartBase<?> chart) {
      this.chart = chart;
    }
  }
}
