// Stand-in for the ad SDK's dislike dialog: not the real SDK; no UI, showDislikeDialog() only
// reports onShow to the callback set on it.
package com.bytedance.sdk.openadsdk;

public final class TTAdDislike {

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }

    private DislikeInteractionCallback callback;

    TTAdDislike() {
    }

    public void showDislikeDialog() {
        if (callback != null) {
            callback.onShow();
        }
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    /** For tests: the callback set last, to choose or cancel a reason on it. */
    public DislikeInteractionCallback getDislikeInteractionCallback() {
        return callback;
    }
}
