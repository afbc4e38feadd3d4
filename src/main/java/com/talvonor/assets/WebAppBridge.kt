package com.talvonor.assets

import android.webkit.JavascriptInterface

/**
 * JavaScript interface exposed to the web app.
 */
class WebAppBridge(private val host: MainActivity) {

    @JavascriptInterface
    fun scanQrCode() {
        host.runOnUiThread {
            host.launchNativeQrScan()
        }
    }

    @JavascriptInterface
    fun isNativeApp(): Boolean = true

    /**
     * These values are fixed here and do not read the package info.
     */
    @JavascriptInterface
    fun getInstalledVersionCode(): Int = 7

    @JavascriptInterface
    fun getInstalledVersionName(): String = "1.0.6"

    @JavascriptInterface
    fun getServerUrl(): String = host.getString(R.string.server_url)
}
