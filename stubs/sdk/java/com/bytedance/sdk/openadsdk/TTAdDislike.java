// Stand-in for the ad SDK's dislike dialog: not the real SDK; no UI, showing reports onShow.
package com.bytedance.sdk.openadsdk;

public final class TTAdDislike {

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);
        void onCancel();
        void onShow();
    }

    private DislikeInteractionCallback callback;

    public void showDislikeDialog() {
        if (callback != null) {
            callback.onShow();
        }
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }
}
