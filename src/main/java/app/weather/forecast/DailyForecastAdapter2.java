/*
 * Shows three fixed tags (hourly, daily and fine dust) and reports the tapped index. The forecast
 * set through setForecast only decides whether the dust tag is visible, and selectedIndex decides
 * which tag is highlighted. Neither setter notifies, so the caller must refresh the list after
 * changing them. A tap stores the index before the callback, so the next rebind highlights that
 * tag.
 */
package app.weather.forecast;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.information.model.WeatherModel;
import com.zensatia.widgetweather.R;

import app.net.ItemCallback;
import app.weather.ui.WeatherUi;

public class DailyForecastAdapter2 extends RecyclerView.Adapter<DailyForecastAdapter2.ForecastViewHolder> {

    private WeatherModel forecast;

    private final ItemCallback<Integer> clickCallback;
    private String tag = "DailyForecastAdapter";
    private Context context;
    private Integer selectedIndex;

    public DailyForecastAdapter2(Context context, ItemCallback<Integer> clickCallback) {
        new Handler();
        this.context = context;
        this.clickCallback = clickCallback;
    }


    @Override
    public void onBindViewHolder(final ForecastViewHolder holder, final int position) {
        // Hiding first resets recycled holders, so each early return below leaves the tag hidden:
        // all three tags when there is no forecast, and the dust tag when the forecast has no
        // dust.
        holder.textView.setVisibility(View.INVISIBLE);

        //0: hourly, 1: daily, 2: fine dust
        if (forecast == null) return;

        String title = "";

        // no dust
        boolean showDust = true;
        if (!WeatherUi.hasAnyDust(forecast) && position == 2)
            showDust = false;
        if(!showDust) return;
        holder.textView.setVisibility(View.VISIBLE);
        holder.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedIndex = position;
                //caller should refresh the view.
                clickCallback.callback(position);
            }
        });
        switch (position) {
            case 0:
                // Spaces are stripped from the hourly and daily labels so each reads as one
                // hashtag; the dust label keeps its spaces.
                title = "#" + context.getResources().getString(R.string.weather_hourly).replaceAll(" ", "");
                break;
            case 1:
                title = "#" + context.getResources().getString(R.string.weather_daily).replaceAll(" ", "");

                break;
            case 2:
                title = "#" + context.getResources().getString(R.string.weather_fine_dust);

                break;
        }

        // The null check is needed because comparing a null Integer with the int position would
        // unbox it and throw; with a value, == compares the numbers after unboxing.
        if (selectedIndex != null && this.selectedIndex == position) {
            holder.textView.setTextColor(context.getResources().getColor(com.fennera.sdk.R.color.white));
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.weather_category_txt));

        }
        holder.textView.setText(title);
    }


    @Override
    public ForecastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        return new ForecastViewHolder(v);
    }

    public void setForecast(WeatherModel forecast) {
        this.forecast = forecast;
    }
    public void setSelectedIndex(Integer index){
        this.selectedIndex = index;
    }

    public class ForecastViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;


        public ForecastViewHolder(View contentView) {
            super(contentView);
            this.textView = contentView.findViewById(R.id.category_title);
        }
    }

    /**
     * Always three, so the dust position stays in the list and is only hidden when there is no
     * dust.
     */
    @Override
    public int getItemCount() {
        return 3;
    }

}
