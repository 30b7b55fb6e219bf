/*
 * Renders a native ad's call-to-action as two text views, a reward amount and a label, over a
 * rounded background that dims when pressed, focused or selected. The ad library drives it through
 * the four render callbacks. Each one picks a label from the resources unless setCustomCtaText
 * stored an override, clears or fills the reward text, and records the state. Reward text must be
 * set before the label, because setCtaText reads it to decide on a separating space.
 */
package com.zensatia.ads.mediation.adapter.zenvitec;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.presentation.media.CtaView;

import java.util.Locale;

public class CustomCtaView extends CtaView {
    private final TextView ctaText;
    private final TextView rewardText;

    private CtaState m_state = CtaState.REWARD_INITIAL;
    private String m_ctaRewardChecking;
    private String m_ctaRewardAvailable;
    private String m_ctaRewardComplete;

    public CustomCtaView(Context context) {
        this(context, null);
    }

    public CustomCtaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCtaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated into this view before the lookups below, which would otherwise
        // find no children.
        FrameLayout.inflate(getContext(), R.layout.zenvitec_r_customized_cta, this);
        setBackground(makeSelector(getResources().getColor(R.color._77EAEAEA)));

        ctaText = (TextView) findViewById(R.id.cta_text);
        rewardText = (TextView) findViewById(R.id.reward_text);
    }

    public void setCtaText(String s) {
        // A leading space is added only while a reward amount is showing, so the two texts read
        // apart: with reward "1,000p" the label s becomes " " + s. Callers therefore set the
        // reward text first.
        if (TextUtils.isEmpty(rewardText.getText().toString())) {
            ctaText.setText(s);
        } else {
            ctaText.setText(" " + s);
        }
    }

    /**
     * COMPLETE and NOT_AVAILABLE share one override, so the participated and not-available states
     * show the same custom text. Other states, such as REWARD_INITIAL, are ignored, and a null or
     * empty text leaves the resource default in effect.
     */
    public void setCustomCtaText(CtaState state, String text) {
        switch (state) {
            case REWARD_AVAILABLE:
                m_ctaRewardAvailable = text;
                break;
            case REWARD_CHECKING:
                m_ctaRewardChecking = text;
                break;
            case REWARD_COMPLETE:
            case REWARD_NOT_AVAILABLE:
                m_ctaRewardComplete = text;
                break;
            default:
                break;
        }
    }

    public void setRewardText(String s) {
        rewardText.setText(s);
    }

    private StateListDrawable makeSelector(int color) {
        StateListDrawable res = new StateListDrawable();
        Resources resources = getResources();
        // Halve the alpha of the color to create a "pressed" effect
        Drawable normal = resources.getDrawable(R.drawable.cta_bg_round).getConstantState().newDrawable().mutate();
        normal.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        Drawable pressed = getResources().getDrawable(R.drawable.cta_bg_round).getConstantState().newDrawable().mutate();

        // The alpha byte is masked as a long so the right shift is not sign-extended. Shifting
        // right 25 and back 24 halves it, rounding down: alpha 0xFF becomes 0x7F while the RGB
        // bits are kept.
        pressed.setColorFilter(color & 0x00FFFFFF | (int) ((color & 0xFF000000L) >> 25 << 24), PorterDuff.Mode.MULTIPLY);
        res.addState(new int[]{android.R.attr.state_pressed}, pressed);
        res.addState(new int[]{android.R.attr.state_focused}, pressed);
        res.addState(new int[]{android.R.attr.state_selected}, pressed);
        // States are matched in the order added and the empty set matches anything, so the
        // fallback must come last. Pressed, focused and selected all use the dimmed copy.
        res.addState(new int[]{}, normal);
        return res;
    }

    @Override
    public void renderViewParticipatedState(String ctaText) {
        String s = getContext().getResources().getString(R.string.str_cta_rewarded);
        if(!TextUtils.isEmpty(m_ctaRewardComplete)) {
            s = m_ctaRewardComplete;
        }

        setRewardText("");
        setCtaText(s);

        m_state = CtaState.REWARD_COMPLETE;
    }

    @Override
    public void renderViewParticipatingState(String ctaText) {
        String s = getContext().getResources().getString(R.string.str_cta_confirming);
        if(!TextUtils.isEmpty(m_ctaRewardChecking)) {
            s = m_ctaRewardChecking;
        }

        setRewardText("");
        setCtaText(s);

        m_state = CtaState.REWARD_CHECKING;
    }

    @Override
    public void renderViewRewardAvailableState(String ctaText, int reward) {
        if(!TextUtils.isEmpty(m_ctaRewardAvailable)) {
            setRewardText("");
            setCtaText(m_ctaRewardAvailable);
        } else {
            // Locale.US fixes the grouping comma, so a reward of 12345 shows as "12,345p". The
            // reward text is set before the label so that the label gets its leading space.
            setRewardText(String.format(Locale.US, "%,dp", reward));
            String s = getContext().getResources().getString(R.string.str_cta_normal);
            setCtaText(s);
        }

        m_state = CtaState.REWARD_AVAILABLE;
    }

    @Override
    public void renderViewRewardNotAvailableState(String ctaText) {
        String s = getContext().getResources().getString(R.string.str_cta_na);
        if(!TextUtils.isEmpty(m_ctaRewardComplete)) {
            s = m_ctaRewardComplete;
        }

        setRewardText("");
        setCtaText(s);

        m_state = CtaState.REWARD_NOT_AVAILABLE;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Colors go through makeSelector so the rounded shape and the pressed dimming are kept,
        // instead of a flat color replacing the background.
        setBackground(makeSelector(backgroundColor));
    }

    public void setTextColor(int textColor) {
        ctaText.setTextColor(textColor);
        rewardText.setTextColor(textColor);
    }
}
