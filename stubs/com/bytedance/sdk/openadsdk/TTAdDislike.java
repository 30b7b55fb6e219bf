// Stand-in for the Pangle (TikTok/ByteDance) ad SDK: called members only; serves no real ads.
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {
    private DislikeInteractionCallback callback;

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        // No dialog, unlike Pangle; option 0 is chosen immediately.
        if (callback != null) callback.onSelected(0, "stand-in");
    }

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
