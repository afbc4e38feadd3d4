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
     * These values are fixed at build time and do not read the package info.
     */
    @JavascriptInterface
    fun getInstalledVersionCode(): Int = BuildConfig.VERSION_CODE

    @JavascriptInterface
    fun getInstalledVersionName(): String = BuildConfig.VERSION_NAME

    @JavascriptInterface
    fun getServerUrl(): String = host.getString(R.string.server_url)
}
