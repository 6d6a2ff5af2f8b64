/*
 * Base class for ad stores that fills in a resource's real download URL. When several display
 * sizes are listed, it uses the image whose width-to-height ratio is closest to the screen's.
 */
package com.elnolor.recommend.profile;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obrinex.utils.KeyboardUtils;
import com.elnolor.recommend.RecommendManager;
import com.elnolor.recommend.bean.Resource;
import com.elnolor.recommend.data.AdRepository;

import java.util.List;

public abstract class AdResourceResolver implements AdRepository {
	protected abstract String getBaseUrl();

	protected void resolveRealUrl(Resource resource){
		if (!TextUtils.isEmpty(resource.getReal_url())) {
			return;
		}
		List<String> sizes = resource.getDisplay_sizes();
		if (sizes == null || sizes.isEmpty()){
			return;
		}
		if (sizes.size() == 1) {
			// The image list is read at the same index as the size list, so one size means the
			// first image URL.
			resource.setReal_url(getBaseUrl() + resource.getImage_dl_url().get(0));
			return;
		}
		DisplayMetrics metrics = KeyboardUtils.getDisplayMetrics(RecommendManager.getInstance().getContext());
		float realRatio = (float) metrics.widthPixels / (float) metrics.heightPixels;
		// With a starting deviation of 1, a size wins only if its ratio is within 1 of the
		// screen's; otherwise index 0 stays. Example: a 1080x1920 screen has a ratio of 0.5625, so
		// "1080*1920" wins over "1920*1080".
		float minDeviation = 1;
		int targetIndex = 0;
		for (int i = 0; i < sizes.size(); i++) {
			String[] wxh = sizes.get(i).split("\\*");
			if (wxh.length == 2) {
				float resRatio = (float) Integer.parseInt(wxh[0]) / Integer.parseInt(wxh[1]);
				float deviation = Math.abs(realRatio - resRatio);
				if (deviation < minDeviation) {
					minDeviation = deviation;
					targetIndex = i;
				}
			}
		}
		resource.setReal_url(getBaseUrl() + resource.getImage_dl_url().get(targetIndex));
	}
}
