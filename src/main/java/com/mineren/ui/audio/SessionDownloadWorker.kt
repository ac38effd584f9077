/*
 * Background worker that downloads each URL passed under the urls input key, one after another.
 */
package com.mineren.ui.audio

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class SessionDownloadWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // Missing input ends the work as failed, with no retry.
        val urls = inputData.getStringArray("urls") ?: return Result.failure()
        Log.d("SessionWorker", "Starte Download für ${urls.size} Dateien")
        var allSuccess = true
        // Every URL is attempted even after a failure; any failure makes WorkManager retry the
        // whole list.
        for (url in urls) {
            val success = SessionDownloader.downloadFileSync(applicationContext, url)
            if (!success) allSuccess = false
        }
        return if (allSuccess) Result.success() else Result.retry()
    }
}
