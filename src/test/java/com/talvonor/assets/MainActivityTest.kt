/*
 * Robolectric tests covering the loaded URL, the bridge, the load indicators, the QR result path
 * and the update dialog. The fields are lazy, so a test builds the activity only when it first
 * touches one. The update tests run the stub server as a separate java process and wait on the
 * main looper for the check's dialog.
 */
package com.talvonor.assets

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowLooper.idleMainLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Must equal the server_url resource, which both the page load and the bridge report.
     */
    private val url = "http://localhost:8080/"
    private val activity by lazy { buildActivity(MainActivity::class.java).setup().get() }
    private val webView by lazy { activity.findViewById<android.webkit.WebView>(R.id.webView)!! }
    private val page by lazy { shadowOf(webView) }
    private val bridge by lazy { page.getJavascriptInterface("Android") as WebAppBridge }

    private fun shown(id: Int) = activity.findViewById<View>(id)!!.isShown

    @Test
    fun launchLoadsServerUrlWithTheBridge() {
        assertEquals(url, page.lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled && bridge.isNativeApp())
        assertEquals(url, bridge.getServerUrl())
    }

    @Test
    fun progressBarAndOfflineBannerFollowThePage() = with(page.webViewClient) {
        onPageStarted(webView, url, null)
        assertTrue(shown(R.id.progressBar))
        // The error comes before the page finishes, as in a failed load, so the banner must
        // outlive onPageFinished, which hides only the progress bar.
        onReceivedError(webView, -2, "offline", url)
        onPageFinished(webView, url)
        assertFalse(shown(R.id.progressBar))
        assertTrue(shown(R.id.offlineBanner))
        onPageStarted(webView, url, null)
        assertFalse(shown(R.id.offlineBanner))
    }

    @Test
    fun scanResultReachesThePageAndACancelledScanDoesNot() = with(shadowOf(activity)) {
        bridge.scanQrCode()
        val scan = nextStartedActivityForResult.intent
        assertEquals("com.google.zxing.client.android.SCAN", scan.action)
        // The embedded quote checks that the result is escaped into a JavaScript string literal.
        val result = Intent().putExtra("SCAN_RESULT", "a\"b")
        receiveResult(scan, RESULT_CANCELED, result)
        assertNull(page.lastEvaluatedJavascript)
        receiveResult(scan, RESULT_OK, result)
        assertEquals("onQrCodeScanned(\"a\\\"b\")", page.lastEvaluatedJavascript)
    }

    private fun updateDialog(latestVersionCode: Int, launch: () -> Any = { activity }): AlertDialog? {
        val server = ProcessBuilder("java", "stubs/UpdateServer.java", "8765", "$latestVersionCode", "1.0.7", "http://a/b", "Fixes")
            .start()
        // Blocks until the stub prints its line, so it is accepting requests before the activity
        // starts the check.
        server.inputStream.bufferedReader().readLine()
        launch()
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper so a dialog
        // posted from the answer gets shown.
        repeat(100) {
            if (getLatestDialog() == null) Thread.sleep(50).also { idleMainLooper() }
        }
        server.destroyForcibly().waitFor()
        return getLatestDialog() as AlertDialog?
    }

    @Test
    fun newerVersionShowsTheUpdateDialogAndItsDownload() {
        val dialog = updateDialog(8)!!
        assertEquals("Update available", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        val message = "${dialog.findViewById<TextView>(android.R.id.message)!!.text}"
        assertEquals("A new version is available.\n\nVersion 1.0.7\n\nFixes", message)
        dialog.getButton(BUTTON_POSITIVE).performClick()
        idleMainLooper()
        val download = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals("http://a/b", download.dataString)
    }

    @Test
    fun latestVersionNotNewerShowsNoDialog() {
        // The stub reports an update only when the asked code is below the latest, so 8 showing a
        // dialog and 7 not means these tests rely on a version code of 7.
        assertNull(updateDialog(7))
    }

    @Test
    fun activityDestroyedBeforeTheAnswerShowsNoDialog() {
        // The lazy activity is never built here, so any dialog could only come from this destroyed
        // one.
        assertNull(updateDialog(8) { buildActivity(MainActivity::class.java).setup().destroy() })
    }
}
