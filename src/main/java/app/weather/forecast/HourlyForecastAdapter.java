/*
 * Builds the hourly forecast strip from a list with four kinds of entry. It starts with a leading
 * spacer, then an optional previous-hour column made from the current forecast's prev_* fields,
 * then each day_fcst entry. One date-divider entry is inserted before the first entry that falls
 * on another day. The constructor also records the highest and lowest temperatures across those
 * columns. onBindViewHolder uses them to push each temperature label down in proportion to how far
 * it is below the maximum, which draws a rough line chart. nowIndex ties the two methods together:
 * it is 1 when the previous-hour column exists, and the column at nowIndex + 1 is drawn as the
 * current one.
 */
package app.weather.forecast;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.information.model.WeatherModel;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.R;

import app.util.WidgetUtils;
import app.weather.ui.WeatherUi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class HourlyForecastAdapter extends RecyclerView.Adapter<HourlyForecastAdapter.HourlyForecastViewHolder> {

    private Context context;
    private List<WeatherModel> forecastItems;
    private SimpleDateFormat dayFormat;
    private SimpleDateFormat hourFormat;
    private TimeZone timeZone;
    /**
     * Sentinels that the first temperature seen replaces. They stay as they are only when there is
     * neither a previous-hour column nor any day_fcst entry.
     */
    private  float maxTemp = -9999;
    private  float minTemp = 9999;
    private String today;

    /**
     * 1 when the previous-hour column is added, else 0. The current-hour column sits at position
     * nowIndex + 1.
     */
    private int nowIndex = 0;

    public HourlyForecastAdapter(Context context, WeatherResponse weatherResponse) {
        this.context = context;
        LocationRepository.getInstance(context);
        forecastItems = new ArrayList<>();

        // Index 0 is a placeholder model. onBindViewHolder renders position 0 as a 1dp-wide spacer
        // without reading it.
        WeatherModel emptyView = new WeatherModel();
        forecastItems.add(emptyView);

        //첫번째 예보를 prev 데이터로 넣어보자
        if (weatherResponse.data.weather.current_fcst.prev_temp != null && weatherResponse.data.weather.current_fcst.prev_temp > -1000) {

            // Built only when prev_temp is present and above -1000. It copies the previous
            // temperature, status, rain and wind values into a fresh model.
            WeatherModel prevWeather = new WeatherModel();

            prevWeather.temp = weatherResponse.data.weather.current_fcst.prev_temp;
            prevWeather.status = weatherResponse.data.weather.current_fcst.prev_status;
            prevWeather.rain_value = weatherResponse.data.weather.current_fcst.prev_rain_value;
            prevWeather.rain_percent = -9999f;
            prevWeather.wind_vec = weatherResponse.data.weather.current_fcst.prev_wind_vec;
            prevWeather.wind_value = weatherResponse.data.weather.current_fcst.prev_wind_value;
            // Timestamped one hour before the device clock. The bind rounds this hour down to a
            // multiple of 3 for the label.
            prevWeather.dt = System.currentTimeMillis() - (60 * 60 * 1000L);

            forecastItems.add(prevWeather);

            nowIndex = 1;
        }


        List<String> timezone = weatherResponse.data.timezone;
        dayFormat = new SimpleDateFormat("dd");
        hourFormat = new SimpleDateFormat("HH");
        // With no usable zone, both formatters stay in the device zone and timeZone stays null. A
        // null timeZone switches the bind to counted hour labels.
        if(timezone != null && !timezone.isEmpty()) {
            timeZone = TimeZone.getTimeZone(timezone.get(0));
            dayFormat.setTimeZone(timeZone);

            hourFormat.setTimeZone(timeZone);
        }

        //오늘 날짜
        today = dayFormat.format(new Date());

        // Seeds the range with the previous-hour temperature so that column lies inside the
        // chart's range.
        if (nowIndex == 1) {
            maxTemp = weatherResponse.data.weather.current_fcst.prev_temp;
            minTemp = weatherResponse.data.weather.current_fcst.prev_temp;
        }


        // Guards the single divider insertion. Once one day change has been seen, later items go
        // in unmarked even if another day starts.
        boolean isDayAdded = false;

        for(WeatherModel it : weatherResponse.data.weather.day_fcst) {
            // Each day_fcst temp is unboxed here, so a null temp throws.
            if (it.temp > maxTemp) {
                maxTemp = it.temp;
            }
            if (it.temp < minTemp) {
                minTemp = it.temp;
            }

            // Compares the day-of-month in the chosen zone with today's. If today formats as 14
            // and this item as 15, a divider goes in just before the item.
            String itemDay = dayFormat.format(new Date(it.dt));

            if(!isDayAdded && !itemDay.equals(today)) {
                WeatherModel dummyFcst = new WeatherModel();
                //datetime값이 -1일 경우, 날짜 구분 칸으로 표시한다.
                dummyFcst.datetime = "-1";
                // A datetime of "-1" is what the bind recognises as a divider.
                dummyFcst.dt = -1L;
                forecastItems.add(dummyFcst);
                //List에 추가해서 바뀌기때문에 한번만 추가되어야함
                isDayAdded = true;
            }

            forecastItems.add(it);
        }


    }

    /**
     * Matches keywords in order (rain, snow, gray, cloud) and the first one found wins; otherwise
     * it returns the sunny icon. A null status throws.
     */
    private int getIconByStr(String status) {
        int iconRes;
        if(status.toLowerCase().contains("rain")) {
            iconRes = R.drawable.icon_rain;
        } else if(status.toLowerCase().contains("snow")) {
            iconRes = R.drawable.icon_snow;
        } else if(status.toLowerCase().contains("gray")) {
            iconRes = R.drawable.icon_cloudy;
        } else if(status.toLowerCase().contains("cloud")){
            iconRes = R.drawable.icon_cloud;
        }
        else {
            iconRes = R.drawable.icon_sunny;
        }

        return iconRes;
    }

    public class HourlyForecastViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout hourlyInfo;
        private LinearLayout dateLayout;
        private FrameLayout mainLayout;
        private LinearLayout hourlyWindInfo;
        private TextView windVector;
        private TextView windValue;

        private TextView time;
        private ImageView status;
        private TextView rainPercent;
        private TextView temp;

        private TextView dateText;



        /**
         * Sample time, icon, rain and temperature values are written at creation. The bind
         * replaces or hides each of them before a data column is shown.
         */
        public HourlyForecastViewHolder(@NonNull View itemView) {
            super(itemView);

            hourlyInfo = (LinearLayout) itemView.findViewById(R.id.hourly_info);
            dateLayout = (LinearLayout) itemView.findViewById(R.id.date_layout);
            mainLayout = (FrameLayout) itemView.findViewById(R.id.main_layout);
            LinearLayout tempLayout = (LinearLayout) itemView.findViewById(R.id.temp_layout);

            windVector = (TextView) itemView.findViewById(R.id.wind_vector);
            hourlyWindInfo = (LinearLayout) itemView.findViewById(R.id.hourly_wind_info);
            windValue = (TextView) itemView.findViewById(R.id.wind_value);

            time = (TextView) itemView.findViewById(com.fsn.cauly.R.id.time);
            time.setText("12시");
            status = (ImageView) itemView.findViewById(R.id.status);
            status.setImageResource(R.drawable.icon_snow);
            rainPercent = (TextView) itemView.findViewById(R.id.rain_percent);
            rainPercent.setText("90%");
            temp = (TextView) itemView.findViewById(R.id.temp);
            // Uses the adapter's context, which this inner class can reach.
            temp.setText("19" +  WeatherUi.getTempUnitSymbol(context));
            dateText = (TextView) itemView.findViewById(R.id.date_txt);


        }
    }

    @NonNull
    @Override
    public HourlyForecastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hourly_fcst_item, parent, false);
        return new HourlyForecastViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HourlyForecastViewHolder holder, int position) {
        // Position 0 is a 1dp-wide, 292dp-tall empty column. All three sections are hidden and the
        // background is cleared before returning.
        if(position == 0) {
            holder.dateLayout.setVisibility(View.GONE);
            holder.hourlyInfo.setVisibility(View.GONE);
            holder.hourlyWindInfo.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) WidgetUtils.dipToPxFloat(this.context, 1), (int)WidgetUtils.dipToPxFloat(this.context, 292));
            holder.mainLayout.setLayoutParams(layoutParam);
            holder.mainLayout.setBackgroundResource(0);
            return;
        }

        // INVISIBLE keeps the date section's space in data columns. Only the divider makes it
        // VISIBLE.
        holder.dateLayout.setVisibility(View.INVISIBLE);

        holder.hourlyInfo.setVisibility(View.VISIBLE);
        holder.hourlyWindInfo.setVisibility(View.VISIBLE);

        // Data columns are 60x297dp. The size is set on each bind because a recycled holder may
        // have been the spacer.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) WidgetUtils.dipToPxFloat(this.context, 60), (int)WidgetUtils.dipToPxFloat(this.context, 297));
        holder.mainLayout.setLayoutParams(layoutParam);

        WeatherModel model = forecastItems.get(position);

        // A null model, or one with temp below -100, collapses the whole column. The next line
        // restores visibility for every other model, so recycled holders reappear.
        if(model == null || (model.temp != null && model.temp < -100f)) {
            holder.mainLayout.setVisibility(View.GONE);
            return;
        }
        holder.mainLayout.setVisibility(View.VISIBLE);
        // Divider check: a datetime that parses to a number below zero marks the entry the
        // constructor added. A null or non-numeric datetime throws inside the try, the exception
        // is dropped, and the entry is drawn as a normal forecast column.
        try {
            if (Long.parseLong(model.datetime) < 0) {
                holder.dateLayout.setVisibility(View.VISIBLE);
                holder.hourlyInfo.setVisibility(View.INVISIBLE);
                holder.hourlyWindInfo.setVisibility(View.GONE);

                SimpleDateFormat dayFormat = new SimpleDateFormat("MM/dd");
                if (timeZone != null) dayFormat.setTimeZone(timeZone);
                // The divider label is the date one day after the device's current time, shown as
                // MM/dd in the chosen zone. It is not taken from the neighbouring items.
                holder.dateText.setText(dayFormat.format(new Date(new Date().getTime() + ((long) 1 * 86400000L ))));

                holder.mainLayout.setBackgroundResource(0);
                return;
            }
        }
        catch (Exception e) {

        }



        // The current column. With a previous-hour entry the order is spacer at 0, previous hour
        // at 1 and current at 2; without one, the current column is position 1. It gets the
        // localised now text in bold, white texts and the highlight background.
        if(position == nowIndex + 1) {
            holder.time.setText(this.context.getResources().getString(R.string.weather_now));

            //굵게 표시
            holder.time.setPaintFlags(holder.time.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

            holder.time.setTextColor(this.context.getResources().getColor(com.fennera.sdk.R.color.white));
            holder.windValue.setTextColor(this.context.getResources().getColor(com.fennera.sdk.R.color.white));
            holder.windVector.setTextColor(this.context.getResources().getColor(com.fennera.sdk.R.color.white));


            holder.mainLayout.setBackgroundResource(R.drawable.now_highlight);


        }
        else
        {

            if(timeZone == null) {
                // Without a zone, the label counts hours from the current column in steps of 3.
                // For example, with nowIndex 1, position 4 shows 6.
                holder.time.setText(String.valueOf((position - 1 - nowIndex) * 3));
                holder.mainLayout.setBackgroundResource(0);
            }
            else
            {
                holder.mainLayout.setBackgroundResource(0);
                // Rounds the item's hour in the chosen zone down to a multiple of 3. Hour 14 gives
                // a shift of -2 and the label 12, while hour 0 stays 0. The loop runs at most
                // twice.
                int hourShift = 0;
                while ((Integer.parseInt(hourFormat.format(model.dt))+hourShift) % 3 != 0)
                    hourShift--;
                holder.time.setText(Integer.parseInt( hourFormat.format(model.dt) )+hourShift+this.context.getString(R.string.weather_hour));

                holder.time.setTextColor(this.context.getResources().getColor(R.color.white_trans40));
                holder.windValue.setTextColor(this.context.getResources().getColor(R.color.white_trans40));
                holder.windVector.setTextColor(this.context.getResources().getColor(R.color.white_trans40));
            }
        }

        // A rain amount is shown only when rain_value is positive; otherwise the text is made
        // INVISIBLE. model.status must be non-null here. A status with snow but no rain uses the
        // wider snow bands, and anything else uses the rain bands. For example, rain_value 3 reads
        // 10~40 for a snow status and 1~4 for a rain status.
        if(model.rain_value != null && model.rain_value > 0) {
            holder.rainPercent.setVisibility(View.VISIBLE);
            if(model.status.toLowerCase().contains("snow") && !model.status.toLowerCase().contains("rain")) {
                if(model.rain_value != null) {
                    if(model.rain_value < 1) {
                        holder.rainPercent.setText("10 " + this.context.getResources().getString(R.string.less_then));
                    }  else if (model.rain_value < 5 ) {
                        holder.rainPercent.setText("10~40");
                    } else if (model.rain_value < 10 ) {
                        holder.rainPercent.setText("50~90");
                    } else if (model.rain_value < 20 ) {
                        holder.rainPercent.setText("100~190");
                    } else if (model.rain_value >= 20 ) {
                        holder.rainPercent.setText("200 " + this.context.getResources().getString(R.string.more_then));
                    }
                }
            } else {
                //비오는 경우
                if(model.rain_value != null) {
                    // Rain bands are half-open ranges. 0.5 gives the less-than text, 19.9 gives
                    // 10~19, and 70 or more gives the more-than text.
                    if (model.rain_value < 1) {
                        holder.rainPercent.setText("1 " + this.context.getResources().getString(R.string.less_then));
                    } else if (model.rain_value < 5) {
                        holder.rainPercent.setText("1~4");
                    } else if (model.rain_value < 10) {
                        holder.rainPercent.setText("5~9");
                    } else if (model.rain_value < 20) {
                        holder.rainPercent.setText("10~19");
                    } else if (model.rain_value < 40) {
                        holder.rainPercent.setText("20~39");
                    } else if (model.rain_value < 70) {
                        holder.rainPercent.setText("40~69");
                    }
                    else {
                        holder.rainPercent.setText("70 " + this.context.getResources().getString(R.string.more_then));
                    }
                }
            }

        } else {
            holder.rainPercent.setVisibility(View.INVISIBLE);
        }

        // Wind direction and speed are only written when present. A null value leaves the text the
        // holder last showed.
        if(model.wind_vec != null) {
            WeatherUi.bindWindDirection(this.context, model.wind_vec, holder.windVector, null);
        }

        if(model.wind_value != null) {
            holder.windValue.setText(model.wind_value + "");
        }

        // The label uses getTemp with the context, while the offset below uses the raw model.temp.
        holder.temp.setText(WeatherUi.roundTemp(model.getTemp(context)) + WeatherUi.getTempUnitSymbol(context));

        // Vertical placement: the spread is floored at 5 degrees, which limits the drop when
        // temperatures are close. The offset is the rounded max minus the rounded temp, times
        // 60.28571 divided by that spread, applied as top padding in dp. With max 20, min 10 and
        // temp 15, the offset is 5 * 6.028571 = 30.14, so 30dp, and the hottest column gets 0.
        // With max 20 and min 18, temp 18 gives 2 * 12.057 = 24.1, so 24dp.
        float range = maxTemp - minTemp < 5 ? 5 : maxTemp - minTemp;
        float offset = ((float) Math.round(maxTemp) - (float) Math.round(model.temp)) * (60.28571f / range);
        holder.temp.setPadding(0, (int) WidgetUtils.dipToPxFloat(context, Math.round(offset)),0,0);


        holder.status.setImageResource(getIconByStr(model.status));
    }

    @Override
    public int getItemCount() {
        // Counts the spacer, any previous-hour column and the divider along with the forecasts.
        return forecastItems.size();
    }

}
