/*
 * Turns a background setting string into an Android Drawable for a weather widget, and keeps track
 * of whether that background counts as light. The string's prefix picks one of three kinds: solid
 * or temperature colors, images from a file, content URI or WeatherUi resource, and numbered or
 * graded patterns. The constructor and setBackgroundStr pass the string to updateDrawable. That
 * method builds the drawable, caches it against the last string, dims image backgrounds with
 * coverDim and records lightness. updateThumbnail swaps in small pattern images for previews.
 * Decoded bitmaps are held in fields and recycled when replaced, so a drawable handed out earlier
 * can become undrawable after a later update.
 */
package com.zensatia.widgetweather.models;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.zensatia.widgetweather.R;

import app.util.DisplayUtils;
import app.util.WidgetUtils;
import app.settings.AdConfig2;
import app.weather.ui.WeatherUi;

import java.io.InputStream;

/**
 * Holds one mutable background at a time: mDrawable is the current result, and the mLast* and
 * mScaledBitmap fields keep what is needed to reuse or recycle earlier decodes. Building a COLOR
 * background creates a Handler, so that path must run on a thread with a Looper.
 */
public class WidgetBackground {

    /**
     * COLOR covers color and temperature strings, PATTERN covers numbered patterns and gradation
     * grades, and IMAGE covers image, URI, live and default resource strings.
     */
    public enum BgType {
        COLOR, IMAGE, PATTERN
    }

    /**
     * Set by getBackgroundType each time a drawable is built; isLightBackground and isLightColor
     * branch on it.
     */
    private BgType mType = BgType.COLOR;
    /**
     * The raw string as the caller gave it, before any temperature is turned into a color;
     * getBackgroundStr, getBackgroundInt and isLightColor read this, not the resolved color.
     */
    private String mBackgroundStr = AdConfig2.defaultBackground;
    private Context mContext;
    /**
     * Starts at -1; the constructor stores whatever alpha it receives, but the drawable's alpha is
     * changed only for values in 0..1.
     */
    private float mBackgroundAlpha = -1;

    /**
     * The drawable currently shown; it is replaced only when a build yields a non-null drawable,
     * so a failed lookup keeps the previous one.
     */
    private Drawable mDrawable;
    /**
     * Last drawable built from a decoded file or content URI, or the white default after a failed
     * decode; getUriTypeDrawable returns it again on a cache hit.
     */
    private Drawable mLastBgDrawable;
    /**
     * Cache key for updateDrawable, the string that produced mDrawable; for temperature strings it
     * holds the resolved hex color, not the input.
     */
    private String mLastBgStr = "";
    /**
     * Cache key for getUriTypeDrawable; getResourceTypeDrawable clears it so that a later file
     * load is not skipped.
     */
    private String mUriStr;
    /**
     * Bitmap behind mLastBgDrawable, shared by the file and content URI loaders; each one recycles
     * it before decoding a new one.
     */
    private Bitmap mLastbitmap;
    /**
     * Plain white fallback created once per instance; coverDim may tint it, and that tint stays on
     * every later use of it.
     */
    private Drawable mDefaultBgDrawable;

    /**
     * ARGB black with alpha 0x8c out of 0xff, drawn over image backgrounds to darken them.
     */
    private int mDimColor = 0x8c000000;
    /**
     * Lightness flag for non-COLOR backgrounds; COLOR backgrounds are judged afresh by
     * isLightColor.
     */
    private boolean mLightBackground = true;

    /**
     * Bitmap behind the last full-size pattern; it is recycled at the start of the next
     * getDrawableWithResize call.
     */
    private Bitmap mScaledBitmap;

    /**
     * Builds a full-size background, not a thumbnail.
     */
    public WidgetBackground(Context context, String bgString, float alpha) {
        this(context, bgString, alpha, false);
    }

