// Stand-in for the ad SDK's app compliance info: not the real SDK; values of the stand-in ad's app.
package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.Map;

public final class ComplianceInfo {

    private final String appName;
    private final String privacyUrl;

    ComplianceInfo(String appName, String privacyUrl) {
        this.appName = appName;
        this.privacyUrl = privacyUrl;
    }

    public String getAppName() { return appName; }
    public String getDeveloperName() { return "Stand-in developer"; }
    public String getPrivacyUrl() { return privacyUrl; }
    public String getAppVersion() { return "1.0"; }

    public Map<String, String> getPermissionsMap() {
        return Collections.singletonMap("android.permission.INTERNET", "访问网络");
    }
}
