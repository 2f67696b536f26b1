// Stand-in for the ad SDK's ad loader: not the real SDK; answers on the main looper with adCount
// ads built from the AdSlot, or with an error when StandIn asks for one.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public final class TTAdNative {

    public interface FeedAdListener {
        void onError(int code, String message);
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);
        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** Feed ads: in StandIn's image mode, express when StandIn says so. */
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        List<TTFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.adCount; i++) {
            ads.add(new TTFeedAd(context, slot, i, StandIn.feedImageMode, StandIn.feedExpress));
        }
        answer(ads, () -> listener.onFeedAdLoad(ads), listener::onError);
    }

    /** Draw ads: express, vertical video. */
    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        List<TTDrawFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.adCount; i++) {
            ads.add(new TTDrawFeedAd(context, slot, i));
        }
        answer(ads, () -> listener.onDrawFeedAdLoad(ads), listener::onError);
    }

    private static void answer(List<? extends TTFeedAd> ads, Runnable loaded, BiConsumer<Integer, String> error) {
        Handler main = new Handler(Looper.getMainLooper());
        if (StandIn.failNextLoad) {
            StandIn.failNextLoad = false;
            main.post(() -> error.accept(-1, "load failed (asked by StandIn)"));
            return;
        }
        StandIn.lastAds = new ArrayList<>(ads);
        main.post(loaded);
    }
}
