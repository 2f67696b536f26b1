// Stand-in for the content SDK's configuration: not the real SDK; nothing reads it.
package com.bytedance.sdk.dp;

public final class DPSdkConfig {

    public static final class Builder {
        public Builder debug(boolean debug) { return this; }
        public DPSdkConfig build() { return new DPSdkConfig(); }
    }
}
