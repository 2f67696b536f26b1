// Stand-in for the ad network's show helper (splash, express and reward ads): not the real SDK;
// no UI. A splash is only counted; a loaded ad answers onAdLoaded then onAdResult, a reward ad
// onReward, each with a map naming the carrier type and a fresh transaction id. Answers arrive on
// the main looper, after the call returns; a test's own static call may make the next one fail.
package adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ralvemex.miaoquplaylet.ad.AdCallback;
import com.ralvemex.miaoquplaylet.ad.RewardAdListener;

import java.util.HashMap;
import java.util.UUID;

public final class AdShowHelper {

    private static final AdShowHelper INSTANCE = new AdShowHelper();

    private static boolean failNextLoad;
    private static boolean failNextReward;
    private static boolean clickNextReward;

    private int splashCount;
    private boolean lastSplashCold;

    private AdShowHelper() {
    }

    public static AdShowHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void showSplashAd(Activity activity, boolean isCold) {
        splashCount++;
        lastSplashCold = isCold;
    }

    public void loadExpressAd(Activity activity, AdCallback callback, String carrierType) {
        boolean fail = takeFailNextLoad();
        HashMap<String, Object> result = resultFor(carrierType);
        post(() -> {
            if (callback == null) {
                return;
            }
            if (fail) {
                callback.onAdFailed();
            } else {
                callback.onAdLoaded();
                callback.onAdResult(result);
            }
        });
    }

    public void showRewardVideo(Activity activity, String carrierType, RewardAdListener listener) {
        boolean fail;
        boolean click;
        synchronized (AdShowHelper.class) {
            fail = failNextReward;
            click = clickNextReward;
            failNextReward = false;
            clickNextReward = false;
        }
        HashMap<String, Object> result = resultFor(carrierType);
        post(() -> {
            if (listener == null) {
                return;
            }
            if (click) {
                listener.onAdClick();
            }
            if (fail) {
                listener.onAdFailed();
            } else {
                listener.onReward(result);
            }
        });
    }

    /** For tests: how many splash ads were asked for. */
    public synchronized int getSplashCount() {
        return splashCount;
    }

    /** For tests: isCold of the last splash asked for. */
    public synchronized boolean isLastSplashCold() {
        return lastSplashCold;
    }

    /** For tests: the next loadExpressAd answers onAdFailed. */
    public static synchronized void failNextLoad() {
        failNextLoad = true;
    }

    /** For tests: the next showRewardVideo answers onAdFailed instead of onReward. */
    public static synchronized void failNextReward() {
        failNextReward = true;
    }

    /** For tests: the next showRewardVideo reports onAdClick before its result. */
    public static synchronized void clickNextReward() {
        clickNextReward = true;
    }

    /** For tests: no pending failure or click, splash count 0. */
    public static synchronized void reset() {
        failNextLoad = false;
        failNextReward = false;
        clickNextReward = false;
        synchronized (INSTANCE) {
            INSTANCE.splashCount = 0;
            INSTANCE.lastSplashCold = false;
        }
    }

    private static synchronized boolean takeFailNextLoad() {
        boolean fail = failNextLoad;
        failNextLoad = false;
        return fail;
    }

    /** The result map of one shown ad: its carrier type and a fresh transaction id. */
    static HashMap<String, Object> resultFor(String carrierType) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("carrierType", carrierType == null ? "" : carrierType);
        result.put("transId", UUID.randomUUID().toString());
        return result;
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
