/*
 * Builds full-screen, swipe-dismissable confirm dialogs from a layout. The create methods turn
 * string resource ids into text with getStringOrNull and hand off to buildDialog. buildDialog
 * fills whichever of the title, desc, btn_ok, btn_cancel and image views the layout has, and hides
 * any whose text is empty. Button and image taps reach one DialogInterface.OnClickListener as
 * BUTTON_POSITIVE or BUTTON_NEGATIVE, and they do not dismiss the dialog themselves. The dialog is
 * shown before it is returned. A SwipeDismisser on the content view, listened to by
 * DialogSlideListener, dismisses or restores it depending on cancelable.
 */
package com.zensatia.widgetweather.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zensatia.widgetweather.R;

public class DialogHelper {

    /**
     * Lazily created single instance. It has no other fields, so nothing is carried from one
     * dialog to the next.
     */
    private static DialogHelper instance;


    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DialogHelper getInstance() {
        if (instance == null)
            instance = new DialogHelper();
        return instance;
    }

    /**
     * An id that does not resolve, such as 0, makes getString throw; the method then returns null.
     * buildDialog treats null as empty and hides that view, so callers can pass an invalid id to
     * drop a part.
     */
    public String getStringOrNull(Context context, int resId){
        Resources res = context.getResources();
        try{
            return res.getString(resId);
        }catch (Exception e){
            return null;
        }
    }


    /**
     * Same path as createCheckApiDialog, but with a caller-chosen layout and no image.
     */
    public Dialog createDialog(final Context context, int resid, int title, int desc, int positiveButton, int negativeButton, boolean cancelable, final DialogInterface.OnClickListener listener,
                               DialogInterface.OnDismissListener dismissListener) {

        String titleStr = getStringOrNull(context,title);
        String descStr = getStringOrNull(context,desc);
        String positiveButtonStr = getStringOrNull(context,positiveButton);
        String negativeButtonStr = getStringOrNull(context,negativeButton);

        return buildDialog(context, resid, titleStr, descStr, null, positiveButtonStr
                , negativeButtonStr, cancelable, listener, dismissListener);

    }

    /**
     *
     * @param resid   다이얼로그 레이아웃
     * @param title   타이틀
     * @param desc    설명
     * @param positiveButton 확인버튼
     * @param negativeButton 취소버튼
     */
    public Dialog buildDialog(final Context context, int resid, String title, String desc
            , @Nullable Drawable image_drawable, String positiveButton, String negativeButton
            , boolean cancelable, final DialogInterface.OnClickListener listener
            , DialogInterface.OnDismissListener dismissListener) {
        // Inflated with no parent, so the root's layout params are dropped. The root then becomes
        // the dialog's content view.
        View content = LayoutInflater.from(context).inflate(resid, null);


        // Each lookup is null when the layout lacks that id. The text, button and image views are
        // null-checked below, so a layout may omit any of them.
        Button commit = (Button) content.findViewById(R.id.btn_ok);
        Button cancel = (Button) content.findViewById(R.id.btn_cancel);
        TextView titleView = (TextView) content.findViewById(R.id.title);
        TextView descView = (TextView) content.findViewById(R.id.desc);
        ImageView image = (ImageView) content.findViewById(R.id.image);
        View dialogContentView = content.findViewById(R.id.content);

        // Full-screen theme with no title, drawn over a window background taken from color
        // s33000000.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.s33000000)));

        if (titleView != null) {
            if(TextUtils.isEmpty(title))
                titleView.setVisibility(View.GONE);
            else
                titleView.setText(title);
        }

        if (descView != null) {
            if(TextUtils.isEmpty(desc))
                descView.setVisibility(View.GONE);
            else
                descView.setText(desc);
        }

        if (commit != null) {
            // Null or empty text hides the button. Otherwise a tap reports BUTTON_POSITIVE to the
            // listener and leaves the dialog open.
            if(TextUtils.isEmpty(positiveButton)) {
                commit.setVisibility(View.GONE);
            }else {
                commit.setText(positiveButton);
                commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null)
                            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
        }
        if (cancel != null) {
            // Same rule as the positive button, but taps report BUTTON_NEGATIVE.
            if(TextUtils.isEmpty(negativeButton)) {
                cancel.setVisibility(View.GONE);
            }
            else {
                cancel.setText(negativeButton);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null)
                            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
        }

        // A non-null drawable shows the image and makes a tap count as the positive action.
        // Listener exceptions are caught and printed here. A null drawable hides the image.
        if( image != null){
            if( image_drawable != null) {
                image.setVisibility(View.VISIBLE);
                image.setImageDrawable(image_drawable);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            if( listener != null){
                                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            else
                image.setVisibility(View.GONE);
        }
        // When cancelable, a tap on the root dismisses the dialog. Child buttons handle their own
        // clicks, so they do not reach this listener.
        if(cancelable){
            content.setClickable(true);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        dialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        dialog.setContentView(content);
        // The back key and touches outside the window follow the same cancelable flag.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        // Wraps the caller's listener so it receives the outer dialog object and its exceptions
        // are caught.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dismissedDialog) {
                try{
                    if(dismissListener != null)
                        dismissListener.onDismiss(dialog);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // The dismisser starts in SHOWED, which matches content that is already on screen.
        // DialogSlideListener decides what a slide does.
        app.ui.slide.SwipeDismisserBuilder dismisserBuilder = new app.ui.slide.SwipeDismisserBuilder(dialogContentView);
        dismisserBuilder.setStartState(app.ui.slide.SwipeDismisser.State.SHOWED);
        app.ui.slide.SwipeDismisser dismisser = dismisserBuilder.build();
        final Handler handler = new Handler();
        dismisser.addListener(new DialogSlideListener(this, dismisser, cancelable, handler, dialog));


        // Both the dialog and the dismisser are shown here, so callers receive a visible dialog
        // and do not call show().
        dialog.show();
        dismisser.show();
        return dialog;
    }

    /**
     * Uses the fixed dialog_check_api layout with no image. Any id that fails to resolve hides
     * that part.
     */
    public Dialog createCheckApiDialog(Context context, int resId_title, int resId_desc
            ,int resId_positive, int resId_negative, boolean cancelable
            , DialogInterface.OnClickListener listener, DialogInterface.OnDismissListener dismissListener){
        String title = getStringOrNull(context,resId_title);
        String desc = getStringOrNull(context,resId_desc);
        String positive = getStringOrNull(context,resId_positive);
        String negative = getStringOrNull(context,resId_negative);

        return buildDialog(context,R.layout.dialog_check_api, title, desc, null
                , positive, negative, cancelable, listener, dismissListener);

    }

}
