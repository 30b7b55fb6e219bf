/*
 * Renders air-quality readings from the response's current forecast as a fixed row of seven
 * RecyclerView items. Position 0 is an invisible 25dp-wide spacer, and positions 1 to 6 each stand
 * for one pollutant. The position index itself is what WeatherUi uses to pick the value, level
 * text, color, icon, unit and name. A position whose value is null, or whose matching has-check
 * fails, is collapsed to a GONE item with zero-size layout params, so a hidden pollutant takes no
 * room. Every bind reads the single WeatherModel captured in the constructor.
 */
package app.weather.forecast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.information.model.WeatherModel;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.R;

import app.util.WidgetUtils;
import app.weather.ui.WeatherUi;

public class AirForecastAdapter extends RecyclerView.Adapter<AirForecastAdapter.AirForecastViewHolder> {
    private Context context;
    private WeatherModel currentForecast;

    public AirForecastAdapter(Context context, WeatherResponse weatherResponse) {
        this.context = context;
        LocationRepository.getInstance(context);

        // All seven positions read this one model, and nothing in the adapter replaces it, so new
        // data needs a new adapter.
        currentForecast = weatherResponse.data.weather.current_fcst;

    }

    public class AirForecastViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView info;
        private FrameLayout mainLayout;
        private TextView value;
        private ImageView icon;
        /**
         * Snapshot of the item's inflated layout params. It lets a holder that was collapsed to
         * 0x0 for a hidden pollutant get its real size back when it is rebound to a visible one.
         */
        private final RecyclerView.LayoutParams itemLayoutParams;

        public AirForecastViewHolder(@NonNull View itemView) {
            super(itemView);

            // Taken at construction, before any bind can swap in the zero-size params. Inflating
            // with the parent and attachToRoot false is what gives the view margin-capable params
            // for this cast.
            itemLayoutParams = new RecyclerView.LayoutParams((ViewGroup.MarginLayoutParams) itemView.getLayoutParams());

            title = (TextView) itemView.findViewById(R.id.fcst_title);
            info = (TextView) itemView.findViewById(R.id.fcst_info);
            mainLayout = (FrameLayout) itemView.findViewById(R.id.main_layout);
            value = (TextView) itemView.findViewById(R.id.fcst_value);
            icon = (ImageView) itemView.findViewById(R.id.fcst_icon);



        }
    }

    @NonNull
    @Override
    public AirForecastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.air_fcst_item, parent, false);
        return new AirForecastViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AirForecastViewHolder holder, int position) {
        // Position 0 is a leading spacer. It is INVISIBLE rather than GONE so the 25x145dp box
        // still occupies space, and the method returns before any data lookup.
        if(position == 0) {
            holder.mainLayout.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) WidgetUtils.dipToPxFloat(this.context, 25), (int)WidgetUtils.dipToPxFloat(this.context, 145));
            holder.mainLayout.setLayoutParams(layoutParam);
            return;
        }

        // A recycled holder may last have been the spacer, so visibility and the 87x145dp size are
        // reset for every data position.
        holder.mainLayout.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) WidgetUtils.dipToPxFloat(this.context, 87), (int)WidgetUtils.dipToPxFloat(this.context, 145));
        holder.mainLayout.setLayoutParams(layoutParam);

        //조건 추가
        Float model = WeatherUi.getAirValue(position, currentForecast);

        // A null value means this position has no reading. GONE plus 0x0 params removes the item's
        // footprint from the row, and nothing else is bound.
        if(model == null) {
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            return;
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            // Restores the size saved in the holder. Without this, a holder reused from a
            // collapsed position would stay 0x0 even when it has data.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(holder.itemLayoutParams));
            // Each data position has its own availability check, so a pollutant that has a value
            // can still be hidden. Positions 1 through 6 are the only ones getItemCount allows
            // past the spacer.
            switch(position) {
                case 1:
                    if(!WeatherUi.hasPm10(currentForecast)) {
                        holder.itemView.setVisibility(View.GONE);
                        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                        return;
                    }
                    break;
                case 2:
                    if(!WeatherUi.hasPm25(currentForecast)) {
                        holder.itemView.setVisibility(View.GONE);
                        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                        return;
                    }
                    break;
                case 3:
                    if(!WeatherUi.hasO3(currentForecast)) {
                        holder.itemView.setVisibility(View.GONE);
                        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                        return;
                    }
                    break;
                case 4:
                    if(!WeatherUi.hasNo2(currentForecast)) {
                        holder.itemView.setVisibility(View.GONE);
                        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                        return;
                    }
                    break;
                case 5:
                    if(!WeatherUi.hasCo(currentForecast)) {
                        holder.itemView.setVisibility(View.GONE);
                        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                        return;
                    }
                    break;
                case 6:
                    if(!WeatherUi.hasCo2(currentForecast)) {
                        holder.itemView.setVisibility(View.GONE);
                        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                        return;
                    }
                    break;
            }
        }

        //여기부터 속성 넣자
        WeatherUi.setAirLevelText(this.context, position, holder.info, currentForecast);
        // The same level color is applied to both the numeric value and its level text.
        WeatherUi.setAirTextColor(this.context, position, holder.value, currentForecast);
        WeatherUi.setAirTextColor(this.context, position, holder.info, currentForecast);
        WeatherUi.setAirIcon83(position, holder.icon, currentForecast);
        holder.value.setText(WeatherUi.getDustValueWithUnit(this.context, position, currentForecast));
        holder.title.setText(WeatherUi.getDustName(this.context, position));

    }

    @Override
    public int getItemCount() {
        // Fixed count of one spacer plus the six pollutant positions handled by the switch. Hidden
        // pollutants are still counted and are only collapsed at bind time.
        return 7;
    }
}
