package com.client.ui.web.browser

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.util.AgreementStore
import com.zs.camera.daisy.R

/**
 * Web page with a title bar. The "url" extra is either a link or the key under which an
 * agreement link is stored; the stored link wins.
 */
class WebActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val url = intent.getStringExtra("url").orEmpty()
        val webView = findViewById<WebView>(R.id.web_view)
        // A plain WebViewClient keeps links opening inside this WebView.
        webView.webViewClient = WebViewClient()
        // A non-empty link stored under the extra wins; an empty or missing one falls back to the
        // extra used as a link.
        webView.loadUrl(AgreementStore.getString(url).orEmpty().ifEmpty { url })
    }
}
