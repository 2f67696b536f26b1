// Stand-in for the ad network's show helper (splash, express and reward ads): not the real SDK; no
// UI. Answers come on the main looper with a map of the carrier type and a fresh transaction id.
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

    private int splashCount;
    private boolean lastSplashCold;

    public static AdShowHelper getInstance() { return INSTANCE; }

    /** A splash is only counted. */
    public void showSplashAd(Activity activity, boolean isCold) {
        splashCount++;
        lastSplashCold = isCold;
    }

    public void loadExpressAd(Activity activity, AdCallback callback, String carrierType) {
        answer(callback, failNextLoad, carrierType);
        failNextLoad = false;
    }

    public void showRewardVideo(Activity activity, String carrierType, RewardAdListener listener) {
        boolean fail = failNextReward;
        failNextReward = false;
        HashMap<String, Object> result = resultFor(carrierType);
        post(() -> {
            if (fail) {
                listener.onAdFailed();
            } else {
                listener.onReward(result);
            }
        });
    }

    /** For tests: how many splash ads were asked for. */
    public int getSplashCount() { return splashCount; }

    /** For tests: isCold of the last splash asked for. */
    public boolean isLastSplashCold() { return lastSplashCold; }

    /** For tests: the next loadExpressAd answers onAdFailed. */
    public static void failNextLoad() { failNextLoad = true; }

    /** For tests: the next showRewardVideo answers onAdFailed instead of onReward. */
    public static void failNextReward() { failNextReward = true; }


    /** For tests: no pending failure, splash count 0. */
    public static void reset() {
        failNextLoad = false;
        failNextReward = false;
        INSTANCE.splashCount = 0;
        INSTANCE.lastSplashCold = false;
    }

    /** Posts onAdFailed, or onAdLoaded then onAdResult with the result map. */
    static void answer(AdCallback callback, boolean fail, String carrierType) {
        HashMap<String, Object> result = resultFor(carrierType);
        post(() -> {
            if (fail) {
                callback.onAdFailed();
            } else {
                callback.onAdLoaded();
                callback.onAdResult(result);
            }
        });
    }

    private static HashMap<String, Object> resultFor(String carrierType) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("carrierType", carrierType);
        result.put("transId", UUID.randomUUID().toString());
        return result;
    }

    private static void post(Runnable answer) { new Handler(Looper.getMainLooper()).post(answer); }
}
