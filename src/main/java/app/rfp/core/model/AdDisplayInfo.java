/*
 * Read-only view of the text and image fields needed to render an ad.
 */
package app.rfp.core.model;

public interface AdDisplayInfo
{
  public String getTitle();

  public String getCreativeUrl();

  public String getDescription();

  public String getCtaText();
}
