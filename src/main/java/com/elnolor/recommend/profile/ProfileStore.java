/*
 * Shared logic for ad stores: returns a location's ad from the in-memory profile after checking
 * its display rule and dropping resources whose local file fails the subclass check. Display
 * history for rule "1" ads lives in the "Recommendation" shared preferences, keyed by resource id
 * with the end date as the value. markShown writes it, isAlreadyShown reads it and
 * clearExpiredRecords prunes it. getAd can shrink the profile in place, so later lookups see the
 * pruned data.
 */
package com.elnolor.recommend.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrinex.utils.TimeZoneUtils;
import com.obrinex.utils.log.Logger;
import com.elnolor.recommend.RecommendManager;
import com.elnolor.recommend.bean.AdData;
import com.elnolor.recommend.bean.Profile;
import com.elnolor.recommend.bean.Resource;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class ProfileStore extends AdResourceResolver {
	protected Profile profile;
	protected ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	/**
	 * true: 资源缓存完好
	 */
	protected abstract boolean isLocalFileValid(String url);

	/**
	 * Removes failing resources in place after resolving each real URL, and returns true only if
	 * at least one resource is left.
	 */
	private boolean hasValidResources(AdData ads){
		List<Resource> resources = ads.getResource();
		if (resources != null && !resources.isEmpty()) {
			Iterator<Resource> it = resources.iterator();
			while (it.hasNext()) {
				Resource res = it.next();
				resolveRealUrl(res);
				if (!isLocalFileValid(res.getReal_url())) {
					// 本地资源不完好，删除该条资源
					it.remove();
				}
			}
		}
		// 资源集合为空，去掉该配置
		return resources != null && !resources.isEmpty();
	}

	/**
	 * 是否满足显示条件
	 */
	private boolean checkDisplayRule(AdData data) {
		// 永久有效，直接返回
		if (data.getDisplay_rule().equals("0")) {
			return true;
		}
		// 第一个resource没有展示记录时才显示
		if (data.getDisplay_rule().equals("1")) {
			return !isAlreadyShown(data);
		}
		// 在effective_end_date这个时间对这个列表中的resource清除
		if (data.getDisplay_rule().equals("2")) {
			// Rule "2" keeps resources whose yyyyMMdd end date is still ahead of now and removes
			// the rest. If none remain, the whole entry leaves the profile.
			List<Resource> resources = data.getResource();
			if (resources != null && !resources.isEmpty()) {
				Iterator<Resource> it = resources.iterator();
				boolean hasOneValid = false;
				// 遍历所有条目，去掉失效日期之后的条目
				while (it.hasNext()) {
					Resource res = it.next();
					String effectiveDate = res.getEffective_end_date();
					Date endAt = TimeZoneUtils.parseDate(effectiveDate, "yyyyMMdd");
					Date now = new Date();
					if (TimeZoneUtils.isBefore(now, endAt)) {
						hasOneValid = true;
					} else {
						// 去掉无效的条目
						if (resources.size() >= 1) {
							it.remove();
						}
					}
				}
				if (resources.isEmpty()) {
					// 资源集合为空，去掉该配置
					profile.getUser_data().remove(data);
				}
				return hasOneValid;
			}
		}
		// Any other rule value, or rule "2" without resources, means the ad is not shown.
		return false;
	}

	/**
	 * 是否已经展示过
	 */
	private boolean isAlreadyShown(AdData data) {
		List<Resource> resources = data.getResource();
		if (resources == null || resources.isEmpty()) {
			// An ad without resources counts as already shown, so rule "1" hides it.
			return true;
		}
		SharedPreferences pres = RecommendManager.getInstance().getContext().getSharedPreferences("Recommendation",
				Context.MODE_PRIVATE);
		// Only the first resource's id is checked, although markShown records every resource.
		return !TextUtils.isEmpty(pres.getString(resources.get(0).getResource_id(), ""));

	}

	/**
	 * Once saved, a record makes isAlreadyShown return true until clearExpiredRecords removes it
	 * after its end date.
	 */
	public static void markShown(AdData data){
		// 非rule=1的广告不用记录
		if (!data.getDisplay_rule().equals("1")) {
			return;
		}
		List<Resource> resources = data.getResource();
		if (resources != null && !resources.isEmpty()) {
			SharedPreferences pres = RecommendManager.getInstance().getContext().getSharedPreferences("Recommendation",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pres.edit();
			for (Resource res : resources) {
				// 做个标记 key: resId, value: effectiveEnd字符串
				String effectiveDate = res.getEffective_end_date();
				editor.putString(res.getResource_id(), effectiveDate);
			}
			editor.apply();
		}
	}

	/**
	 * 获取展示广告
	 *
	 * @param locId 广告位的id
	 */
	@Override
	public synchronized AdData getAd(String locId){
		if (TextUtils.isEmpty(locId) || this.profile == null) {
			return null;
		}
		List<AdData> data_arr = this.profile.getUser_data();
		Iterator<AdData> it = data_arr.iterator();
		while (it.hasNext()) {
			AdData ad = it.next();
			if (locId.equals(ad.getLoc_id())) {
				if (!checkDisplayRule(ad)) {
					Logger.log(getClass().getName(), "不满足显示条件: " + locId);
					// 不满足显示条件
					return null;
				}
				if (!hasValidResources(ad)) {
					Logger.log(getClass().getName(), "资源校验失败: " + locId);
					// 该广告位资源已经失效，不予显示
					it.remove();
					return null;
				}
				return ad;
			}
		}
		Logger.log(getClass().getName(), "没有找到资源位数据: " + locId);
		return null;
	}

	/**
	 * 清除过期的记录
	 */
	public static void clearExpiredRecords() {
		SharedPreferences sharePreference = RecommendManager.getInstance().getContext().getSharedPreferences("Recommendation", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreference.edit();
		Map<String, ?> all = sharePreference.getAll();
		for (Map.Entry<String, ?> entry : all.entrySet()) {
			String key = entry.getKey();
			// Every stored value is parsed as a yyyyMMdd date, and the entry is removed once that
			// date is before now.
			String endAtStr = String.valueOf(entry.getValue());
			Date endAt = TimeZoneUtils.parseDate(endAtStr, "yyyyMMdd");
			if (TimeZoneUtils.isBefore(endAt, new Date())) {
				editor.remove(key);
			}
		}
		editor.apply();
	}
}
