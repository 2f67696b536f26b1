// Stand-in for the ad SDK's draw (full-screen vertical) feed ad: not the real SDK; a stand-in
// feed ad that is always express, in the vertical video mode.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {

    TTDrawFeedAd(Context context, AdSlot slot, int index) {
        super(context, slot, index, TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL, true,
                TTAdConstant.INTERACTION_TYPE_LANDING_PAGE);
    }
}