    /**
     * isThumbnail selects updateThumbnail, which loads small pattern images; an alpha in 0..1 is
     * applied to whichever drawable results.
     */
    public WidgetBackground(Context context, String bgString, float alpha,
                            boolean isThumbnail) {
        mContext = context;
        mDefaultBgDrawable = new ColorDrawable(context.getResources().getColor(R.color.white));

        // The drawable is built before mBackgroundStr is stored, so during the build the field
        // still holds its earlier value; the COLOR path defers its lightness check through a
        // Handler, so the check runs after this constructor returns.
        if (!isThumbnail) {
            updateDrawable(bgString);
        } else {
            updateThumbnail(bgString);
        }

        mBackgroundStr = bgString;
        mBackgroundAlpha = alpha;

        // Alpha is scaled to 0..255 with truncation: 0.5 gives 127 and 1.0 gives 255.
        if (alpha >= 0.0 && alpha <= 1.0) {
            mDrawable.setAlpha((int) (alpha * 255));
        }
    }

    /**
     * Checks the prefix groups in a fixed order and returns the first match; a string that matches
     * none counts as COLOR, so updateDrawable will try to parse it as a color. The URI marker is
     * matched anywhere in the string, the others only at the start.
     */
    public static final BgType getBackgroundType(Context context, String bkgStr) {
        BgType bgType = BgType.COLOR;

        if (bkgStr
                .startsWith(context.getResources().getString(
                        R.string.bg_prefix_color))
                || bkgStr.startsWith(context.getResources().getString(
                R.string.bg_prefix_temperature))) {
            bgType = BgType.COLOR;
        } else if (bkgStr.startsWith(context.getResources().getString(
                R.string.bg_prefix_pattern))
                || bkgStr
                .startsWith(context.getResources().getString(
                        R.string.bg_prefix_gradation_color))) {
            bgType = BgType.PATTERN;
        } else if (bkgStr.startsWith(context.getResources().getString(
                R.string.bg_prefix_image))
                || bkgStr.contains(context.getResources().getString(
                R.string.bg_type_uri))
                || bkgStr.startsWith(context.getResources().getString(
                R.string.bg_prefix_live))
                || bkgStr.startsWith(context.getResources().getString(
                R.string.bg_prefix_default_bg_res))) {
            bgType = BgType.IMAGE;
        }

        return bgType;

    }


