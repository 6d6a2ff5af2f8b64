/*
 * A read-only store whose profile comes from the bundled asset profile/default.conf. saveAd does
 * nothing, so the profile changes only when load runs again.
 */
package com.elnolor.recommend.profile;

import com.elnolor.recommend.RecommendManager;
import com.elnolor.recommend.bean.AdData;
import com.elnolor.recommend.bean.Profile;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;

public class DefaultProfileStore extends ProfileStore {

	@Override
	public void saveAd(AdData data) {
	}

	@Override
	public void load() {
		InputStream is = null;
		try {
			is = RecommendManager.getInstance().getContext().getAssets().open("profile/default.conf");
			InputStreamReader isr = new InputStreamReader(is);
			this.profile = new Gson().fromJson(isr,Profile.class);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected boolean isLocalFileValid(String url) {
		// Every resource passes this check, so the inherited getAd never drops default resources
		// over missing files.
		return true;
	}

	@Override
	protected String getBaseUrl() {
		return "file:///android_asset/profile";
	}
}
