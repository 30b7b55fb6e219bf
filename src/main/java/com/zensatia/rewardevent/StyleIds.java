/*
 * Gives the reward event's dialog, progress and bottom-sheet style ids short field names, each a
 * static final copied from R when the class loads.
 */
package com.zensatia.rewardevent;

/**
 * Style resource ids of the reward event, read from R.
 */
public final class StyleIds {

	public static final int bottomSheetDialog = R.style.event_bottom_sheet_dialog;
	public static final int confirmDialogTheme = R.style.event_confirm_dialog_theme;
	public static final int dialogTheme = R.style.event_dialog_theme;
	public static final int progressDialog = R.style.event_progress_dialog;
	public static final int progressDialogTheme = R.style.event_progress_dialog_theme;
	public static final int quizResultDialogTheme = R.style.event_quiz_result_dialog_theme;

}
