/*
 * Computes an ad's width-to-height ratio from the first resource's size string, or returns the
 * caller's default.
 */
package com.elnolor.recommend.profile;

import com.elnolor.recommend.bean.AdData;
import com.elnolor.recommend.bean.Resource;

import java.util.List;

public class AdSizeUtils {
    /**
     * 获取广告的宽高比
     * @return 第一个资源只有一个尺寸时返回该尺寸的宽高比；否则返回默认值def
     */
    public static float getAspectRatio(AdData ad, float def){
        if (ad == null || ad.getResource() == null || ad.getResource().isEmpty()) {
            return def;
        }
        Resource resource = ad.getResource().get(0);
        List<String> sizeList = resource.getDisplay_sizes();
        // Only one "W*H" entry yields a ratio: "16*9" gives 1.78. Several sizes or a malformed
        // string return def.
        if (sizeList != null && sizeList.size() == 1) {
            String[] sizeStr = sizeList.get(0).split("\\*");
            if (sizeStr.length != 2){
                return def;
            }
            return (float) Integer.parseInt(sizeStr[0]) / Integer.parseInt(sizeStr[1]);
        }
        return def;
    }
}
