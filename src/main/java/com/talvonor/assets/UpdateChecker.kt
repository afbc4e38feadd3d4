/*
 * Asks a server whether a newer build exists and, if so, offers it in a dialog. check adds the
 * installed version code as a query parameter to a URL from resources. It then fetches and parses
 * JSON on a background thread. Only when the context is a MainActivity that is still alive does it
 * move to the UI thread to show the dialog. Any network or parsing exception is swallowed, so a
 * failed check shows nothing.
 */
package com.talvonor.assets

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class UpdateChecker {

    /**
     * With a single thread, repeated calls to check queue up and run one after another.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun check(context: Context, installedVersionCode: Int) {
        val base = context.getString(R.string.check_update_url)
        val url = "$base?version_code=$installedVersionCode"

        executor.execute {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                // A stalled server ends the check after 8000 ms through the caught timeout
                // exception.
                connection.connectTimeout = 8000
                connection.readTimeout = 8000
                connection.requestMethod = "GET"

                val response = connection.inputStream.bufferedReader().use { it.readText() }
                connection.disconnect()

                val json = JSONObject(response)
                // A missing or false update_available flag ends the check with no dialog.
                if (!json.optBoolean("update_available", false)) {
                    return@execute
                }

                val latestVersion = json.optString("latest_version", "")
                val downloadUrl = json.optString("download_url", "")
                val notes = json.optString("release_notes", "")

                // Other contexts still make the request but never see a result.
                if (context is MainActivity) {
                    context.runOnUiThread {
                        // The activity may have been destroyed during the fetch, so this is
                        // checked again on the UI thread.
                        if (!context.isDestroyed) showUpdateDialog(context, latestVersion, notes, downloadUrl)
                    }
                }
            } catch (e: Exception) {
                // Update check failures are ignored.
            }
        }
    }

    private fun showUpdateDialog(
        context: Context,
        latestVersion: String,
        notes: String,
        downloadUrl: String
    ) {
        // For version "2.1" and blank notes, the message is the base text, a blank line, then
        // "Version 2.1".
        val message = buildString {
            append(context.getString(R.string.update_available_message))
            if (latestVersion.isNotBlank()) {
                append("\n\nVersion ")
                append(latestVersion)
            }
            if (notes.isNotBlank()) {
                append("\n\n")
                append(notes)
            }
        }

        AlertDialog.Builder(context)
            .setTitle(R.string.update_available_title)
            .setMessage(message)
            .setPositiveButton(R.string.update_action_download) { _, _ ->
                if (downloadUrl.isNotBlank()) {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
                }
            }
            .setNegativeButton(R.string.update_action_later, null)
            .show()
    }
}
