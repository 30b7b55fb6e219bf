/*
 * Lists media apps with an icon and a name, and records the package of the one tapped. setApps
 * replaces the whole list and refreshes every row. Each holder keeps the item it last bound, so
 * its click handler can store that item's packageName in selectedPackage and then pass the item to
 * the ItemCallback given at construction.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.net.ItemCallback;
import app.util.GlideProvider;

import com.zensatia.lib.mediacontroller.MediaAppDetails;
import com.zensatia.widgetweather.R;

import java.util.ArrayList;
import java.util.List;

public class MediaAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setApps is called.
     */
    private List<MediaAppDetails> apps = new ArrayList<>();
    private Context context;
    private ItemCallback<MediaAppDetails> callback;
    private String selectedPackage;

    public MediaAppAdapter(Context context, ItemCallback<MediaAppDetails> callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return apps.size();
    }

    public String getSelectedPackage() {
        // Null until a row has been clicked; setApps does not reset it.
        return selectedPackage;
    }

    public void setApps(List<MediaAppDetails> apps) {
        // Keeps the caller's list itself. notifyDataSetChanged rebinds every row because any
        // position may have changed.
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaAppViewHolder viewHolder = (MediaAppViewHolder) holder;
        viewHolder.setData(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.media_app_list_item, parent, false);
        return new MediaAppViewHolder(view);
    }

    /**
     * A view holder that picks the data and binds it to the view.
     */
    class MediaAppViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private MediaAppDetails app;

        public MediaAppViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.app_name_img);
            nameView = itemView.findViewById(R.id.txt_app_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the app from the holder's latest bind, so the stored package and the
                    // callback item match what the row currently shows. The package is stored
                    // before the callback runs, so getSelectedPackage already returns it inside
                    // the callback.
                    selectedPackage = app.packageName;
                    callback.callback(app);
                }
            });
        }

        public void setData(int index) {
            app = apps.get(index);
            try {
                // thumbnail(0.1f) also requests the icon at a tenth of the target size to show
                // while the full load runs, and centerCrop fills the image view. A failure here is
                // only printed; the name below is still set.
                GlideProvider.getInstance(context).getRequestManager().asDrawable()
                        .load(app.icon).thumbnail(0.1f).centerCrop()
                        .into(iconView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            nameView.setText(app.appName);
        }
    }
}
