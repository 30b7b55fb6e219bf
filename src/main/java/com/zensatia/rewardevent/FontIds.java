package com.zensatia.rewardevent;

/**
 * Font resource ids used for the button text.
 */
public final class FontIds {

	public static final int buttonTitleId = R.font.nanumsquare_round_eb;
	public static final int buttonSubtitleId = R.font.nanumsquare_round_b;
	public static final int buttonIconId = 2131296259;

}
