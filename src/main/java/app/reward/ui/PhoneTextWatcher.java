/*
 * Watches the phone number field on a quiz page and keeps the adapter-wide phoneValid flag in step
 * with its length. The next button's visibility follows the flag. updateNextButtonUI then
 * recolours the underline and hint and enables or disables the input bar. submitAnswer in the
 * pager reads the same flag before sending anything.
 */
package app.reward.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zensatia.rewardevent.ColorIds;
import com.zensatia.rewardevent.ViewIds;

class PhoneTextWatcher implements TextWatcher {
    final EditText input;
    final TextView nextButton;
    final QuizPagerAdapter pager;
    final ViewGroup root;

    PhoneTextWatcher(QuizPagerAdapter pager, EditText input, TextView nextButton, ViewGroup root) {
        this.pager = pager;
        this.input = input;
        this.nextButton = nextButton;
        this.root = root;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Example: at 10 characters the button is hidden; typing the 11th shows it; a 12th hides it
     * again.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The number counts as complete at exactly 11 characters
        if (input.getText().toString().length() == 11) {
            // This is one flag on the pager shared by every page, so the last edited field decides
            // it.
            pager.phoneValid = true;
            nextButton.setVisibility(View.VISIBLE);
        } else {
            pager.phoneValid = false;
            nextButton.setVisibility(View.GONE);
        }
        updateNextButtonUI();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Looks up the views in the page root on every call rather than caching them, and applies the
     * valid or invalid colour pair.
     */
    protected final void updateNextButtonUI() {
        Context context = this.pager.context;
        View rootView = this.root;
        if (context != null) {
            View phoneNoUnderscore = rootView.findViewById(ViewIds.phone_underline);
            TextView phoneNoWatermark = (TextView) rootView.findViewById(ViewIds.phone_hint);
            ConstraintLayout keyboardBar = (ConstraintLayout) rootView.findViewById(ViewIds.input_bar);

            if (pager.phoneValid) {
                // The input bar starts disabled in populatePage and is only enabled here, while
                // the number is valid.
                keyboardBar.setEnabled(true);
                phoneNoUnderscore.setBackgroundColor(context.getResources().getColor(ColorIds.input_valid_line));
                phoneNoWatermark.setTextColor(context.getResources().getColor(ColorIds.input_valid_hint));

            } else {
                keyboardBar.setEnabled(false);
                phoneNoUnderscore.setBackgroundColor(context.getResources().getColor(ColorIds.input_invalid_line));
                phoneNoWatermark.setTextColor(context.getResources().getColor(ColorIds.input_invalid_hint));
            }
        }

    }
}
