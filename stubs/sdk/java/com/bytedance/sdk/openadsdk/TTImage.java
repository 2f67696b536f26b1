// Stand-in for the ad SDK's ad image: not the real SDK; just the image URL the stand-in ad made.
package com.bytedance.sdk.openadsdk;

public final class TTImage {

    private final String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
