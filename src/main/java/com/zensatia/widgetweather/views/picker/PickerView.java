/*
 * Shows a dialog at the bottom of the screen with a three-column grid of image URIs and returns
 * the chosen ones. onCreateDialog builds the views from the builder, using its preselected list or
 * else the device's MediaStore images. Tile taps go through onTileClicked. deliver passes a copy
 * of the choice to both listeners and closes, and every close calls the builder's dismissListener.
 */
package com.zensatia.widgetweather.views.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom image picker: a grid of the device's images (or of the preselected ones), a title and a
 * complete button. Built and shown by BottomPicker.
 */
public class PickerView extends DialogFragment {

    public interface OnUrisSelectedListener {
        void onUrisSelected(List<Uri> uris);
    }

    public interface DismissListener {
        void onDismiss();
    }

    BottomPicker.Builder builder;
    OnUrisSelectedListener resultListener;
    /**
     * The current choice, in tap order.
     */
    private final List<Uri> selected = new ArrayList<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        if (builder == null) {
            // builder is null after the system recreates the fragment, since it is a plain field;
            // the dialog then closes at once.
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        // Copied in, so later taps never change the builder's list.
        if (builder.selectedUris != null) selected.addAll(builder.selectedUris);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setVisibility(builder.showTitle ? View.VISIBLE : View.GONE);
        root.addView(title);

        // An empty preselected list counts as none, so the MediaStore is queried.
        final List<Uri> uris = builder.preselectedUris != null && !builder.preselectedUris.isEmpty()
                ? builder.preselectedUris : queryImages(context);
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 3));
        grid.setAdapter(new TileAdapter(uris));
        // Height 0 with weight 1 gives the grid all the height left after the title and the
        // button.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Single mode delivers on the first new tap, so it needs no button.
        if (builder.allowMultiple) {
            Button complete = new Button(context);
            complete.setText(builder.completeButtonText);
            complete.setOnClickListener(v -> deliver());
            root.addView(complete);
        }

        Dialog dialog = new Dialog(context);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private List<Uri> queryImages(Context context) {
        List<Uri> list = new ArrayList<>();
        // Newest first; only the ID column is read, and it is appended to the collection URI to
        // make each image's URI.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                list.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0)));
            }
        } catch (Exception e) {
            // A failure, such as missing storage permission, returns what was read so far,
            // possibly nothing.
            e.printStackTrace();
        }
        return list;
    }

    private void onTileClicked(Uri uri) {
        // Tapping a chosen image removes it in both modes; in single mode this does not deliver.
        if (selected.contains(uri)) {
            selected.remove(uri);
        } else if (!builder.allowMultiple) {
            // Single mode replaces any earlier pick and delivers at once.
            selected.clear();
            selected.add(uri);
            deliver();
            return;
        } else if (selected.size() < builder.maxCount) {
            // Once maxCount is reached further new taps are ignored; e.g. with maxCount 2 a third
            // image is not added.
            selected.add(uri);
        }
    }

    private void deliver() {
        // A copy, so the listeners get a list the picker does not change afterwards.
        List<Uri> result = new ArrayList<>(selected);
        if (builder.onUrisSelectedListener != null) builder.onUrisSelectedListener.onUrisSelected(result);
        if (resultListener != null) resultListener.onUrisSelected(result);
        // Works even after the activity has saved its state, where plain dismiss() would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every close, including the one after deliver.
        if (builder != null && builder.dismissListener != null) builder.dismissListener.onDismiss();
    }

    private class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Uri> uris;

        TileAdapter(List<Uri> uris) {
            this.uris = uris;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Without a tileHeight each tile is a third of the screen width high, e.g. 360px on a
            // 1080px-wide screen.
            int height = builder.tileHeight > 0 ? builder.tileHeight : parent.getResources().getDisplayMetrics().widthPixels / 3;
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return new RecyclerView.ViewHolder(image) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Uri uri = uris.get(position);
            ImageView image = (ImageView) holder.itemView;
            Glide.with(image).load(uri).into(image);
            // Set again on every bind, since a recycled view shows a different URI each time.
            image.setOnClickListener(v -> onTileClicked(uri));
        }

        @Override
        public int getItemCount() {
            return uris.size();
        }
    }
}
