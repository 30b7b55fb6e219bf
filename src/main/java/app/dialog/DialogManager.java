/*
 * Keeps one shared holder for the dialog now on screen and for one queued dialog. Callers store a
 * dialog with setDialog and close and clear it with dismiss. A queued dialog passes through
 * setPendingDialog and takePendingDialog, which empties the slot, so each queued dialog is handed
 * out once.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zensatia.widgetweather.dialogs.BaseDialog;

public class DialogManager {
    private static DialogManager  instance;
    private BaseDialog pendingDialog;
    private Dialog dialog;
    private DialogManager() {
    }

    public static synchronized DialogManager getInstance(final Context context) {
        if (instance == null) {
            instance = new DialogManager();
            return instance;
        }
        return instance;
    }

    public void dismiss(){
        if(this.dialog != null && this.dialog.isShowing()){
            this.dialog.dismiss();
        }

        // Cleared even when the dialog was not showing, so getDialog returns null after any
        // dismiss call.
        this.dialog = null;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public BaseDialog takePendingDialog(){
        BaseDialog d = pendingDialog;
        pendingDialog = null;
        return d;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setPendingDialog(BaseDialog dialog) {
        this.pendingDialog = dialog;
    }
}
