package com.ue.box.floatwindow

import android.os.Parcel
import android.os.Parcelable

import java.util.Observable

class DianjuFileModel() : Observable(), Parcelable {
    // 文件id
    var fileId: String? = ""

    // 下载url
    var url: String? = ""

    // 文件路径
    var path: String? = ""

    // 上传url
    var uploadUrl: String? = ""

    // 文件状态
    var state: Boolean = true

    // 下载总大小
    var fileSize: Long = 0

    //本地大小
    var localFileSize: Long = 0

    // 进度
    var progress:Int=0

    // 重传计数
    var reTryCount: Int=0

    /**
     * Reads the fields in the same order that writeToParcel writes them, and changing one side
     * alone shifts every later field. progress and reTryCount are not parceled, so they are 0
     * after a round trip.
     */
    constructor(parcel: Parcel) : this() {
        fileId = parcel.readString()
        url = parcel.readString()
        path = parcel.readString()
        uploadUrl = parcel.readString()
        // state travels as one byte: 1 for true and 0 for false.
        state = parcel.readByte() != 0.toByte()
        fileSize = parcel.readLong()
        localFileSize = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileId)
        parcel.writeString(url)
        parcel.writeString(path)
        parcel.writeString(uploadUrl)
        parcel.writeByte(if (state) 1 else 0)
        parcel.writeLong(fileSize)
        parcel.writeLong(localFileSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "DianjuFileModel(fileId=$fileId, url=$url, path=$path, uploadUrl=$uploadUrl, state=$state, fileSize=$fileSize, localFileSize=$localFileSize, progress=$progress)"
    }


    /**
     * Parcelable needs the CREATOR companion to rebuild instances, including when
     * createTypedArrayList runs in DianjuTodoModel.
     */
    companion object CREATOR : Parcelable.Creator<DianjuFileModel> {
        override fun createFromParcel(parcel: Parcel): DianjuFileModel {
            return DianjuFileModel(parcel)
        }

        override fun newArray(size: Int): Array<DianjuFileModel?> {
            return arrayOfNulls(size)
        }
    }

}
