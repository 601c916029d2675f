package com.camera.app.main

import org.koin.core.context.stopKoin
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric creates the application anew for every test in one sandbox, and MainApplication's
 * onCreate starts Koin and installs itself as the helpers' context (app.base.util.installHelper),
 * both global: this clears the previous test's before the next application starts, so that a test
 * with another application class does not reach the previous test's.
 */
class ResetAppStateBeforeEachTest : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        stopKoin()
        Class.forName("app.base.util.BaseUtilKt").getDeclaredField("installed")
            .apply { isAccessible = true }.set(null, null)
    }
}
