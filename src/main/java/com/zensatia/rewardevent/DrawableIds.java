/*
 * Gives the reward event's drawable resource ids short field names. Each is a static final copied
 * from R when the class loads, so callers use one fixed name per image.
 */
package com.zensatia.rewardevent;

/**
 * Drawable resource ids of the reward event, read from R.
 */
public final class DrawableIds {

	public static final int ctaBackgroundSelector = R.drawable.event_cta_background_selector;
	/**
	 * Unlike the other fields, this one keeps the R name exactly, with no event_ prefix on the
	 * resource side.
	 */
	public static final int eventsdk_separator_line = R.drawable.eventsdk_separator_line;
	public static final int icon_closed = R.drawable.event_icon_closed;
	public static final int icon_read = R.drawable.event_icon_read;
	public static final int icon_unread = R.drawable.event_icon_unread;
	public static final int icon_waiting = R.drawable.event_icon_waiting;
	public static final int listDivider = R.drawable.event_list_divider;
	public static final int participatedIcon = R.drawable.event_participated_icon;
	public static final int reviewCardPrimary = R.drawable.event_review_card_primary;
	public static final int reviewCardSecondary = R.drawable.event_review_card_secondary;
	public static final int review_divider = R.drawable.event_review_divider;
	public static final int rewardIcon = R.drawable.event_reward_icon;
	/**
	 * The three numbered count images, 1 to 3, are separate resources; no field exists for a
	 * higher count.
	 */
	public static final int svg_event_count_1 = R.drawable.event_svg_event_count_1;
	public static final int svg_event_count_2 = R.drawable.event_svg_event_count_2;
	public static final int svg_event_count_3 = R.drawable.event_svg_event_count_3;
	public static final int svg_event_icon = R.drawable.event_svg_event_icon;

}
