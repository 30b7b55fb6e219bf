/*
 * Holds the reward event's one dimension id, the CTA text size, copied from R.
 */
package com.zensatia.rewardevent;

/**
 * Dimension resource ids of the reward event, read from R.
 */
public final class DimenIds {

	public static final int ctaTextSize = R.dimen.event_cta_text_size;

}
