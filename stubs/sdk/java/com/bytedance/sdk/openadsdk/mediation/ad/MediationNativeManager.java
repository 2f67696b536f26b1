// Stand-in for the ad SDK's per-ad mediation manager: not the real SDK; says whether the ad is
// express and whether it offers a dislike dialog.
package com.bytedance.sdk.openadsdk.mediation.ad;

public final class MediationNativeManager {

    private final boolean express;
    private final boolean dislike;

    public MediationNativeManager(boolean express, boolean dislike) {
        this.express = express;
        this.dislike = dislike;
    }

    public boolean isExpress() {
        return express;
    }

    public boolean hasDislike() {
        return dislike;
    }
}
