/*
 * Binds daily Forecast entries into forecast_list_item rows: weekday, day of month, minimum and
 * maximum temperature, rain probability, precipitation and a pictogram fetched by icon code. The
 * probability selects the colour of the percentage text and of the precipitation bar. The
 * precipitation amount feeds both the "mm" text and the bar, whose scale is the forecast's maximum
 * precipitation plus 10. The divider of the last row is painted white.
 */
package com.zennozo.fieldclimate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zennozo.fieldclimate.R;
import com.zennozo.fieldclimate.models.Forecast;

import java.util.List;

public class ForecastAdapter extends RecyclerView.Adapter<ForecastAdapter.ViewHolder> {

    List<Forecast> forecasts;
    Context context;

    public ForecastAdapter(Context context, List<Forecast> forecasts) {
        this.forecasts = forecasts;
        this.context = context;
    }

    @Override
    public ForecastAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.forecast_list_item, parent, false);
        return new ForecastAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ForecastAdapter.ViewHolder holder, final int position) {
        final Forecast forecast = forecasts.get(position);

        holder.day.setText(forecast.getDayWeek());
        holder.dateMonth.setText(forecast.getDayMonth());
        holder.temperaturaMin.setText(forecast.getMin());
        holder.temperaturaMax.setText(forecast.getMax());

        // There are three probability bands: 70 or more is blue, 1 to 69 is red, and 0 or below
        // gets gray text on the red bar. For example, 70 gives blue, 35 gives red and 0 gives
        // gray.
        if (forecast.getPercentage() >= 70){
            holder.probabilidade.setTextColor(ContextCompat.getColor(this.context, R.color.barBlue));
            holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(this.context, R.drawable.progress_bg_blue));
        }else if (forecast.getPercentage() > 0 && forecast.getPercentage() < 70){
            holder.probabilidade.setTextColor(ContextCompat.getColor(this.context, R.color.barRed));
            holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(this.context, R.drawable.progress_bg_red));
        }else{
            holder.probabilidade.setTextColor(ContextCompat.getColor(this.context, R.color.gray));
            holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(this.context, R.drawable.progress_bg_red));
        }

        // A precipitation of exactly "0" swaps the text for an image; "0.0" would not match. Any
        // other value sets the text back, as a recycled row may come from a dry day.
        if(forecast.getPrecipitation().equals("0")){
            holder.precipitacao.setVisibility(View.GONE);
            holder.precipitacaoImagem.setVisibility(View.VISIBLE);
        } else {
            holder.precipitacao.setVisibility(View.VISIBLE);
            holder.precipitacaoImagem.setVisibility(View.GONE);
        }


        // The string is parsed and then truncated toward zero, so "4.7" becomes 4. A non-numeric
        // string throws NumberFormatException, and a null one fails earlier at the equals check.
        int precipValue = (int)Double.parseDouble(forecast.getPrecipitation());

        // The maximum is truncated as well, so 12.9 becomes 12.
        int maxValueBar = (int) forecast.getMaxPrecipitation().doubleValue();

        holder.probabilidade.setText(forecast.getPercentage() + "%");
        holder.precipitacao.setText(forecast.getPrecipitation() + "mm");
        // The max is set before the progress so that the new value is not clamped against an
        // older, smaller max from a recycled row. For example, with a maximum of 12 and
        // precipitation of 4 the bar reads 4 of 22.
        holder.progressBar.setMax(maxValueBar + 10);
        holder.progressBar.setProgress(precipValue);

        // The forecast's icon code is used as the PNG file name.
        String imgUrl = "https://images.example/pictocode/png/" + forecast.getIcon() + ".png";
        Glide.with(this.context).load(imgUrl).apply(new RequestOptions()).into(holder.forecastIcon);

        // Only the final position gets the white divider background.
        if(position == (this.forecasts.size() - 1)){
            holder.line.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public int getItemCount() {
        return this.forecasts.size();
    }

    /**
     * Each field is looked up once per inflated row and then reused on every rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout line;
        TextView day;
        TextView dateMonth;
        TextView probabilidade;
        TextView precipitacao;
        TextView temperaturaMin;
        TextView temperaturaMax;
        ProgressBar progressBar;
        ImageView forecastIcon;
        ImageView precipitacaoImagem;

        public ViewHolder(View itemView) {
            super(itemView);
            this.line = itemView.findViewById(R.id.line);
            this.day = itemView.findViewById(R.id.day);
            this.dateMonth = itemView.findViewById(R.id.dateMonth);
            this.probabilidade = itemView.findViewById(R.id.probabilidade);
            this.precipitacao = itemView.findViewById(R.id.precipitacao);
            this.temperaturaMin = itemView.findViewById(R.id.temperaturaMin);
            this.temperaturaMax = itemView.findViewById(R.id.temperaturaMax);
            this.progressBar = itemView.findViewById(R.id.progressBar);
            this.forecastIcon = itemView.findViewById(R.id.forecastIcon);
            this.precipitacaoImagem = itemView.findViewById(R.id.precipitacaoImagem);
        }
    }
}
