/*
 * Binds each Station into a station_item card that shows its full name, its code and its
 * last-communication text. The adapter keeps the very list it is given, the same one the Stations
 * screen indexes on tap, so row positions match that list.
 */
package com.zennozo.fieldclimate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zennozo.fieldclimate.R;
import com.zennozo.fieldclimate.models.Station;

import java.util.List;

public class StationsAdapter extends RecyclerView.Adapter<StationsAdapter.ViewHolder> {

    List<Station> stations;
    Context context;

    public StationsAdapter(Context context, List<Station> stations) {
        this.stations = stations;
        this.context = context;
    }

    @Override
    public StationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.station_item, parent, false);
        return new StationsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StationsAdapter.ViewHolder holder, final int position) {
        final Station station = stations.get(position);

        // The card shows the full name, while a tap on the Stations screen stores getName instead.
        holder.name.setText(station.getFullName());
        holder.code.setText(station.getCode());
        holder.lastComunication.setText(station.getLastCommunication());

    }

    @Override
    public int getItemCount() {
        // The row count follows the held list, which must be non-null.
        return this.stations.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        TextView name;
        TextView code;
        TextView lastComunication;

        /**
         * The lookups run once for each inflated card, and onBindViewHolder only sets text on
         * them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.card = itemView.findViewById(R.id.cardView1);
            this.name = itemView.findViewById(R.id.name);
            this.code = itemView.findViewById(R.id.code);
            this.lastComunication = itemView.findViewById(R.id.lastComunication);
        }
    }
}
