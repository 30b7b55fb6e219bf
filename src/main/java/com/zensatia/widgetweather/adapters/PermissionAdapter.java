/*
 * Lists permission entries from PermissionDialog, each showing an icon, title, description and a
 * label that depends on whether it is granted. The list is empty until setPermissions supplies
 * one, which replaces the whole list and rebinds every row.
 */
package com.zensatia.widgetweather.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.PermissionDialog;

import java.util.List;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {

    private final Context context;
    /**
     * Null until setPermissions is called; getItemCount returns 0 for null, so the list can be
     * attached before data arrives.
     */
    private List<PermissionDialog.PermissionItem> permissions;


    public PermissionAdapter(Context context) {
        this.context = context;

    }


    @Override
    public void onBindViewHolder(PermissionAdapter.PermissionViewHolder holder, int position) {
        holder.bind(permissions.get(position));
    }

    @Override
    public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.permission_vg, parent, false);
        return new PermissionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if(permissions == null) {
            return 0;
        }
        return permissions.size();
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, then rebinds all rows.
     */
    public void setPermissions(List<PermissionDialog.PermissionItem> permissions) {
        this.permissions = permissions;
        notifyDataSetChanged();
    }

    public class PermissionViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView description;
        private TextView mandatoryLabel;
        /**
         * Taken from the row view, so resources resolve through the inflated view's context rather
         * than the adapter's.
         */
        Context context;
        public PermissionViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            icon = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.desc);
            mandatoryLabel = itemView.findViewById(R.id.mandatory);
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        public void bind(PermissionDialog.PermissionItem permission) {
            // Uses the theme-less Resources.getDrawable overload, hence the lint suppression;
            // iconRes must be a drawable resource id.
            icon.setImageDrawable(context.getResources().getDrawable(permission.iconRes));
            title.setText(permission.title);
            description.setText(permission.description);
            // An item still to be granted is labelled with str_mandatory; a granted one gets
            // str_option.
            if(!permission.granted) {
                mandatoryLabel.setText(context.getResources().getString(R.string.str_mandatory));
            } else {
                mandatoryLabel.setText(context.getResources().getString(R.string.str_option));
            }
        }
    }
}
