/*
 * Shows the media session of a chosen player app as a widget: title, artist, app name and artwork,
 * with previous, play/pause and next buttons that send commands through the shared
 * MediaController. onResume registers a session listener and a metadata listener on the
 * controller, and onPause removes them. Their callbacks and the delayed runnable all end in
 * applyMediaInfo, which fills the views from live metadata or from the last metadata saved as JSON
 * in preferences. After each command, and after a new app is picked, a RepeatingTimer polls the
 * controller and launches the active app once six checks have counted without the expected result.
 * Temporary widgets and widgets without media access show demo text and a default image.
 */
package com.zensatia.widgetweather.widgets.media;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zensatia.lib.mediacontroller.MediaAppDetails;
import com.zensatia.lib.mediacontroller.MediaController;
import com.zensatia.lib.mediacontroller.MediaMetaInfo;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.context.WApplication;
import com.zensatia.widgetweather.dialogs.MediaAppListDialog;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;

import app.net.ItemCallback;
import app.util.LogUtils;
import app.util.RepeatingTimer;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract public class MediaWidgetView extends WidgetView implements View.OnClickListener {

    /**
     * Passed with axis 'x' to WidgetUtils.getScreenDimensionDpSafe in resizeViews; that result,
     * converted to pixels, is the edge length of each square media button.
     */
    public static final double MEDIA_BUTTON_DIVIDE_SIZE = 18.74;
    protected ImageView mBtnNext;
    protected ImageView mBtnPlay;
    protected ImageView mBtnPrev;
    protected ImageView mBtnPause;
    private View mBtnNextArea;
    private View mBtnPlayPauseArea;
    private View mBtnPrevArea;
    private View mRootVg;
    protected ViewGroup mThumbnailArea;
    protected View mThumbnailBorder;
    private View mWidgetBg;
    protected ImageView mThumbnail;
    protected View mThumbnailBg;
    protected View mThumbnailDef;
    protected TextView mTitle;
    protected TextView mArtist;
    protected TextView mAppSource;
    /**
     * Only ever assigned from MediaController.getInstance; several methods fetch it again before
     * use, so it holds whatever instance that call last returned.
     */
    public MediaController mMediaController;
    /**
     * The WidgetData passed to the constructor, cast to MediaData; it supplies the align type,
     * background alpha and font color used by the update methods.
     */
    public MediaData mWidgetData;
    protected View mMediaSourceArea;
    protected View mPermissionTxt;
    protected View mContentArea;
    /**
     * The last metadata shown. It is restored lazily from the LAST_MEDIA_SESSION_META_KEY
     * preference on the first applyMediaInfo call and rebuilt there after each full update. It
     * stands in when the controller reports no metadata.
     */
    private MusicInternalMetaData mLastMedia;
    /**
     * Corner radius handed to Glide's RoundedCorners, applied after CenterCrop to both real
     * artwork and the default demo image.
     */
    public int mGlideRoundValue = 16;
    public boolean mNeedBlur = false;
    private Bitmap mLastThumb;
    private RepeatingTimer mThumnailRefresher;
    /**
     * Starts empty, so the first non-empty artwork URI differs from it and is loaded;
     * applyMediaInfo and tryThumnailRefresh update it.
     */
    public String mLastThumbURI = "";
    /**
     * Posted twice by mSessionUpdateListener. It only calls applyMediaInfo, so each run redraws
     * from whatever metadata the controller holds at that moment.
     */
    private Runnable mDelayUpdate = new Runnable() {
        @Override
        public void run() {
            applyMediaInfo();
        }
    };
    /**
     * Shared by the command checker and the app-selected checker. When it reaches 6, the check
     * ends and the active app is launched. Only removeCommandChecker resets it.
     */
    private int mCommandCheckingCnt = 0;
    /**
     * The command whose result the checker waits for, COMMAND_PLAY or COMMAND_PAUSE. With 0,
     * nothing is expected, and the command checker's ticks neither finish the check nor count.
     */
    private int mLastCommand = 0;
    /**
     * At most one checker exists at a time: each setter stops the previous timer before creating a
     * new one, and removeCommandChecker stops the timer and drops it.
     */
    private RepeatingTimer mCommandCompleteChecker;
    private final Typeface mFontMidium;
    private final Typeface mFontRegular;

    public MediaWidgetView(Context context, WidgetData wdata, int appWidgetId) {
        super(context,wdata,appWidgetId);

        // Throws ClassCastException if the widget data is not a MediaData, so callers must pass
        // that type.
        mWidgetData = (MediaData) wdata;
        mFontMidium = WidgetUtils.getTypeface(context, "Roboto-Medium.ttf");
        mFontRegular= WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");

        mContext = context;
        mMediaController = MediaController.getInstance(context);

    }

    // After too many unsuccessful checks, open the active app directly
    private void addAppCheckingCnt() {
        // Pre-increment, so the call that moves the count from 5 to 6 triggers.
        // removeCommandChecker runs first, which resets the count and stops the timer even when no
        // active package exists and the method returns without launching.
        if(++mCommandCheckingCnt >= 6) {
            removeCommandChecker();
            if(mMediaController.getActivePackageName() == null) {
                return;

            }
            // Launches the package that the controller reports as active, not the app selected in
            // the dialog. FLAG_ACTIVITY_NEW_TASK lets the launch start from a context that is not
            // an Activity.
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mMediaController.getActivePackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * Same six-tick limit as addAppCheckingCnt, but it launches getActiveApp's package; only the
     * playback command checker uses it.
     */
    private void addCommandCheckingCnt() {
        if(++mCommandCheckingCnt >= 6) {
            removeCommandChecker();
            if(mMediaController.getActiveApp() == null)
                return;
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mMediaController.getActiveApp().packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * Returns false for one listed package only. For that app, next and previous leave
     * mLastCommand unchanged instead of expecting playback.
     */
    private boolean isAutoNextSupportApp(String packageName) {
        boolean ans = true;
        if(packageName.equals("com.soundcloud.android")) {
            ans = false;
        }
        return ans;
    }

    /**
     * Clears the count and the expected command as well as the timer, so the next check starts
     * from zero. The null test lets it run when no checker exists.
     */
    private void removeCommandChecker() {
        mCommandCheckingCnt = 0;
        mLastCommand = 0;
        if (mCommandCompleteChecker != null)
            mCommandCompleteChecker.stop();
        mCommandCompleteChecker = null;
    }

    /**
     * Started after an app is chosen in the list dialog. Each tick checks that the controller's
     * active package equals the selected app and that play info exists.
     */
    private void setAppSelectedChecker() {
        if (mCommandCompleteChecker != null)
            mCommandCompleteChecker.stop();
        mCommandCompleteChecker = new RepeatingTimer(mContext);
        mCommandCompleteChecker.start(mContentArea, new Runnable() {
            @Override
            public void run() {
                try {
                    boolean need = false;
                    // An exception, for example from a null active package name, is caught, and
                    // the tick still counts toward the limit.
                    if(!mMediaController.getActivePackageName().equals(mMediaController.getActiveApp().packageName)) {
                        need = true;
                    } else if(mMediaController.getMetaInfo().getPlayInfo() == null) {
                        need = true;
                    }
                    // Once the selected app is active and has play info, the checker is removed.
                    // The addAppCheckingCnt call below then moves the freshly reset count from 0
                    // to 1, which stays below the limit.
                    if(!need) {
                        removeCommandChecker();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addAppCheckingCnt();
            }
        }, 300, 10);
    }

    /**
     * Does not reset mCommandCheckingCnt, so ticks left from an unfinished earlier check still
     * count toward the six. Callers set mLastCommand before calling this.
     */
    private void setCommandChecker() {
        if(mCommandCompleteChecker != null) {
            mCommandCompleteChecker.stop();
        }
        mCommandCompleteChecker = new RepeatingTimer(mContext);
        mCommandCompleteChecker.start(mContentArea, new Runnable() {
            @Override
            public void run() {
                // The check succeeds once playback reaches the expected state (for play, isPlaying
                // reports playing or buffering). The buttons are then synced to that state.
                if(mLastCommand == MediaController.COMMAND_PLAY
                        && isPlaying()) {
                    removeCommandChecker();
                    setBtnState(true);
                    return;
                }
                if(mLastCommand == MediaController.COMMAND_PAUSE
                        && !isPlaying()) {
                    removeCommandChecker();
                    setBtnState(false);
                    return;
                }
                // With no expected command, for example after next on the excluded app when the
                // previous check has already finished, ticks return here without counting.
                if(mLastCommand == 0) {
                    return;
                }
                addCommandCheckingCnt();
            }
        }, 200, 10);
    }

    /**
     * Pauses current playback before showing the app choices. On dismissal with a selection, it
     * detaches the listeners, selects and saves the app, re-attaches the listeners, and starts
     * setAppSelectedChecker to watch the switch.
     */
    private void showAppListDialog() {
        List<MediaAppDetails> appList = mMediaController.getAppList();

        // A null or empty list shows a toast and returns before the dialog, so playback is not
        // paused.
        if (appList == null || appList.size() == 0) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.str_no_have_media_app), Toast.LENGTH_SHORT).show();
            return;
        }

        final MediaAppListDialog dialog = new MediaAppListDialog(mContext);
        dialog.setApps(appList);
        mediaPause();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(dialog.isAppSelected()) {
                    mContentArea.setVisibility(VISIBLE);
                    setBtnState(false);
                    // onPause and onResume bracket the switch. Listeners are detached while the
                    // controller changes app, then re-attached, and onResume also runs a fresh
                    // updateMediaInfo.
                    onPause();
                    mMediaController.setSelectedApp(dialog.getSelectedPackage());
                    // Saved for trySelectLastApplication, which reselects this package when
                    // neither live nor cached metadata exists.
                    WidgetUtils.putPrefString(mContext, "LAST_MEDIA_SESSION_APP_NAME_KEY", dialog.getSelectedPackage());
                    onResume();
                    setAppSelectedChecker();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.str_no_have_media), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Used when metadata arrives without artwork. It polls getMetaInfo until a thumbnail URI
     * appears, then shows and loads it, records the URI and stops. Any earlier refresher is
     * stopped first, so only one polls.
     */
    private void tryThumnailRefresh() {
        mMediaController = MediaController.getInstance(mContext);
        if (mThumnailRefresher != null) {
            mThumnailRefresher.stop();
        }
        mThumnailRefresher = new RepeatingTimer(mContext);
        mThumnailRefresher.start(this, new Runnable() {
            @Override
            public void run() {
                MediaMetaInfo metaInfo = mMediaController.getMetaInfo();
                if (!WidgetUtils.isEmpty(metaInfo.getThumbnailUri())) {
                    mThumbnailDef.setVisibility(View.GONE);
                    if (mThumbnailBg != null)
                        mThumbnailBg.setVisibility(View.GONE);
                    mThumbnail.setVisibility(View.VISIBLE);
                    applyThumbnail(metaInfo);
                    mLastThumbURI = metaInfo.getThumbnailUri();
                    mThumnailRefresher.stop();
                }
            }
        }, 500, 10);

    }

    /**
     * Returns early until findViews has set the views. It fills placeholder text and loads the
     * bundled default thumbnail with the same crop and rounding as real artwork. The thumbnail
     * view ends visible and the default view gone.
     */
    public void applyDemoInfo() {
        if (mTitle == null)
            return;

        mThumbnailDef.setVisibility(View.VISIBLE);
        mThumbnail.setVisibility(View.GONE);

        setControllerVisible(true);
        mTitle.setText("Media title");
        mArtist.setText("Media Artist");
        mAppSource.setText("Music\nPlayer");

        mThumbnailDef.setVisibility(View.GONE);
        mThumbnail.setVisibility(View.VISIBLE);
        // Wrapped so that a Glide failure, such as Glide.with on a destroyed Activity, is only
        // logged.
        try {
            RequestOptions options = new RequestOptions()
                    .transform(new CenterCrop(), new RoundedCorners(mGlideRoundValue));
            Glide
                    .with(mContext)
                    .asDrawable()
                    .load(mContext.getResources().getDrawable(R.drawable.media_def_thumbnail))
                    .thumbnail(0.1f)
                    .apply(options)
                    .into(mThumbnail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyEditState() {
        super.applyEditState();
    }

    /**
     * Redraws the widget from the controller, falling back to cached metadata. The do-while(false)
     * block lets each early case break straight to the end.
     */
    public void applyMediaInfo() {
        if (mLastMedia == null) {
            // The restore runs only while mLastMedia is null. A string that fails to parse is
            // replaced by an empty one, so later calls skip parsing it.
            String media = WidgetUtils.getPrefString(mContext, "LAST_MEDIA_SESSION_META_KEY", "");
            if (!WidgetUtils.isEmpty(media)) {
                try {
                    mLastMedia = new GsonBuilder().create().fromJson(media, MusicInternalMetaData.class);
                } catch (Exception e) {
                    WidgetUtils.putPrefString(mContext, "LAST_MEDIA_SESSION_META_KEY", "");
                }
            }
        }

        do {
            // Temporary widgets, and controllers that report no media access, get demo content
            // only.
            if(mWidget.isTemporary()
                    || !mMediaController.isAvailable()) {
                applyDemoInfo();
                break;
            }
            mMediaController = MediaController.getInstance(mContext);
            MediaMetaInfo metaInfo = mMediaController.getLastMetaInfo();
            MediaAppDetails currentApp =   mMediaController.getActiveApp();
            // Without live metadata but with a cached copy, metaInfo takes the cached data while
            // currentApp may stay null, which leaves the source label empty below. With no cache,
            // the widget tries the saved app, asks the user to choose, and stops.
            if (metaInfo == null || currentApp == null) {
                if (mLastMedia != null) {
                    if (metaInfo == null)
                        metaInfo = mLastMedia.getMusicMediaMetaData(mContext);
                } else {
                    trySelectLastApplication();
                    if (mTitle != null) {
                        mTitle.setText("");
                        mArtist.setText(mContext.getResources().getString(R.string.media_app_title));
                        mAppSource.setText(mContext.getResources().getString(R.string.str_choose));
                        mThumbnailDef.setVisibility(View.VISIBLE);
                        if (mThumbnailBg != null)
                            mThumbnailBg.setVisibility(View.VISIBLE);
                        mThumbnail.setVisibility(View.GONE);
                        setControllerVisible(false);
                    }
                    break;
                }
            }

            // A null mContentArea means findViews has not run, and everything below uses the
            // views.
            if (mContentArea == null)
                break;
            try {
                // An exception while reading the playback state abandons the whole update.
                if (!isPlaying()) {
                    setBtnState(false);
                } else {
                    setBtnState(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
            // Skips the redraw when the title is non-empty, equals the cached metadata by
            // isSameAs, and is already shown in mTitle. A change in any of these causes a redraw.
            if (!WidgetUtils.isEmpty(metaInfo.getTitle())) {
                if (mLastMedia != null
                        && !WidgetUtils.isEmpty(mLastMedia.getTitle())
                        && metaInfo.isSameAs(mLastMedia.getMusicMediaMetaData(mContext))
                        && metaInfo.getTitle() != null
                        && mTitle.getText().toString().equals(metaInfo.getTitle())) {
                    break;
                }
            }

            mContentArea.setVisibility(VISIBLE);
            setControllerVisible(true);
            resizeViews();
            // Three artwork cases. A bitmap without a URI is loaded directly. With neither URI nor
            // bitmap, the default image shows and tryThumnailRefresh starts. A URI is loaded only
            // when it differs from mLastThumbURI, so repeated updates for the same artwork skip
            // reloading.
            if (WidgetUtils.isEmpty(metaInfo.getThumbnailUri()) &&
                    metaInfo.getThumbnailBitmap() != null) {
                mThumbnailDef.setVisibility(View.GONE);
                if (mThumbnailBg != null)
                    mThumbnailBg.setVisibility(View.GONE);
                mThumbnail.setVisibility(View.VISIBLE);
                applyThumbnail(metaInfo);
            } else if (WidgetUtils.isEmpty(metaInfo.getThumbnailUri())) {
                mThumbnailDef.setVisibility(View.VISIBLE);
                if (mThumbnailBg != null)
                    mThumbnailBg.setVisibility(VISIBLE);
                mThumbnail.setVisibility(View.GONE);
                tryThumnailRefresh();
            } else {
                mThumbnailDef.setVisibility(View.GONE);
                if (mThumbnailBg != null)
                    mThumbnailBg.setVisibility(View.GONE);
                mThumbnail.setVisibility(View.VISIBLE);
                if (mLastThumbURI != null
                        && metaInfo != null
                        && metaInfo.getThumbnailUri() != null
                        && !mLastThumbURI.equals(metaInfo.getThumbnailUri())) {
                    applyThumbnail(metaInfo);
                }
            }
            // Records what was shown. mLastMedia is rebuilt from the displayed metadata and stored
            // as JSON under the same key read above, so a later view can restore it.
            mLastThumb = metaInfo.getThumbnailBitmap();
            mLastThumbURI = metaInfo.getThumbnailUri();
            mTitle.setText(metaInfo.getTitle());
            mArtist.setText(metaInfo.getArtist());
            if(currentApp != null) {
                mAppSource.setText(currentApp.appName);
            } else {
                mAppSource.setText("");
            }
            if (metaInfo != null) {
                mLastMedia = MusicInternalMetaData.createFrom(metaInfo);
                Gson gson = new GsonBuilder().create();
                WidgetUtils.putPrefString(mContext, "LAST_MEDIA_SESSION_META_KEY", gson.toJson(mLastMedia));
            }
        } while (false);

    }

    /**
     * Loads artwork into mThumbnail with CenterCrop and then RoundedCorners. The URI path runs
     * when a URI exists or when there is no bitmap; only a bitmap without a URI takes the bitmap
     * path.
     */
    public void applyThumbnail(MediaMetaInfo metaInfo) {
        try {
            RequestOptions options = new RequestOptions()
                    .transform(new CenterCrop(), new RoundedCorners(mGlideRoundValue));
            if(!WidgetUtils.isEmpty(metaInfo.getThumbnailUri())
                    || metaInfo.getThumbnailBitmap() == null) {
                Glide
                        .with(mContext)
                        .asDrawable()
                        .load(metaInfo.getThumbnailUri())
                        .thumbnail(0.1f)
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            // Returning false after logging leaves failure handling to Glide's
                            // normal path.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                e.printStackTrace();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide set the image on the target.
                                return false;
                            }
                        })
                        .into(mThumbnail);
            } else {
                Glide
                        .with(mContext)
                        .asDrawable()
                        .load(metaInfo.getThumbnailBitmap())
                        .thumbnail(0.1f)
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                e.printStackTrace();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(mThumbnail);
            }
        } catch (Exception e) {
            // An exception while building either request is logged, and mThumbnail keeps its
            // current image.
            LogUtils.debug("!!!!! OUT!!!");
            e.printStackTrace();
        }
    }

    /**
     * True only when the permission text view exists and no permission request is needed. When
     * false, updateMediaInfo shows the warning and demo content.
     */
    protected boolean checkPermission() {
        if (mPermissionTxt == null)
            return false;

        if (isNeedPermissionRequest()) {
            return false;
        }
        return true;
    }

    /**
     * Binds views by id. Click and long-click listeners are attached only for non-temporary
     * widgets, so temporary previews ignore touches. The thumbnail background and default views
     * are null-checked, so a layout may omit them.
     */
    @Override
    public void findViews() {
        mBtnNext = findViewById(R.id.btn_next);
        mBtnPlay = findViewById(R.id.btn_play);
        mBtnPrev = findViewById(R.id.btn_prev);
        mBtnPause = findViewById(R.id.btn_pause);
        mBtnNextArea = findViewById(R.id.btn_play_next_area);
        mBtnPlayPauseArea = findViewById(R.id.btn_play_pause_area);
        mBtnPrevArea = findViewById(R.id.btn_play_prev_area);
        mRootVg = findViewById(R.id.root_vg);
        mThumbnailBg = findViewById(R.id.thumbnail_bg);
        mThumbnailArea = findViewById(R.id.thumbnail_area);
        mThumbnailBorder = findViewById(R.id.thumbnail_border);
        mWidgetBg = findViewById(R.id.black_bg);
        mThumbnail = findViewById(R.id.thumbnail);
        mThumbnailDef = findViewById(R.id.thumbnail_def);
        mTitle = findViewById(R.id.media_title);
        mArtist = findViewById(R.id.media_artist);
        mAppSource = findViewById(R.id.media_source);
        mMediaSourceArea = findViewById(R.id.media_source_click_area);
        mPermissionTxt = findViewById(R.id.no_permission_txt);
        mContentArea = findViewById(R.id.content_area);


        if(!mWidget.isTemporary()) {
            mBtnNext.setOnClickListener(this);
            mBtnPlay.setOnClickListener(this);
            mBtnPrev.setOnClickListener(this);
            mBtnPause.setOnClickListener(this);
            mBtnNextArea.setOnClickListener(this);
            mBtnPlayPauseArea.setOnClickListener(this);
            mBtnPrevArea.setOnClickListener(this);
            mMediaSourceArea.setOnClickListener(this);
            mPermissionTxt.setOnClickListener(this);
            if (mThumbnailBg != null)
                mThumbnailBg.setOnClickListener(this);
            if (mThumbnailDef != null)
                mThumbnailDef.setOnClickListener(this);
            mTitle.setOnClickListener(this);
            mArtist.setOnClickListener(this);

            mBtnNext.setOnLongClickListener(this);
            mBtnPlay.setOnLongClickListener(this);
            mBtnPrev.setOnLongClickListener(this);
            mBtnPause.setOnLongClickListener(this);
            mBtnNextArea.setOnLongClickListener(this);
            mBtnPlayPauseArea.setOnLongClickListener(this);
            mBtnPrevArea.setOnLongClickListener(this);
            mMediaSourceArea.setOnLongClickListener(this);
            mPermissionTxt.setOnLongClickListener(this);
            if (mThumbnailBg != null)
                mThumbnailBg.setOnLongClickListener(this);
            if (mThumbnailDef != null)
                mThumbnailDef.setOnLongClickListener(this);
            mTitle.setOnLongClickListener(this);
            mArtist.setOnLongClickListener(this);
        }
        // Fonts are set for every widget, temporary or not.
        mTitle.setTypeface(mFontMidium);
        mArtist.setTypeface(mFontRegular);
    }

    @Override
    public String getDemoDescription(Context c) {
        return mWidget.getWidgetType().getWidgetTag().getTagTitleString(c);
    }

    @Override
    public String getDemoTitle(Context c) {
        // The tag title is followed directly by the size title, with no separator.
        return mWidget.getWidgetType().getWidgetTag().getTagTitleString(c)
                + mWidget.getWidgetType().getWidgetSize().getSizeTitleStr();
    }

    /**
     * Copies the int array resource, in order, into a new mutable list.
     */
    public List<Integer> getFontDpSizeList() {
        List<Integer> list = new ArrayList<>();
        int[] ints = mContext.getResources().getIntArray(R.array.memo_font_size_list);
        for(int val : ints) {
            list.add(val);
        }
        return list;
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // Arrays.asList is fixed-size, and wrapping it in an ArrayList gives callers a list they
        // can add to or remove from.
        return new ArrayList<WidgetConfig>(Arrays.asList(
                WidgetConfig.FONT_COLOR,
                WidgetConfig.TEXT_H_ALIGN,
                WidgetConfig.BG_OPACITY
        ));
    }

    @Override
    public boolean isDoublePaletteForce() {
        return true;
    }

    /**
     * Never needed while editing or for temporary widgets. Otherwise it is needed whenever the
     * controller reports it is not available.
     */
    @Override
    public boolean isNeedPermissionRequest() {
        boolean ret = false;
        if(!isEditState() && !mWidget.isTemporary()) {
            mMediaController = MediaController.getInstance(mContext);
            ret = !mMediaController.isAvailable();
        }
        return ret;
    }

    /**
     * Any negative playback state counts as not playing. Buffering counts as playing, so callers
     * that pass isPlaying to setBtnState show the pause button while a stream loads.
     */
    public boolean isPlaying() {
        if (mMediaController == null)
            mMediaController = MediaController.getInstance(mContext);
        if (mMediaController.getPlaybackState() < 0)
            return false;
        return
                mMediaController.getPlaybackState() == PlaybackState.STATE_PLAYING
                || mMediaController.getPlaybackState() == PlaybackState.STATE_BUFFERING;
    }

    /**
     * If getActiveApp returns null, the exception is caught and no expectation is set. The checker
     * starts before the next command is sent.
     */
    protected void mediaNext() {
        try {
            if(isAutoNextSupportApp(mMediaController.getActiveApp().packageName)) {
                mLastCommand = MediaController.COMMAND_PLAY;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setCommandChecker();
        mMediaController.next();
    }

    /**
     * Pause always expects a non-playing state, and play always expects playing or buffering, so
     * both set mLastCommand before starting the checker.
     */
    protected void mediaPause() {
        mLastCommand = MediaController.COMMAND_PAUSE;
        setCommandChecker();
        mMediaController.pause();
    }

    protected void mediaPlay() {
        mLastCommand = MediaController.COMMAND_PLAY;
        setCommandChecker();
        mMediaController.play();
    }

    protected void mediaPrev() {
        try {
            if(isAutoNextSupportApp(mMediaController.getActiveApp().packageName)) {
                mLastCommand = MediaController.COMMAND_PLAY;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setCommandChecker();
        mMediaController.prev();
    }

    /**
     * Checks run in order: edit state opens the options, temporary widgets ignore the click,
     * missing access requests it, then an analytics event is sent. With no active app, every click
     * opens the app list.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(isEditState()) {
            showOptionDialog();
            return;
        }
        if(mWidget.isTemporary()) {
            return;
        }
        if(isNeedPermissionRequest()) {
            requestPermission();
            return;
        }
        WApplication.sendEvent(mContext, "LWW_USE_BLOCK_MEDIA_PLAYER", "Intent", "Lock:" + isLockScreenMode());

        if (mMediaController.getActiveApp() == null) {
            showAppListDialog();
            return;
        }
        // Each transport button needs an active session, otherwise a toast is shown. Next and
        // previous match both the icon and its surrounding area. Title, artist and thumbnail views
        // match no branch, so their clicks end after the checks above.
        if (id == mBtnNext.getId() || id == mBtnNextArea.getId()) {
            if (!mMediaController.hasActiveSession()) {
                Toast.makeText(mContext, R.string.str_no_have_media, Toast.LENGTH_SHORT).show();
            } else {
                mediaNext();
                mBtnNext.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.media_resizer));
            }
        } else if (id == mBtnPrev.getId() || id == mBtnPrevArea.getId()) {
            if (!mMediaController.hasActiveSession()) {
                Toast.makeText(mContext, R.string.str_no_have_media, Toast.LENGTH_SHORT).show();
            } else {
                mediaPrev();
                mBtnPrev.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.media_resizer));
            }
        } else if (id == mBtnPlayPauseArea.getId()) {
            if (!mMediaController.hasActiveSession()) {
                Toast.makeText(mContext, R.string.str_no_have_media, Toast.LENGTH_SHORT).show();
            } else {
                // The buttons flip at once, and the command checker later re-syncs them from the
                // real playback state.
                if (isPlaying()) {
                    mediaPause();
                    setBtnState(false);
                    mBtnPlay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.media_resizer));
                } else {
                    mediaPlay();
                    setBtnState(true);
                    mBtnPause.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.media_resizer));
                }
            }
        } else if (id == mBtnPlay.getId()) {
            if (!mMediaController.hasActiveSession()) {
                Toast.makeText(mContext, R.string.str_no_have_media, Toast.LENGTH_SHORT).show();
            } else {
                mediaPlay();
                setBtnState(true);
                mBtnPause.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.media_resizer));
            }
        } else if (id == mBtnPause.getId()) {
            if (!mMediaController.hasActiveSession()) {
                Toast.makeText(mContext, R.string.str_no_have_media, Toast.LENGTH_SHORT).show();
            } else {
                mediaPause();
                setBtnState(false);
                mBtnPlay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.media_resizer));
            }
        } else if (id == mMediaSourceArea.getId()) {
            showAppListDialog();
        } else if (id == mPermissionTxt.getId()) {
            if (!mMediaController.hasActiveSession()) {
                Toast.makeText(mContext, R.string.str_no_have_media, Toast.LENGTH_SHORT).show();
            } else {
                mContentArea.setVisibility(VISIBLE);
                setControllerVisible(true);
                mediaPause();
                setBtnState(false);
            }
        }
    }

    /**
     * Asks for media access when the widget opens without it.
     */
    @Override
    public void onOpen() {
        if(isNeedPermissionRequest() && !isEditState() && !mWidget.isTemporary()) {
            requestPermission();
        }
    }

    @Override
    public void onOptionItemClicked(int resId, String title) {
        // The option title is compared case-insensitively with the choose string; every other item
        // goes to the superclass.
        if (title.equalsIgnoreCase(mContext.getResources().getString(R.string.str_choose))) {
            showAppListDialog();
        } else {
            super.onOptionItemClicked(resId, title);
        }
    }

    /**
     * Detaches both listeners and clears both controller callbacks. It pairs with onResume, which
     * re-adds the listeners.
     */
    @Override
    public void onPause() {
        mMediaController.removeSessionListener(mSessionUpdateListener);
        mMediaController.removeMetaListener(mMetaUpdateListener);
        mMediaController.setSessionCallback(null);
        mMediaController.setMetaCallback(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        mMediaController = MediaController.getInstance(mContext);
        // Without access, connecting and adding listeners are skipped, but updateMediaInfo still
        // runs, so the warning and demo content appear.
        if(!isNeedPermissionRequest()) {
            mMediaController.connect();
            mMediaController.addSessionListener(mSessionUpdateListener);
            // The meta listener is kept in a field, so onPause removes the one added here.
            mMediaController.addMetaListener(mMetaUpdateListener);
        }
        updateMediaInfo();

    }

    @Override
    public void requestPermission() {
        // Casts mContext to Activity, which throws ClassCastException when the view was built with
        // another context type.
        mMediaController.requestPermission((Activity) mContext);
    }

    @Override
    public void resizeViews() {
        // CENTER_CROP makes each button image fill the square size set below.
        mBtnPlay.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBtnPause.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBtnPrev.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBtnNext.setScaleType(ImageView.ScaleType.CENTER_CROP);
        super.resizeViews();
        // The button edge is derived from the screen dimension through MEDIA_BUTTON_DIVIDE_SIZE.
        // Temporary widgets use 90%: for example sz 100 px becomes 90, and the default thumbnail
        // becomes 67 px (90 × 0.75 = 67.5, truncated).
        int sz = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, MEDIA_BUTTON_DIVIDE_SIZE, 'x'));
        if(mWidget.isTemporary()) {
            // The compound assignment narrows back to int and truncates, so for example 105
            // becomes 94 (94.5).
            sz *= 0.9;
        }
        if(mThumbnailDef != null) {
            mThumbnailDef.getLayoutParams().height = (int) (sz * 0.75);
            // The default thumbnail stays square, with its width copied from the height just
            // computed.
            mThumbnailDef.getLayoutParams().width = mThumbnailDef.getLayoutParams().height;
        }
        mBtnPlay.getLayoutParams().width = sz;
        mBtnPlay.getLayoutParams().height = sz;

        mBtnPause.getLayoutParams().width = sz;
        mBtnPause.getLayoutParams().height = sz;

        mBtnPrev.getLayoutParams().width = sz;
        mBtnPrev.getLayoutParams().height = sz;

        mBtnNext.getLayoutParams().width = sz;
        mBtnNext.getLayoutParams().height = sz;

        // The layout params were changed in place, so each button requests a new layout to apply
        // them.
        mBtnPlay.requestLayout();
        mBtnPause.requestLayout();
        mBtnPrev.requestLayout();
        mBtnNext.requestLayout();
    }

    /**
     * Exactly one of play and pause is visible, and playing shows pause. The animation is cleared
     * on the button that is being hidden.
     */
    public void setBtnState(boolean playing) {
        if (playing) {
            mBtnPlay.clearAnimation();
            mBtnPause.setVisibility(VISIBLE);
            mBtnPlay.setVisibility(GONE);
        } else {
            mBtnPause.clearAnimation();
            mBtnPlay.setVisibility(VISIBLE);
            mBtnPause.setVisibility(GONE);
        }
    }

    public void setControllerVisible(boolean visible) {
        if (visible) {
            mBtnNextArea.setVisibility(VISIBLE);
            mBtnPlayPauseArea.setVisibility(VISIBLE);
            mBtnPrevArea.setVisibility(VISIBLE);
        } else {
            mBtnNextArea.setVisibility(VISIBLE);
            mBtnPlayPauseArea.setVisibility(VISIBLE);
            mBtnPrevArea.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setDemoData(Context c) {
        // Resets the design data, installs an empty added-widget listener, then refreshes the
        // background and border. initViews does nothing in this class.
        mWidgetData.resetDesignData(c);
        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData widgetData) {

            }
        });
        initViews();

        updateBackground();
        updateBorder();
    }

    private final ItemCallback<Integer> mMetaUpdateListener = new ItemCallback<Integer>() {
        @Override
        public void callback(Integer data) {
            // Metadata changes redraw at once, without the delay used for session changes.
            applyMediaInfo();
        }
    };

    public ItemCallback<Integer> mSessionUpdateListener = new ItemCallback<Integer>() {
        @Override
        public void callback(Integer data) {
            // Nothing is posted before findViews sets mRootVg. Both posts run, because postDelayed
            // does not replace an earlier post of the same Runnable, so applyMediaInfo runs at 100
            // ms and again at 500 ms.
            if (mRootVg == null)
                return;
            mRootVg.postDelayed(mDelayUpdate, 100);
            mRootVg.postDelayed(mDelayUpdate, 500);
        }
    };

    protected void trySelectLastApplication() {
        // Reads the package saved by showAppListDialog. An empty value leaves the controller's
        // selection unchanged.
        String lastAppName = WidgetUtils.getPrefString(mContext, "LAST_MEDIA_SESSION_APP_NAME_KEY", "");
        if (WidgetUtils.isEmpty(lastAppName)) {
            return;
        }
        mMediaController.selectApp(lastAppName);
    }

    @Override
    public WidgetView updateAlign() {
        // new Handler() uses the calling thread's Looper, so gravity is applied after the current
        // message, and so after super.updateAlign has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mTitle.setGravity(mWidgetData.getAlignType());
                mArtist.setGravity(mWidgetData.getAlignType());
            }
        });
        return super.updateAlign();
    }

    // 배경 투명도
    @Override
    public WidgetView updateBackground() {
        super.updateBackground();
        // After the base update, the root is forced visible and the optional black background
        // takes the configured alpha.
        mRootVg.setVisibility(VISIBLE);
        if(mWidgetBg != null) {
            mWidgetBg.setAlpha(mWidgetData.getBackgroundAlpha());
        }
        return this;
    }

    @Override
    public WidgetView updateFontColor() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // stored font color must be a valid color string. Text and all four buttons share it, and
        // then prev and next are dimmed to half alpha.
        mTitle.setTextColor(Color.parseColor(mWidgetData.getFontColorStr()));
        mArtist.setTextColor(Color.parseColor(mWidgetData.getFontColorStr()));
        mAppSource.setTextColor(Color.parseColor(mWidgetData.getFontColorStr()));

        mBtnPlay.setColorFilter(Color.parseColor(mWidgetData.getFontColorStr()));
        mBtnPause.setColorFilter(Color.parseColor(mWidgetData.getFontColorStr()));
        mBtnPrev.setColorFilter(Color.parseColor(mWidgetData.getFontColorStr()));
        mBtnNext.setColorFilter(Color.parseColor(mWidgetData.getFontColorStr()));
        mBtnPrev.setAlpha(0.5f);
        mBtnNext.setAlpha(0.5f);
        // Button sizes are recomputed on every font color change.
        resizeViews();

        return super.updateFontColor();
    }

    @Override
    public WidgetView updateFontSize(){
        return super.updateFontSize();
    }


    protected void updateMediaInfo() {
        // Without access, the base class's warning button shows together with demo content;
        // otherwise the live metadata path runs.
        if(!checkPermission()) {
            mBtnWarning.setVisibility(VISIBLE);
            applyDemoInfo();
            return;
        }
        applyMediaInfo();
    }

    @Override
    public void initViews() {
    }
}
