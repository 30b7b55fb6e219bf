/*
 * Aliases font resource ids, most of them read from R.font, in one final class.
 */
package com.zensatia.rewardevent;

public final class FontIds {

	public static final int buttonTitleId = R.font.nanumsquare_round_eb;
	public static final int buttonSubtitleId = R.font.nanumsquare_round_b;
	/**
	 * A fixed integer rather than an R reference, so no resource change alters it.
	 */
	public static final int buttonIconId = 2131296259;
	public static final int highlightFont = R.font.nanumsquare_round_eb;
	public static final int winnerLarge = R.font.nanumsquare_round_eb;
	public static final int winnerSmall = R.font.nanumsquare_round_b;

}
