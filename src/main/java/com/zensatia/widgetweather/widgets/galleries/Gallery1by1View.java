/*
 * Shows a slideshow of photos inside a one-by-one home widget, from the user's own album, from the
 * newest device gallery images, or from bundled sample images when the widget is a preview or
 * storage access is missing. initViews fills mUriList and either shows the single image or starts
 * a RepeatingTimer whose task calls rollingAlbum, which loads the current entry through Glide and
 * advances mCurUriPos. The saved gallery record keeps the last shown index so a rebuilt view
 * continues the sequence. Permission requests share one static DelayedTask that waits for storage
 * access and then opens the album type dialog. onPause and onResume stop and restart the timer.
 */
package com.zensatia.widgetweather.widgets.galleries;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.context.WApplication;
import com.zensatia.widgetweather.dialogs.AlbumTypeDialog;
import com.zensatia.widgetweather.dialogs.DecorateWidgetDialog;
import com.zensatia.widgetweather.dialogs.ClockSettingsDialog;
import com.zensatia.widgetweather.dialogs.GalleryRefreshDialog;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;

import app.util.DelayedTask;
import app.util.GlideProvider;
import app.util.RepeatingTimer;
import app.util.WidgetUtils;
import app.settings.AdConfig2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Gallery1by1View extends WidgetView {

    private GalleryData mGallery;
    private ImageView mImgv;
    private View mLoadingView;
    private ViewGroup mNoImgView;
    private RepeatingTimer mRepeater;
    private List<Uri> mUriList;
    private Uri mCurUri;
    private boolean mIsDemoView;
    private boolean mIsInitialized = false;
    private static final int URI_MAX_COUNT = 5;
    private static Handler m_handler = new Handler();
    private static DelayedTask m_permissionCheckTimer;
    /**
     * Index of the next image to show: after rollingAlbum runs it is one past the image on screen,
     * which is why callers use mCurUriPos - 1 or - 2.
     */
    private int mCurUriPos = 0;
    private int mNotShownCnt = 0;

    public Gallery1by1View(Context context, WidgetData widget) {
        super(context, widget, R.layout.gallery_1x1);
        mGallery = (GalleryData) widget;
    }

    /**
     * Rolls only when at least two images exist, so a single image is loaded once and never
     * reloaded by the timer.
     */
    private Runnable mAlbumRollingTask = new Runnable() {
        @Override
        public void run() {
            if (mUriList != null && 1 < mUriList.size()) {
                rollingAlbum();
            }
        }
    };
    /**
     * Stores the shown index minus one: with image 2 on screen mCurUriPos is 3, so 1 is saved and
     * a rebuilt view starts at 1 + 1 = 2, the same image.
     */
    private void onImageClicked(View v) {
        mGallery.setLastUriPosition(mCurUriPos - 2);
        // In edit state a click is ignored while a clock settings or decorate dialog is already
        // open, so a second one is not stacked on top.
        if (mWidget.isEditState()) {
            if (mShownDialog != null && mShownDialog.isShowing()
                    && (mShownDialog instanceof ClockSettingsDialog
                    || mShownDialog instanceof DecorateWidgetDialog)) {
                return;
            }
        }
        getClickListener().onClick(v);

        // If mShownDialog is now one of these dialogs, closing it stops the slideshow timer of the
        // widget view that the dialog edits.
        if (mShownDialog instanceof ClockSettingsDialog
                || mShownDialog instanceof DecorateWidgetDialog) {
            //  닫힐때 초기화
            mShownDialog.setOnDismissListener(dialog -> {
                if (mShownDialog instanceof ClockSettingsDialog) {
                    WidgetView wv = ((ClockSettingsDialog) mShownDialog).getWidgetView();
                    if (wv instanceof Gallery1by1View) {
                        ((Gallery1by1View) wv).unregisterRollingTimer();
                    }
                } else if (mShownDialog instanceof DecorateWidgetDialog) {
                    WidgetView wv = ((DecorateWidgetDialog) mShownDialog).getWidgetView();
                    if (wv instanceof Gallery1by1View) {
                        ((Gallery1by1View) wv).unregisterRollingTimer();
                    }
                }
            });
        }
    }

    private boolean checkExternalStoragePermission(Context context) {
        return WidgetUtils.hasStoragePermission(context);
    }

    /**
     * Runs the task once right away so the first image appears without waiting a whole interval; a
     * term of -1 leaves the slideshow without a timer.
     */
    private void initRollingScheduler() {
        if (mUriList != null) {
            if (mUriList.size() != 0 && mGallery.getTermMillis() != -1) {
                mAlbumRollingTask.run();//Run task initially before waiting
                registerRollingTimer();
            }
        }
    }

    /**
     * Fills mUriList with file URIs of the newest images, ordered by DATE_ADDED descending and
     * capped at URI_MAX_COUNT. The loading view shown here is removed once Glide delivers an image
     * or the empty notice replaces it.
     */
    private void loadBasicGalleryImageUris() {
        showLoadingView();
        Cursor cursor = null;

        try {

            final Uri collection;
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String[] projection = new String[]{
                    MediaStore.Images.Media.DATA,
            };

            String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

            cursor = mContext.getApplicationContext().getContentResolver().query(collection,
                    projection, null, null, sortOrder);

            if (cursor != null) {
                // The list is reused and cleared, not replaced, so no earlier gallery entries stay
                // mixed in.
                if (mUriList == null) {
                    mUriList = new ArrayList<Uri>();
                } else {
                    mUriList.clear();
                }
                // The moveToNext check comes first, so a gallery with three images yields three
                // entries and one with twenty yields five.
                for (int i = 0; cursor.moveToNext() && i < URI_MAX_COUNT; i++) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File f = new File(path);
                    mUriList.add(Uri.fromFile(f));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing in finally frees the cursor even when reading a row throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    protected void initViews() {
        // Preview and temporary widgets always use the bundled samples; a saved widget uses its
        // stored album only when it holds at least one URI, and otherwise leaves mUriList
        // untouched.
        if (mWidget == null || mWidget.isTemporary()) {
            loadDefaultImageList();
        } else {
            if (mGallery.getAlbumType() == AlbumType.MY_ALBUM) {
                if (mGallery.getUriList() != null && mGallery.getUriList().size() > 0) {
                    mUriList = mGallery.getUriList();
                }
            } else {
                loadBasicGalleryImageUris();
            }
        }
        // Without storage permission a saved widget falls back to the samples and shows the
        // warning button instead of the empty notice, so the user still sees a slideshow.
        if (mWidget != null && !mWidget.isTemporary()) {
            if (!WidgetUtils.hasStoragePermission(mContext)) {
                loadDefaultImageList();
                mBtnWarning.setVisibility(VISIBLE);
            } else if (mUriList == null || mUriList.size() < 1) {
                // 갤러리 사진 없음
                showNoImgNotiView();
                updateImgOpacity();
                updateBorder();
                mIsInitialized = true;

                return;
            }
        } else if (mUriList == null || mUriList.size() < 1) {
            // 갤러리 사진 없음
            showNoImgNotiView();
            updateImgOpacity();
            updateBorder();
            mIsInitialized = true;

            return;
        }
        mBgV.setVisibility(VISIBLE);
        removeNoImgNotiView();
        // Resumes one past the stored index, matching what setImage saved last time.
        mCurUriPos = mGallery.getLastUriPosition() + 1;

        // With one image the position is forced to 0 and no timer starts.
        if (mUriList.size() == 1) {
            mCurUriPos = 0;
            setImage();
        } else {
            initRollingScheduler();
        }
        updateImgOpacity();
        updateBorder();
        mIsInitialized = true;
    }

    @Override
    public boolean isNeedPermissionRequest() {
        // A temporary widget being edited never asks for permission, because it only shows the
        // bundled samples.
        if (isEditState() && mWidget.isTemporary()) {
            return false;
        }
        return !WidgetUtils.hasStoragePermission(mContext);
    }

    private void updateImgOpacity() {
        if (mWidget == null) {
            return;
        }

        float fOpacity = mWidget.getBackgroundAlpha();
        mImgv.setAlpha(fOpacity);
    }

    /**
     * Stops any running repeater first, so repeated calls from onResume or a failed load never
     * leave two timers rolling. The interval adds half a second to the chosen term, so a 10000 ms
     * term rolls every 10500 ms.
     */
    private void registerRollingTimer() {
        unregisterRollingTimer();
        // Pruning runs before the size check, so a list that shrank below two images starts no
        // timer.
        removeNotExistedUris();
        long interval = mGallery.getTermMillis() + DateUtils.SECOND_IN_MILLIS / 2;
        if (interval > 0) {
            if (mUriList != null && mUriList.size() > 1) {
                unregisterRollingTimer();
                mRepeater = new RepeatingTimer(getContext());
                mRepeater.start(this, mAlbumRollingTask, interval, -1);
            }
        }
    }

    /**
     * Drops entries whose files no longer exist, only for saved widgets with storage permission.
     * Missing entries are gathered first and removed afterwards, since removing inside the
     * for-each loop over the same list would throw ConcurrentModificationException.
     */
    private void removeNotExistedUris() {
        if (WidgetUtils.hasStoragePermission(mContext)) {
            if (!mWidget.isTemporary()) {
                if (mUriList != null && !mUriList.isEmpty()) {
                    List<Uri> removeList = new ArrayList<Uri>();
                    for (Uri uri : mUriList) {
                        if (!WidgetUtils.fileExists(uri)) {
                            removeList.add(uri);
                        }
                    }
                    boolean hasRemoved = false;
                    for (Uri uri : removeList) {
                        mUriList.remove(uri);
                        hasRemoved = true;
                    }

                    // After a removal, fewer than two images stop the slideshow, an empty list
                    // shows the no-image notice, the current image is reloaded, and a user album
                    // is saved back so the deleted files stay gone.
                    if (hasRemoved) {
                        if (mUriList.size() < 2) {
                            unregisterRollingTimer();
                            if (mUriList.isEmpty()) {
                                showNoImgNotiView();
                            }
                        }
                        setImage();
                        if (mGallery.getAlbumType() == AlbumType.MY_ALBUM) {
                            mGallery.setUriList(mUriList);
                            mGallery.onSave(mContext);
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps the position to 0 once it passes the end: with three images a position of 3 becomes 0,
     * then 0 is shown and the position becomes 1.
     */
    private void rollingAlbum() {
        if (mUriList != null && mUriList.size() != 0 && mImgv != null) {
            int size = mUriList.size();
            if (mCurUriPos > size - 1) {
                mCurUriPos = 0;
            }
            mGallery.setLastRollingMillis(System.currentTimeMillis());
            setImage();
            mCurUriPos++;
        }
    }

    private final long IMAGE_TRANSITION_DURATION = 500;

    /**
     * Loads the image at mCurUriPos into mImgv, first clamping the position into 0 to size - 1, so
     * -1 becomes 0 and 7 in a list of five becomes 4.
     */
    private void setImage() {
        if (mUriList.size() == 0) return;

        if (mCurUriPos < 0) {
            mCurUriPos = 0;
        } else if ((mUriList.size() - 1) < mCurUriPos) {
            mCurUriPos = (mUriList.size() - 1);
        }

        mCurUri = mUriList.get(mCurUriPos);
        // A null entry is removed and the loop looks for a following non-null entry to show
        // instead.
        if (mCurUri == null) {
            mUriList.remove(mCurUri);
            for (int i = 1; i < mUriList.size(); i++) {
                mCurUri = mUriList.get((mCurUriPos + i) % (mUriList.size() - 1));
                if (mCurUri == null) {
                    continue;
                }

                mCurUriPos = (mCurUriPos + i) % (mUriList.size() - 1);

                break;
            }
        }
        // Recomputes the position from the chosen URI so the saved index matches the list after
        // any removal.
        mCurUriPos = mUriList.indexOf(mCurUri);
        mGallery.setLastUriPosition(mCurUriPos);

        try {
            // Requests the image at 600 by 600 pixels without disk caching, center-cropped and
            // rounded to just under the card radius.
            GlideProvider.getInstance(mContext).getRequestManager()
                    .asDrawable()
                    .load(mCurUri)
                    .override(600)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transition(DrawableTransitionOptions.with(new TransitionFactory<Drawable>() {
                        @Override
                        public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
                            DrawableCrossFadeFactory.Builder factory =
                                    new DrawableCrossFadeFactory.Builder(((int) IMAGE_TRANSITION_DURATION));
                            factory.setCrossFadeEnabled(true);
                            // Passing REMOTE instead of the real data source makes the cross-fade
                            // factory fade every time, since it skips the fade for images served
                            // from memory cache.
                            return factory.build().build(DataSource.REMOTE, isFirstResource);
                        }
                    }))
                    .apply(new RequestOptions()
                            .transform(new CenterCrop(), new RoundedCorners(mRadius - 2)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            e.printStackTrace();
                            // When a load fails and other images exist, the timer is registered
                            // again on a later message, which also prunes files that have gone
                            // missing before rolling resumes.
                            if (mUriList.size() > 1) {
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        registerRollingTimer();
                                    }
                                });
                            }
                            // Returning false lets Glide still apply its own failure handling to
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            removeLoadingView();
                            return false;
                        }
                    })
                    .into(mImgv);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Clears the image, hides the background and replaces any earlier notice with a fresh "no
     * image" layout, so at most one notice sits in the card.
     */
    private void showNoImgNotiView() {
        mImgv.setImageDrawable(null);
        removeLoadingView();
        mBgV.setVisibility(INVISIBLE);
        removeNoImgNotiView();

        mNoImgView = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.gallery_empty_img, this, false);

        TextView notiTxtV = mNoImgView.findViewById(R.id.txt_noti);
        notiTxtV.setText(mContext.getResources().getString(R.string.str_gallery_no_img));

        mBgCardView.addView(mNoImgView);
    }

    /**
     * The timer is static, so any instance stopping it cancels the single permission check shared
     * by all gallery views.
     */
    private static void stopPermissionCheckTimer() {
        if (m_permissionCheckTimer != null) {
            m_handler.post(null);
            m_permissionCheckTimer.stop();
            m_permissionCheckTimer = null;
        }
    }

    /**
     * Stops the repeater but keeps the reference; registerRollingTimer replaces it with a new one.
     */
    private void unregisterRollingTimer() {
        if (mRepeater != null) {
            mRepeater.stop();
        }
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.gallery_desc);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.gallery_title);
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the file path and returns its content
     * URI built from the row's _ID. A matching row must exist, since reading from an empty cursor
     * throws.
     */
    public Uri getUriFromPath(Uri filePath) {
        Cursor cursor = null;

        String imageLocation = Uri.parse(filePath.toString()).getPath();

        cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " = ?", new String[]{String.valueOf(imageLocation)}, null);
        cursor.moveToFirst();

        int ima_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));

        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ima_id);
    }

    /**
     * Only background opacity, edge color and edge weight are offered as settings for this widget.
     */
    @Override
    public List<WidgetConfig> getWidgetConfig() {
        return new ArrayList<>(
                Arrays.asList(
                        WidgetConfig.BG_OPACITY,
                        WidgetConfig.EDGE_COLOR,
                        WidgetConfig.EDGE_WEIGHT
                ));
    }

    public void goToGallery() {
        // mCurUriPos - 1 is the image currently on screen after rolling, so the viewer opens at
        // that picture.
        PictureViewDialog dialog = new PictureViewDialog(mContext, mUriList, mCurUriPos - 1);
        dialog.show();
    }

    @Override
    public void onOpen() {
        try {
            // A tap first asks for storage permission when a saved widget needs it outside edit
            // mode; with no images it opens the options; otherwise it logs the event and opens the
            // picture viewer.
            if (isNeedPermissionRequest() && !mWidget.isTemporary() && !isEditState()) {
                requestPermission();
            } else if (mUriList == null || mUriList.isEmpty()) {
                showOptionDialog();
            } else {
                WApplication.sendEvent(mContext,
                        "LWW_USE_BLOCK_GALLERY",
                        "Intent",
                        "SLIDER_VIEW Lock:" + isLockScreenMode());

                goToGallery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOptionItemClicked(int id, String code) {
        Resources res = mContext.getResources();

        // Option codes are matched against the localized strings, ignoring case.
        if (code.equalsIgnoreCase(res.getString(R.string.str_select_image))) {
            if (!checkExternalStoragePermission(mContext)) {
                int permissionCount = WidgetUtils.getPrefInt(mContext, "STORAGE_PERMISSION_COUNT_KEY", 0);
                boolean mIsDontAskAgain = WidgetUtils.getPrefBoolean(mContext, "DONT_ASK_AGAIN_STORAGE_PERMISSION_KEY", false);
                // The system prompt is used while fewer than two requests were made on Android 11
                // and newer, while "don't ask again" is unset on older versions, or while under
                // two requests were made with that flag set; otherwise only the app settings
                // screen can grant access.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && 2 > permissionCount)
                        || (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !mIsDontAskAgain)
                        || (mIsDontAskAgain && 2 > permissionCount)
                ) {
                    WidgetUtils.requestStoragePermission(getActivity());
                    WidgetUtils.putPrefInt(mContext, "STORAGE_PERMISSION_COUNT_KEY", ++permissionCount);
                    stopPermissionCheckTimer();

                    // Starts the shared check two seconds later; once permission is present it
                    // switches to all albums, saves, opens the album type dialog and stops itself.
                    m_permissionCheckTimer = new DelayedTask();
                    m_permissionCheckTimer.start(new Runnable() {
                        @Override
                        public void run() {
                            if (checkExternalStoragePermission(mContext)) {
                                mGallery.setAlbumType(AlbumType.ALL_ALBUM);
                                mGallery.onSave(mContext);

                                WApplication.sendEvent(mContext,
                                        "LWW_USE_BLOCK_GALLERY",
                                        "Intent",
                                        "OPT_IMAGE_SELECT");
                                AlbumTypeDialog dialog = new AlbumTypeDialog(mContext, mGallery);
                                dialog.show();

                                stopPermissionCheckTimer();
                            }
                        }
                    }, 2 * DateUtils.SECOND_IN_MILLIS);

                    // Stops the check after 90 seconds, whether or not permission was ever
                    // granted.
                    m_handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopPermissionCheckTimer();
                        }
                    }, 90 * DateUtils.SECOND_IN_MILLIS);
                } else {
                    WidgetUtils.openAppSettings(getActivity());
                }
            } else {
                WApplication.sendEvent(mContext,
                        "LWW_USE_BLOCK_GALLERY",
                        "Intent",
                        "OPT_IMAGE_SELECT");
                AlbumTypeDialog dialog = new AlbumTypeDialog(mContext, mGallery);
                dialog.show();
            }
        } else if (code.equalsIgnoreCase(res.getString(R.string.str_refresh_term))) {
            WApplication.sendEvent(mContext,
                    "LWW_USE_BLOCK_GALLERY",
                    "Intent",
                    "OPT_REFRESH_TERM");
            GalleryRefreshDialog dialog = new GalleryRefreshDialog(mContext, mGallery);
            dialog.show();
        } else {
            super.onOptionItemClicked(id, code);
        }
    }

    @Override
    public void onPause() {
        unregisterRollingTimer();
    }

    @Override
    public void onResume() {
        // The timer restarts on every resume, and the permission state is checked again only while
        // the shared flag still says storage is not granted.
        super.onResume();
        registerRollingTimer();

        if (!AdConfig2.storageGranted) {
            updateAccordingToGalleryPermission();
        }
    }

    /**
     * Removes the loading view only when it is actually attached to the card.
     */
    protected void removeLoadingView() {
        if (mLoadingView != null && mBgCardView.indexOfChild(mLoadingView) != -1) {
            mBgCardView.removeView(mLoadingView);
        }
    }

    protected void removeNoImgNotiView() {
        if (mBgCardView.indexOfChild(mNoImgView) != -1) {
            mBgCardView.removeView(mNoImgView);
        }
    }

    @Override
    public void requestPermission() {
        int permissionCount = WidgetUtils.getPrefInt(mContext, "STORAGE_PERMISSION_COUNT_KEY", 0);

        //Show Dialog according to permission count
        stopPermissionCheckTimer();

        m_permissionCheckTimer = new DelayedTask();
        m_permissionCheckTimer.start(new Runnable() {
            @Override
            public void run() {
                if (checkExternalStoragePermission(mContext)) {
                    AlbumTypeDialog dialog = new AlbumTypeDialog(mContext, mGallery);
                    dialog.show();
                    stopPermissionCheckTimer();
                }
            }
        }, 500);

        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopPermissionCheckTimer();
            }
        }, 90 * DateUtils.SECOND_IN_MILLIS);

        // Android 13 (API 33) and newer ask for READ_MEDIA_IMAGES; older versions ask for
        // WRITE_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.WRITE_EXTERNAL_STORAGE;

        // mContext must be an Activity here because of the cast. When the system no longer shows a
        // rationale and at least two requests were made, an explanation dialog is shown first.
        if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale((android.app.Activity) mContext, permission) && 1 < permissionCount) {
            Resources res = mContext.getResources();

            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(
                    mContext, R.style.MyAppDialog).create();
            dialog.setMessage(res.getString(R.string.img_pick_permission_noti));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, res.getString(R.string.str_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            WidgetUtils.requestStoragePermission(getActivity());
                            // Reads the count again and stores it plus one; if it was already
                            // above two, say 3, the request is still made, 4 is stored and the
                            // permission settings open as well.
                            int cnt = WidgetUtils.getPrefInt(mContext, "STORAGE_PERMISSION_COUNT_KEY", 0);
                            WidgetUtils.putPrefInt(mContext, "STORAGE_PERMISSION_COUNT_KEY", cnt + 1);

                            if (2 < cnt) {
                                WidgetUtils.openPermissionSettings(mContext);
                            }
                        }
                    });
            // Cancelling goes straight to the permission settings; outside touches cannot cancel,
            // so only the back button reaches this.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    WidgetUtils.openPermissionSettings(mContext);
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            // Each direct request adds one to the stored count that drives the choices above.
            WidgetUtils.requestStoragePermission(getActivity());
            WidgetUtils.putPrefInt(mContext, "STORAGE_PERMISSION_COUNT_KEY", ++permissionCount);
        }
    }

    @Override
    public void setDemoData(Context context) {
        mIsDemoView = true;
        mWidget.setBackgroundString("#FFFFFFFF");
        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData data) {
                if (!checkExternalStoragePermission(mContext)) {
                    WidgetUtils.requestStoragePermission(getActivity());

                    stopPermissionCheckTimer();
                    m_permissionCheckTimer = new DelayedTask();
                    m_permissionCheckTimer.start(new Runnable() {
                        @Override
                        public void run() {
                            if (checkExternalStoragePermission(mContext)) {
                                mGallery.setAlbumType(AlbumType.ALL_ALBUM);
                                mGallery.onSave(mContext);
                                stopPermissionCheckTimer();
                            }
                        }
                    }, (long) (DateUtils.SECOND_IN_MILLIS / 2));

                    m_handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopPermissionCheckTimer();
                        }
                    }, 90 * DateUtils.SECOND_IN_MILLIS);
                }
            }
        });
    }

    /**
     * Replaces the list with four bundled sample images, always in the same order.
     */
    public void loadDefaultImageList() {
        if (mUriList == null) {
            mUriList = new ArrayList<Uri>();
        } else {
            mUriList.clear();
        }

        List<Integer> imageUriList = Arrays.asList(R.drawable.sample_image3
                , R.drawable.sample_image4, R.drawable.sample_image1, R.drawable.sample_image2);

        for (Integer imageRes : imageUriList) {
            mUriList.add(WidgetUtils.getResourceUri(mContext, imageRes));
        }
    }

    @Override
    protected void findViews() {
        mImgv = (ImageView) findViewById(R.id.image_view);

        // Temporary widgets get no click listener, so taps on a preview do nothing here.
        if (!mGallery.isTemporary()) {
            setOnClickListener(v -> onImageClicked(v));
        }
    }

    @Override
    public WidgetView setRadius(int radius) {
        super.setRadius(radius);
        mBgCardView.setRadius(radius);
        mRadius = radius;

        return this;
    }

    /**
     * Inflates the loading view only once and reuses it; the animated loading image is loaded only
     * when the context is an Activity that is not finishing.
     */
    protected void showLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = LayoutInflater.from(mContext).inflate(R.layout.loading_data,
                    mBgCardView, false);
            TextView loadingTxtV = mLoadingView.findViewById(R.id.txt);
            loadingTxtV.setText(mContext.getResources().getString(R.string.loading_gallery_data));
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                try {
                    ImageView loadingV = mLoadingView.findViewById(R.id.imgv_loading);
                    GlideProvider.getInstance(mContext).getRequestManager()
                            .asDrawable()
                            .centerCrop()
                            .load(R.raw.loading_weather_data)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(loadingV);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Adding only when absent avoids attaching the same view twice, which would throw.
        if (mBgCardView.indexOfChild(mLoadingView) == -1) {
            mBgCardView.addView(mLoadingView);
        }
    }

    /**
     * Same layout as the no-image notice but with the no-permission text and a transparent image
     * background.
     */
    protected void showNoPermissionNotiView() {
        removeLoadingView();
        mBgV.setVisibility(INVISIBLE);
        mImgv.setBackgroundColor(0);
        removeNoImgNotiView();

        mNoImgView = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.gallery_empty_img, this, false);

        TextView notiTxtV = mNoImgView.findViewById(R.id.txt_noti);
        notiTxtV.setText(mContext.getResources().getString(R.string.str_gallery_no_permission));

        mBgCardView.addView(mNoImgView);
    }

    /**
     * Acts only the first time permission is seen after being missing: an initialized view is
     * rebuilt and the shared flag is set, so later resumes skip this check.
     */
    public void updateAccordingToGalleryPermission() {
        boolean hasPermission = WidgetUtils.hasStoragePermission(mContext);

        if (hasPermission && AdConfig2.storageGranted != hasPermission) {
            if (mInitialized) {
                updateView();
            }
            AdConfig2.storageGranted = true;
        }
    }

    @Override
    public WidgetView updateBackground() {
        super.updateBackground();
        mBgV.setVisibility(INVISIBLE);
        updateImgOpacity();

        return this;
    }
}
