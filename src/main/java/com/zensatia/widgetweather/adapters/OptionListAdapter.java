/*
 * Shows the option strings that WidgetData.getOptionList returns, read once in the constructor,
 * and reports a tapped row's position and text to the listener. With exactly one option, each
 * row's text view is made 55.42 dp tall when its holder is created; otherwise the layout's own
 * height stays.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetData;

import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

public class OptionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> options = new ArrayList<>();
    private Context context;
    private WidgetData data;
    private final OnOptionItemClickListener listener;

    public interface OnOptionItemClickListener {
        void onOptionItemClicked(int pos, String option);
    }

    public OptionListAdapter(Context context, WidgetData data, final OnOptionItemClickListener listener) {
        this.context = context;
        this.data = data;
        options = data.getOptionList(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionViewHolder vh = (OptionViewHolder) holder;
        vh.bind(position, options.get(position));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.option_list_item, parent, false);
        return new OptionViewHolder(item);
    }


    public class OptionViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup container;
        private TextView textView;

        public OptionViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView;
            textView = itemView.findViewById(R.id.txt_option);
            // Checked at holder creation, so only a list of exactly one option gets the taller
            // row.
            if (options.size() == 1) {
                textView.getLayoutParams().height = WidgetUtils.dipToPx(context, 55.42f);
            }
        }

        public void bind(int position, String text) {
            textView.setText(text);
            // The click listener is replaced on each bind so a recycled row reports its current
            // position and text; a null listener makes taps do nothing.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOptionItemClicked(position, text);
                    }
                }
            });
        }
    }

}
