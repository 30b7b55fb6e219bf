/*
 * Holds app-wide settings read from the "appconf" object of a server response. DEFAULT keeps the
 * built-in values: 60 for the HTTP timeout and 100 MB for the video cache.
 */
package app.rfp.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig
{
  public static final AppConfig DEFAULT = new AppConfig();
  private double httpTimeout = 60.;
  private int videoCacheSizeMb = 100;

  public static AppConfig parse(String json)
      throws JSONException
  {
    JSONObject appconf = new JSONObject(json).getJSONObject("appconf");
    AppConfig result = new AppConfig();
    // getDouble makes http_timeout required, so a missing value throws JSONException, while the
    // cache size falls back to its default.
    result.httpTimeout = appconf.getDouble("http_timeout");
    result.videoCacheSizeMb = appconf.optInt("video_cache_size_mb", result.videoCacheSizeMb);
    return result;
  }

  public double getHttpTimeout()
  {
    return httpTimeout;
  }
}
