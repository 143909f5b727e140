/*
 * Turns a picked gallery image into Base64 for a Cordova page. uploadPhoto resolves the intent's
 * content URI to a file path, and lubanZip compresses that file into a photo folder under the app
 * temp directory. The callback then re-encodes the compressed file as PNG and calls the page's
 * selectPhotoResult JavaScript function. Nothing reaches the page when the intent carries no URI
 * or compression reports an error.
 */
package com.ue.box.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.util.Base64
import android.util.Log

import com.ue.box.app.BoxApplication
import com.ue.box.luban.Luban
import com.ue.box.luban.OnCompressListener

import java.io.ByteArrayOutputStream
import java.io.File

import org.apache.cordova.CordovaWebView

object PhotoUtil {

    fun uploadPhoto(webview: CordovaWebView, data: Intent) {
        val photoUri = data.data
        if (photoUri != null) {
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
            val cursor =
                webview.context.contentResolver.query(
                    photoUri, filePathColumn, null, null, null
                )!!
            // Only the first row is read; its DATA column gives a filesystem path, which lubanZip
            // needs instead of the content URI.
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
            val picturePath = cursor.getString(columnIndex)
            cursor.close()
            lubanZip(webview.context, picturePath) { path, isSuccess ->
                if (isSuccess) {
                    val bitmap = BitmapFactory.decodeFile(path)
                    val stream = ByteArrayOutputStream()
                    // The compressed file is decoded and written again as PNG, so the page always
                    // receives PNG bytes, whatever format the compressed file has.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    val photoFile = stream.toByteArray()
                    // NO_WRAP keeps the Base64 text on one line, so it fits inside the
                    // single-quoted JavaScript string argument.
                    val result = Base64.encodeToString(photoFile, Base64.NO_WRAP)
                    webview.loadUrl("javascript:selectPhotoResult('$result')")
                }
            }
        }
    }

    private fun lubanZip(context: Context, photoPath: String, callback: (String, Boolean) -> Unit) {
        val file = File(photoPath)
        // The folder path is joined by string concatenation, so it lands inside the temp directory
        // only if getTempDir ends with a separator.
        val dir = File(BoxApplication.getTempDir() + "photo/")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        Luban.with(context)
            .load(photoPath)
            .setTargetDir(dir.absolutePath)
            .setFocusAlpha(false)
            .ignoreBy(30)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    Log.i("压缩开始：", "" + file.length())
                }

                override fun onSuccess(file: File?) {
                    Log.i("压缩后大小：", "" + file?.length())
                    Log.i("压缩后路径：", "" + file?.absolutePath)
                    // The compressed file's absolute path goes back to uploadPhoto's callback with
                    // success true.
                    callback(file!!.absolutePath, true)
                }

                override fun onError(e: Throwable) {
                    Log.i("压缩出错：", "" + e)
                    // On failure an empty path and false are passed, and uploadPhoto's callback
                    // then does nothing.
                    callback("", false)
                }
            }).launch()
    }
}
