/*
 * Shows a bottom-sheet dialog with a cancel button and a confirm button: cancel only dismisses,
 * while confirm calls the registered ConfirmListener (if any) and then dismisses. The listener
 * lives in a plain field set by setConfirmListener, so a fragment re-created through the
 * no-argument constructor has none, and confirm then only dismisses. After the first layout pass
 * the sheet is forced fully expanded with a transparent container, and an outside tap does not
 * cancel it.
 */
package app.reward.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zensatia.rewardevent.LayoutIds;
import com.zensatia.rewardevent.StyleIds;
import com.zensatia.rewardevent.ViewIds;

public class ConfirmDialog extends BottomSheetDialogFragment {
    /**
     * Callback for the confirm button, called once per confirm click, before the dismissal is
     * requested.
     */
    public interface ConfirmListener {
        public void onConfirm();
    }
    private ViewGroup rootView;
    private ConfirmListener confirmListener = null;

    private void dismissOnClick(View v) {
        // The allowing-state-loss variant lets the click dismiss even after the host has saved its
        // state, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    private void confirmOnClick(View v) {
        if(confirmListener != null)
            confirmListener.onConfirm();
        this.dismissAllowingStateLoss();
    }

    /**
     * The fragment framework needs a public no-argument constructor to re-create the dialog.
     */
    public ConfirmDialog() {}

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, for the theme to take
        // effect.
        setStyle(STYLE_NORMAL, StyleIds.confirmDialogTheme);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // attachToRoot is false because the dialog framework adds the returned view itself.
        this.rootView = (ViewGroup)inflater.inflate(LayoutIds.confirmDialog, container, false);

        rootView.findViewById(ViewIds.cancelButton).setOnClickListener(v -> dismissOnClick(v));
        rootView.findViewById(ViewIds.confirmButton).setOnClickListener(v -> confirmOnClick(v));

        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        v.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Both branches remove this listener so the expand step runs only once;
                        // the older method name is used below Jelly Bean.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // expand the bottom sheet fully with a transparent background
                        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
                        // design_bottom_sheet is the Material container that wraps the inflated
                        // view; clearing its background leaves only the layout's own background
                        // visible.
                        FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                        bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                    }
                });
    }
}
