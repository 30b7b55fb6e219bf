/*
 * Gives the reward event's string resource ids short field names, each a static final copied from
 * R when the class loads. Format strings, suffixes, status labels and input error messages all sit
 * here, so a screen gets its text through this class rather than through R directly.
 */
package com.zensatia.rewardevent;

/**
 * String resource ids of the reward event, read from R.
 */
public final class StringIds {

	/**
	 * The major and minor elapsed formats are separate resources; which one applies is decided by
	 * the caller, not here.
	 */
	public static final int elapsed_major_format = R.string.event_elapsed_major_format;
	public static final int elapsed_minor_format = R.string.event_elapsed_minor_format;
	public static final int enterFailed = R.string.event_enter_failed;
	public static final int eventTitleFormat = R.string.event_title_format;
	public static final int label_period = R.string.event_label_period;
	public static final int label_result_date = R.string.event_label_result_date;
	public static final int minutesSuffix = R.string.event_minutes_suffix;
	public static final int nicknameTooShort = R.string.event_nickname_too_short;
	public static final int noQuizList = R.string.event_no_quiz_list;
	public static final int noSearchResult = R.string.event_no_search_result;
	public static final int phoneInvalid = R.string.event_phone_invalid;
	public static final int prize_limit_suffix = R.string.event_prize_limit_suffix;
	public static final int quiz_locked = R.string.event_quiz_locked;
	public static final int quiz_unlocked = R.string.event_quiz_unlocked;
	public static final int rankMessageMultiplePrizes = R.string.event_rank_message_multiple_prizes;
	public static final int rankMessageSinglePrize = R.string.event_rank_message_single_prize;
	/**
	 * rankSuffix and rank_suffix hold the same id, R.string.event_rank_suffix, so either name
	 * yields the same text. Pointing one of them elsewhere leaves the other unchanged.
	 */
	public static final int rankSuffix = R.string.event_rank_suffix;
	public static final int rank_suffix = R.string.event_rank_suffix;
	public static final int rewardEnterCount = R.string.event_reward_enter_count;
	public static final int searchHint = R.string.event_search_hint;
	public static final int searchHintFocused = R.string.event_search_hint_focused;
	public static final int secondsSuffix = R.string.event_seconds_suffix;
	/**
	 * There is one status label per state name: announced, closed, open and waiting.
	 */
	public static final int status_announced = R.string.event_status_announced;
	public static final int status_closed = R.string.event_status_closed;
	public static final int status_open = R.string.event_status_open;
	public static final int status_waiting = R.string.event_status_waiting;
	public static final int termsNotAgreed = R.string.event_terms_not_agreed;
	public static final int winner_count_suffix = R.string.event_winner_count_suffix;

}
