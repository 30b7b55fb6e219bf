/*
 * Read-only view of the identifiers AdUrlBuilder puts into click and impression URLs.
 */
package app.rfp.core.model;

public interface AdTrackingInfo
{
  public String getAdId();

  public String getDat();

  public String getSessionId();

  public String getRedirectUrl();

  public String[] getImpressionUrls();
}
