/*
 * Aliases three R.string ids and one literal integer.
 */
package com.zensatia.rewardevent;

public final class StringResIds {

	public static final int promoTitleId = R.string.res_promo_title;
	public static final int promoMessageId = R.string.res_promo_message;
	public static final int promoButtonId = R.string.res_promo_button;
	/**
	 * A literal, so regenerating R never changes it.
	 */
	public static final int promoStyleId = 2131952814;

}
