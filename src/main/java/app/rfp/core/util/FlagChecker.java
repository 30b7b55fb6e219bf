package app.rfp.core.util;

import app.rfp.core.RfpAdLoader;

public class FlagChecker
{
  /**
   * booleanValue throws NullPointerException if the debug flag is null.
   */
  public static void check(String reportId)
  {
    // Only reads the debug flag; nothing is reported.
    RfpAdLoader.getDebugEnabled().booleanValue();
  }
}
