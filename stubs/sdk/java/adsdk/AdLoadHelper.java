// Stand-in for the fallback ad network's load helper: not the real SDK; no UI. A load answers
// onAdLoaded then onAdResult with a map naming the carrier type and a fresh transaction id, on the
// main looper after the call returns; a test's own static call may make the next load fail.
package adsdk;

import android.app.Activity;

import com.ralvemex.miaoquplaylet.ad.AdCallback;

import java.util.HashMap;

public final class AdLoadHelper {

    private static final AdLoadHelper INSTANCE = new AdLoadHelper();

    private static boolean failNextLoad;

    private AdLoadHelper() {
    }

    public static AdLoadHelper getInstance() {
        return INSTANCE;
    }

    public void loadAd(Activity activity, AdCallback callback, String carrierType) {
        boolean fail = takeFailNextLoad();
        HashMap<String, Object> result = AdShowHelper.resultFor(carrierType);
        AdShowHelper.post(() -> {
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

    /** For tests: the next loadAd answers onAdFailed. */
    public static synchronized void failNextLoad() {
        failNextLoad = true;
    }

    /** For tests: no pending failure. */
    public static synchronized void reset() {
        failNextLoad = false;
    }

    private static synchronized boolean takeFailNextLoad() {
        boolean fail = failNextLoad;
        failNextLoad = false;
        return fail;
    }
}
