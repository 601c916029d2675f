/*
 * Opens WebActivity with the url, title and type passed as intent extras under those key names.
 */
package app.ui.web.page.launcher

import android.content.Context
import android.content.Intent

import com.client.ui.web.browser.WebActivity

object WebLauncher {

    fun start(context: Context?, url: String?, title: String?, type: Int = 0) {
        val intent = Intent().apply {
            putExtra("url", url)
            putExtra("title", title)
            putExtra("type", type)
        }
        // The context must be non-null: a null context throws here before any activity starts.
        intent.setClass(context!!, WebActivity::class.java)
        context.startActivity(intent)
    }
}
