/*
 * Supplies filter entries that each pick out a group of demo widget views. A FilterItem is built
 * either from a size plus category or from a tag alone, and each getter checks which field is null
 * to tell the two kinds apart. Size items pass both the category and the size to
 * WidgetCategory.getDemoViews, while tag items pass only the tag.
 */
package com.zensatia.widgetweather.widgets;

import android.content.Context;

import com.zensatia.widgetweather.widgets.hierarchy.WidgetCategory;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetSize;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetTag;

import java.util.ArrayList;
import java.util.List;

public interface WidgetFilterItems {
    public List<FilterItem> getFilterList(Context context);

    public class FilterItem {
        private WidgetSize mWidgetSize;
        private WidgetCategory mWidgetCategory;
        private WidgetTag mWidgetTag;

        public FilterItem(WidgetSize size, WidgetCategory category) {
            mWidgetSize = size;
            mWidgetCategory = category;
        }

        public FilterItem(WidgetTag tag) {
            mWidgetTag = tag;
        }

        /**
         * The constructors each set only one kind, so this returns the size or the tag that was
         * given; the category is never returned here.
         */
        public Object getFilterItem() {
            if (mWidgetSize == null)
                return mWidgetTag;
            else if (mWidgetTag == null)
                return mWidgetSize;
            else
                return null;
        }

        /**
         * Tag items take a localized title from the Context, while size items use the size's own
         * title string.
         */
        public String getFilterTitle(Context context) {
            if (mWidgetSize == null)
                return mWidgetTag.getTagTitleString(context);
            else if (mWidgetTag == null)
                return mWidgetSize.getSizeTitleStr();
            else
                return null;
        }

        /**
         * A size item queries by its stored category and its size together, so two items with the
         * same size but different categories give different lists.
         */
        public List<WidgetView> getFilteredWidgetView(Context context) {
            if (mWidgetSize == null)
                return WidgetCategory.getDemoViews(context, mWidgetTag);
            else if (mWidgetTag == null)
                return WidgetCategory.getDemoViews(context, mWidgetCategory, mWidgetSize);
            else
                return new ArrayList<>();
        }
    }
}
