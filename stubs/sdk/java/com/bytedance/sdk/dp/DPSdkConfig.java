// Stand-in for the content SDK's configuration: not the real SDK; holds the debug flag.
package com.bytedance.sdk.dp;

public final class DPSdkConfig {

    private final boolean debug;

    private DPSdkConfig(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public static final class Builder {
        private boolean debug;

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public DPSdkConfig build() {
            return new DPSdkConfig(debug);
        }
    }
}
