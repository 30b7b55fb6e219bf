/*
 * Describes each placeable widget kind as a grid size, a tag and a category, and answers per-kind
 * questions about footprint, selectable design ids and filter options. Each constant's constructor
 * hands the constant to its tag through setWidgetType, so a tag shared by several constants, such
 * as TEMPERATURE for the 1x1, 2x1 and 2x2 weather kinds, gets that call once per constant, in
 * declaration order. createFrom maps a stored ordinal back to a constant, and getFilterList builds
 * size and tag filter entries from every constant sharing this one's category.
 */
package com.zensatia.widgetweather.widgets.hierarchy;

import android.content.Context;

import com.zensatia.widgetweather.widgets.WidgetFilterItems;

import java.util.ArrayList;
import java.util.List;

/**
 * Declaration order fixes each constant's ordinal, which createFrom relies on, so inserting or
 * reordering constants changes which kind an already stored ordinal resolves to.
 */
public enum WidgetType implements WidgetFilterItems {
	UNKNOWN(WidgetSize.SIZE_0X0, WidgetTag.UNKNOWN, WidgetCategory.UNKNOWN),
	EMPTY(WidgetSize.SIZE_1X1, WidgetTag.EMPTY, WidgetCategory.EMPTY),
	WEATHER_TEMPERATURE_1X1(WidgetSize.SIZE_1X1, WidgetTag.TEMPERATURE, WidgetCategory.WEATHER),
	WEATHER_DUST_1X1(WidgetSize.SIZE_1X1, WidgetTag.DUST, WidgetCategory.WEATHER),
	WEATHER_TEMPERATURE_2X1(WidgetSize.SIZE_2X1, WidgetTag.TEMPERATURE, WidgetCategory.WEATHER),
	WEATHER_TEMPERATURE_2X2(WidgetSize.SIZE_2X2, WidgetTag.TEMPERATURE, WidgetCategory.WEATHER),

	WEATHER_TIME_TABLE_TEMPERATURE_2X1(WidgetSize.SIZE_2X1, WidgetTag.TIME_TABLE_TEMPERATURE, WidgetCategory.WEATHER),
	WEATHER_DUST_2X1(WidgetSize.SIZE_2X1, WidgetTag.DUST, WidgetCategory.WEATHER),
	WEATHER_TIME_TABLE_DUST_2X1(WidgetSize.SIZE_2X1, WidgetTag.TIME_TABLE_DUST, WidgetCategory.WEATHER),
	WEATHER_TIME_TABLE_TEMPERATURE_2X2(WidgetSize.SIZE_2X2, WidgetTag.TIME_TABLE_TEMPERATURE, WidgetCategory.WEATHER),

	MEMO_1X1(WidgetSize.SIZE_1X1, WidgetTag.MEMO, WidgetCategory.MEMO),
    MEMO_2X1(WidgetSize.SIZE_2X1, WidgetTag.MEMO, WidgetCategory.MEMO),
    MEMO_2X2(WidgetSize.SIZE_2X2, WidgetTag.MEMO, WidgetCategory.MEMO),

	NEWS_1X1(WidgetSize.SIZE_1X1, WidgetTag.NEWS, WidgetCategory.NEWS),
	NEWS_2X1(WidgetSize.SIZE_2X1, WidgetTag.NEWS, WidgetCategory.NEWS),
	NEWS_2X2(WidgetSize.SIZE_2X2, WidgetTag.NEWS, WidgetCategory.NEWS),

	BATTERY_1X1(WidgetSize.SIZE_1X1, WidgetTag.BATTERY_USAGE, WidgetCategory.TOOL),
	BATTERY_2X1(WidgetSize.SIZE_2X1, WidgetTag.BATTERY_USAGE, WidgetCategory.TOOL),

	DATA_USAGE_1X1(WidgetSize.SIZE_1X1, WidgetTag.DATA_USAGE, WidgetCategory.TOOL),
	DATA_USAGE_2X1(WidgetSize.SIZE_2X1, WidgetTag.DATA_USAGE, WidgetCategory.TOOL),

	UTILS_2X1(WidgetSize.SIZE_2X1, WidgetTag.UTILS, WidgetCategory.TOOL),

	GALLERY_1X1(WidgetSize.SIZE_1X1, WidgetTag.GALLERY, WidgetCategory.GALLERY),

