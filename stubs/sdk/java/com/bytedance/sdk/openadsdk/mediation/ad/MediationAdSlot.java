// Stand-in for the ad SDK's mediation request options: not the real SDK; nothing reads them.
package com.bytedance.sdk.openadsdk.mediation.ad;

public final class MediationAdSlot {

    public static final class Builder {
        public Builder setMuted(boolean muted) { return this; }
        public MediationAdSlot build() { return new MediationAdSlot(); }
    }
}