    /**
     * Numbered patterns load their 120x120 drawables unscaled, and mutate gives each its own
     * state, so setting alpha does not affect other users of the same resource. Every other string
     * goes through updateDrawable. A pattern thumbnail is not recorded in mLastBgStr.
     */
    private Drawable updateThumbnail(String bkgStr) {
        mType = getBackgroundType(mContext, bkgStr);
        Drawable drawable = null;

        switch (mType) {
            case COLOR:
            case IMAGE:
                updateDrawable(bkgStr);
                break;
            case PATTERN:
                if (bkgStr.startsWith(mContext
                        .getResources()
                        .getString(R.string.bg_prefix_gradation_color))) {
                    updateDrawable(bkgStr);
                } else {
                    // Strips the pattern prefix wherever it occurs; for a well-formed string the
                    // remainder is the pattern number.
                    String patternNumber = bkgStr.replace(
                            mContext.getResources().getString(
                                    R.string.bg_prefix_pattern), "");
                    // The text left after the prefix must be a plain integer, or parseInt throws
                    // NumberFormatException. A number outside 1..13 leaves drawable null, so
                    // mDrawable keeps whatever it held before.
                    switch (Integer.parseInt(patternNumber)) {
                        case 1:
                            drawable = ContextCompat.getDrawable(mContext,
                                            R.drawable.bg_pattern_1_120x120)
                                    .mutate();
                            mLightBackground = true;
                            break;
                        case 2:
                            drawable = ContextCompat.getDrawable(mContext,
                                            R.drawable.bg_pattern_2_120x120)
                                    .mutate();
                            mLightBackground = true;
                            break;
                        case 3:
                            drawable = ContextCompat.getDrawable(mContext,
                                            R.drawable.bg_pattern_3_120x120)
                                    .mutate();
                            mLightBackground = true;
                            break;
                        case 4:
                            drawable = ContextCompat.getDrawable(mContext,
                                            R.drawable.bg_pattern_4_120x120)
                                    .mutate();
                            mLightBackground = true;
                            break;
                        case 5:
                            drawable = ContextCompat.getDrawable(mContext,
                                            R.drawable.bg_pattern_5_120x120)
                                    .mutate();
                            mLightBackground = true;
                            break;
                        case 6:
                            drawable = ContextCompat.getDrawable(mContext,
                                            R.drawable.bg_pattern_6_120x120)
                                    .mutate();
                            mLightBackground = true;
                            break;
                        case 7:
                            drawable = ContextCompat.getDrawable(mContext,
                                            R.drawable.bg_pattern_7_120x120)
                                    .mutate();
                            mLightBackground = true;
                            break;
                        case 8:
                            drawable = ContextCompat.getDrawable(mContext,
                                            R.drawable.bg_pattern_8_120x120)
                                    .mutate();
                            mLightBackground = true;
                            break;
                        case 9:
                            drawable = ContextCompat.getDrawable(mContext,
                                            R.drawable.bg_pattern_9_120x120)
                                    .mutate();
                            mLightBackground = true;
                            break;
                        case 10:
                            drawable = ContextCompat.getDrawable(mContext,
                                            R.drawable.bg_pattern_10_120x120)
                                    .mutate();
                            mLightBackground = true;
                            break;
                        case 11:
                            drawable = ContextCompat.getDrawable(mContext,
                                            R.drawable.bg_pattern_11_120x120)
                                    .mutate();
                            mLightBackground = true;
                            break;
                        case 12:
                            drawable = ContextCompat.getDrawable(mContext,
                                            R.drawable.bg_pattern_12_120x120)
                                    .mutate();
                            mLightBackground = true;
                            break;
                        case 13:
                            drawable = ContextCompat.getDrawable(mContext,
                                            R.drawable.bg_pattern_13_120x120)
                                    .mutate();
                            mLightBackground = true;
                            break;
                    }
                }
                break;
            default:
                updateDrawable(bkgStr);
        }

        // For IMAGE the local drawable is still null here, because updateDrawable kept its result
        // in mDrawable and already dimmed it, so coverDim returns at once.
        switch (mType) {
            case COLOR:
                break;
            case IMAGE:
                coverDim(drawable);
                break;
            case PATTERN:
                break;
            default:
                break;
        }

        // Only a pattern loaded above replaces mDrawable; in the other cases updateDrawable has
        // already set it.
        if (drawable != null) {
            mDrawable = drawable;
        }

        // Returns null for every non-pattern string, even though mDrawable was updated.
        return drawable;
    }

