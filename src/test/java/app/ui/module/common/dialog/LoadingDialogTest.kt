/*
 * Shows LoadingDialog on a Robolectric activity and checks that its window is centred and
 * wrap-sized and that neither cancelling nor pressing back closes it. A second test checks that
 * two generated R classes agree on resource ids.
 */
package app.ui.module.common.dialog

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoadingDialogTest {

    @Test
    fun opensCentredWrapSizedAndNotCancellable() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = LoadingDialog(activity)
        dialog.show()

        assertTrue(dialog.isShowing)
        // These style and layout ids are compared with fixed values as well as being used, so a
        // change in the generated ids fails here.
        assertEquals(com.zs.camera.daisy.R.style.LoadingDialogStyle, 2131755530)
        assertEquals(com.zs.camera.daisy.R.layout.dialog_loading, 2131427504)
        val attributes = dialog.window!!.attributes
        assertEquals(Gravity.CENTER, attributes.gravity)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, attributes.width)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, attributes.height)
        assertFalse(org.robolectric.Shadows.shadowOf(dialog).isCancelable)
        // A back press must leave the dialog showing, since it is not cancelable.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        assertEquals(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun moduleAndAppRGiveTheSameIds() {
        // The ids must match between the two R classes, so code using either one finds the same
        // layout and theme.
        assertEquals(com.zs.camera.daisy.R.layout.dialog_loading, com.app.main.R.layout.dialog_loading)
        assertEquals(com.zs.camera.daisy.R.style.AppTheme, com.app.main.R.style.AppTheme)
    }
}
