package com.ue.box.floatwindow

import android.os.Parcel
import android.os.Parcelable

import java.util.Observable
import java.util.Observer

class DianjuTodoModel() : Parcelable, Observer {

    //对象id
    var id: String? = ""

    // 业务Id
    var pnid: String? = ""

    //表单标题
    var title: String? = ""

    //需要提交的url
    var sendUrl: String? = ""

    // 下载的文件对象
    var attList: List<DianjuFileModel>? = null

    // 发送时间
    var sendTime: Long = 0

    // 是否正在上传中
    var uploading: Boolean = false

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        pnid = parcel.readString()
        title = parcel.readString()
        sendUrl = parcel.readString()
        // Must stay in step with writeToParcel's order. attList comes back as a new ArrayList, or
        // as null if null was written.
        attList = parcel.createTypedArrayList(DianjuFileModel.CREATOR)
        sendTime = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(pnid)
        parcel.writeString(title)
        parcel.writeString(sendUrl)
        parcel.writeTypedList(attList)
        parcel.writeLong(sendTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "DianjuTodoModel(id=$id, pnid=$pnid, title=$title, sendUrl=$sendUrl, attList=$attList, sendTime=$sendTime)"
    }


    /**
     * Example: states [true, false, false] return the second and third files. A null or empty
     * attList returns an empty list.
     */
    fun getNeedUploadTask(): ArrayList<DianjuFileModel> {
        var list = java.util.ArrayList<DianjuFileModel>()
        attList?.let {
            if (it.size > 0) {
                var i = 0
                while (i < it.size) {
                    if (!it[i].state) {
                        list.add(it[i])
                    }
                    i++

                }
            }
        }

        return list
    }

    /**
     * ANDs all states together: [true, true] gives true and [true, false] gives false. A null or
     * empty attList also returns true.
     */
    fun checkUploadAll(): Boolean {


        attList?.let {
            if (it.size > 0) {
                var flag = true
                var i = 0
                while (i < it.size) {
                    flag = flag && it[i].state
                    i++

                }

                return flag

            }
        }


        return true
    }

    /**
     * Computes the same AND as checkUploadAll, returning true only when no attachment has state
     * false or when there are no attachments.
     */
    fun checkUploadFail(): Boolean {


        attList?.let {
            if (it.size > 0) {
                var flag = true
                var i = 0
                while (i < it.size) {
                    flag = flag && it[i].state
                    i++

                }

                return flag

            }
        }


        return true
    }


    companion object CREATOR : Parcelable.Creator<DianjuTodoModel> {
        override fun createFromParcel(parcel: Parcel): DianjuTodoModel {
            return DianjuTodoModel(parcel)
        }

        override fun newArray(size: Int): Array<DianjuTodoModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The Observer callback is empty, so registering this object with a DianjuFileModel has no
     * effect.
     */
    override fun update(o: Observable?, arg: Any?) {

    }

}
