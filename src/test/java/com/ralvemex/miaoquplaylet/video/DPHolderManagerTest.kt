/*
 * Checks that DPHolderManager has started the DPSdk once the app is up. Re-initialising DPSdk with
 * a settings asset that does not exist makes start() fail, and a later init(app) starts it again.
 */
package com.ralvemex.miaoquplaylet.video

import org.robolectric.RuntimeEnvironment
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DPHolderManagerTest {
    @Test fun appStartStartsTheSdk() = assertTrue(DPHolderManager.isStarted())

    @Test fun missingSettingsAssetFailsStartUntilRetried() {
        val app = RuntimeEnvironment.getApplication()
        DPSdk.init(app, "missing.json", DPSdkConfig.Builder().build())
        DPHolderManager.start()
        assertFalse(DPHolderManager.isStarted())
        DPHolderManager.init(app)
        assertTrue(DPHolderManager.isStarted())
    }
}
