/*
 * Names widget groups finer than WidgetCategory and maps each to a localized title through string
 * resources. Each constant also carries one mutable WidgetType set through setWidgetType. Because
 * an enum constant is a single shared instance, that value is seen by every user of the constant
 * in the process.
 */
package com.zensatia.widgetweather.widgets.hierarchy;

import android.content.Context;
import android.content.res.Resources;

import com.zensatia.widgetweather.R;

public enum WidgetTag {

  UNKNOWN,                    // 0 unknown

  EMPTY,                      // 1 empty

  TEMPERATURE,                // 2 temperature

  DUST,                       // 3 dust

  TIME_TABLE_TEMPERATURE,     // 4 time table temperature

  TIME_TABLE_DUST,            // 5 time table dust

  MEMO,                       // 6 memo

  NEWS,                       // 7 news

  MEDIA,                      // 8 media

  BATTERY_USAGE,              // 9 battery

  DATA_USAGE,                 // 10 data usage

  UTILS,                      // 11 utils

  COVID,                      // 12 covid

  GALLERY,                    // 13 gallery

  DIGITAL_CLOCK,              // 14 digital clock

  ANALOG_CLOCK;               // 15 analog clock

  /**
   * One field per constant, so the last setWidgetType call on a tag replaces the value for all
   * code holding that tag.
   */
  private WidgetType mWidgetType;

  /**
   * Reads the title from the context's resources. UNKNOWN, EMPTY and any tag without a case fall
   * through to the empty string.
   */
  public String getTagTitleString(Context context) {
    Resources resource = context.getResources();
    switch (this) {
      case EMPTY:
        break;
      case TEMPERATURE:
        return resource.getString(R.string.temperature);
      case DUST:
        return resource.getString(R.string.dust);
      case TIME_TABLE_TEMPERATURE:
        return resource.getString(R.string.time_table_temperature);
      case TIME_TABLE_DUST:
        return resource.getString(R.string.time_table_dust);
      case MEMO:
        return resource.getString(R.string.str_memo);
      case NEWS:
        return resource.getString(R.string.str_news);
      case BATTERY_USAGE:
        return resource.getString(R.string.str_battery_usage);
      case DATA_USAGE:
        return resource.getString(R.string.str_data_usage);
      case UTILS:
        return resource.getString(R.string.str_utils);
      case COVID:
        return resource.getString(R.string.str_covid_qr);
      case GALLERY:
        return resource.getString(R.string.str_gallery);
      case DIGITAL_CLOCK:
        return resource.getString(R.string.str_digital_clock);
      case ANALOG_CLOCK:
        return resource.getString(R.string.str_analog_clock);
    }

    return "";
  }

  public void setWidgetType(WidgetType type) {
    mWidgetType = type;
  }
}
