package com.ue.oa.dianju

import android.content.Context

import com.ue.asf.task.TaskItem
import com.ue.oa.http.HttpClientEx

import org.json.JSONObject

/**
 * Asks the server for the MD5 of the uploaded Dianju files (url = mdUrl?fileId=a,b) and hands the
 * answer {fileId: md5, ...} to result on the pool thread. A failed request or a reply that is not
 * a JSON object gives an empty object.
 */
class GetFileMD5TaskItem(
    context: Context,
    private val url: String,
    private val result: (JSONObject) -> Unit
) : TaskItem() {

    override fun doing() {
        var md5s = JSONObject()
        try {
            val response = HttpClientEx.doGet(url)
            if (!response.isNullOrEmpty()) {
                md5s = JSONObject(response)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        result.invoke(md5s)
    }
}
