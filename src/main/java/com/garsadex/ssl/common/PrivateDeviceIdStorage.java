/*
 * Implements the private half of device ID storage with methods that keep nothing. getId always
 * returns an empty string, and putId, locking, saving and listener registration do nothing.
 */
package com.garsadex.ssl.common;

/**
 * APP私有的DeviceId存储实现
 *
 */
public class PrivateDeviceIdStorage implements IDeviceIdStorage {
    private static final String TAG = "PrivateDeviceIdStorage";

    private static final String KEY_ANDROID_ID = "key.private_storage.android_id";

    private final android.content.Context mContext;

    public PrivateDeviceIdStorage(android.content.Context context) {
        mContext = context;
    }

    /**
     * Maps each ID type to its preference key name and throws for any type it does not list.
     */
    private static String getKey(IdType type) {
        String key = "";
        switch (type) {
            case ANDROID_ID:
                key = KEY_ANDROID_ID;
                break;
            default:
                throw new IllegalArgumentException("Unknown type: " + type);
        }
        return key;
    }

    @Override
    public void lockAndLoad() {

    }

    @Override
    public void saveAndRelease() {

    }

    @Override
    public void registerContentChangedListener(ContentChangedListener listener) {

    }

    /**
     * DeviceIdStorageManager treats this empty result as no ID, so the shared store or the Android
     * ID decides.
     */
    @Override
    public String getId(IdType type) {
        String id = "";

        return id;
    }

    @Override
    public void putId(IdType type, String id) {

    }
}
