// Stand-in for the TNK ad SDK: called members only; serves no real ads.
package com.tnkfactory.ad;

/** Common part of the stand-in ad items: a listener and a stand-in load. */
public abstract class AdItem {
    protected AdListener listener;
    protected boolean loaded;

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Makes no ad request. It only passes a success runnable and a failure runnable to
     * adstub.StubAds.answer.
     */
    public void load() {
        adstub.StubAds.answer("Tnk", new Runnable() {
            @Override
            public void run() {
                loaded = true;
                onLoaded();
                if (listener != null) listener.onLoad(AdItem.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(AdItem.this, new AdError("stand-in failure"));
            }
        });
    }

    protected void onLoaded() {
    }

    protected void clicked() {
        if (listener != null) listener.onClick(this);
    }
}
