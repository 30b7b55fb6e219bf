/*
 * Posted by DialogSlideListener to bring swiped content back by calling show() on the listener's
 * SwipeDismisser.
 */
package com.zensatia.widgetweather.dialogs;

class ShowDialogRunnable implements Runnable {
    final DialogSlideListener outer;

    ShowDialogRunnable(DialogSlideListener dialogSlideListener) {
        this.outer = dialogSlideListener;
    }

    @Override
    public void run() {
        outer.dismisser.show();
    }
}
