package com.camera.app.main

import org.koin.core.context.stopKoin
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric creates MainApplication anew for every test in one sandbox, and its onCreate starts
 * Koin, which is global: this stops the previous test's Koin before the next application starts.
 */
class ResetAppStateBeforeEachTest : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // Koin refuses to start twice, so the global instance must be stopped before the next
        // onCreate starts it again.
        stopKoin()
    }
}