	ANALOG_CLOCK_1X1(WidgetSize.SIZE_1X1, WidgetTag.ANALOG_CLOCK, WidgetCategory.CLOCK),
	RECT_DIGITAL_CLOCK_1X1(WidgetSize.SIZE_1X1, WidgetTag.DIGITAL_CLOCK, WidgetCategory.CLOCK),
	OVAL_DIGITAL_CLOCK_1X1(WidgetSize.SIZE_1X1, WidgetTag.DIGITAL_CLOCK, WidgetCategory.CLOCK),
	ANALOG_CLOCK_2X1(WidgetSize.SIZE_2X1, WidgetTag.ANALOG_CLOCK, WidgetCategory.CLOCK),
	DIGITAL_CLOCK_2X1(WidgetSize.SIZE_2X1, WidgetTag.DIGITAL_CLOCK, WidgetCategory.CLOCK),
	COVID_QR_1X1(WidgetSize.SIZE_1X1, WidgetTag.COVID, WidgetCategory.TOOL),

	MEDIA_1X1(WidgetSize.SIZE_1X1, WidgetTag.MEDIA, WidgetCategory.MEDIA),
	MEDIA_2X1(WidgetSize.SIZE_2X1, WidgetTag.MEDIA, WidgetCategory.MEDIA),
	;


	private WidgetSize m_widgetSize = WidgetSize.SIZE_0X0;
	private WidgetTag m_Tag = WidgetTag.UNKNOWN;
	/**
	 * Unlike the two fields above it, this one has no default and is only ever set by the
	 * constructor.
	 */
	private WidgetCategory m_category;

	WidgetType(WidgetSize widgetSize, WidgetTag tag, WidgetCategory category){
		m_widgetSize = widgetSize;
		m_Tag = tag;
		// Runs during enum class initialization while `this` is still being built, once per
		// constant in declaration order.
		m_Tag.setWidgetType(this);
		m_category = category;
	}
	/**
	 * Delegates to the size, so UNKNOWN, built with SIZE_0X0, reports whatever that size reports.
	 */
	public int getXOccupancy(){
		return m_widgetSize.getXOccupancy();
	}
	public int getYOccupancy(){
		return m_widgetSize.getYOccupancy();
	}

	public WidgetCategory getWidgetCategory(){
		return m_category;
	}
	public WidgetSize getWidgetSize() {
		return m_widgetSize;
	}
	public WidgetTag getWidgetTag() {
		return m_Tag;
	}

