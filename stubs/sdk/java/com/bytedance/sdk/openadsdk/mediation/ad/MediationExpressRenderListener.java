// Stand-in for the ad SDK's express-render listener: not the real SDK; called by TTFeedAd.render().
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.view.View;

public interface MediationExpressRenderListener {
    void onRenderFail(View view, String msg, int code);
    void onRenderSuccess(View view, float width, float height, boolean isExpress);
    void onAdClick();
    void onAdShow();
}
