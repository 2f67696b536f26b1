// Stand-in for the content SDK's entry point: not the real SDK. init reads the named settings
// asset and parses it as a JSON object; start reports success only when init found and read it,
// otherwise failure with the reason. start answers at once, on the caller's thread.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public final class DPSdk {

    public interface StartListener {
        void onStartComplete(boolean success, String message);
    }

    private static final String TAG = "DPSdk";

    private static boolean initialised;
    private static String message = "DPSdk.init was not called";

    private DPSdk() {
    }

    public static synchronized void init(Context context, String settingsAssetName, DPSdkConfig config) {
        try (InputStream in = context.getAssets().open(settingsAssetName);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement settings = JsonParser.parseReader(reader);
            initialised = settings.isJsonObject();
            message = initialised ? "settings read from " + settingsAssetName
                    : "settings asset " + settingsAssetName + " is not a JSON object";
        } catch (IOException | JsonParseException e) {
            initialised = false;
            message = "settings asset " + settingsAssetName + " could not be read: " + e.getMessage();
        }
        if (config != null && config.isDebug()) {
            Log.d(TAG, "init " + (initialised ? "ok" : "failed") + ": " + message);
        }
    }

    public static void start(StartListener listener) {
        boolean success;
        String result;
        synchronized (DPSdk.class) {
            success = initialised;
            result = message;
        }
        if (listener != null) {
            listener.onStartComplete(success, result);
        }
    }
}