    /**
     * Returns the cached drawable when the string matches the last successful build. Otherwise it
     * resolves the type, builds a new drawable, dims it if it is an image, and stores it with the
     * string as the new cache key. A null result leaves mDrawable and mLastBgStr untouched and is
     * returned as null.
     */
    private Drawable updateDrawable(String bkgStr) {
        if (mDrawable != null && bkgStr.equals(mLastBgStr)) {
            return mDrawable;
        }

        mType = getBackgroundType(mContext, bkgStr);
        Drawable drawable = null;

        switch (mType) {
            case COLOR:

                // Temperature backgrounds: blue below zero, pink above zero, white otherwise
                if (bkgStr.startsWith(mContext
                        .getResources()
                        .getString(R.string.bg_prefix_temperature))) {
                    // Any minus sign, as in a value of -3, selects the light blue.
                    if (bkgStr.contains("-")) {
                        bkgStr = "#FFBAD4F4";
                    } else {
                        String color = "#FFFFFFFF";
                        if (!WidgetUtils.isEmpty(bkgStr)) {
                            // Removing the prefix, the degree text and the current unit symbol
                            // leaves just the number: prefix + 23 + degree + unit gives 23, which
                            // is above 0 and picks pink, while 0 stays white. Leftover text that
                            // is not a number makes parseFloat throw NumberFormatException.
                            String temperature = bkgStr
                                    .replace(
                                            mContext.getResources().getString(
                                                    R.string.bg_prefix_temperature),
                                            "")
                                    .replace(
                                            mContext.getResources().getString(
                                                    R.string.temp_degrees), "")
                                    .replace(WeatherUi.getTempUnitSymbol(mContext),
                                            "");
                            if (!WidgetUtils.isEmpty(temperature)) {
                                if (Float.parseFloat(temperature) > 0) {
                                    color = "#FFF7BFB4";
                                }
                            }
                        }
                        // bkgStr now holds the resolved color, which also becomes mLastBgStr.
                        bkgStr = color;
                    }
                }

                // Color.parseColor throws IllegalArgumentException for anything it cannot read,
                // including strings that landed in COLOR only because they matched no prefix.
                drawable = new ColorDrawable(Color.parseColor(bkgStr));

                // The check is posted to the current thread's Looper rather than run now; it reads
                // mBackgroundStr and mType when it runs, so it sees the values stored after this
                // method returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mLightBackground = isLightColor();
                    }
                });
                break;
            case IMAGE: {
                Resources res = mContext.getResources();
                String imageStr = res.getString(R.string.bg_prefix_image);
                // An image prefix with nothing after it selects the plain white default and marks
                // it light. A non-empty remainder without the URI marker leaves drawable null.
                if (bkgStr.startsWith(imageStr)) {
                    imageStr = bkgStr.replace(imageStr, "");
                    if (!WidgetUtils.isEmpty(imageStr)) {
                        if (imageStr.contains(res
                                .getString(R.string.bg_type_uri))) {
                            // The image is decoded from the URI's file path and dimmed below, so
                            // the background is flagged dark.
                            drawable = getUriTypeDrawable(imageStr);
                            mLightBackground = false;

                        }
                    } else {
                        mLightBackground = true;
                        drawable = mDefaultBgDrawable;
                    }
                } else if (bkgStr.startsWith(res
                        .getString(R.string.bg_prefix_live))) {

                    mLightBackground = false;
                    // WeatherUi maps the whole string, prefix included, to a drawable resource id.
                    drawable = mContext.getResources().getDrawable(
                            WeatherUi.getWeatherBackground(bkgStr));
                } else if (bkgStr.startsWith(res
                        .getString(R.string.bg_prefix_default_bg_res))) {
                    // The whole string, prefix included, is parsed as a content URI; any failure
                    // yields the white default instead of null.
                    drawable = getResourceTypeDrawable(bkgStr);
                    mLightBackground = false;

                }

                break;
            }

            case PATTERN: {
                // Full-size patterns are limited to 90% of the display width; on a 1080-pixel-wide
                // display that is 972.
                int displayWidth = (int) (DisplayUtils.getDisplaySize(mContext).x * 0.9);

                if (bkgStr.startsWith(mContext.getResources().getString(
                        R.string.bg_prefix_gradation_color))) {
                    String grade = bkgStr.replace(mContext.getResources()
                            .getString(R.string.bg_prefix_gradation_color), "");

                    // Grades are matched without regard to case; weather_bad and weather_sobad
                    // share bg_gradation_bad, and an unknown grade falls back to
                    // bg_gradation_best.
                    if (grade.equalsIgnoreCase(mContext.getResources()
                            .getString(R.string.weather_best))) {
                        drawable = ContextCompat.getDrawable(mContext,
                                        R.drawable.bg_gradation_best);
                    } else if (grade.equalsIgnoreCase(mContext.getResources()
                            .getString(R.string.weather_sogood))) {
                        drawable = ContextCompat.getDrawable(mContext,
                                        R.drawable.bg_gradation_sogood);
                    } else if (grade.equalsIgnoreCase(mContext.getResources()
                            .getString(R.string.weather_good))) {
                        drawable = ContextCompat.getDrawable(mContext,
                                        R.drawable.bg_gradation_good);
                    } else if (grade.equalsIgnoreCase(mContext.getResources()
                            .getString(R.string.weather_normal))) {
                        drawable = ContextCompat.getDrawable(mContext,
                                        R.drawable.bg_gradation_basic);
                    } else if (grade.equalsIgnoreCase(mContext.getResources()
                            .getString(R.string.weather_bad))) {
                        drawable = ContextCompat.getDrawable(mContext,
                                        R.drawable.bg_gradation_bad);
                    } else if (grade.equalsIgnoreCase(mContext.getResources()
                            .getString(R.string.weather_sobad))) {
                        drawable = ContextCompat.getDrawable(mContext,
                                        R.drawable.bg_gradation_bad);
                    } else if (grade.equalsIgnoreCase(mContext.getResources()
                            .getString(R.string.weather_danger))) {
                        drawable = ContextCompat
                                .getDrawable(mContext, R.drawable.bg_gradation_danger);
                    } else if (grade.equalsIgnoreCase(mContext.getResources()
                            .getString(R.string.weather_disaster))) {
                        drawable = ContextCompat
                                .getDrawable(mContext, R.drawable.bg_gradation_disaster);
                    } else {
                        drawable = ContextCompat
                                .getDrawable(mContext, R.drawable.bg_gradation_best);
                    }

                } else {
                    String patternNumber = bkgStr.replace(mContext.getResources()
                            .getString(R.string.bg_prefix_pattern), "");
                    // The same integer rule applies here as in the thumbnail path: non-numeric
                    // text throws, and numbers outside 1..13 leave drawable null.
                    switch (Integer.parseInt(patternNumber)) {
                        case 1:
                            drawable = getDrawableWithResize(
                                    R.drawable.bg_pattern_1, displayWidth);
                            mLightBackground = true;
                            break;

                        case 2:
                            drawable = getDrawableWithResize(
                                    R.drawable.bg_pattern_2, displayWidth);
                            mLightBackground = true;
                            break;

                        case 3:
                            drawable = getDrawableWithResize(
                                    R.drawable.bg_pattern_3, displayWidth);
                            mLightBackground = true;
                            break;

                        case 4:
                            drawable = getDrawableWithResize(
                                    R.drawable.bg_pattern_4, displayWidth);
                            mLightBackground = true;
                            break;

                        case 5:
                            drawable = getDrawableWithResize(
                                    R.drawable.bg_pattern_5, displayWidth);
                            mLightBackground = true;
                            break;

                        case 6:
                            drawable = getDrawableWithResize(
                                    R.drawable.bg_pattern_6, displayWidth);
                            mLightBackground = true;
                            break;

                        case 7:
                            drawable = getDrawableWithResize(
                                    R.drawable.bg_pattern_7, displayWidth);
                            mLightBackground = true;
                            break;

                        case 8:
                            drawable = getDrawableWithResize(
                                    R.drawable.bg_pattern_8, displayWidth);
                            mLightBackground = true;
                            break;

                        case 9:
                            drawable = getDrawableWithResize(
                                    R.drawable.bg_pattern_9, displayWidth);
                            mLightBackground = true;
                            break;

                        case 10:
                            drawable = getDrawableWithResize(
                                    R.drawable.bg_pattern_10, displayWidth);
                            mLightBackground = true;
                            break;

                        case 11:
                            drawable = getDrawableWithResize(
                                    R.drawable.bg_pattern_11, displayWidth);
                            mLightBackground = true;
                            break;

                        case 12:
                            drawable = getDrawableWithResize(
                                    R.drawable.bg_pattern_12, displayWidth);
                            mLightBackground = true;
                            break;

                        case 13:
                            drawable = getDrawableWithResize(
                                    R.drawable.bg_pattern_13, displayWidth);
                            mLightBackground = true;
                            break;

                    }

                }

                break;
            }
            default:
                drawable = mDefaultBgDrawable;
                mLightBackground = true;
                break;
        }

        // Only image backgrounds are dimmed; for an image string with nothing after its prefix,
        // this tints mDefaultBgDrawable itself.
        switch (mType) {
            case COLOR:
                break;
            case IMAGE:
                coverDim(drawable);
                break;
            case PATTERN:
                break;
            default:
                break;
        }

        // A null result keeps the previous drawable and the previous cache key.
        if (drawable != null) {
            mDrawable = drawable;
            mLastBgStr = bkgStr;
        }
        return drawable;
    }

    /**
     * Resolves temperature strings the same way updateDrawable does, then calls a color light when
     * the sum of its red, green and blue exceeds 382.5, half of 765. For example, #FF808080 sums
     * to 384 and is light, while #FF7F7F7F sums to 381 and is dark. Non-COLOR types are always
     * reported dark here. It reads mBackgroundStr, so it judges the last stored string.
     */
    private boolean isLightColor() {
        if (mType != BgType.COLOR) {
            return false;
        } else {
            String bkgStr = mBackgroundStr;
            if (bkgStr
                    .startsWith(mContext
                            .getResources()
                            .getString(R.string.bg_prefix_temperature))) {
                if (bkgStr.contains("-")) {
                    bkgStr = "#FFBAD4F4";
                } else {
                    String color = "#FFFFFFFF";
                    if (!WidgetUtils.isEmpty(bkgStr)) {
                        String temperature = bkgStr
                                .replace(
                                        mContext.getResources().getString(
                                                R.string.bg_prefix_temperature),
                                        "")
                                .replace(WeatherUi.getTempUnitSymbol(mContext),
                                        "")
                                .replace(
                                        mContext.getResources().getString(
                                                R.string.temp_degrees), "");
                        if (!WidgetUtils.isEmpty(temperature)) {
                            if (Float.parseFloat(temperature) > 0) {
                                color = "#FFF7BFB4";
                            }
                        }
                    }
                    bkgStr = color;
                }
            }
            int color = Color.parseColor(bkgStr);
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);

            return 382.5f < (float) r + (float) g + (float) b;
        }
    }

    /**
     * Decodes the resource and, if it is wider than width, scales it to exactly width, keeping the
     * height in proportion by integer division: 1200x800 scaled to 972 gives 972*800/1200 = 648. A
     * narrower image is used as decoded. The previous scaled bitmap is recycled first, so the
     * drawable from the last call must not be drawn again.
     */
    private Drawable getDrawableWithResize(int resId, int width) {

        if (mScaledBitmap != null) {
            mScaledBitmap.recycle();
        }

        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                resId);

        if (bitmap.getWidth() > width) {
            mScaledBitmap = Bitmap.createScaledBitmap(bitmap, width,
                    width * bitmap.getHeight() / bitmap.getWidth(), true);
            // The original is recycled only after scaling; in the else branch it is kept, because
            // mScaledBitmap is that same bitmap.
            bitmap.recycle();
        } else {
            mScaledBitmap = bitmap;
        }

        return new BitmapDrawable(mContext.getResources(), mScaledBitmap);
    }

    /**
     * On OutOfMemoryError or any other exception this falls back to the white default.
     */
    private Drawable getResourceTypeDrawable(String uriString) {
        // Clearing the file cache key makes the next getUriTypeDrawable call decode again, since
        // mLastbitmap is about to be replaced.
        mUriStr = null;
        try {
            final Uri uri = Uri.parse(uriString);
            // The stream is read through the ContentResolver, so the string must be a URI that it
            // can open.
            InputStream is = mContext.getContentResolver().openInputStream(uri);
            // Recycling happens before decoding, so a drawable from an earlier file or content
            // load stops being drawable even if this decode fails.
            if (mLastbitmap != null) {
                mLastbitmap.recycle();
            }
            mLastbitmap = BitmapFactory.decodeStream(is);

            // The rotation comes from the image's EXIF data through WidgetUtils; a nonzero angle
            // replaces the bitmap with a rotated copy and recycles the unrotated one.
            int rotation = WidgetUtils.getExifRotation(uriString);
            if (rotation != 0) {
                Bitmap rotateB = rotateImage(mLastbitmap, rotation);
                mLastbitmap.recycle();
                mLastbitmap = rotateB;
            }

            mLastBgDrawable = new BitmapDrawable(mContext.getResources(),
                    mLastbitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (mLastbitmap != null) {
                mLastbitmap.recycle();
            }
            mLastbitmap = null;
            mLastBgDrawable = mDefaultBgDrawable;
            // After an out-of-memory error, a garbage collection is requested before the fallback
            // is returned.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            if (mLastbitmap != null) {
                mLastbitmap.recycle();
            }
            mLastbitmap = null;
            mLastBgDrawable = mDefaultBgDrawable;
        }
        return mLastBgDrawable;
    }

    /**
     * Loads a local image from the path part of a URI string, skipping the work when the string
     * equals the last one loaded. Only OutOfMemoryError is caught here; other failures reach the
     * caller.
     */
    private Drawable getUriTypeDrawable(String uriString) {

        if (mUriStr != null && mUriStr.equals(uriString)) {
            return mLastBgDrawable;
        }

        // The key is set before decoding, so after an out-of-memory failure the same string keeps
        // returning the white default without another attempt.
        mUriStr = uriString;

        try {
            Uri uri = null;

            uri = Uri.parse(uriString);
            if (mLastbitmap != null) {
                mLastbitmap.recycle();
            }
            // Only the URI's path is used, and the image is read directly from the file system.
            mLastbitmap = BitmapFactory.decodeFile(uri.getPath());
            int rotation = WidgetUtils.getExifRotation(uriString);
            if (rotation != 0) {
                Bitmap rotateB = rotateImage(mLastbitmap, rotation);
                mLastbitmap.recycle();
                mLastbitmap = rotateB;
            }
            mLastBgDrawable = new BitmapDrawable(mContext.getResources(),
                    mLastbitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (mLastbitmap != null) {
                mLastbitmap.recycle();
            }
            mLastbitmap = null;
            mLastBgDrawable = mDefaultBgDrawable;
            System.gc();
        }
        return mLastBgDrawable;
    }

    /**
     * Rotates about the origin over the bitmap's full bounds; createBitmap sizes the output to the
     * rotated bounds, so 90 degrees on 400x300 yields 300x400. The source bitmap is left for the
     * caller to recycle.
     */
    private Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();

        matrix.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);

    }

    /**
     * SRC_ATOP paints mDimColor only where the drawable already has pixels, so its transparent
     * areas stay transparent. API 29 and later use BlendModeColorFilter, and older levels use the
     * PorterDuff overload. A null drawable is ignored.
     */
    private void coverDim(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BlendModeColorFilter filter = new BlendModeColorFilter(
                    mDimColor, BlendMode.SRC_ATOP);
            drawable.setColorFilter(filter);
        } else {
            drawable.setColorFilter(mDimColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public float getBackgroundAlpha() {
        return mBackgroundAlpha;
    }

    public Drawable getBackgroundDrawable() {
        return mDrawable;
    }

    /**
     * Parses the stored string as a color; pattern, image and temperature strings, or any other
     * string that Color.parseColor rejects, give white.
     */
    public int getBackgroundInt(Context context) {
        int backgroundColor = Color.parseColor("#ffffff");
        try {
            backgroundColor = Color.parseColor(getBackgroundStr());
        } catch (Exception e) {
            backgroundColor = Color.parseColor("#ffffff");
        }
        return backgroundColor;
    }

    public String getBackgroundStr() {
        return mBackgroundStr;
    }

    public int getDimColor() {
        return mDimColor;
    }

    /**
     * COLOR backgrounds are recomputed on each call, so the deferred flag set in updateDrawable
     * plays no part for them.
     */
    public boolean isLightBackground() {
        if (mType != BgType.COLOR) {
            return mLightBackground;
        } else {
            return isLightColor();
        }
    }

    /**
     * Values outside 0..1 change nothing, and the current drawable is returned as it is.
     */
    public Drawable setBackgroundAlpha(float alpha) {
        if (alpha >= 0.0 && alpha <= 1.0) {
            mBackgroundAlpha = alpha;
            mDrawable.setAlpha((int) (alpha * 255));
        }
        return mDrawable;
    }

    /**
     * The string is stored before the build, so isLightColor sees it at once. A newly built
     * drawable keeps its own alpha, because mBackgroundAlpha is not applied here. If the build
     * yields null, the previous drawable is returned while mBackgroundStr already holds the new
     * string.
     */
    public Drawable setBackgroundStr(String bgString) {
        mBackgroundStr = bgString;

        updateDrawable(bgString);

        if (mBackgroundStr.trim().equalsIgnoreCase(bgString.trim())) {

        }
        return mDrawable;
    }

    /**
     * Recycles the bitmap behind the last file or content image, after which any drawable built on
     * it can no longer be drawn; the pattern bitmap in mScaledBitmap is left as it is.
     */
    public void clearBitmap() {
        if (mLastbitmap != null) {
            mLastbitmap.recycle();
        }
    }

}
