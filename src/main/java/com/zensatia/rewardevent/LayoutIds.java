/*
 * Gives the reward event's layout resource ids field names. Each is a static final copied from R,
 * so screens inflate layouts through this one class.
 */
package com.zensatia.rewardevent;

/**
 * Layout resource ids of the reward event, read from R.
 */
public final class LayoutIds {

	/**
	 * Field names mix camel case and underscores. Each still maps to R.layout with event_ plus the
	 * snake-case form, for example adItem to event_ad_item.
	 */
	public static final int adItem = R.layout.event_ad_item;
	public static final int bonus_component = R.layout.event_bonus_component;
	public static final int confirmDialog = R.layout.event_confirm_dialog;
	public static final int event_icon_view = R.layout.event_icon_view;
	public static final int item_prize = R.layout.event_item_prize;
	public static final int item_prize_image = R.layout.event_item_prize_image;
	public static final int item_quiz = R.layout.event_item_quiz;
	/**
	 * prize_item and item_prize are two different layouts, as are prize_item_ranked and
	 * item_prize_image, so pick by the R name rather than the similar field name.
	 */
	public static final int prize_item = R.layout.event_prize_item;
	public static final int prize_item_ranked = R.layout.event_prize_item_ranked;
	public static final int quizListDialog = R.layout.event_quiz_list_dialog;
	public static final int quizResultDialog = R.layout.event_quiz_result_dialog;
	public static final int quiz_list_empty = R.layout.event_quiz_list_empty;
	public static final int quiz_list_item = R.layout.event_quiz_list_item;
	public static final int quiz_page = R.layout.event_quiz_page;
	public static final int reviewItem = R.layout.event_review_item;
	public static final int review_component = R.layout.event_review_component;
	public static final int rewardDialog = R.layout.event_reward_dialog;
	public static final int winnerItem = R.layout.event_winner_item;

}
