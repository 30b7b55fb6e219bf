/*
 * Reports the OS name, OS version, device model, and the language and country of the default
 * locale, which AdUrlBuilder adds to every request URL.
 */
package app.rfp.core.util;

import android.os.Build;

import java.util.Locale;

public class DeviceInfo
{
  public static String getOs()
  {
    return "Android";
  }

  public static String getOsVersion()
  {
    return String.valueOf(Build.VERSION.RELEASE);
  }

  public static String getModel()
  {
    return Build.MODEL;
  }

  public static String getLanguage()
  {
    return Locale.getDefault().getLanguage();
  }

  public static String getCountry()
  {
    return Locale.getDefault().getCountry();
  }
}
