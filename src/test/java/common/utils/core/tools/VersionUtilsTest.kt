/*
 * Checks that VersionUtils.isNewer is true only when the second version is higher than the first.
 */
package common.utils.core.tools

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionUtilsTest {

    @Test
    fun comparesPartsAsNumbers() {
        // Parts compare as numbers, so 9 < 10. A missing part counts as 0, equal versions are not
        // newer, and a leading V is ignored.
        assertTrue(VersionUtils.isNewer("1.9.9", "1.10.0"))
        assertFalse(VersionUtils.isNewer("1.10.0", "1.9.9"))
        assertTrue(VersionUtils.isNewer("1.0", "1.0.1"))
        assertFalse(VersionUtils.isNewer("1.0.0", "1.0"))
        assertFalse(VersionUtils.isNewer("2.3.1", "2.3.1"))
        assertTrue(VersionUtils.isNewer("V1.2", "1.3"))
    }
}
