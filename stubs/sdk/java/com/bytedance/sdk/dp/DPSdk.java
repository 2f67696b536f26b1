// Stand-in for the content SDK's entry point: not the real SDK. init reads the settings asset as a
// JSON object; start reports success only when init did, else failure with the reason, at once.
package com.bytedance.sdk.dp;

import android.content.Context;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;

public final class DPSdk {

    public interface StartListener {
        void onStartComplete(boolean success, String message);
    }

    private static boolean initialised;
    private static String message = "DPSdk.init was not called";

    public static void init(Context context, String settingsAssetName, DPSdkConfig config) {
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(settingsAssetName), "UTF-8")) {
            initialised = JsonParser.parseReader(reader).isJsonObject();
            message = settingsAssetName + (initialised ? " read" : " is not a JSON object");
        } catch (Exception e) {
            initialised = false;
            message = settingsAssetName + " could not be read: " + e.getMessage();
        }
    }

    public static void start(StartListener listener) {
        listener.onStartComplete(initialised, message);
    }
}
