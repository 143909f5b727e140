/*
 * Keeps device IDs consistent between an app-private store and a store shared with other apps, and
 * caches the results in memory. init stores both storages, runs a sync, then listens for changes
 * to either, and each change triggers a fresh sync. Each sync locks both stores, resolves every ID
 * type with the private value winning, writes the winner back where it is missing, and releases
 * them. getId only reads the cache, so it returns null before init.
 */
package com.garsadex.ssl.common;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局的DeviceId(移动设备中唯一ID)存储管理。<br>
 * 底层维护私有ID存储模块（本APP私有）和共享ID存储模块（多个基于本SDK的APP共享），
 * 遵循优先使用私有ID的整体策略，初始化时尝试同步两种ID的值以保证一致性。
 * <p />
 * 单例，用法必须先init后getId
 */
public class DeviceIdStorageManager implements IDeviceIdStorage.ContentChangedListener {
	private static final String TAG = "DeviceIdStorageManager";

	private Context mContext;
	private IDeviceIdStorage mPrivateStorage;
	private IDeviceIdStorage mSharedStorage;

	private final Map<IDeviceIdStorage.IdType, String> mCachedIds = new HashMap<IDeviceIdStorage.IdType, String>();

	public static DeviceIdStorageManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private static class InstanceHolder {
		static final DeviceIdStorageManager INSTANCE = new DeviceIdStorageManager();
	}

	private DeviceIdStorageManager() {

	}

	/**
	 * A second call returns at once and ignores its arguments; the null check runs only on the
	 * first call.
	 */
	public synchronized void init(Context context,
			IDeviceIdStorage privateStorage, IDeviceIdStorage sharedStorage) {
		if (mContext != null) {
			return;
		}
		if (context == null || privateStorage == null || sharedStorage == null) {
			throw new IllegalArgumentException(
					"context, privateStorage and sharedStorage cannot be null");
		}
		mContext = context;
		mPrivateStorage = privateStorage;
		mSharedStorage = sharedStorage;
		sync();

		mPrivateStorage.registerContentChangedListener(this);
		mSharedStorage.registerContentChangedListener(this);
	}

	public synchronized boolean isInited() {
		return mContext != null;
	}

	@Override
	public synchronized void onContentChanged(IDeviceIdStorage storage) {
		if (!isInited()) {
			return;
		}
		Log.info(TAG, "onContentChanged, re-sync");
		sync();
	}

	public synchronized String getId(IDeviceIdStorage.IdType type) {
		return mCachedIds.get(type);
	}

	/**
	 * Releases in reverse lock order, and the finally block releases both stores even when
	 * syncOneKey throws.
	 */
	private void sync() {
		try {
			mPrivateStorage.lockAndLoad();
			mSharedStorage.lockAndLoad();

			for (IDeviceIdStorage.IdType type : IDeviceIdStorage.IdType
					.values()) {
				final String id = syncOneKey(type);
				mCachedIds.put(type, id);
			}

		} finally {
			mSharedStorage.saveAndRelease();
			mPrivateStorage.saveAndRelease();
		}
	}

	/**
	 * Resolution order is the private ID, then the shared ID, then the Android ID from system
	 * settings. A found value is copied into the store that lacked it, so both end up holding the
	 * same ID.
	 */
	private String syncOneKey(IDeviceIdStorage.IdType type) {
		String id = null;

		id = mPrivateStorage.getId(type);
		if (!TextUtils.isEmpty(id)) {
			// synchronize to shared storage
			mSharedStorage.putId(type, id);
			return id;
		}

		id = mSharedStorage.getId(type);
		if (!TextUtils.isEmpty(id)) {
			// synchronize to private storage
			mPrivateStorage.putId(type, id);
			return id;
		}

		switch (type) {
		case ANDROID_ID:
			id = getAndroidId();
			break;
		default:
			throw new IllegalArgumentException("Unhandled type: " + type);
		}// switch(type)

		// When the Android ID is empty, nothing is stored, the cache gets null for this type, and
		// the next sync tries again.
		if (!TextUtils.isEmpty(id)) {
			mSharedStorage.putId(type, id);
			mPrivateStorage.putId(type, id);
			return id;
		}

		return null;
	}

	private String getAndroidId() {
		String id = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id;
	}

}
