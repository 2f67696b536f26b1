// Stand-in for the ad SDK's app compliance info: not the real SDK; the plain values the stand-in
// ad made for its advertised app.
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public final class ComplianceInfo {

    private final String appName;
    private final String developerName;
    private final String privacyUrl;
    private final String appVersion;
    private final Map<String, String> permissionsMap;

    ComplianceInfo(String appName, String developerName, String privacyUrl, String appVersion,
                   Map<String, String> permissionsMap) {
        this.appName = appName;
        this.developerName = developerName;
        this.privacyUrl = privacyUrl;
        this.appVersion = appVersion;
        this.permissionsMap = permissionsMap;
    }

    public String getAppName() {
        return appName;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Map<String, String> getPermissionsMap() {
        return permissionsMap;
    }
}
