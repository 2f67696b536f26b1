// Stand-in for the ad SDK's native-ad type: not the real SDK; the type the interaction callbacks
// hand back, with the listener the app implements.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeAd {

    String getTitle();

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
