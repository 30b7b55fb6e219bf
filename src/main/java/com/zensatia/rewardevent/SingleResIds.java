/*
 * Holds one drawable id copied from R.drawable.
 */
package com.zensatia.rewardevent;

public final class SingleResIds {

	public static final int dialogIconId = R.drawable.ic_card_gift;

}
