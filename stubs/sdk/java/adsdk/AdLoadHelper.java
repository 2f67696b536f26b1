// Stand-in for the fallback ad network's load helper: not the real SDK; answers as
// AdShowHelper.loadExpressAd does, on the main looper.
package adsdk;

import android.app.Activity;

import com.ralvemex.miaoquplaylet.ad.AdCallback;

public final class AdLoadHelper {

    private static final AdLoadHelper INSTANCE = new AdLoadHelper();

    private static boolean failNextLoad;

    public static AdLoadHelper getInstance() { return INSTANCE; }

    public void loadAd(Activity activity, AdCallback callback, String carrierType) {
        AdShowHelper.answer(callback, failNextLoad, carrierType);
        failNextLoad = false;
    }

    /** For tests: the next loadAd answers onAdFailed. */
    public static void failNextLoad() { failNextLoad = true; }

    /** For tests: no pending failure. */
    public static void reset() { failNextLoad = false; }
}
