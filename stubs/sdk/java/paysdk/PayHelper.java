// Stand-in for the payment SDK used by the VIP screen: not the real SDK; no payment is made.
// Each pay answers unpaid on the main looper, unless a test's setPaidForTest(true) and a prepay id.
package paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvemex.miaoquplaylet.mvp.model.WxPayParamBean;

public final class PayHelper {

    public interface PayCallback {
        void onPayResult(boolean paid);
    }

    private static final PayHelper INSTANCE = new PayHelper();

    private static volatile boolean paidForTest;

    private PayHelper() {
    }

    public static PayHelper getInstance() { return INSTANCE; }

    public void pay(Activity activity, WxPayParamBean params, PayCallback callback) {
        boolean paid = paidForTest && params != null && !TextUtils.isEmpty(params.getPrepayid());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onPayResult(paid);
            }
        });
    }

    /** For tests only: whether later payments answer paid (default false). */
    public static void setPaidForTest(boolean paid) { paidForTest = paid; }
}
