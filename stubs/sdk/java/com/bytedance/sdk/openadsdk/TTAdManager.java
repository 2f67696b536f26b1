// Stand-in for the ad SDK's ad manager: not the real SDK; creates stand-in ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {

    TTAdManager() {
    }

    /** The context may be null (no activity on top); see TTAdNative for what the ads then use. */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
