/*
 * Stand-in for the VPN client SDK's device-id store interface (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.common.IDeviceIdStorage as DeviceIdStorageManager and PrivateDeviceIdStorage use it.
 */
package com.garsadex.ssl.common;

public interface IDeviceIdStorage {
    enum IdType {
        ANDROID_ID
    }

    interface ContentChangedListener {
        void onContentChanged(IDeviceIdStorage storage);
    }

    void lockAndLoad();

    void saveAndRelease();

    void registerContentChangedListener(ContentChangedListener listener);

    String getId(IdType type);

    void putId(IdType type, String id);
}
