// Stand-in for the ad SDK's entry point: not the real SDK; hands out the stand-in ad manager.
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {

    private static final TTAdManager AD_MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() { return AD_MANAGER; }
}
