// Stand-in for KongzueUpdateSDK (not served): the update dialog; its download button opens the link in a browser.
package com.kongzue.kongzueupdatesdk

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri

class UpdateUtil(private val context: Context) {

    /** An empty button text leaves that button out; a forced update can't be closed by back or an outside tap. */
    fun showNormalUpdateDialog(
        info: UpdateInfo,
        title: String,
        storeButton: String,
        downloadButton: String,
        cancelButton: String,
        isForced: Boolean
    ) {
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage("版本：${info.ver}\n${info.info}\n${info.downloadUrl}")
            .setCancelable(!isForced)
        if (downloadButton.isNotEmpty()) builder.setPositiveButton(downloadButton) { _, _ -> open(info.downloadUrl) }
        if (storeButton.isNotEmpty()) builder.setNeutralButton(storeButton) { _, _ -> open("market://details?id=${context.packageName}") }
        if (cancelButton.isNotEmpty()) builder.setNegativeButton(cancelButton, null)
        builder.show()
    }

    private fun open(url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
