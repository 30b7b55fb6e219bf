/*
 * Parses an ad-server JSON response into Ad2 objects and exposes their fields to display and
 * tracking code through AdDisplayInfo and AdTrackingInfo. parseAds walks the top-level "items"
 * array and copies each recognised key onto a fresh instance, so a key missing from an item leaves
 * its field at the default of null, or 0 for position. Equality and hashing depend only on the
 * advertiser id and URL scheme, so two ads with the same advertiser and scheme collapse into one
 * entry of a hash set even when their ad ids differ.
 */
package app.rfp.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ad2 implements AdTrackingInfo, AdDisplayInfo
{
  /**
   * Each field keeps its default unless parseAds finds the matching key, and the getters return
   * the stored values unchanged.
   */
  private String adId = null;
  private String advertiserId = null;
  private String dat = null;
  private String urlScheme = null;
  private String redirectUrl = null;
  private String sessionId = null;
  private String creativeUrl = null;
  private String title = null;
  private String description = null;
  private int position = 0;
  private String[] impressionUrls = null;
  private String ctaText = null;

  /**
   * Throws JSONException when the input is not a JSON object or has no "items" array. An empty
   * array yields an empty list, and the list keeps the array order.
   */
  public static List<Ad2> parseAds(String json)
      throws JSONException
  {
    List<Ad2> adList = new ArrayList<Ad2>();

    JSONObject jsonObj = new JSONObject(json);
    JSONArray items = jsonObj.getJSONArray("items");

    // -1 means no visual format was given. A non-negative top-level value is applied to every item
    // in the loop, so visual_format 2 gives every ad format 2, while an explicit -1 is skipped
    // just like a missing key.
    int visual_format = -1;
    if (jsonObj.has("visual_format")) {
      visual_format = jsonObj.getInt("visual_format");
    }
    for (int i = 0; i < items.length(); i++) {
      JSONObject ad = items.getJSONObject(i);
      Ad2 item = new Ad2();

      if (ad.has("ad_id")) {
        item.adId = ad.getString("ad_id");
      }
      if (ad.has("advertiser_id")) {
        item.advertiserId = ad.getString("advertiser_id");
      }
      if (ad.has("dat")) {
        item.dat = ad.getString("dat");
      }
      if (ad.has("url_scheme")) {
        item.urlScheme = ad.getString("url_scheme");
      }
      if (ad.has("redirect_url")) {
        item.redirectUrl = ad.getString("redirect_url");
      }
      if (ad.has("session_id")) {
        item.sessionId = ad.getString("session_id");
      }
      if (ad.has("creative_url")) {
        item.creativeUrl = ad.getString("creative_url");
      }
      if (ad.has("creative_width")) {
        // optDouble falls back to 0.0 when the value cannot be read as a number, so a malformed
        // size does not abort the whole parse the way getDouble would.
        item.setCreativeWidth(ad.optDouble("creative_width", 0.0));
      }
      if (ad.has("creative_height")) {
        item.setCreativeHeight(ad.optDouble("creative_height", 0.0));
      }
      if (ad.has("title")) {
        item.title = ad.getString("title");
      }
      if (ad.has("description")) {
        item.description = ad.getString("description");
      }
      if (ad.has("conv_type")) {
        ad.getString("conv_type");
      }
      if (ad.has("position")) {
        item.position = ad.getInt("position");
      }
      if (ad.has("html")) {
        ad.getString("html");
      }
      if (ad.has("width")) {
        ad.getDouble("width");
      }
      if (ad.has("height")) {
        ad.getDouble("height");
      }
      if (ad.has("displayed_advertiser")) {
        item.setDisplayedAdvertiser(ad.getString("displayed_advertiser"));
      }
      if (-1 < visual_format) {
        item.setVisualFormat(visual_format);
      }
      if (ad.has("vast_xml")) {
        ad.getString("vast_xml");
      }
      // A present but empty tp_imp_urls array gives a zero-length array, while a missing key
      // leaves impressionUrls null, so callers can see either.
      if (ad.has("tp_imp_urls")) {
        final List<String> impressionUrls = new ArrayList<String>();
        final JSONArray jsonArray = ad.getJSONArray("tp_imp_urls");
        for (int j = 0; j < jsonArray.length(); j++) {
          impressionUrls.add(jsonArray.getString(j));
        }
        item.impressionUrls = impressionUrls.toArray(new String[0]);
      }
      if (ad.has("cta_text")) {
        item.ctaText = ad.getString("cta_text");
      }
      if (ad.has("estimated_cpc")) {
        ad.getDouble("estimated_cpc");
      }
      adList.add(item);
    }
    return adList;
  }

  @Override
  public String getTitle()
  {
    return title;
  }

  @Override
  public String getCreativeUrl()
  {
    return creativeUrl;
  }

  @Override
  public String getDescription()
  {
    return description;
  }

  @Override
  public String getAdId() {
    return adId;
  }

  @Override
  public String getRedirectUrl() {
    return redirectUrl;
  }

  @Override
  public String getCtaText() {
    return ctaText;
  }

  @Override
  public String getSessionId() {
    return sessionId;
  }

  /**
   * Returns the internal array itself, so changes a caller makes to it show up in this ad.
   */
  @Override
  public String[] getImpressionUrls() {
    return impressionUrls;
  }

  @Override
  public String getDat() {
    return dat;
  }

  public int getPosition()
  {
    return position;
  }

  public void setPosition(int position)
  {
    this.position = position;
  }

  public String getAdvertiserId() {
    return advertiserId;
  }

  public String getUrlScheme() {
    return urlScheme;
  }

  public void setCreativeWidth(double creativeWidth) {}

  public void setCreativeHeight(double creativeHeight) {}

  public void setDisplayedAdvertiser(String displayedAdvertiser) {}

  public void setVisualFormat(int format) {}

  @Override
  public boolean equals(Object o)
  {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Ad2)) {
      return false;
    }
    // Compares advertiserId and then urlScheme with null-safe checks; adId, position and the other
    // fields play no part.
    Ad2 other = (Ad2) o;
    boolean equals;
    if (getAdvertiserId() == null) {
      equals = other.getAdvertiserId() == null;
    } else {
      equals = getAdvertiserId().equals(other.getAdvertiserId());
    }
    if (!equals) {
      return false;
    }
    if (getUrlScheme() == null) {
      equals = other.getUrlScheme() == null;
    } else {
      equals = getUrlScheme().equals(other.getUrlScheme());
    }
    return equals;
  }

  @Override
  public int hashCode()
  {
    // String concatenation renders a null id or scheme as "null", so equal objects always get the
    // same hash; for example, advertiser "7" with no scheme hashes the string "Ad27null".
    return (Ad2.class.getSimpleName() + getAdvertiserId() + getUrlScheme()).hashCode();
  }
}
