/*
 * Singleton front end over three profile sources: a per-user active store, a default store read
 * from app assets, and a remote updater that downloads ads into the active store. Lookups try the
 * active store first and fall back to the default store.
 */
package com.elnolor.recommend.profile;

import com.elnolor.recommend.bean.AdData;
import com.elnolor.recommend.bean.Resource;

public class AdManager {
	private static volatile AdManager instance;
	private static Object instanceLock = new Object();

	private DefaultProfileStore defaultStore;
	private ActiveProfileStore activeStore;
	private RemoteProfileUpdater remoteStore;

	private AdManager() {
		defaultStore = new DefaultProfileStore();
		activeStore = new ActiveProfileStore();
		remoteStore = new RemoteProfileUpdater();
	}

	public static AdManager getInstance() {
		// Double-checked locking on the volatile field creates a single AdManager even if several
		// threads call this at once.
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new AdManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 加载激活资源
	 */
	public void loadActive() {
		activeStore.load();
	}

	/**
	 * 加载默认资源
	 */
	public void loadDefault() {
		defaultStore.load();
	}

	/**
	 * 从服务器更新数据，并保存到激活资源
	 */
	public void updateFromServer() {
		remoteStore.load();
	}

	/**
	 * 重置激活资源
	 */
	public void clearActive() {
		activeStore.clear();
	}

	/**
	 * 获取展示广告，激活资源中没有时返回默认资源
	 *
	 * @param locId 广告位的id
	 */
	public AdData getAd(String locId) {
		AdData ad = activeStore.getAd(locId);
		return ad != null ? ad : defaultStore.getAd(locId);
	}

	public Resource findResource(String cfgId, String resId) {
		return activeStore.findResource(cfgId, resId);
	}

	/**
	 * 向文件中填充广告位数据
	 */
	public void saveAd(AdData data) {
		activeStore.saveAd(data);
	}
}
