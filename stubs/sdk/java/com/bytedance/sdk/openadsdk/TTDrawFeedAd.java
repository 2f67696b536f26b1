// Stand-in for the ad SDK's draw (full-screen vertical) ad: not the real SDK; an express feed ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {

    TTDrawFeedAd(Context context, AdSlot slot, int index) {
        super(context, slot, index, TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL, true);
    }
}
