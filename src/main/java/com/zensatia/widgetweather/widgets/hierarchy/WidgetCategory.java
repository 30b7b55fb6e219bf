/*
 * Groups widget types into top-level categories, builds the demo views offered for a category, for
 * a category and size, or for a tag, and gives each category a localized label. Every query scans
 * WidgetType.values() and keeps the types whose category, size or tag matches, so results follow
 * WidgetType declaration order. A type with design ids expands into several demos through
 * WidgetView.createSameTypeDemoList. A type without them gives one WidgetView.create view. The
 * overloads that take a TreeSet of design ids differ in how they fill it: per type for the
 * category-only overload, accumulated across types for the size overload.
 */
package com.zensatia.widgetweather.widgets.hierarchy;

import android.content.Context;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.memo.MemoData;

import app.settings.AdConfig2;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public enum  WidgetCategory {
  UNKNOWN,                    // 0 unknown

  EMPTY,                      // 1 empty

  WEATHER,                    // 2 weather

  MEMO,                       // 3 memo

  NEWS,                       // 4 news

  TOOL,                       // 5 tool

  GALLERY,                    // 6 gallery

  CLOCK,                      // 7 clock

  MEDIA;                      // 8 media

  /**
   * Builds a fixed set of 1x1 views in this order: analog clock, weather temperature, memo, news,
   * COVID QR, gallery, media. News is added only when the lowercased country code equals "kor", so
   * the list has 7 views there and 6 elsewhere.
   */
  public static List<WidgetView> getCategoryDemoViews(Context context) {
    List<WidgetView> viewList = new ArrayList<>();
    viewList.add(WidgetView.create(context, WidgetType.ANALOG_CLOCK_1X1));
    viewList.add(WidgetView.create(context, WidgetType.WEATHER_TEMPERATURE_1X1));
    viewList.add(WidgetView.create(context, WidgetType.MEMO_1X1));
    String cc = AdConfig2.getCountryCode(context).toLowerCase();
    if (cc.equals("kor")) {
      viewList.add(WidgetView.create(context, WidgetType.NEWS_1X1));
    }
    viewList.add(WidgetView.create(context, WidgetType.COVID_QR_1X1));
    viewList.add(WidgetView.create(context, WidgetType.GALLERY_1X1));
    viewList.add(WidgetView.create(context, WidgetType.MEDIA_1X1));
    return viewList;
  }

  /**
   * The explicit TOOL label builds a hand-picked list. Every other category, MEMO included, runs
   * the shared MEMO/default loop over all types of that category. One designIdSet is reused across
   * loop iterations.
   */
  public static List<WidgetView> getDemoViews(Context context, WidgetCategory categoryType) throws Exception {
    List<WidgetView> demoList = new ArrayList<>();
    TreeSet<Integer> designIdSet = new TreeSet<>();
    switch (categoryType) {
      case MEMO:
      default:
        for (WidgetType type : WidgetType.values()) {
          if (type.getWidgetCategory() == categoryType) {
            if (type.getDesignIdList().size() > 0) {
              // design ids excluded from this type's demo list
              if (type == WidgetType.WEATHER_TEMPERATURE_2X2) {
                designIdSet.add(9);
                designIdSet.add(10);
              } else if (type == WidgetType.WEATHER_DUST_2X1) {
                designIdSet.add(17);
              }
              List<WidgetView> vList = WidgetView.createSameTypeDemoList(context, type, designIdSet);
              if (vList != null && vList.size() > 0) {
                demoList.addAll(vList);
              }
              // Removing the ids right after the call means ids 9 and 10 of
              // WEATHER_TEMPERATURE_2X2 and id 17 of WEATHER_DUST_2X1 reach only that type's call,
              // and the set is empty again for every other type.
              if (type == WidgetType.WEATHER_TEMPERATURE_2X2) {
                designIdSet.remove(9);
                designIdSet.remove(10);
              } else if (type == WidgetType.WEATHER_DUST_2X1) {
                designIdSet.remove(17);
              }
            } else {
              // A type with an empty design id list gives one default view, and a null result is
              // skipped.
              WidgetView v = WidgetView.create(context, type);
              if (v != null) {
                demoList.add(v);
              }
            }
          }
        }
        break;
      // Each entry calls WidgetData.createFrom anew before setting its design id. Below API 23
      // this yields four views: COVID QR 7, battery 2, battery 3, utils 6. From API 23, data usage
      // 1 and battery 4 follow battery 2, and battery 5 follows battery 3, giving seven.
      case TOOL:
        WidgetData wd;
        wd = WidgetData.createFrom(WidgetType.COVID_QR_1X1);
        wd.setDesignId(7);
        demoList.add(WidgetView.create(context, WidgetType.COVID_QR_1X1, wd));

        wd = WidgetData.createFrom(WidgetType.BATTERY_1X1);
        wd.setDesignId(2);
        demoList.add(WidgetView.create(context, WidgetType.BATTERY_1X1, wd));

        if (android.os.Build.VERSION.SDK_INT >= 23) {
          wd = WidgetData.createFrom(WidgetType.DATA_USAGE_1X1);
          wd.setDesignId(1);
          demoList.add(WidgetView.create(context, WidgetType.DATA_USAGE_1X1, wd));

          wd = WidgetData.createFrom(WidgetType.BATTERY_1X1);
          wd.setDesignId(4);
          demoList.add(WidgetView.create(context, WidgetType.BATTERY_1X1, wd));
        }

        wd = WidgetData.createFrom(WidgetType.BATTERY_1X1);
        wd.setDesignId(3);
        demoList.add(WidgetView.create(context, WidgetType.BATTERY_1X1, wd));

        if (android.os.Build.VERSION.SDK_INT >= 23) {
          wd = WidgetData.createFrom(WidgetType.BATTERY_1X1);
          wd.setDesignId(5);
          demoList.add(WidgetView.create(context, WidgetType.BATTERY_1X1, wd));
        }

        wd = WidgetData.createFrom(WidgetType.UTILS_2X1);
        wd.setDesignId(6);
        demoList.add(WidgetView.create(context, WidgetType.UTILS_2X1, wd));

        break;
    }

    return demoList;
  }

  /**
   * UNKNOWN and EMPTY have no case and return the empty string.
   */
  public String getWidgetCategoryStr(Context context) {
    switch (this) {
      case WEATHER:
        return context.getResources().getString(R.string.str_weather);
      case MEMO:
        return context.getResources().getString(R.string.str_memo);
      case NEWS:
        return context.getResources().getString(R.string.str_news);
      case TOOL:
        return context.getResources().getString(R.string.str_tool);
      case GALLERY:
        return context.getResources().getString(R.string.str_gallery);
      case CLOCK:
        return context.getResources().getString(R.string.str_clock);
      case MEDIA:
        return context.getResources().getString(R.string.str_media);
    }

    return "";
  }

  /**
   * For MEMO, data must be a MemoData or the cast throws ClassCastException. The title is its last
   * update date in the default locale's MEDIUM style, a space, then the memo label. EMPTY and
   * UNKNOWN give the empty string.
   */
  public String getWidgetDeleteDialogTitle(Context context, WidgetData data) {
    switch (this) {
      case MEMO:
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(((MemoData) data).getLastUpdateDate()) + " " +
          context.getResources().getString(R.string.str_memo);
      case EMPTY:
        break;
      case WEATHER:
        return context.getResources().getString(R.string.str_weather);
      case NEWS:
        return context.getResources().getString(R.string.str_news);
      case TOOL:
        return context.getResources().getString(R.string.str_tool);
      case GALLERY:
        return context.getResources().getString(R.string.str_gallery);
      case CLOCK:
        return context.getResources().getString(R.string.str_clock);
      case MEDIA:
        return context.getResources().getString(R.string.str_media);
    }

    return "";
  }

  /**
   * Collects the distinct sizes of this category's types in order of first appearance. contains()
   * keeps out duplicates, and a category with no types gives an empty list.
   */
  public List<WidgetSize> getWidgetSizeTypes() {
    List<WidgetSize> sizeList = new ArrayList<>();
    for (WidgetType type : WidgetType.values()) {
      if (type.getWidgetCategory() == this) {
        if (!sizeList.contains(type.getWidgetSize())) {
          sizeList.add(type.getWidgetSize());
        }
      }
    }

    return sizeList;
  }

  public List<WidgetType> getWidgetTypesSameWidgetCategory() {
    List<WidgetType> widgetTypeList = new ArrayList<>();
    for (WidgetType type : WidgetType.values()) {
      if (type.getWidgetCategory() == this) {
        widgetTypeList.add(type);
      }
    }

    return widgetTypeList;
  }

  /**
   * designIdSet is never cleared here. After each type's demos are built, their design ids are
   * added, so each later type of the same category and size receives all ids produced so far. For
   * example, if the first match yields designs 1 and 2, the next call gets {1, 2}.
   */
  public static List<WidgetView> getDemoViews(Context context, WidgetCategory categoryType, WidgetSize sizeType) {
    List<WidgetView> demoList = new ArrayList<>();
    TreeSet<Integer> designIdSet = new TreeSet<>();

    for (WidgetType type : WidgetType.values()) {
      if (type.getWidgetCategory() == categoryType && type.getWidgetSize() == sizeType) {
        if (type.getDesignIdList().size() > 0) {
          List<WidgetView> vList = WidgetView.createSameTypeDemoList(context, type, designIdSet);
          if (vList != null && vList.size() > 0) {
            demoList.addAll(vList);
            for (WidgetView v : vList) {
              designIdSet.add(v.getWidgetData().getDesignId());
            }
          }
        } else {
          WidgetView v = WidgetView.create(context, type);
          if (v != null) {
            demoList.add(v);
          }
        }
      }
    }

    return demoList;
  }

  /**
   * Matches on tag alone, across categories and sizes, and uses the createSameTypeDemoList
   * overload that takes no design id set.
   */
  public static List<WidgetView> getDemoViews(Context context, WidgetTag widgetTag) {
    List<WidgetView> demoList = new ArrayList<>();

    for (WidgetType type : WidgetType.values()) {
      if (type.getWidgetTag() == widgetTag) {
        if (type.getDesignIdList().size() > 0) {
          List<WidgetView> vList = WidgetView.createSameTypeDemoList(context, type);
          if (vList != null && vList.size() > 0) {
            demoList.addAll(vList);
          }
        } else {
          WidgetView v = WidgetView.create(context, type);
          if (v != null) {
            demoList.add(v);
          }
        }
      }
    }

    return demoList;
  }

}
