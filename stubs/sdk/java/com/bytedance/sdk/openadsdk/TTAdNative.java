// Stand-in for the ad SDK's ad loader: not the real SDK; answers each load on the main looper with
// plain ads built from the AdSlot (adCount ads named after the code id), or with onError when a
// test asked for it through StandIn.failNextLoad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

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
        this.context = applicationContext(context);
    }

    /** Feed ads: self-rendered in StandIn's image mode, or express when StandIn says so. */
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        StandIn.LoadFailure failure = StandIn.takeLoadFailure();
        List<TTFeedAd> ads = new ArrayList<>();
        if (failure == null) {
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new TTFeedAd(context, slot, i, StandIn.getFeedImageMode(),
                        StandIn.isFeedExpress(), StandIn.getFeedInteractionType()));
            }
            StandIn.setLastAds(ads);
        }
        post(() -> {
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onError(failure.code, failure.message);
            } else {
                listener.onFeedAdLoad(ads);
            }
        });
    }

    /** Draw ads: always express, vertical video. */
    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        StandIn.LoadFailure failure = StandIn.takeLoadFailure();
        List<TTDrawFeedAd> ads = new ArrayList<>();
        if (failure == null) {
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new TTDrawFeedAd(context, slot, i));
            }
            StandIn.setLastAds(ads);
        }
        post(() -> {
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onError(failure.code, failure.message);
            } else {
                listener.onDrawFeedAdLoad(ads);
            }
        });
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * The ads keep the application context, not the activity. With no context given, the running
     * application is asked for through ActivityThread (also answered under Robolectric); without
     * either, express ads report onRenderFail.
     */
    private static Context applicationContext(Context given) {
        if (given != null) {
            Context app = given.getApplicationContext();
            return app != null ? app : given;
        }
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
