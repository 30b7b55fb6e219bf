/*
 * Configures and opens a BottomPicker for choosing images. Callers set options through the
 * setters, then call requestPermission or openPicker. checkStoragePermission either opens the
 * picker or requests storage access, counting requests in preferences. openPicker swaps in default
 * background URIs when storage access is missing, and buildPicker copies the current fields into
 * the builder. Picked URIs are kept in selectedUris.
 */
package com.zensatia.widgetweather.dialogs;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.util.WidgetUtils;
import com.gun0912.tedpermission.PermissionListener;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.views.picker.BottomPicker;
import com.zensatia.widgetweather.views.picker.PickerView;
import app.dialog.DialogManager;
import app.settings.AdConfig2;

import java.util.List;

public class ImagePicker {

    private FragmentActivity activity;
    private PickerView pickerView;
    /**
     * Registered as DialogManager's pending dialog while a storage permission request is out.
     */
    private BaseDialog pickerCallback;

    /**
     * Defaults: no camera, multiple selection, no count limit, and tileHeight -1, which is passed
     * to the builder unchanged.
     */
    private boolean showCamera = false;
    private boolean allowMultiple = true;
    private int maxCount = Integer.MAX_VALUE;
    private int tileHeight = -1;

    private List<Uri> preselectedUris;
    private List<Uri> selectedUris;
    private PickerView.OnUrisSelectedListener pickListener;
    private PickerView.DismissListener dismissListener;
    private String title;


    /**
     * showThumbnails returns early while this is null.
     */
    private ViewGroup container;


    public ImagePicker(FragmentActivity act, BaseDialog callback) {
        this.activity = act;
        this.pickerCallback = callback;
    }

    private void checkStoragePermission(Activity activity, PermissionListener permissionListener) {

        // The request is skipped when permission is already held, when DONT_ASK_AGAIN is set, or
        // on API 30+ once two requests have been made. For example, on API 30 counts 0 and 1 lead
        // to requests, and a stored 2 opens the picker directly.
        int userRequestCount = WidgetUtils.getPrefInt(activity, "STORAGE_PERMISSION_COUNT_KEY", 0);
        boolean dontRequestPermission = WidgetUtils.getPrefBoolean(activity, "DONT_ASK_AGAIN_STORAGE_PERMISSION_KEY", false);
        boolean noRequest = WidgetUtils.hasStoragePermission(activity) || ((Build.VERSION.SDK_INT >= 30) && (userRequestCount >= 2)) || dontRequestPermission;
        if (noRequest) {
            openPicker();
        } else {
            // Only on this path is the count raised and saved and pickerCallback registered as
            // pending. The picker is not opened here.
            userRequestCount ++;
            WidgetUtils.putPrefInt(activity, "STORAGE_PERMISSION_COUNT_KEY", userRequestCount);
            WidgetUtils.requestStoragePermission(activity);
            if( pickerCallback != null)
                DialogManager.getInstance(activity).setPendingDialog(pickerCallback);
        }
    }


    /**
     * Receives the picker's result through the lambda passed in buildPicker.
     */
    private void onImagesPicked(List<Uri> uriList) {
        this.selectedUris = uriList;
        showThumbnails(activity, uriList);
    }

    private void showThumbnails(Context context, List<Uri> imageUriList) {
        if(container == null) return;

        // Clears the container and makes it visible. No thumbnail views are added here.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
    }

    public PickerView getPickerView() {
        return pickerView;
    }

    /**
     * Without storage permission and with no preselection, shows AdConfig2's default background
     * URIs in long tiles with the camera off. A non-empty preselection set by the caller is kept.
     */
    public void openPicker() {

        Context ctx = activity.getApplicationContext();
        if (!WidgetUtils.hasStoragePermission(activity)) {
            if (preselectedUris == null || preselectedUris.isEmpty()){
                setPreselectedUris(AdConfig2.getDefaultBackgroundUris(ctx));

                setTileHeight(ctx.getResources().getDimensionPixelSize(R.dimen.img_picker_tile_long_height));
                setShowCamera(false);
            }

        }
        buildPicker();
    }

    /**
     * Reads the fields at call time, so setters called later only affect the next build. The
     * returned PickerView is kept for getPickerView.
     */
    public void buildPicker() {

        BottomPicker.Builder builder = BottomPicker.with(activity);
        builder.setTileHeight(tileHeight);
        builder.setTitle(title);
        // The title row is shown only for a non-empty title.
        builder.showTitle(!TextUtils.isEmpty(title));
        builder.setAllowMultiple(allowMultiple);
        builder.setCompleteButtonText(activity.getResources().getString(R.string.str_complete));
        builder.setEmptySelectionText(activity.getResources().getString(R.string.no_select));
        builder.setPreselectedUris(preselectedUris);
        builder.setSelectedUris(selectedUris);
        builder.showCamera(showCamera);
        builder.setMaxCount(maxCount);
        builder.setOnUrisSelectedListener(pickListener);
        builder.setDismissListener(dismissListener);
        // This lambda records the selection for thumbnails; pickListener was passed to the builder
        // separately.
        pickerView = builder.show(imageUris -> onImagesPicked(imageUris));
    }


    public void setPickListener(PickerView.OnUrisSelectedListener pickListener) {
        this.pickListener = pickListener;
    }

    public void setPreselectedUris(List<Uri> preselectedUris) {
        this.preselectedUris = preselectedUris;

    }

    public void setDismissListener(PickerView.DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setShowCamera(boolean show) {
        this.showCamera = show;
    }

    public void setTileHeight(int height){
        this.tileHeight = height;
    }
    public void setMaxCount(int max) {
        this.maxCount = max;
    }

    public void setSelectedUris(List<Uri> selected) {
        this.selectedUris = selected;
    }

    public void setAllowMultiple(boolean allow) {
        this.allowMultiple = allow;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Routes through checkStoragePermission. The listener reopens the picker when permission is
     * granted and does nothing on denial.
     */
    public void requestPermission() {

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                openPicker();
            }

            @Override
            public void onPermissionDenied(List<String> list) {

            }
        };
        checkStoragePermission(activity, permissionlistener);
    }
}
