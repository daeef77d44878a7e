/*
 * Binds Item rows (name, value, icon key) into the future_conditions_list_item layout and styles
 * each icon by its key. The wind direction string given to the constructor is shared by every row.
 * A "wind" row with a non-empty direction reveals the direction block, writes the text and loads a
 * per-direction PNG through Glide.
 */
package com.zennozo.fieldclimate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zennozo.fieldclimate.R;
import com.zennozo.fieldclimate.models.Item;

import java.util.List;

public class CurrentConditionsAdapter extends RecyclerView.Adapter<CurrentConditionsAdapter.ViewHolder> {

    List<Item> items;
    Context context;
    /**
     * This one value serves all rows. It must be non-null because equals is called on it, and ""
     * leaves the direction block untouched.
     */
    String windDirection;

    public CurrentConditionsAdapter(Context context, List<Item> items, String windDirection) {
        this.items = items;
        this.context = context;
        this.windDirection = windDirection;
    }

    @Override
    public CurrentConditionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.future_conditions_list_item, parent, false);
        return new CurrentConditionsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Item item = items.get(position);

        holder.title.setText(item.getName());
        holder.text.setText(item.getValue());

        // The colours are resolved on every bind, even though each row uses at most one of them.
        int blue = ContextCompat.getColor(context, R.color.listBlue);
        int red = ContextCompat.getColor(context, R.color.listRed);
        int green = ContextCompat.getColor(context, R.color.listGreen);

        // Icon keys are compared exactly, so getIcon must be non-null. The keys are distinct, so
        // at most one branch applies, and an unknown key leaves the icon as inflated or as
        // recycled from another row.
        if(item.getIcon().equals("radiacao")){
            holder.icon.setBackgroundColor(red);
            holder.icon.setImageResource(R.drawable.radiacao);
        }

        if(item.getIcon().equals("wind")){
            holder.icon.setBackgroundColor(green);
            holder.icon.setImageResource(R.drawable.wind);

            // With an empty direction the block keeps whatever state the inflated or recycled view
            // had.
            if(!windDirection.equals("")){
                holder.windDirection.setVisibility(View.VISIBLE);
                holder.windDirectionText.setText(windDirection);
                holder.windDirection.setVisibility(View.VISIBLE);

                // The direction is used directly as the file name; for example, "NE" loads
                // ".../wind_direction/NE.png".
                String imgUrl = "https://images.example/wind_direction/" + windDirection + ".png";
                Glide.with(context).load(imgUrl).apply(new RequestOptions()).into(holder.windDirectionImg);
            }
        }

       if(item.getIcon().equals("umidade_relativa")){
            holder.icon.setBackgroundColor(blue);
            holder.icon.setImageResource(R.drawable.umidade_relativa);
       }

        // Only the image is set here, so the background stays as inflated or as left by a recycled
        // row.
        if(item.getIcon().equals("thermometer")){
            holder.icon.setImageResource(R.drawable.thermometer);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The view lookups happen once for each inflated row and are then reused on every rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView text;
        ImageView icon;
        LinearLayout windDirection;
        TextView windDirectionText;
        ImageView windDirectionImg;

        public ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            text = itemView.findViewById(R.id.text);
            icon = itemView.findViewById(R.id.icon);

            windDirection = itemView.findViewById(R.id.windDirection);
            windDirectionText = itemView.findViewById(R.id.windDirectionText);
            windDirectionImg = itemView.findViewById(R.id.windDirectionImg);
        }
    }
}
