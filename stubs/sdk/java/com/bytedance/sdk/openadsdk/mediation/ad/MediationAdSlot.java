// Stand-in for the ad SDK's mediation request options: not the real SDK; holds the muted flag the
// app sets.
package com.bytedance.sdk.openadsdk.mediation.ad;

public final class MediationAdSlot {

    private final boolean muted;

    private MediationAdSlot(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public static final class Builder {
        private boolean muted;

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot(muted);
        }
    }
}
