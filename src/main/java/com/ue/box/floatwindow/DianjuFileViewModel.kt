package com.ue.box.floatwindow

import androidx.lifecycle.ViewModel

import com.tencent.mmkv.MMKV

class DianjuFileViewModel : ViewModel() {

    var dianjuTodoListModel: DianjuTodoListModel? = null

    init {
        var kv = MMKV.defaultMMKV()
        // Null if nothing is stored under "userid". MMKV must be initialized before defaultMMKV is
        // called.
        dianjuTodoListModel = kv.decodeParcelable("userid", DianjuTodoListModel::class.java)
    }

}
