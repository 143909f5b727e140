package com.ue.box.floatwindow

import android.os.Parcel
import android.os.Parcelable

class DianjuTodoListModel() : Parcelable {
    // 登录人的用户id
    var userId: String? = ""

    // 电巨下载文件对象
    var list: ArrayList<DianjuTodoModel>? = ArrayList()


    constructor(parcel: Parcel) : this() {
        userId = parcel.readString()
        // createTypedArrayList returns null when writeTypedList was given null, so list can be
        // null after reading.
        list = parcel.createTypedArrayList(DianjuTodoModel.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeTypedList(list)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "DianjuTodoListModel(userId=$userId, list=$list)"
    }


    companion object CREATOR : Parcelable.Creator<DianjuTodoListModel> {
        override fun createFromParcel(parcel: Parcel): DianjuTodoListModel {
            return DianjuTodoListModel(parcel)
        }

        override fun newArray(size: Int): Array<DianjuTodoListModel?> {
            return arrayOfNulls(size)
        }
    }

}
