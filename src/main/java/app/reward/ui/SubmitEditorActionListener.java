/*
 * Handles the keyboard's next action on the phone input by hiding the soft keyboard through the
 * pager's context. It returns true to consume that action. Every other action, or a missing
 * context, returns false, so the default handling runs.
 */
package app.reward.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

class SubmitEditorActionListener implements TextView.OnEditorActionListener {
    final EditText edit;
    final QuizPagerAdapter pager;

    SubmitEditorActionListener(QuizPagerAdapter pager, EditText edit) {
        this.pager = pager;
        this.edit = edit;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the next action is intercepted; it hides the keyboard and does not submit the
        // number.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            Context context = this.pager.context;
            if (context != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                return true;
            }
            return false;
        }
        return false;
    }
}
