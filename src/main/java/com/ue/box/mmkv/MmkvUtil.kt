/*
 * Keeps three DianjuTodoListModel lists as Parcelables in the default MMKV instance, each under
 * its own key. Each getter decodes the stored value again, and each put replaces the list under
 * its key. initMMKV has to run first, because every other member goes through MMKV.defaultMMKV().
 */
package com.ue.box.mmkv

import android.content.Context
import com.tencent.mmkv.MMKV
import com.ue.box.floatwindow.DianjuTodoListModel

/**
 * MMKV 存储: init at start, and the three Dianju upload lists (to do, complete, failed).
 */
object MmkvUtil {
    private const val KEY_TODO = "userid"
    private const val KEY_COMPELETE_TODO = "compeleteTodo"
    private const val KEY_FAIL_TODO = "failTodo"

    fun initMMKV(context: Context) {
        MMKV.initialize(context)
    }

    /**
     * Null when nothing has been stored under this key yet; the same holds for the other two
     * getters.
     */
    val todo: DianjuTodoListModel?
        get() = MMKV.defaultMMKV().decodeParcelable(KEY_TODO, DianjuTodoListModel::class.java)

    val compeleteTodo: DianjuTodoListModel?
        get() = MMKV.defaultMMKV().decodeParcelable(KEY_COMPELETE_TODO, DianjuTodoListModel::class.java)

    val failTodo: DianjuTodoListModel?
        get() = MMKV.defaultMMKV().decodeParcelable(KEY_FAIL_TODO, DianjuTodoListModel::class.java)

    fun putTodo(model: DianjuTodoListModel) {
        MMKV.defaultMMKV().encode(KEY_TODO, model)
    }

    fun putCompeleteTodo(model: DianjuTodoListModel) {
        MMKV.defaultMMKV().encode(KEY_COMPELETE_TODO, model)
    }

    fun putFailTodo(model: DianjuTodoListModel) {
        MMKV.defaultMMKV().encode(KEY_FAIL_TODO, model)
    }
}
