/*
 * Holds one shared MediaPlayer prepared with a notification sound that is replayed for each push.
 * init must run before play. play does nothing while the player is null: before any init, after a
 * failed init and after release.
 */
package com.rensatia.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri

/**
 * 推送提示音
 */
object MediaUtils {

    private var mediaPlayer: MediaPlayer? = null

    /**
     * 准备提示音；再次调用时先释放之前的播放器
     */
    fun init(context: Context, uri: Uri) {
        release()
        try {
            val player = MediaPlayer()
            // Stored before setup so that the release in the catch block frees this very player
            // when setDataSource or prepare throws.
            mediaPlayer = player
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
            )
            player.setDataSource(context.applicationContext, uri)
            player.prepare()
        } catch (e: Exception) {
            e.printStackTrace()
            release()
        }
    }

    /**
     * 从头播放；未初始化时不播放
     */
    fun play() {
        val player = mediaPlayer ?: return
        if (player.isPlaying) {
            // A tone that is still sounding restarts from the beginning instead of being skipped.
            player.seekTo(0)
        } else {
            player.start()
        }
    }

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
