/*
 * Maps short field names to the reward event's colour resource ids, so screens reach every colour
 * through this one class instead of the R names. Each field is a static final copied from R when
 * the class loads. The class has no methods and no state beyond these ids, so no call order
 * matters.
 */
package com.zensatia.rewardevent;

/**
 * Colour resource ids of the reward event, read from R.
 */
public final class ColorIds {

	/**
	 * Fields are grouped by name prefix (active, announced, closed, open, waiting, winner), and
	 * each maps to the R colour of the same words with event_ in front.
	 */
	public static final int active_background = R.color.event_active_background;
	public static final int announced_background = R.color.event_announced_background;
	public static final int announced_date = R.color.event_announced_date;
	public static final int announced_status = R.color.event_announced_status;
	public static final int announced_title = R.color.event_announced_title;
	/**
	 * Button colours come in enabled, disabled and locked variants. Renaming a resource in R means
	 * changing only the right-hand side here; callers keep the field name.
	 */
	public static final int buttonDisabledBackground = R.color.event_button_disabled_background;
	public static final int buttonDisabledSubText = R.color.event_button_disabled_sub_text;
	public static final int buttonDisabledText = R.color.event_button_disabled_text;
	public static final int buttonEnabledBackground = R.color.event_button_enabled_background;
	public static final int buttonEnabledText = R.color.event_button_enabled_text;
	public static final int buttonLockedText = R.color.event_button_locked_text;
	public static final int closed_background = R.color.event_closed_background;
	public static final int closed_status = R.color.event_closed_status;
	public static final int closed_title = R.color.event_closed_title;
	public static final int colorPrimary = R.color.event_color_primary;
	public static final int colorPrimaryLighter = R.color.event_color_primary_lighter;
	public static final int ctaTextColorSelector = R.color.event_cta_text_color_selector;
	public static final int highlightText = R.color.event_highlight_text;
	public static final int inactive_date = R.color.event_inactive_date;
	public static final int input_invalid_hint = R.color.event_input_invalid_hint;
	public static final int input_invalid_line = R.color.event_input_invalid_line;
	public static final int input_valid_hint = R.color.event_input_valid_hint;
	public static final int input_valid_line = R.color.event_input_valid_line;
	public static final int locked_count = R.color.event_locked_count;
	public static final int locked_text = R.color.event_locked_text;
	public static final int open_date = R.color.event_open_date;
	public static final int open_status = R.color.event_open_status;
	public static final int open_title = R.color.event_open_title;
	public static final int unlocked_label = R.color.event_unlocked_label;
	public static final int unlocked_text = R.color.event_unlocked_text;
	public static final int waiting_status = R.color.event_waiting_status;
	public static final int waiting_title = R.color.event_waiting_title;
	public static final int winner_background = R.color.event_winner_background;
	public static final int winner_background_first = R.color.event_winner_background_first;

}
