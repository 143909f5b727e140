/*
 * A Parcelable holder of six strings that callers fill through setters before it travels in a
 * Parcel. The platform rebuilds it through CREATOR, which calls the Parcel constructor. That
 * constructor reads the fields back in the order writeToParcel wrote them. Null fields survive the
 * round trip as null, because writeString and readString carry null.
 */
package com.ralvalor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identity of this app handed to the UA client's login screen (extra "third_app_info") when the
 * device is not registered there, so the UA client can answer the pending credential request.
 */
public class ThirdAppInfo implements Parcelable {
    private String messageId;
    private String packageName;
    private String appId;
    private String orgId;
    private String networkAreaCode;
    private String version;

    public ThirdAppInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; if either side is reordered or gains a
     * field alone, every later value lands in the wrong field.
     */
    protected ThirdAppInfo(Parcel in) {
        messageId = in.readString();
        packageName = in.readString();
        appId = in.readString();
        orgId = in.readString();
        networkAreaCode = in.readString();
        version = in.readString();
    }

    /**
     * Parcel looks up a public static field with exactly this name to recreate instances and
     * arrays.
     */
    public static final Creator<ThirdAppInfo> CREATOR = new Creator<ThirdAppInfo>() {
        @Override
        public ThirdAppInfo createFromParcel(Parcel in) {
            return new ThirdAppInfo(in);
        }

        @Override
        public ThirdAppInfo[] newArray(int size) {
            return new ThirdAppInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(packageName);
        dest.writeString(appId);
        dest.writeString(orgId);
        dest.writeString(networkAreaCode);
        dest.writeString(version);
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setNetworkAreaCode(String networkAreaCode) {
        this.networkAreaCode = networkAreaCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
