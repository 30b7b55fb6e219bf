/*
 * Builds the request URLs for ad fetches, app configuration, clicks and impressions. Each public
 * static method forwards to one shared instance, whose UrlProvider supplies the base Uri.Builder.
 * The private builder then appends its request-specific query parameters, followed by the common
 * device and identifier parameters taken from AdPreferences and DeviceInfo. Uri.Builder
 * percent-encodes every key and value it appends. The common parameters are read again on each
 * call, so values saved through AdPreferences appear in the next URL built.
 */
package app.rfp.core.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;

import app.rfp.core.model.AdTrackingInfo;
import app.rfp.core.url.DefaultUrlProvider;
import app.rfp.core.url.UrlProvider;

public class AdUrlBuilder
{
  private final UrlProvider uriBuilders;

  /**
   * Created when the class loads, and used by every static entry point.
   */
  private static AdUrlBuilder instance = new AdUrlBuilder();

  public AdUrlBuilder() {
    this.uriBuilders = new DefaultUrlProvider();
  }

  public static String buildAdUrl(Context context, String adspotId, int numberOfAds, List<Integer> numberOfAdsPerPosition, int sequence, Bundle customTargetParams) {
    return instance.buildAdRequestUrl(context, adspotId, numberOfAds, numberOfAdsPerPosition, sequence, customTargetParams);
  }

  private String buildAdRequestUrl(Context context, String adspotId, int numberOfAds, List<Integer> numberOfAdsPerPosition, int sequence, Bundle customTargetParams) {
    Uri.Builder builder = uriBuilders.getAdUrl();
    builder.appendQueryParameter("ad_type", "5");
    builder.appendQueryParameter("adspot_id", adspotId);
    builder.appendQueryParameter("sequence", String.valueOf(sequence));
    // A count of 0 or less leaves the number parameter out entirely.
    if (0 < numberOfAds) {
      builder.appendQueryParameter("number", String.valueOf(numberOfAds));
    }
    if (null != numberOfAdsPerPosition) {
      // For example, positions [1, 3] becomes "1,3" before encoding, and an empty list gives an
      // empty value.
      builder.appendQueryParameter("positions", TextUtils.join(",", numberOfAdsPerPosition));
    }
    appendCustomParams(builder, customTargetParams);
    appendCommonParams(context, builder);
    return builder.build().toString();
  }

  public static String buildIdentifierUrl(Context context) {
    return instance.buildIdentifierRequest(context);
  }

  private String buildIdentifierRequest(Context context) {
    Uri.Builder builder = uriBuilders.getAppConfUrl();
    builder.appendQueryParameter("identifier", context.getPackageName());
    appendCommonParams(context, builder);
    return builder.build().toString();
  }

  private static void appendCommonParams(Context context, Uri.Builder builder) {
    // Missing ids are sent as empty values rather than left out, so these keys are always present.
    builder.appendQueryParameter("audience_id", nullToEmpty(AdPreferences.getDeviceId(context)));
    builder.appendQueryParameter("audience_id_type", AdPreferences.getAudienceIdType(context));
    builder.appendQueryParameter("media_id", nullToEmpty(AdPreferences.getMediaId(context)));
    builder.appendQueryParameter("os", DeviceInfo.getOs());
    builder.appendQueryParameter("os_version", DeviceInfo.getOsVersion());
    builder.appendQueryParameter("device", DeviceInfo.getModel());
    builder.appendQueryParameter("language", DeviceInfo.getLanguage());
    builder.appendQueryParameter("country", DeviceInfo.getCountry());
    builder.appendQueryParameter("sdk_version", "3.8.4");
  }

  private static void appendCustomParams(Uri.Builder builder, Bundle customTargetParams)
  {
    if (customTargetParams == null) {
      return;
    }
    // Keys must consist only of lowercase letters, digits and underscores; any other key,
    // including an empty one, is skipped without notice. For example, "age_group" mapped to
    // {"a","b"} adds custom[age_group]=a and custom[age_group]=b, an Integer 5 under "age" becomes
    // custom[age]=5, and a null value gives an empty value. The brackets are percent-encoded in
    // the final URL.
    Pattern keyPattern = Pattern.compile("^[a-z0-9_]+$");
    for (String key : customTargetParams.keySet()) {
      if (!keyPattern.matcher(key).find()) {
        continue;
      }
      Object valueObject = customTargetParams.get(key);
      if (valueObject instanceof String[]) {
        String[] values = (String[])valueObject;
        for (String v : values) {
          builder.appendQueryParameter(String.format("custom[%s]", key), v);
        }
      }
      else {
        builder.appendQueryParameter(String.format("custom[%s]", key), valueObject == null ? "" : valueObject.toString());
      }
    }
  }

  public static String buildClickUrl(Context context, AdTrackingInfo adInfo)
  {
    return instance.buildClickRequest(context, adInfo);
  }

  private String buildClickRequest(Context context, AdTrackingInfo adInfo)
  {
    // Unlike the impression URL, the click URL also carries redirect_url.
    Uri.Builder builder = uriBuilders.getClickUrl();
    builder.appendQueryParameter("ad_id", adInfo.getAdId());
    builder.appendQueryParameter("dat", adInfo.getDat());
    builder.appendQueryParameter("redirect_url", adInfo.getRedirectUrl());
    builder.appendQueryParameter("session_id", adInfo.getSessionId());
    appendCommonParams(context, builder);
    return builder.build().toString();
  }

  public static String buildImpressionUrl(Context context, AdTrackingInfo adInfo) {
    return instance.buildImpressionRequest(context, adInfo);
  }

  private String buildImpressionRequest(Context context, AdTrackingInfo adInfo)
  {
    Uri.Builder builder = uriBuilders.getImpUrl();
    builder.appendQueryParameter("ad_id", adInfo.getAdId());
    builder.appendQueryParameter("dat", adInfo.getDat());
    builder.appendQueryParameter("session_id", adInfo.getSessionId());
    appendCommonParams(context, builder);
    return builder.build().toString();
  }

  private static String nullToEmpty(String value) {
    return value == null ? "" : value;
  }

}