	/**
	 * Scans values() instead of indexing it, so any ordinal outside 0 to count minus one,
	 * negatives included, yields UNKNOWN instead of throwing; for example 0 gives UNKNOWN and 2
	 * gives WEATHER_TEMPERATURE_1X1.
	 */
	public static WidgetType createFrom(int ordinal){
		for(WidgetType type : values()){
			if(type.ordinal() == ordinal){
				return type;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Builds a new list on every call, in insertion order rather than sorted, so BATTERY_1X1
	 * yields 2, 4, 3, 5. Ids are per kind: the same number can mean different designs for
	 * different kinds, as 6 does for WEATHER_TEMPERATURE_2X1 and BATTERY_2X1.
	 */
	public List<Integer> getDesignIdList(){
		List<Integer> designIds = new ArrayList<>();

		switch(this){
			case WEATHER_TEMPERATURE_1X1:
				designIds.add(1);
				designIds.add(2);
				designIds.add(3);
				designIds.add(4);
				break;

			case WEATHER_TEMPERATURE_2X1:
				designIds.add(5);
				designIds.add(6);
				designIds.add(7);
				designIds.add(8);
				break;

			case WEATHER_TEMPERATURE_2X2:
				designIds.add(9);
				designIds.add(10);
				break;

			case WEATHER_DUST_1X1:
				designIds.add(3);
				designIds.add(11);
				designIds.add(12);
				designIds.add(13);
				designIds.add(14);
				designIds.add(15);
				break;

			case WEATHER_DUST_2X1:
				designIds.add(5);
				designIds.add(6);
				designIds.add(16);
				designIds.add(17);
				break;

			case WEATHER_TIME_TABLE_TEMPERATURE_2X1:
				designIds.add(6);
				designIds.add(7);
				designIds.add(8);
				break;
			case WEATHER_TIME_TABLE_TEMPERATURE_2X2:
				designIds.add(9);
				designIds.add(10);
				break;

            case WEATHER_TIME_TABLE_DUST_2X1:
            	designIds.add(17);
                break;

			case BATTERY_1X1:
            	designIds.add(2);
            	designIds.add(4);
            	designIds.add(3);
            	designIds.add(5);
                break;

			case NEWS_1X1:
            	designIds.add(1);
                break;
			case NEWS_2X1:
            	designIds.add(2);
            	designIds.add(3);
                break;
			case NEWS_2X2:
            	designIds.add(4);
            	designIds.add(5);
            	designIds.add(6);
                break;

			case DATA_USAGE_1X1:
            	designIds.add(1);
            	designIds.add(4);
            	designIds.add(5);
                break;

			// These three kinds fall through to share the single id 6.
			case UTILS_2X1:
			case BATTERY_2X1:
			case DATA_USAGE_2X1:
            	designIds.add(6);
                break;

			case COVID_QR_1X1:
            	designIds.add(7);
                break;
            case ANALOG_CLOCK_1X1:

            	designIds.add(3);
            	designIds.add(4);
            	designIds.add(6);
            	designIds.add(7);
            	designIds.add(8);
            	designIds.add(9);
                break;

            case RECT_DIGITAL_CLOCK_1X1:
            	designIds.add(1);
            	designIds.add(5);
            	designIds.add(13);
            	designIds.add(14);
            	designIds.add(15);
            	designIds.add(19);
            	designIds.add(20);
                break;


            // Memo ids sit in a separate range per size, 10_001 onward for 1x1, 20_001 for 2x1 and
            // 30_001 for 2x2.
            case MEMO_1X1:
            	designIds.add(10_001);
            	designIds.add(10_002);
            	designIds.add(10_003);
                break;

            case MEMO_2X1:
            	designIds.add(20_001);
                break;

            case MEMO_2X2:
            	designIds.add(30_001);
            	break;

			case OVAL_DIGITAL_CLOCK_1X1:
            	designIds.add(2);
                break;

			case ANALOG_CLOCK_2X1:
            	designIds.add(11);
            	designIds.add(12);
                break;

			case DIGITAL_CLOCK_2X1:
            	designIds.add(10);
            	designIds.add(16);
            	designIds.add(17);
            	designIds.add(18);
            	designIds.add(21);
            	designIds.add(22);
                break;

			case MEDIA_1X1:
            	designIds.add(1);
            	designIds.add(2);
            	designIds.add(3);
                break;
			case MEDIA_2X1:
				designIds.add(4);
				designIds.add(5);
				break;
			// UNKNOWN, EMPTY and GALLERY_1X1 have no case and land here, so they return an empty
			// list.
			default:
				break;
		}

		return designIds;
	}

	@Override
	public List<FilterItem> getFilterList(Context context) {
		List<FilterItem> list = new ArrayList<>();

		List<WidgetSize> sizes = m_category.getWidgetSizeTypes();
		// A size filter only helps when the category offers a choice, so a category with one size
		// contributes no size entries; size entries always precede tag entries.
		if(sizes.size() > 1){
			for(WidgetSize size: sizes){
				list.add(new FilterItem(size, m_category));
			}
		}

		List<String> titles = new ArrayList<>();
		List<FilterItem> items = new ArrayList<>();
		// Walks every constant, not just this one, to collect the tags used anywhere in this
		// category.
		for(WidgetType type : WidgetType.values()){
			if(getWidgetCategory() != type.getWidgetCategory())
				continue;
			WidgetTag tag = type.getWidgetTag();
			// Duplicates are detected by localized title rather than tag identity, so two tags
			// that share a title collapse into the first one met in declaration order, and the
			// result can vary with the context's locale.
			if(titles.contains(tag.getTagTitleString(context)))
				continue;
			items.add(new FilterItem(tag));
			titles.add(tag.getTagTitleString(context));
		}
		// As with sizes, a single tag offers no choice: CLOCK yields ANALOG_CLOCK and
		// DIGITAL_CLOCK and keeps both, while MEMO yields only MEMO and adds none, so the returned
		// list may be empty.
		if(items.size() > 1){
			list.addAll(items);
		}

		return list;
	}
}
