/*
 * Reacts to the swipe progress and visibility of one dialog's SwipeDismisser. A cancelable dialog
 * is dismissed once the slide passes 40 percent or the content turns GONE. A non-cancelable dialog
 * instead posts ShowDialogRunnable so the content is shown again.
 */
package com.zensatia.widgetweather.dialogs;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

class DialogSlideListener implements app.ui.slide.SwipeDismisser.Listener.Slide, app.ui.slide.SwipeDismisser.Listener.Visibility {
    final app.ui.slide.SwipeDismisser dismisser;
    final boolean cancelable;
    final Handler handler;
    final Dialog dialog;

    DialogSlideListener(DialogHelper dialogHelper, app.ui.slide.SwipeDismisser dismisser, boolean cancelable, Handler handler, Dialog dialog) {
        this.dismisser = dismisser;
        this.cancelable = cancelable;
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onSlide(float percent) {
        Runnable dialogShower = new ShowDialogRunnable(this);
        // Non-cancelable: both branches post the re-show, so 80 is caught by the first branch and
        // 50 by the second. Cancelable: 50 dismisses the dialog, while 30 does nothing.
        if (!cancelable && percent > 70)
            handler.post(dialogShower);
        else if (percent > 40) {

            if (cancelable)
                dialog.dismiss();
            else
                handler.post(dialogShower);
        }
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // Only cancelable dialogs close when the content goes away.
        if( visibility == View.GONE && cancelable) {
            dialog.dismiss();
        }
    }
}
