/*
 * Collects picker options in a Builder and opens a PickerView with them. The fields are
 * package-private, and PickerView reads them directly through its reference to the builder instead
 * of copying the values. show() hands over the builder and a result listener, then shows the
 * fragment through the activity's support fragment manager.
 */
package com.zensatia.widgetweather.views.picker;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Entry point of the bottom image picker: with(activity) gives a Builder, show() opens a
 * PickerView.
 */
public class BottomPicker {

    public static Builder with(FragmentActivity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final FragmentActivity activity;
        /**
         * Zero or less makes each tile a third of the screen width high.
         */
        int tileHeight = -1;
        String title;
        boolean showTitle;
        /**
         * When false, the first new tap delivers its image and no complete button is shown.
         */
        boolean allowMultiple = true;
        String completeButtonText;
        String emptySelectionText;
        List<Uri> preselectedUris;
        List<Uri> selectedUris;
        boolean showCamera;
        /**
         * No limit by default.
         */
        int maxCount = Integer.MAX_VALUE;
        PickerView.OnUrisSelectedListener onUrisSelectedListener;
        PickerView.DismissListener dismissListener;

        Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setTileHeight(int height) { tileHeight = height; return this; }
        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder showTitle(boolean show) { showTitle = show; return this; }
        public Builder setAllowMultiple(boolean allow) { allowMultiple = allow; return this; }
        public Builder setCompleteButtonText(String text) { completeButtonText = text; return this; }
        public Builder setEmptySelectionText(String text) { emptySelectionText = text; return this; }
        /**
         * When not empty, these replace the device's images in the grid.
         */
        public Builder setPreselectedUris(List<Uri> uris) { preselectedUris = uris; return this; }
        /**
         * These start out as chosen.
         */
        public Builder setSelectedUris(List<Uri> uris) { selectedUris = uris; return this; }
        public Builder showCamera(boolean show) { showCamera = show; return this; }
        public Builder setMaxCount(int max) { maxCount = max; return this; }
        public Builder setOnUrisSelectedListener(PickerView.OnUrisSelectedListener listener) { onUrisSelectedListener = listener; return this; }
        public Builder setDismissListener(PickerView.DismissListener listener) { dismissListener = listener; return this; }

        public PickerView show(PickerView.OnUrisSelectedListener listener) {
            PickerView picker = new PickerView();
            // Passed as a field, not as fragment arguments, so a fragment the system recreates has
            // no builder and closes itself.
            picker.builder = this;
            picker.resultListener = listener;
            picker.show(activity.getSupportFragmentManager(), "bottom_picker");
            return picker;
        }
    }
}
