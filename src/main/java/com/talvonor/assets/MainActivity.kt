/*
 * Shows the server's web page in a WebView with JavaScript on and a WebAppBridge exposed as
 * "Android", loading the URL from the server_url resource. The page client shows a progress bar
 * while a page loads and an offline banner when loading fails. A native scan started by
 * launchNativeQrScan hands its text back through the page's onQrCodeScanned. After the load
 * starts, an update check runs against the build's version code.
 */
package com.talvonor.assets

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    private val webView by lazy { findViewById<WebView>(R.id.webView)!! }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts. Only an OK result carrying SCAN_RESULT reaches the page, and
     * JSONObject.quote turns a"b into "a\"b" so quotes stay inside the string argument.
     */
    private val qrScan = registerForActivityResult(StartActivityForResult()) {
        val text = it.data?.getStringExtra("SCAN_RESULT")
        if (it.resultCode == RESULT_OK && text != null) {
            webView.evaluateJavascript("onQrCodeScanned(${JSONObject.quote(text)})", null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        val progressBar = findViewById<View>(R.id.progressBar)!!
        val offlineBanner = findViewById<View>(R.id.offlineBanner)!!
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(WebAppBridge(this), "Android")
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                progressBar.visibility = View.VISIBLE
                // Hiding the banner on each new load lets a retry clear an earlier error.
                offlineBanner.visibility = View.GONE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                progressBar.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                offlineBanner.visibility = View.VISIBLE
            }
        }
        webView.loadUrl(getString(R.string.server_url))
        UpdateChecker().check(this, BuildConfig.VERSION_CODE)
    }

    fun launchNativeQrScan() {
        qrScan.launch(Intent("com.google.zxing.client.android.SCAN"))
    }
}
