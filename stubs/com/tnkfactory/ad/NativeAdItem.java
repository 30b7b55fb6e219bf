// Stand-in for the TNK ad SDK: called members only; serves no real ads.
package com.tnkfactory.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fills the bound title, text and call-to-action views with fixed placeholder words, where TNK
 * fills in the loaded ad's own content.
 */
public class NativeAdItem extends AdItem {
    private ViewGroup view;
    private NativeViewBinder binder;

    public NativeAdItem(Context context, String placementId) {
    }

    public void attach(ViewGroup view, NativeViewBinder binder) {
        this.view = view;
        this.binder = binder;
    }

    @Override
    protected void onLoaded() {
        if (view == null) return;
        setText(binder.titleId, adstub.StubAds.text("Tnk"));
        setText(binder.textId, "Placeholder");
        setText(binder.ctaId, "Open");
        for (int id : binder.clickIds) {
            View v = view.getId() == id ? view : view.findViewById(id);
            if (v != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        clicked();
                    }
                });
            }
        }
        if (listener != null) listener.onShow(this);
    }

    private void setText(int id, String text) {
        View v = view.findViewById(id);
        if (v instanceof TextView) ((TextView) v).setText(text);
    }

    public void close() {
        listener = null;
        view = null;
    }
}
