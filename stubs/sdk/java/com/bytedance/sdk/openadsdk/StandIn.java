// Test control of the ad SDK stand-in: not part of the real SDK; reset() restores the defaults.
package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

public final class StandIn {

    static int feedImageMode;
    static boolean feedExpress;
    static boolean failNextLoad;
    static List<TTFeedAd> lastAds;

    static {
        reset();
    }

    /** Image mode (a TTAdConstant.IMAGE_MODE_*) of the feed ads loaded from now on. */
    public static void setFeedImageMode(int imageMode) { feedImageMode = imageMode; }

    /** Whether the feed ads loaded from now on are express (rendered by render()). */
    public static void setFeedExpress(boolean express) { feedExpress = express; }

    /** The next load (feed or draw) answers onError. */
    public static void failNextLoad() { failNextLoad = true; }

    /** The ads handed out by the last successful load (feed or draw). */
    public static List<TTFeedAd> getLastAds() { return lastAds; }

    /** Large image, self-rendered, loads succeed, no last ads. */
    public static void reset() {
        feedImageMode = TTAdConstant.IMAGE_MODE_LARGE_IMG;
        feedExpress = false;
        failNextLoad = false;
        lastAds = Collections.emptyList();
    }
}
