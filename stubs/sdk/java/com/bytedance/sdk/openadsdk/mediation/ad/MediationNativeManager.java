// Stand-in for the ad SDK's per-ad mediation manager: not the real SDK; express or not, with dislike.
package com.bytedance.sdk.openadsdk.mediation.ad;

public final class MediationNativeManager {

    private final boolean express;

    public MediationNativeManager(boolean express) { this.express = express; }
    public boolean isExpress() { return express; }
    public boolean hasDislike() { return true; }
}
