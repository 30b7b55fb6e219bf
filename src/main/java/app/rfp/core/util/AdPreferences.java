/*
 * Stores and reads device identifiers and the user agent in a single private SharedPreferences
 * file that every method here shares. getDeviceId prefers the advertising id and falls back to the
 * stored UUID, returning whichever it picks Base64-encoded. getAudienceIdType reports which source
 * was picked: "0" for the advertising id and "1" otherwise. The setters ignore empty input, and
 * setUserAgent ignores null, so no setter can clear a stored value. Writes use apply(), which
 * updates the in-memory copy at once and saves to disk in the background.
 */
package app.rfp.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

public class AdPreferences
{
  public static String getDeviceId(Context context)
  {
    String adId = getAdvertisingId(context);
    if (!TextUtils.isEmpty(adId)) {
      // Base64.DEFAULT ends the encoded text with a line break, and AdUrlBuilder sends that text
      // as a query value without changing it.
      return Base64.encodeToString(adId.getBytes(), Base64.DEFAULT);
    }
    String uuid = getUuid(context);
    if (!TextUtils.isEmpty(uuid)) {
      return Base64.encodeToString(uuid.getBytes(), Base64.DEFAULT);
    }
    return null;
  }

  public static String getAudienceIdType(Context context)
  {
    if (!TextUtils.isEmpty( getAdvertisingId(context) )) {
      // "1" is also returned when no UUID exists, in which case getDeviceId returns null.
      return String.valueOf(0);
    }
    return String.valueOf(1);

  }

  public static String getAdvertisingId(Context context)
  {
    return context.getSharedPreferences("jp.lanmenex.rfp.android.sdk_preferences.xml", Context.MODE_PRIVATE).getString("advertising_id", null);
  }

  public static String getMediaId(Context context)
  {
    return context.getSharedPreferences("jp.lanmenex.rfp.android.sdk_preferences.xml", Context.MODE_PRIVATE).getString("media_id", null);
  }

  public static void setAdvertisingId(Context context, String adidStr)
  {
    if (TextUtils.isEmpty(adidStr)) {
      return;
    }
    context.getSharedPreferences("jp.lanmenex.rfp.android.sdk_preferences.xml", Context.MODE_PRIVATE).edit().putString("advertising_id", adidStr).apply();
  }

  public static void setMediaId(Context context, String uuid)
  {
    if (TextUtils.isEmpty(uuid)) {
      return;
    }
    context.getSharedPreferences("jp.lanmenex.rfp.android.sdk_preferences.xml", Context.MODE_PRIVATE).edit().putString("media_id", uuid).apply();
  }

  public static void setUuid(Context context, String uuid)
  {
    // The stored UUID is checked before the argument, so the first non-empty UUID saved is kept
    // for good.
    String cachedUuid = getUuid(context);
    // UUIDはリセットしない。
    if (!TextUtils.isEmpty(cachedUuid)) {
      return;
    }
    if (TextUtils.isEmpty(uuid)) {
      return;
    }
    context.getSharedPreferences("jp.lanmenex.rfp.android.sdk_preferences.xml", Context.MODE_PRIVATE).edit().putString("uuid", uuid).apply();
  }

  public static String getUuid(Context context)
  {
    return context.getSharedPreferences("jp.lanmenex.rfp.android.sdk_preferences.xml", Context.MODE_PRIVATE).getString("uuid", null);
  }

  public static String getUserAgent(Context context)
  {
    // Defaults to an empty string rather than null, so hasUserAgent is the way to tell a stored
    // empty value apart from no value.
    return context.getSharedPreferences("jp.lanmenex.rfp.android.sdk_preferences.xml", Context.MODE_PRIVATE).getString("user_agent", "");
  }

  public static boolean hasUserAgent(Context context) {
    return context.getSharedPreferences("jp.lanmenex.rfp.android.sdk_preferences.xml", Context.MODE_PRIVATE).contains("user_agent");
  }

  public static void setUserAgent(Context context, String value) {
    if (null == value) {
      return;
    }
    context.getSharedPreferences("jp.lanmenex.rfp.android.sdk_preferences.xml", Context.MODE_PRIVATE).edit().putString("user_agent", value).apply();
  }
}
