/*
 * Shows a web page inside the app in a WebView. A back image acts like the system back action. The
 * address comes from the "url" intent extra, and every link the page follows opens in the same
 * WebView rather than in another app.
 */
package com.allevo.superestereo

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

class WebViewActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        webView = findViewById(R.id.webview)


        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        val url = intent.getStringExtra("url")
        webView.webViewClient = MyBrowser()
        webView.settings.loadsImagesAutomatically = true
        webView.settings.javaScriptEnabled = true
        webView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        // The intent must carry a "url" extra; if it is missing, this throws and the activity does
        // not open.
        webView.loadUrl(url!!)
    }

    private inner class MyBrowser : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Loading the link here and then returning true keeps navigation inside this WebView.
            view.loadUrl(url)
            return true
        }
    }
}
