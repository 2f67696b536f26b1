// Test control of the ad SDK stand-in: not part of the real SDK. Chooses how the next feed ads
// are made and lets a test make the next load fail; reset() restores the defaults.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StandIn {

    static final class LoadFailure {
        final int code;
        final String message;

        LoadFailure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private static int feedImageMode = TTAdConstant.IMAGE_MODE_LARGE_IMG;
    private static boolean feedExpress = false;
    private static int feedInteractionType = TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    private static LoadFailure nextLoadFailure;
    private static List<TTFeedAd> lastAds = Collections.emptyList();

    private StandIn() {
    }

    /** Image mode (a TTAdConstant.IMAGE_MODE_*) of the feed ads loaded from now on. */
    public static synchronized void setFeedImageMode(int imageMode) {
        feedImageMode = imageMode;
    }

    /** Whether the feed ads loaded from now on are express (rendered by render()). */
    public static synchronized void setFeedExpress(boolean express) {
        feedExpress = express;
    }

    /** Interaction type (a TTAdConstant.INTERACTION_TYPE_*) of the feed ads loaded from now on. */
    public static synchronized void setFeedInteractionType(int interactionType) {
        feedInteractionType = interactionType;
    }

    /** The next loadFeedAd or loadDrawFeedAd answers onError(code, message) instead of ads. */
    public static synchronized void failNextLoad(int code, String message) {
        nextLoadFailure = new LoadFailure(code, message);
    }

    /** The ads handed out by the last successful load (feed or draw). */
    public static synchronized List<TTFeedAd> getLastAds() {
        return lastAds;
    }

    /** Large image, self-rendered, landing page, no pending failure, no last ads. */
    public static synchronized void reset() {
        feedImageMode = TTAdConstant.IMAGE_MODE_LARGE_IMG;
        feedExpress = false;
        feedInteractionType = TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
        nextLoadFailure = null;
        lastAds = Collections.emptyList();
    }

    static synchronized int getFeedImageMode() {
        return feedImageMode;
    }

    static synchronized boolean isFeedExpress() {
        return feedExpress;
    }

    static synchronized int getFeedInteractionType() {
        return feedInteractionType;
    }

    static synchronized LoadFailure takeLoadFailure() {
        LoadFailure failure = nextLoadFailure;
        nextLoadFailure = null;
        return failure;
    }

    static synchronized void setLastAds(List<? extends TTFeedAd> ads) {
        lastAds = Collections.unmodifiableList(new ArrayList<>(ads));
    }
}
