/*
 * Queues a one-time background download of the given URLs, run by SessionDownloadWorker once a
 * network connection is available.
 */
package com.mineren.ui.audio

import android.content.Context
import android.util.Log

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

fun scheduleSessionDownload(context: Context, urls: List<String>) {
    // An empty list schedules nothing and logs nothing.
    if (urls.isEmpty()) return
    // The worker reads the list back under the same urls key.
    val data = Data.Builder().putStringArray("urls", urls.toTypedArray()).build()
    val work = OneTimeWorkRequest.Builder(SessionDownloadWorker::class.java)
        .setInputData(data)
        .setConstraints(
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        )
        .build()
    WorkManager.getInstance(context).enqueue(work)
    Log.d("SessionWorker", "Download scheduled für ${urls.size} Dateien")
}
